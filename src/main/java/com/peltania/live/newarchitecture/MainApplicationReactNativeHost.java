/*
 * Configures the app's React Native host with developer support off and the new architecture
 * enabled. It supplies the package list, the JS entry module name, a TurboModule delegate builder
 * and a JSI module package. That package registers a single spec, which builds the Fabric
 * UIManager. The spec's provider fills a component factory from both registries and pairs it with
 * the instance manager's view managers.
 */
package com.peltania.live.newarchitecture;

import android.app.Application;

import com.peltania.live.newarchitecture.components.MainComponentsRegistry;
import com.peltania.live.newarchitecture.modules.MainApplicationTurboModuleManagerDelegate;
import com.peltania.live.react.MyPackage;
import com.facebook.react.PackageList;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactPackageTurboModuleManagerDelegate;
import com.facebook.react.bridge.JSIModulePackage;
import com.facebook.react.bridge.JSIModuleProvider;
import com.facebook.react.bridge.JSIModuleSpec;
import com.facebook.react.bridge.JSIModuleType;
import com.facebook.react.bridge.JavaScriptContextHolder;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.UIManager;
import com.facebook.react.fabric.ComponentFactory;
import com.facebook.react.fabric.CoreComponentsRegistry;
import com.facebook.react.fabric.EmptyReactNativeConfig;
import com.facebook.react.fabric.FabricJSIModuleProvider;
import com.facebook.react.uimanager.ViewManagerRegistry;

import java.util.ArrayList;
import java.util.List;

public class MainApplicationReactNativeHost extends ReactNativeHost {
    public MainApplicationReactNativeHost(Application application) {
        super(application);
    }

    @Override
    public boolean getUseDeveloperSupport() {
        // Returning false turns off developer support, so features such as the dev menu and
        // loading the bundle from a development server are unavailable.
        return false;
    }

    @Override
    protected List<ReactPackage> getPackages() {
        @SuppressWarnings("UnnecessaryLocalVariable")
        List<ReactPackage> packages = new PackageList(this).getPackages();
        // Packages that cannot be autolinked can be added manually here.
        packages.add(new MyPackage());
        return packages;
    }

    @Override
    protected String getJSMainModuleName() {
        // Names the JS entry module of the bundle.
        return "index";
    }

    @Override
    protected ReactPackageTurboModuleManagerDelegate.Builder getReactPackageTurboModuleManagerDelegateBuilder() {
        // Supplies the app's own delegate builder, so TurboModules are resolved through
        // MainApplicationTurboModuleManagerDelegate.
        return new MainApplicationTurboModuleManagerDelegate.Builder();
    }

    /**
     * react-native新架构
     */
    @Override
    protected JSIModulePackage getJSIModulePackage() {
        return new JSIModulePackage() {
            @Override
            public List<JSIModuleSpec> getJSIModules(
                    final ReactApplicationContext reactApplicationContext,
                    final JavaScriptContextHolder jsContext) {
                // Only one spec, of type UIManager, is added, so Fabric is the only JSI module
                // this package installs.
                final List<JSIModuleSpec> specs = new ArrayList<>();
                specs.add(
                        new JSIModuleSpec() {

                            @Override
                            public JSIModuleType getJSIModuleType() {
                                return JSIModuleType.UIManager;
                            }

                            @Override
                            public JSIModuleProvider<UIManager> getJSIModuleProvider() {
                                final ComponentFactory componentFactory = new ComponentFactory();
                                CoreComponentsRegistry.register(componentFactory);

                                // Register both the core and the app's own components with the factory.
                                MainComponentsRegistry.register(componentFactory);

                                // getOrCreateViewManagers builds the view managers for this
                                // context if they don't exist yet; the ViewManagerRegistry then
                                // lets Fabric look them up by name.
                                final ReactInstanceManager reactInstanceManager = getReactInstanceManager();

                                ViewManagerRegistry viewManagerRegistry =
                                        new ViewManagerRegistry(
                                                reactInstanceManager.getOrCreateViewManagers(reactApplicationContext));

                                // EmptyReactNativeConfig supplies no configuration overrides, so
                                // Fabric runs with its defaults.
                                return new FabricJSIModuleProvider(
                                        reactApplicationContext,
                                        componentFactory,
                                        new EmptyReactNativeConfig(),
                                        viewManagerRegistry);
                            }
                        });
                return specs;
            }
        };
    }
}
