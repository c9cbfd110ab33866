/* Stand-in for the CIM push SDK (not served): receives the push client's broadcasts and dispatches them. */
package com.farsunset.cim.sdk.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.farsunset.cim.sdk.android.model.Message;

public abstract class CIMEventBroadcastReceiver extends BroadcastReceiver {
    protected Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        switch (intent.getAction()) {
            case CIMPushManager.ACTION_MESSAGE_RECEIVED:
                onMessageReceived((Message) intent.getSerializableExtra(CIMPushManager.EXTRA_MESSAGE), intent);
                break;
            case CIMPushManager.ACTION_CONNECT_FINISHED:
                CIMListenerManager.notifyOnConnectFinished(intent.getBooleanExtra(CIMPushManager.EXTRA_AUTO_BIND, false));
                break;
            case CIMPushManager.ACTION_CONNECTION_CLOSED:
                CIMListenerManager.notifyOnConnectionClosed();
                break;
            case CIMPushManager.ACTION_CONNECT_FAILED:
                CIMListenerManager.notifyOnConnectFailed();
                break;
            // Any other action is dropped here, while the CIM SDK receiver also dispatches network
            // changes, replies and sent bodies to the listeners.
            default:
                break;
        }
    }

    public abstract void onMessageReceived(Message message, Intent intent);
}
