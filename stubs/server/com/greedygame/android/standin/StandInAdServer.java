// Stand-in for the SDK's ad server and crash endpoint: an HTTP server on loopback, for tests and the example.
package com.greedygame.android.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers the init request with the campaign it was handed (only the units the request asks for),
 * serves the files it was given, and records every request so a run can read the signals, tracker
 * hits and crash posts. The SDK's https URLs stay as written: every https host ending in
 * ".example" is routed to this server by a URL handler installed once per JVM; the port is read
 * from a JVM property, so nothing but loopback is contacted.
 */
public class StandInAdServer {
    private static final String PORT_PROPERTY = "standin.adserver.port";
    private static final String ROUTED_SUFFIX = ".example";
    private static boolean isHandlerInstalled = false;

    /**
     * One request the server received.
     */
    public static class Hit {
        public final String method;
        public final String path;
        public final Map<String, String> headers = new ConcurrentHashMap<>();
        public final String body;

        Hit(HttpExchange exchange, String body) {
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().toString();
            for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
                headers.put(header.getKey().toLowerCase(), header.getValue().get(0));
            }
            this.body = body;
        }

        /**
         * The body as JSON, or null when it is not JSON.
         */
        public JSONObject json() {
            try {
                return new JSONObject(body);
            } catch (JSONException e) {
                return null;
            }
        }
    }

    private final HttpServer mServer;
    private final List<Hit> mHits = new ArrayList<>();
    private final Map<String, byte[]> mFiles = new ConcurrentHashMap<>();
    private volatile String mCampaign = "{}";

    public StandInAdServer() throws IOException {
        installHandler();
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
        System.setProperty(PORT_PROPERTY, Integer.toString(mServer.getAddress().getPort()));
    }

    public void stop() {
        mServer.stop(0);
    }

    /**
     * The init response; its "units" are filtered by the units the request asks for.
     */
    public void setCampaign(String campaignJson) {
        mCampaign = campaignJson;
    }

    /**
     * Serves the bytes at the path of the given URL, e.g. https://cdn.ads.example/u1.png.
     */
    public void serve(String url, byte[] data) throws IOException {
        mFiles.put(new URL(url).getFile(), data);
    }

    public List<Hit> getHits() {
        synchronized (mHits) {
            return new ArrayList<>(mHits);
        }
    }

    /**
     * The hits whose path starts with the given prefix, e.g. "/v1.6/signals".
     */
    public List<Hit> getHits(String pathPrefix) {
        List<Hit> hits = new ArrayList<>();
        for (Hit hit : getHits()) {
            if (hit.path.startsWith(pathPrefix)) {
                hits.add(hit);
            }
        }
        return hits;
    }

    /**
     * The bodies of the signals posted with the given status, e.g. "campaign_available".
     */
    public List<JSONObject> getSignals(String status) {
        List<JSONObject> signals = new ArrayList<>();
        for (Hit hit : getHits("/v1.6/signals")) {
            JSONObject json = hit.json();
            if (json != null && status.equals(json.optString("status"))) {
                signals.add(json);
            }
        }
        return signals;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Hit hit = new Hit(exchange, body);
        synchronized (mHits) {
            mHits.add(hit);
        }
        byte[] answer;
        int status = 200;
        if (hit.path.endsWith("/init")) {
            answer = filterUnits(mCampaign, hit.json()).getBytes(StandardCharsets.UTF_8);
        } else if (hit.method.equals("GET") && mFiles.containsKey(exchange.getRequestURI().getPath())) {
            answer = mFiles.get(exchange.getRequestURI().getPath());
        } else if (hit.method.equals("GET")) {
            status = 404;
            answer = new byte[0];
        } else {
            answer = "{}".getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
        if (answer.length > 0) {
            exchange.getResponseBody().write(answer);
        }
        exchange.close();
    }

    private static String filterUnits(String campaign, JSONObject request) {
        try {
            JSONObject json = new JSONObject(campaign);
            JSONArray units = json.optJSONArray("units");
            JSONArray asked = request == null ? null : request.optJSONArray("units");
            if (units == null || asked == null) {
                return campaign;
            }
            List<String> askedIds = new ArrayList<>();
            for (int i = 0; i < asked.length(); i++) {
                askedIds.add(asked.optString(i));
            }
            JSONArray kept = new JSONArray();
            for (int i = 0; i < units.length(); i++) {
                JSONObject data = units.getJSONObject(i).optJSONObject("data");
                if (data != null && askedIds.contains(data.optString("unit_id"))) {
                    kept.put(units.get(i));
                }
            }
            json.put("units", kept);
            return json.toString();
        } catch (JSONException e) {
            return campaign;
        }
    }

    private static synchronized void installHandler() throws IOException {
        if (isHandlerInstalled || System.getProperty(PORT_PROPERTY) != null) {
            isHandlerInstalled = true;
            return;
        }
        // Made before the factory exists, so URLs built on it keep the JDK's own https handler.
        final URL jdkHttps = new URL("https://jdk-default.invalid/");
        URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) throws IOException {
                String port = System.getProperty(PORT_PROPERTY);
                if (port == null || !url.getHost().endsWith(ROUTED_SUFFIX)) {
                    return new URL(jdkHttps, url.toExternalForm()).openConnection();
                }
                return new URL("http", "127.0.0.1", Integer.parseInt(port), url.getFile()).openConnection();
            }
        });
        isHandlerInstalled = true;
    }
}
