/* Stand-in for React Native (host engine, not runnable here): an activity that hosts the React root. */
package com.facebook.react;

import android.app.Activity;

public class ReactActivity extends Activity {
    @Override
    protected void onResume() {
        super.onResume();
        getReactNativeHost().getReactInstanceManager().onHostResume(this);
    }

    protected ReactNativeHost getReactNativeHost() {
        return ((ReactApplication) getApplication()).getReactNativeHost();
    }
}
