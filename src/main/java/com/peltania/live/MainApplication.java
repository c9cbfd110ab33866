/*
 * Keeps the app-wide state. onCreate stores this object in a static field for getInstance and
 * opens one greenDAO session on chat.db, and a React Native host is built around the same object.
 * The token, uid, url, CIM address and the voice and vibration switches live only in memory, so
 * each new process starts with them unset and both switches on. getInstance and
 * getReactApplicationContext only work after onCreate has run.
 */
package com.peltania.live;

import android.app.Application;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.bridge.ReactApplicationContext;
import com.peltania.live.dao.DaoMaster;
import com.peltania.live.dao.DaoSession;
import com.peltania.live.newarchitecture.MainApplicationReactNativeHost;

/**
 * Holds the session state that JavaScript sets through MyModule, the chat database and the React
 * Native host.
 */
public class MainApplication extends Application implements ReactApplication {

    /**
     * Static so that code without a Context can reach the application; it is set in onCreate.
     */
    private static MainApplication instance;

    private final ReactNativeHost mReactNativeHost = new MainApplicationReactNativeHost(this);
    private DaoSession daoSession;

    private String token;
    private String uid;
    private String url;
    private String cim_ip;
    private int cim_port;
    private boolean voice = true;
    private boolean vibration = true;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // DevOpenHelper creates the CHAT table on the first open, and the single session made here
        // serves the whole process.
        daoSession = new DaoMaster(new DaoMaster.DevOpenHelper(this, "chat.db").getWritableDb()).newSession();
    }

    public static MainApplication getInstance() {
        return instance;
    }

    /**
     * The current React context, or null before MainActivity has started it.
     */
    public static ReactApplicationContext getReactApplicationContext() {
        // Needs onCreate to have set instance first; before that this throws NullPointerException.
        return (ReactApplicationContext) instance.getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
    }

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setCim_ip(String cim_ip) {
        this.cim_ip = cim_ip;
    }

    public void setCim_port(int cim_port) {
        this.cim_port = cim_port;
    }

    public boolean getVoice() {
        return voice;
    }

    public void setVoice(boolean voice) {
        this.voice = voice;
    }

    public boolean getVibration() {
        return vibration;
    }

    public void setVibration(boolean vibration) {
        this.vibration = vibration;
    }
}
