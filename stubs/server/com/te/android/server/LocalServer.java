/*
 * Stand-in for the app's backend server, which can't be had here: a small working replacement on
 * 127.0.0.1 (JDK HttpServer + Gson). It keeps its data in memory and computes every reply from the
 * requests and what it stores. Errors come back as the app reads them:
 * {"errorMessages":[...],"code":"..."} with an HTTP error status.
 */
package com.te.android.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LocalServer {

    /** The path under which the app's SERVER_IP points. */
    public static final String BASE = "/tournamentapis/v1/services/";

    static final Gson GSON = new Gson();

    /** One request as a handler sees it. */
    public static class Call {
        public String method;
        public String path;
        public Map<String, String> query = new LinkedHashMap<>();
        public Map<String, String> headers = new LinkedHashMap<>();
        public String body;
        /** The body as sent (an upload's bytes). */
        public byte[] raw;
        public List<String> groups = new ArrayList<>();

        public JsonObject json() {
            return body == null || body.isEmpty() ? new JsonObject() : GSON.fromJson(body, JsonObject.class);
        }

        public String group(int i) {
            return groups.get(i - 1);
        }

        public String header(String name) {
            for (Map.Entry<String, String> e : headers.entrySet())
                if (e.getKey().equalsIgnoreCase(name))
                    return e.getValue();
            return null;
        }
    }

    /** A reply: status and body (a JSON object, or a String sent as it is). */
    public static class Reply {
        final int status;
        final Object body;
        String location;
        /** Content type of a byte[] body. */
        String type;

        Reply(int status, Object body) {
            this.status = status;
            this.body = body;
        }
    }

    public interface Handler {
        Reply handle(Call call);
    }

    private static class Route {
        final String method;
        final Pattern pattern;
        final Handler handler;

        Route(String method, String regex, Handler handler) {
            this.method = method;
            this.pattern = Pattern.compile(regex);
            this.handler = handler;
        }
    }

    private final List<Route> routes = Collections.synchronizedList(new ArrayList<>());
    private HttpServer server;

    public static Reply ok(Object body) {
        return new Reply(200, body);
    }

    /** Bytes sent as they are, with their content type (a stored picture). */
    public static Reply bytes(byte[] data, String type) {
        Reply r = new Reply(200, data);
        r.type = type;
        return r;
    }

    /** A redirect to a path under BASE (as a WebView follows it). */
    public static Reply redirect(String path) {
        Reply r = new Reply(302, "");
        r.location = BASE + path;
        return r;
    }

    public static Reply error(int status, String code, String message) {
        Map<String, Object> err = new LinkedHashMap<>();
        err.put("errorMessages", Collections.singletonList(message));
        err.put("code", code);
        return new Reply(status, err);
    }

    /** Registers a handler for a method and a path regex (relative to BASE, groups passed on). */
    public LocalServer route(String method, String regex, Handler handler) {
        routes.add(new Route(method, regex, handler));
        return this;
    }

    public LocalServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The URL the app's SERVER_IP is set to. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + BASE;
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            reply = dispatch(ex);
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = error(500, "ERR_500", String.valueOf(e.getMessage()));
        }
        byte[] out = reply.body instanceof byte[] ? (byte[]) reply.body
                : (reply.body instanceof String ? (String) reply.body : GSON.toJson(reply.body)).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", reply.type != null ? reply.type
                : reply.body instanceof String && !((String) reply.body).startsWith("{")
                ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
        if (reply.location != null)
            ex.getResponseHeaders().set("Location", reply.location);
        ex.sendResponseHeaders(reply.status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private Reply dispatch(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath();
        if (!path.startsWith(BASE))
            return error(404, "ERR_404", "Not found: " + path);
        Call call = new Call();
        call.method = ex.getRequestMethod();
        call.path = URLDecoder.decode(path.substring(BASE.length()), "UTF-8");
        String rawQuery = ex.getRequestURI().getRawQuery();
        if (rawQuery != null)
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                call.query.put(URLDecoder.decode(key, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet())
            call.headers.put(h.getKey(), h.getValue().get(0));
        try (InputStream in = ex.getRequestBody()) {
            call.raw = in.readAllBytes();
            call.body = new String(call.raw, StandardCharsets.UTF_8);
        }
        synchronized (routes) {
            for (Route r : routes) {
                Matcher m = r.pattern.matcher(call.path);
                if (r.method.equals(call.method) && m.matches()) {
                    for (int i = 1; i <= m.groupCount(); i++)
                        call.groups.add(m.group(i));
                    return r.handler.handle(call);
                }
            }
        }
        return error(404, "ERR_404", "No such service: " + call.method + " " + call.path);
    }
}
