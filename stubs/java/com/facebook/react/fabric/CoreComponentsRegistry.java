/* Stand-in for React Native (host engine, not runnable here): registers core Fabric components, native and not run here. */
package com.facebook.react.fabric;

public class CoreComponentsRegistry {
    public static void register(ComponentFactory componentFactory) {
    }
}
