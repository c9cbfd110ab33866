/*
 * Binds a native Fabric component registry to a ComponentFactory. register creates an instance
 * whose constructor calls the native initHybrid, and the returned HybridData ties the native peer
 * to this Java object.
 */
package com.peltania.live.newarchitecture.components;

import com.facebook.jni.HybridData;
import com.facebook.proguard.annotations.DoNotStrip;
import com.facebook.react.fabric.ComponentFactory;
import com.facebook.soloader.SoLoader;

public class MainComponentsRegistry {
    static {
        // Loads fabricjni when the class initializes, so the library is present before initHybrid
        // can be called.
        SoLoader.loadLibrary("fabricjni");
    }

    /**
     * Holds the native peer created by initHybrid.
     */
    @SuppressWarnings("unused")
    @DoNotStrip
    private final HybridData mHybridData;

    public static MainComponentsRegistry register(ComponentFactory componentFactory) {
        return new MainComponentsRegistry(componentFactory);
    }

    private MainComponentsRegistry(ComponentFactory componentFactory) {
        mHybridData = initHybrid(componentFactory);
    }

    private native HybridData initHybrid(ComponentFactory componentFactory);
}
