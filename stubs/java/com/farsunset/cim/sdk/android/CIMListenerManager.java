/* Stand-in for the CIM push SDK (not served): hands the push client's events to the registered listeners. */
package com.farsunset.cim.sdk.android;

import com.farsunset.cim.sdk.android.model.Message;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CIMListenerManager {
    private static final List<CIMEventListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Listeners are called in the order they were registered and getEventDispatchOrder is never
     * read, whereas the CIM SDK sorts its listeners by that order.
     */
    public static void registerMessageListener(CIMEventListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeMessageListener(CIMEventListener listener) {
        listeners.remove(listener);
    }

    public static void notifyOnMessageReceived(Message message) {
        for (CIMEventListener listener : listeners) {
            listener.onMessageReceived(message);
        }
    }

    static void notifyOnConnectFinished(boolean hasAutoBind) {
        for (CIMEventListener listener : listeners) {
            listener.onConnectFinished(hasAutoBind);
        }
    }

    static void notifyOnConnectionClosed() {
        for (CIMEventListener listener : listeners) {
            listener.onConnectionClosed();
        }
    }

    static void notifyOnConnectFailed() {
        for (CIMEventListener listener : listeners) {
            listener.onConnectFailed();
        }
    }
}
