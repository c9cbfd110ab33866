/* Stand-in for React Native (host engine, not runnable here): a native view type. */
package com.facebook.react.uimanager;

public abstract class ViewManager {
}
