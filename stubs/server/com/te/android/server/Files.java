/*
 * Part of the local stand-in for the app's backend: picture uploads and downloads. The app uploads
 * with a multipart POST to AppConfig.FILE_IP (SERVER_IP + "file/"), part "file", without AUTH-KEY,
 * and takes the reply body (text) as the picture's key; it then loads pictures from
 * AppConfig.IMAGE_DOWNLOAD_URL + key. Both travel under BASE + "file/" on the same server.
 */
package com.te.android.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class Files {

    /** A stored picture: its bytes and content type. */
    private static class Stored {
        final byte[] data;
        final String type;

        Stored(byte[] data, String type) {
            this.data = data;
            this.type = type;
        }
    }

    private static final String PATH = LocalServer.BASE + "file/";
    private final Map<String, Stored> files = new ConcurrentHashMap<>();

    /**
     * Adds the file service to a started server and returns the download base (the value for the
     * app's te.image_download_url). LocalServer hands every body to its routes as UTF-8 text, which
     * would spoil pictures, so the service gets its own context on the same HttpServer, which has
     * the longer path and so takes these requests before the routes do.
     */
    public static String attach(LocalServer server) {
        try {
            Field f = LocalServer.class.getDeclaredField("server");
            f.setAccessible(true);
            Files service = new Files();
            ((HttpServer) f.get(server)).createContext(PATH, service::serve);
            return server.baseUrl() + "file/";
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        byte[] body;
        String type;
        int status = 200;
        try (InputStream in = ex.getRequestBody()) {
            byte[] request = in.readAllBytes();
            String method = ex.getRequestMethod();
            String key = ex.getRequestURI().getPath().substring(PATH.length());
            if (method.equals("POST") && key.isEmpty()) {
                Stored upload = filePart(request, ex.getRequestHeaders().getFirst("Content-Type"));
                if (upload == null) {
                    status = 400;
                    body = error("ERR_FILE", "The upload carries no \"file\" part.");
                } else {
                    key = "image_" + UUID.randomUUID().toString().replace("-", "");
                    files.put(key, upload);
                    body = key.getBytes(StandardCharsets.UTF_8);
                }
                type = status == 200 ? "text/plain; charset=utf-8" : "application/json; charset=utf-8";
            } else if (method.equals("GET") && files.containsKey(key)) {
                Stored s = files.get(key);
                body = s.data;
                type = s.type;
            } else {
                status = 404;
                body = error("ERR_404", "No such file: " + key);
                type = "application/json; charset=utf-8";
            }
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static byte[] error(String code, String message) {
        return LocalServer.GSON.toJson(LocalServer.error(0, code, message).body).getBytes(StandardCharsets.UTF_8);
    }

    /** The part named "file" of a multipart/form-data body, or null. */
    private static Stored filePart(byte[] body, String contentType) {
        if (contentType == null || !contentType.contains("boundary="))
            return null;
        String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "").trim();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            if (headersEnd < 0)
                return null;
            int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), headersEnd);
            if (next < 0)
                return null;
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.ISO_8859_1);
            if (headers.contains("name=\"file\"")) {
                byte[] data = java.util.Arrays.copyOfRange(body, headersEnd + 4, next);
                String type = "application/octet-stream";
                for (String line : headers.split("\r\n"))
                    if (line.toLowerCase().startsWith("content-type:"))
                        type = line.substring(13).trim();
                return data.length == 0 ? null : new Stored(data, type);
            }
            start = next + 2;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++)
                if (data[i + j] != pattern[j])
                    continue outer;
            return i;
        }
        return -1;
    }
}
