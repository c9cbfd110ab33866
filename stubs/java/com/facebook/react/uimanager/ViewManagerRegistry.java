/* Stand-in for React Native (host engine, not runnable here): the view managers Fabric renders with. */
package com.facebook.react.uimanager;

import java.util.List;

public class ViewManagerRegistry {
    public ViewManagerRegistry(List<ViewManager> viewManagers) {
    }
}
