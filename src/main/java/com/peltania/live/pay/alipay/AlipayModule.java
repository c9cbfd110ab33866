package com.peltania.live.pay.alipay;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class AlipayModule extends ReactContextBaseJavaModule {
    public AlipayModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }
    @Override
    public String getName() {
        // JavaScript looks up this native module by this exact name.
        return "AlipayModule";
    }
    @ReactMethod
    public void pay(String orderInfo, Promise promise) {
    }
}
