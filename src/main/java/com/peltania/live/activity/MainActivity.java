package com.peltania.live.activity;

import com.facebook.react.ReactActivity;

/**
 * The launcher activity that hosts the React Native root.
 */
public class MainActivity extends ReactActivity {
}
