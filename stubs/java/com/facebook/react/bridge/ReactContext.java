/* Stand-in for React Native (host engine, not runnable here): the context that holds the native modules and
 * the current activity. Events emitted to JS are printed and recorded in {@link #events}. */
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ReactContext extends ContextWrapper {
    public final List<Map.Entry<String, Object>> events = new ArrayList<>();
    private final List<NativeModule> modules = new ArrayList<>();
    private final DeviceEventManagerModule.RCTDeviceEventEmitter emitter = (name, data) -> {
        System.out.println("event " + name + " " + data);
        events.add(new AbstractMap.SimpleEntry<>(name, data));
    };
    private Activity currentActivity;

    public ReactContext(Context base) {
        super(base);
    }

    public void addNativeModules(List<NativeModule> nativeModules) {
        modules.addAll(nativeModules);
    }

    public <T extends NativeModule> T getNativeModule(Class<T> moduleClass) {
        for (NativeModule module : modules) {
            if (moduleClass.isInstance(module)) {
                return moduleClass.cast(module);
            }
        }
        return null;
    }

    public <T extends JavaScriptModule> T getJSModule(Class<T> moduleClass) {
        // Casts the one recording device event emitter to whatever class is asked for, so only
        // RCTDeviceEventEmitter works here; React Native instead returns a proxy for the named JS
        // module.
        return moduleClass.cast(emitter);
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void onHostResume(Activity activity) {
        currentActivity = activity;
    }
}
