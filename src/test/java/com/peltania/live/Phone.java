package com.peltania.live;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContext;
import com.farsunset.cim.sdk.android.CIMPushManager;
import com.farsunset.cim.server.CIMServer;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.peltania.live.activity.MainActivity;
import com.peltania.live.react.MyModule;
import com.peltania.live.service.OrderService;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * Plays Android and the backend around the app, for the tests and AppRun: launches MainActivity
 * (MainApplication first), runs the CIM server, creates the OrderService that the app starts or
 * binds (its speech engine answers ready), stops it when asked, and runs the main looper.
 */
public class Phone implements AutoCloseable {
    /** Reads JSON, also with single quotes as the tests write it. */
    public static final ObjectMapper JSON = new ObjectMapper().enable(JsonParser.Feature.ALLOW_SINGLE_QUOTES);
    public final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    public final MainApplication app = MainApplication.getInstance();
    public final CIMServer server;
    public ServiceController<OrderService> orderService;
    private ServiceController<OrderService> nextOrderService;
    private int startId;

    public Phone(int cimPort) throws IOException {
        server = new CIMServer(cimPort);
        prepareOrderService();
    }

    public ReactContext react() {
        return MainApplication.getReactApplicationContext();
    }

    /** A JS promise: holds the value it was resolved with, or the Throwable it was rejected with. */
    public static class Settled extends AtomicReference<Object> implements Promise {
        @Override
        public void resolve(Object value) {
            System.out.println("promise " + value);
            set(value);
        }

        @Override
        public void reject(Throwable throwable) {
            System.out.println("promise rejected " + throwable);
            set(throwable);
        }
    }

    /** Calls MyModule.handleMessage as JS does, then runs the looper; returns what the promise settled with. */
    public Object call(String json) throws IOException {
        Map<String, Object> map = JSON.readValue(json, Map.class);
        Settled settled = new Settled();
        react().getNativeModule(MyModule.class).handleMessage(Arguments.makeNativeMap(map), settled);
        idle();
        return settled.get();
    }

    public void idle() {
        serveOrderService();
        shadowOf(Looper.getMainLooper()).idle();
        serveOrderService();
    }

    /** Runs the looper until the condition holds; fails after five seconds. */
    public void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
        }
        throw new AssertionError("timed out");
    }

    /** Lets the looper and the push connection run for a while. */
    public void run(long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(10)) {
            idle();
        }
    }

    public void push(String json) throws IOException {
        server.route(JSON.readTree(json).toString());
    }

    private void prepareOrderService() {
        Intent intent = new Intent(app, OrderService.class);
        nextOrderService = Robolectric.buildService(OrderService.class, intent);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, OrderService.class), nextOrderService.get().new LocalBinder());
    }

    private void serveOrderService() {
        ShadowApplication shadowApp = shadowOf(app);
        for (Intent started; (started = shadowApp.getNextStartedService()) != null; ) {
            createOrderService().startCommand(0, ++startId);
        }
        if (!shadowApp.getBoundServiceConnections().isEmpty()) {
            createOrderService();
        }
        for (Intent stopped; (stopped = shadowApp.getNextStoppedService()) != null; ) {
            if (orderService != null && shadowApp.getBoundServiceConnections().isEmpty()) {
                orderService.destroy();
                orderService = null;
                prepareOrderService();
            }
        }
    }

    private ServiceController<OrderService> createOrderService() {
        if (orderService == null) {
            orderService = nextOrderService.create();
            TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
            shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        }
        return orderService;
    }

    @Override
    public void close() throws IOException {
        if (orderService != null) {
            orderService.destroy();
        }
        CIMPushManager.stop(app);
        server.close();
        app.getDaoSession().getDatabase().close();
    }
}
