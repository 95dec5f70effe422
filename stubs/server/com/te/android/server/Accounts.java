/*
 * Part of the local stand-in for the app's backend: accounts and sessions (log in, sign up,
 * availability checks, the terms and privacy pages, password reset, verification mail, log out,
 * social sign-in, user names, the Twitch login page, the user's location and profile).
 */
package com.te.android.server;

import static com.te.android.server.LocalServer.error;
import static com.te.android.server.LocalServer.ok;

import com.google.gson.JsonObject;
import com.te.android.server.Store.Account;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Accounts {

    /** The app reads this first error message as "sign-up done" (its contract with the server). */
    static final String ACTIVATION_SENT = "An email has been sent for account activation.";

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    static JsonObject response(boolean value) {
        JsonObject r = new JsonObject();
        r.addProperty("response", value);
        return r;
    }

    static LocalServer.Reply unauthorized() {
        return error(401, "ERR_401", "Your session has expired, please log in again.");
    }

    static JsonObject userInfo(Account a, String key) {
        JsonObject u = new JsonObject();
        u.addProperty("userID", a.userID);
        u.addProperty("key", key);
        u.addProperty("name", a.name);
        u.addProperty("username", a.username);
        u.addProperty("email", a.email);
        u.addProperty("loginType", a.loginType);
        u.addProperty("loggedIn", "true");
        u.addProperty("userSubscription", a.subscription);
        u.addProperty("validUserName", a.validUserName);
        return u;
    }

    /** The login pages end on network/login/error/<message> when they fail. */
    static LocalServer.Reply loginError(String message) {
        try {
            return LocalServer.redirect("network/login/error/" + URLEncoder.encode(message, "UTF-8").replace("+", "%20"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    static void register(LocalServer server, Store store) {
        server.route("POST", "network/login", call -> {
            JsonObject body = call.json();
            String name = str(body, "username");
            Account a = store.byUsername(name);
            if (a == null)
                a = store.byEmail(name);
            if (a == null || a.password == null || !a.password.equals(str(body, "password")))
                return error(401, "ERR_1001", "Invalid username or password.");
            return ok(userInfo(a, store.newSession(a)));
        });
        server.route("GET", "unauthenticated/find/user/(.+)", call -> store.byUsername(call.group(1)) == null
                ? ok(response(true)) : error(409, "ERR_1002", "This user name is already taken."));
        server.route("GET", "unauthenticated/find/email/(.+)", call -> store.byEmail(call.group(1)) == null
                ? ok(response(true)) : error(409, "ERR_1003", "This email is already registered."));
        server.route("POST", "network/user/register", call -> {
            JsonObject body = call.json();
            String username = str(body, "username");
            String email = str(body, "email");
            if (username.isEmpty() || email.isEmpty() || str(body, "password").isEmpty())
                return error(400, "ERR_1004", "User name, email and password are required.");
            if (store.byUsername(username) != null)
                return error(409, "ERR_1002", "This user name is already taken.");
            if (store.byEmail(email) != null)
                return error(409, "ERR_1003", "This email is already registered.");
            Account a = store.create(username, str(body, "name").isEmpty() ? username : str(body, "name"), email,
                    str(body, "password"));
            a.person.addProperty("location", str(body, "location"));
            a.person.addProperty("phoneNumber", str(body, "phoneNumber"));
            a.person.addProperty("imageKey", str(body, "imageKey"));
            return error(412, "ACTIVATION_SENT", ACTIVATION_SENT);
        });
        server.route("GET", "unauthenticated/user/reset/password", call -> {
            String who = call.query.getOrDefault("username", "");
            boolean known = store.byEmail(who) != null || store.byUsername(who) != null;
            return known ? ok(response(true)) : error(404, "ERR_1005", "No account is registered with " + who + ".");
        });
        server.route("GET", "unauthenticated/resend/verification", call -> {
            String email = call.query.getOrDefault("email", "");
            return store.byEmail(email) != null ? ok(response(true))
                    : error(404, "ERR_1005", "No account is registered with " + email + ".");
        });
        server.route("GET", "network/logout", call -> {
            String key = call.header("AUTH-KEY");
            boolean known = key != null && store.sessions.remove(key) != null;
            return known ? ok(response(true)) : unauthorized();
        });
        for (String network : new String[]{"facebook", "google"})
            server.route("POST", "network/user/register/socialnetwork/" + network, call -> {
                JsonObject body = call.json();
                String id = str(body, "id");
                String email = str(body, "email");
                if (id.isEmpty() && email.isEmpty())
                    return error(400, "ERR_1006", "The " + network + " account gave no id.");
                Account a = store.bySocial(network, id);
                if (a == null && !email.isEmpty())
                    a = store.byEmail(email);
                if (a == null) {
                    // A new account gets a user name of its own choosing: ChooseUserName asks for it.
                    a = store.create("user" + store.nextId(), str(body, "name"), email, null);
                    a.validUserName = false;
                    a.person.addProperty("imageKey", str(body, "imageKey"));
                }
                a.loginType = network.toUpperCase();
                a.social.put(network, id);
                return ok(userInfo(a, store.newSession(a)));
            });
        server.route("POST", "network/user/change/names", call -> {
            Account a = store.auth(call);
            if (a == null)
                return unauthorized();
            JsonObject body = call.json();
            String username = str(body, "username");
            Account other = store.byUsername(username);
            if (username.length() < 3 || username.contains(" "))
                return error(400, "ERR_1007", "Please choose a user name of at least 3 characters, without spaces.");
            if (other != null && other != a)
                return error(409, "ERR_1002", "This user name is already taken.");
            if (!str(body, "email").isEmpty()) {
                Account byMail = store.byEmail(str(body, "email"));
                if (byMail != null && byMail != a)
                    return error(409, "ERR_1003", "This email is already registered.");
                a.email = str(body, "email");
            }
            a.username = username;
            if (!str(body, "displayname").isEmpty())
                a.name = str(body, "displayname");
            a.validUserName = true;
            JsonObject reply = userInfo(a, call.header("AUTH-KEY"));
            return ok(reply);
        });
        // May the signed-in account take this user name (free, or already its own)?
        server.route("GET", "network/user/change/username/(.+)", call -> {
            Account a = store.auth(call);
            if (a == null)
                return unauthorized();
            String username = call.group(1);
            Account other = store.byUsername(username);
            if (username.length() < 3 || username.contains(" "))
                return error(400, "ERR_1007", "Please choose a user name of at least 3 characters, without spaces.");
            if (other != null && other != a)
                return error(409, "ERR_1002", "This user name is already taken.");
            return ok(response(true));
        });
        server.route("GET", "network/cancel", call -> {
            Account a = store.auth(call);
            if (a == null)
                return unauthorized();
            store.sessions.remove(call.header("AUTH-KEY"));
            // An account that never got a user name of its own is dropped again.
            if (!a.validUserName)
                store.accounts.remove(a.userID);
            return ok("{}");
        });
        server.route("GET", "unauthenticated/redirecttype/(terms|privacy)", call -> {
            String title = call.group(1).equals("terms") ? "Terms &amp; Conditions" : "Privacy Policy";
            return ok("<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1></body></html>");
        });
        // Twitch can't be reached: the login page asks for the Twitch name linked to an account.
        server.route("GET", "network/login/twitch", call -> ok("<html><body><form action=\"external/twitch\">"
                + "Twitch user name <input name=\"twitchname\"/><input type=\"submit\" value=\"Log in\"/></form></body></html>"));
        // Sent signed in (AUTH-KEY header or cookie, as the settings' Twitch connect page does), it
        // links a Twitch name that no account has yet to the signed-in account.
        server.route("GET", "network/login/external/twitch", call -> {
            String twitchName = call.query.getOrDefault("twitchname", "");
            Account a = store.bySocial("twitch", twitchName);
            Account me = store.auth(call);
            if (a == null && me != null && !twitchName.isEmpty()) {
                me.social.put("twitch", twitchName);
                a = me;
            }
            if (a == null)
                return loginError("No account is linked to this Twitch user");
            if (me != null && me != a)
                return loginError("This Twitch user is linked to another account");
            return ok(userInfo(a, store.newSession(a)));
        });
        server.route("PUT", "network/user/update", call -> {
            Account a = store.auth(call);
            if (a == null)
                return unauthorized();
            JsonObject body = call.json();
            if (body.has("location"))
                a.person.addProperty("location", str(body, "location"));
            if (body.has("latLong"))
                a.person.addProperty("latLong", str(body, "latLong"));
            return ok(store.person(a));
        });
    }
}
