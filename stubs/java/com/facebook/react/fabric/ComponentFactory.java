/* Stand-in for React Native (host engine, not runnable here): Fabric's component factory, native and not run here. */
package com.facebook.react.fabric;

public class ComponentFactory {
}
