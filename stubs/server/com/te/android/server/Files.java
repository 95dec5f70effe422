/*
 * Part of the local stand-in for the app's backend: picture uploads (POST file/, multipart part
 * "file", the reply body is the new key as plain text) and serving them back under file/{key},
 * where the app's IMAGE_DOWNLOAD_URL points in tests.
 *
 * LocalServer hands a handler the body as UTF-8 text, so bytes that are not UTF-8 (in a JPEG,
 * most of them) arrive as U+FFFD; what is stored and served back is that text.
 */
package com.te.android.server;

import static com.te.android.server.LocalServer.error;
import static com.te.android.server.LocalServer.ok;

import com.google.gson.JsonObject;

public class Files {

    /** The stored upload with this key, or null. */
    static JsonObject file(Store store, String key) {
        synchronized (store.table("files")) {
            for (JsonObject f : store.table("files").values())
                if (f.get("key").getAsString().equals(key))
                    return f;
        }
        return null;
    }

    static void register(LocalServer server, Store store) {
        server.route("POST", "file/?", call -> {
            String type = call.header("Content-Type");
            int at = type == null ? -1 : type.indexOf("boundary=");
            if (at < 0)
                return error(400, "ERR_1201", "Send the picture as multipart/form-data.");
            String boundary = "--" + type.substring(at + "boundary=".length()).replace("\"", "").trim();
            for (String part : call.body.split(java.util.regex.Pattern.quote(boundary))) {
                int headEnd = part.indexOf("\r\n\r\n");
                if (headEnd < 0 || !part.substring(0, headEnd).contains("name=\"file\""))
                    continue;
                String head = part.substring(0, headEnd);
                String data = part.substring(headEnd + 4, Math.max(headEnd + 4, part.length() - 2));
                if (data.isEmpty())
                    return error(400, "ERR_1202", "The picture is empty.");
                long id = store.nextId();
                String name = head.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1");
                String ext = name.contains(".") ? name.substring(name.lastIndexOf('.')) : "";
                JsonObject f = new JsonObject();
                f.addProperty("key", "img" + id + ext);
                f.addProperty("name", name);
                f.addProperty("data", data);
                store.table("files").put(id, f);
                return ok(f.get("key").getAsString());
            }
            return error(400, "ERR_1203", "No \"file\" part was sent.");
        });
        server.route("GET", "file/(.+)", call -> {
            JsonObject f = file(store, call.group(1));
            return f == null ? error(404, "ERR_1204", "No picture has the key " + call.group(1) + ".")
                    : ok(f.get("data").getAsString());
        });
    }
}
