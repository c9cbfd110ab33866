/*
 * Gives React Native two native modules, MyModule and AlipayModule, each built on the context
 * React passes in, and no view managers, so JavaScript can call both modules by name.
 */
package com.peltania.live.react;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.peltania.live.pay.alipay.AlipayModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Registers the app's native modules with React Native.
 */
public class MyPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Each call builds a fresh list and fresh modules, bound to the reactContext of that call.
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new MyModule(reactContext));
        modules.add(new AlipayModule(reactContext));
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
