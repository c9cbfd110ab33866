/* Stand-in for the CIM push SDK (not served): receives the push client's events. */
package com.farsunset.cim.sdk.android;

import android.net.NetworkInfo;

import com.farsunset.cim.sdk.android.model.Message;
import com.farsunset.cim.sdk.android.model.ReplyBody;
import com.farsunset.cim.sdk.android.model.SentBody;

public interface CIMEventListener {
    int getEventDispatchOrder();

    void onMessageReceived(Message message);

    void onReplyReceived(ReplyBody body);

    void onSendFinished(SentBody body);

    void onNetworkChanged(NetworkInfo info);

    void onConnectFinished(boolean hasAutoBind);

    void onConnectionClosed();

    void onConnectFailed();
}
