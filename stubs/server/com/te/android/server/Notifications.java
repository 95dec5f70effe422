/*
 * Part of the local stand-in for the app's backend: push notifications. A device registers its
 * push registration id for the signed-in account ("devices" table); a registration lasts as long
 * as the session it was made with, so a logout ends it. Notifications are kept in the
 * "notifications" table in the shape the app reads (dashboards.bean.Notification); a match call
 * (NOTIFY_MATCH_PLAYER) carries the actions "I am on my way" and "Disqualify me", and the
 * player's answer is recorded on it. The push service itself can't be had here: the test route
 * test/push makes a notification for an account and replies with the pushes it would send, one
 * per device whose session is live, each with the notification JSON as its "message".
 */
package com.te.android.server;

import static com.te.android.server.Accounts.response;
import static com.te.android.server.Accounts.str;
import static com.te.android.server.Accounts.unauthorized;
import static com.te.android.server.LocalServer.error;
import static com.te.android.server.LocalServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.te.android.server.Store.Account;

import java.util.Map;

public class Notifications {

    static final String[] MATCH_ACTIONS = {"I am on my way", "Disqualify me"};

    static void register(LocalServer server, Store store) {
        Map<Long, JsonObject> devices = store.table("devices");
        Map<Long, JsonObject> notifications = store.table("notifications");

        server.route("POST", "main/notifications/register/androiddevice", call -> {
            Account a = store.auth(call);
            if (a == null)
                return unauthorized();
            String registrationId = str(call.json(), "registrationId");
            if (registrationId.isEmpty())
                return error(400, "ERR_DEVICE", "No registration id was given.");
            synchronized (devices) {
                devices.values().removeIf(d -> registrationId.equals(str(d, "registrationId")));
                JsonObject d = new JsonObject();
                d.addProperty("registrationId", registrationId);
                d.addProperty("email", str(call.json(), "email"));
                d.addProperty("userID", a.userID);
                d.addProperty("session", call.header("AUTH-KEY"));
                devices.put(store.nextId(), d);
            }
            return ok(response(true));
        });

        server.route("GET", "main/notifications/(\\d+)/action/(.+)", call -> {
            Account a = store.auth(call);
            if (a == null)
                return unauthorized();
            JsonObject n = notifications.get(Long.parseLong(call.group(1)));
            if (n == null || n.get("userID").getAsLong() != a.userID)
                return error(404, "ERR_NOTIFICATION", "No such notification.");
            for (int i = 0; i < n.getAsJsonArray("actions").size(); i++) {
                String action = str(n.getAsJsonArray("actions").get(i).getAsJsonObject(), "action");
                if (action.equalsIgnoreCase(call.group(2))) {
                    n.addProperty("answer", action);
                    return ok(response(true));
                }
            }
            return error(400, "ERR_ACTION", "This notification has no action \"" + call.group(2) + "\".");
        });

        // Test only: a notification for an account (body: userID, notificationType,
        // notificationHeader and, optionally, tournamentID); the reply lists the pushes sent.
        server.route("POST", "test/push", call -> {
            JsonObject body = call.json();
            Account a = store.accounts.get(body.has("userID") ? body.get("userID").getAsLong() : 0L);
            if (a == null)
                return error(404, "ERR_USER", "No such user.");
            long id = store.nextId();
            JsonObject n = new JsonObject();
            n.addProperty("notificationID", String.valueOf(id));
            n.addProperty("notificationType", str(body, "notificationType"));
            n.addProperty("notificationHeader", str(body, "notificationHeader"));
            n.addProperty("date", String.valueOf(System.currentTimeMillis()));
            JsonObject mapPojo = new JsonObject();
            if (body.has("tournamentID")) {
                JsonObject info = new JsonObject();
                info.add("id", body.get("tournamentID"));
                JsonArray list = new JsonArray();
                list.add(info);
                mapPojo.add("tournamentinfo", list);
            }
            n.add("mapPojo", mapPojo);
            JsonArray actions = new JsonArray();
            if (str(body, "notificationType").equals("NOTIFY_MATCH_PLAYER"))
                for (String action : MATCH_ACTIONS) {
                    JsonObject act = new JsonObject();
                    act.addProperty("action", action);
                    act.addProperty("callbackURL", "main/notifications/" + id + "/action/" + action.replace(' ', '+'));
                    actions.add(act);
                }
            n.add("actions", actions);
            String message = n.toString();
            n.addProperty("userID", a.userID);
            notifications.put(id, n);

            JsonArray pushes = new JsonArray();
            synchronized (devices) {
                for (JsonObject d : devices.values())
                    if (d.get("userID").getAsLong() == a.userID && store.sessions.containsKey(str(d, "session"))) {
                        JsonObject push = new JsonObject();
                        push.addProperty("registrationId", str(d, "registrationId"));
                        push.addProperty("message", message);
                        pushes.add(push);
                    }
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("notificationID", String.valueOf(id));
            reply.add("pushes", pushes);
            return ok(reply);
        });

        // Test only: a notification as stored, with the answer given.
        server.route("GET", "test/notifications/(\\d+)", call -> {
            JsonObject n = notifications.get(Long.parseLong(call.group(1)));
            return n == null ? error(404, "ERR_NOTIFICATION", "No such notification.") : ok(n);
        });
    }
}
