/*
 * Exposes a pay method to React Native JavaScript. It hands an order string to the Alipay SDK and
 * resolves the promise with the SDK's result map, serialized to JSON.
 */
package com.peltania.live.pay.alipay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.peltania.live.utils.JacksonUtil;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.util.Map;

public class AlipayModule extends ReactContextBaseJavaModule {
    public AlipayModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }
    @Override
    public String getName() {
        return "AlipayModule";
    }
    @ReactMethod
    public void pay(String orderInfo, Promise promise) {
        Activity activity = getCurrentActivity();
        // payV2 blocks until the payment ends, so it runs off the UI thread.
        new Thread(() -> {
            Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
            // A failed or cancelled payment still resolves here, so callers read the outcome from
            // the JSON fields.
            promise.resolve(JacksonUtil.toJSon(result));
        }).start();
    }
}
