/* Stand-in for the CIM push SDK (not served): keeps one TCP connection to the CIM server,
 * speaking JSON lines: the client sends {"account":…} to bind, the server sends each message. An account
 * bound before a connect is bound again on connecting (hasAutoBind). Connection events and messages
 * reach the app as broadcasts to its own package. */
package com.farsunset.cim.sdk.android;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.farsunset.cim.sdk.android.model.Message;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CIMPushManager {
    public static final String ACTION_MESSAGE_RECEIVED = "com.farsunset.cim.sdk.android.MESSAGE_RECEIVED";
    public static final String ACTION_CONNECT_FINISHED = "com.farsunset.cim.sdk.android.CONNECT_FINISHED";
    public static final String ACTION_CONNECTION_CLOSED = "com.farsunset.cim.sdk.android.CONNECTION_CLOSED";
    public static final String ACTION_CONNECT_FAILED = "com.farsunset.cim.sdk.android.CONNECT_FAILED";
    static final String EXTRA_MESSAGE = "message";
    static final String EXTRA_AUTO_BIND = "hasAutoBind";

    private static final ObjectMapper MAPPER = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    private static final ExecutorService io = Executors.newCachedThreadPool();
    private static volatile Socket socket;
    private static volatile String account;

    public static void connect(Context context, String ip, int port) {
        Context app = context.getApplicationContext();
        close();
        io.execute(() -> {
            Socket connection;
            try {
                connection = new Socket(ip, port);
            } catch (IOException e) {
                broadcast(app, new Intent(ACTION_CONNECT_FAILED));
                return;
            }
            socket = connection;
            String bound = account;
            if (bound != null) {
                send(connection, bound);
            }
            broadcast(app, new Intent(ACTION_CONNECT_FINISHED).putExtra(EXTRA_AUTO_BIND, bound != null));
            try (BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) {
                    Message message = MAPPER.readValue(line, Message.class);
                    broadcast(app, new Intent(ACTION_MESSAGE_RECEIVED).putExtra(EXTRA_MESSAGE, message));
                }
            } catch (IOException closed) {
                // the connection was closed or sent a line that is not a message
            }
            if (socket == connection) {
                socket = null;
            }
            broadcast(app, new Intent(ACTION_CONNECTION_CLOSED));
        });
    }

    public static void bind(Context context, String account) {
        CIMPushManager.account = account;
        Socket connection = socket;
        if (connection != null) {
            io.execute(() -> send(connection, account));
        }
    }

    public static boolean isConnected(Context context) {
        return socket != null;
    }

    /** Closes the connection and forgets the bound account; a later connect opens a new one. */
    public static void stop(Context context) {
        account = null;
        close();
    }

    /**
     * Releases the SDK when the app's service goes away: forgets the bound account. The connection,
     * which the app opened, stays until {@link #stop}.
     */
    public static void destroy(Context context) {
        account = null;
    }

    private static void close() {
        Socket connection = socket;
        socket = null;
        if (connection != null) {
            try {
                connection.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }

    private static synchronized void send(Socket connection, String account) {
        try {
            OutputStream out = connection.getOutputStream();
            out.write((MAPPER.writeValueAsString(Collections.singletonMap("account", account)) + "\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
        } catch (IOException e) {
            close();
        }
    }

    private static void broadcast(Context context, Intent intent) {
        intent.setPackage(context.getPackageName());
        new Handler(Looper.getMainLooper()).post(() -> context.sendBroadcast(intent));
    }
}
