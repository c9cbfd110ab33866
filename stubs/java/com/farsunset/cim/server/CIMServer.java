/* Stand-in for the CIM push server: accepts clients on 127.0.0.1, records the account each one binds
 * ({"account":…} lines) and routes a message line to the client bound to its "receiver". */
package com.farsunset.cim.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CIMServer implements Closeable {
    private static final ObjectMapper MAPPER = new ObjectMapper();
    private final ServerSocket serverSocket;
    private final Map<String, PrintWriter> clients = new ConcurrentHashMap<>();

    public CIMServer(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            try {
                while (true) {
                    Socket client = serverSocket.accept();
                    new Thread(() -> serve(client)).start();
                }
            } catch (IOException closed) {
                // the server was closed
            }
        }).start();
    }

    private void serve(Socket client) {
        PrintWriter out = null;
        try (Socket socket = client;
             BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
            out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8), true);
            for (String line; (line = in.readLine()) != null; ) {
                JsonNode node = MAPPER.readTree(line);
                if (node.has("account")) {
                    clients.put(node.get("account").asText(), out);
                } else {
                    route(line);
                }
            }
        } catch (IOException gone) {
            // the client went away
        } finally {
            clients.values().removeAll(Collections.singleton(out));
        }
    }

    /** Sends a message line to the client bound to its receiver; false when none is bound. */
    public boolean route(String messageLine) throws IOException {
        PrintWriter out = clients.get(MAPPER.readTree(messageLine).path("receiver").asText());
        if (out == null) {
            return false;
        }
        synchronized (out) {
            out.println(messageLine);
        }
        return true;
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public boolean isBound(String account) {
        return clients.containsKey(account);
    }

    @Override
    public void close() throws IOException {
        serverSocket.close();
    }
}
