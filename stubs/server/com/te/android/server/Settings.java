/*
 * Part of the local stand-in for the app's backend: the settings screen's services (the profile
 * with its notification settings, linked social accounts, the Stripe merchant account, the
 * subscription, the location search and the static pages the settings screen opens).
 */
package com.te.android.server;

import static com.te.android.server.Accounts.str;
import static com.te.android.server.Accounts.unauthorized;
import static com.te.android.server.LocalServer.error;
import static com.te.android.server.LocalServer.ok;
import static com.te.android.server.LocalServer.redirect;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.te.android.server.Store.Account;

import java.net.URLEncoder;
import java.time.Instant;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Tables: "settings" (by user id: setting type to flag) and "merchants" (by user id: the Stripe
 * merchant account). Linked social accounts live in Account.social (network to the id or handle
 * on that network); a paid subscription in the person document's "subscription" (Payments).
 */
public class Settings {

    /** The notification settings a profile can carry (the types the app reads back). */
    static final List<String> SETTING_TYPES = Arrays.asList("FOLLOW", "NOTIFY_APPROVED_PLAYER", "NOTIFY_FOLLOWERS",
            "NOTIFY_MATCH_ADMIN", "NOTIFY_MATCH_PLAYER", "NOTIFY_TOURNAMENT_PLAYERS", "PLAYER_ADDED_TO_TOURNAMENT",
            "TOURNAMENT_STARTED", "NOTIFY_PLAYER_AADED_TO_BYE_SPOT", "ALL_HYPES_CONSUMED",
            "TOURNAMENT_PARTICIPATION_REQUEST", "STAFF_ADDED", "TOURNAMENT_REMOVAL_REQUEST_TO_ADMIN", "SCORE_MISMATCH",
            "DISCORD_INVITE");
    static final Set<String> NETWORKS = new LinkedHashSet<>(Arrays.asList("facebook", "google", "twitter", "twitch"));
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    private static final Pattern LAT_LONG = Pattern.compile("-?\\d+(\\.\\d+)?,-?\\d+(\\.\\d+)?");

    /** The PersonProfile document of an account, computed from what is stored. */
    static JsonObject profile(Store store, Account a) {
        JsonObject p = new JsonObject();
        p.addProperty("email", a.email);
        JsonObject person = store.person(a);
        // Payments keeps a paid subscription on the person document; the app reads it beside it.
        if (person.has("subscription"))
            p.add("subscription", person.remove("subscription"));
        p.add("person", person);
        JsonArray settings = new JsonArray();
        JsonObject stored = store.table("settings").get(a.userID);
        if (stored != null)
            for (Map.Entry<String, JsonElement> e : stored.entrySet()) {
                JsonObject s = new JsonObject();
                s.addProperty("setting", e.getKey());
                s.addProperty("value", e.getValue().getAsBoolean());
                settings.add(s);
            }
        p.add("settings", settings);
        String fb = a.social.get("facebook");
        if (fb != null) {
            JsonObject o = new JsonObject();
            o.addProperty("personIdref", fb);
            p.add("fbUser", o);
        }
        String google = a.social.get("google");
        if (google != null) {
            JsonObject o = new JsonObject();
            o.addProperty("personIdref", google);
            o.addProperty("email", a.email);
            p.add("googleUser", o);
        }
        String twitter = a.social.get("twitter");
        if (twitter != null) {
            JsonObject o = new JsonObject();
            o.addProperty("personIdref", String.valueOf(a.userID));
            o.addProperty("twitterHandle", twitter);
            o.addProperty("name", twitter);
            o.addProperty("twitterLink", "https://twitter.com/" + twitter);
            p.add("twitterUser", o);
        }
        String twitch = a.social.get("twitch");
        if (twitch != null) {
            JsonObject o = new JsonObject();
            o.addProperty("personIdref", String.valueOf(a.userID));
            o.addProperty("name", twitch);
            o.addProperty("displayName", twitch);
            o.addProperty("twitchLink", "https://www.twitch.tv/" + twitch);
            p.add("twitchUser", o);
        }
        p.addProperty("stripeConnected", store.table("merchants").containsKey(a.userID));
        return p;
    }

    static String page(String title, String body) {
        return "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>";
    }

    static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8").replace("+", "%20");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /**
     * Applies the "person" part of a profile update; an error reply, and nothing changed, when a
     * value is refused.
     */
    private static LocalServer.Reply updatePerson(Store store, Account a, JsonObject person) {
        if (person.has("userID") && person.get("userID").getAsLong() != a.userID)
            return error(403, "ERR_1101", "You can only change your own profile.");
        String name = person.has("name") ? str(person, "name").trim() : a.name;
        if (name.isEmpty())
            return error(400, "ERR_1102", "Please enter a display name.");
        String email = person.has("email") ? str(person, "email").trim() : a.email;
        if (!EMAIL.matcher(email).matches())
            return error(400, "ERR_1103", "Please enter a valid email address.");
        Account byMail = store.byEmail(email);
        if (byMail != null && byMail != a)
            return error(409, "ERR_1003", "This email is already registered.");
        JsonObject p = a.person.deepCopy();
        if (person.has("age")) {
            int age;
            try {
                age = Integer.parseInt(str(person, "age").trim());
            } catch (NumberFormatException e) {
                return error(400, "ERR_1104", "Age must be a number.");
            }
            if (age < 1 || age > 150)
                return error(400, "ERR_1104", "Please enter a valid age.");
            p.addProperty("age", age);
        }
        if (person.has("sex")) {
            String sex = str(person, "sex");
            if (!sex.equals("M") && !sex.equals("F"))
                return error(400, "ERR_1105", "Gender must be M or F.");
            p.addProperty("sex", sex);
        }
        for (String image : new String[]{"imageKey", "teamIcon"})
            if (person.has(image))
                p.addProperty(image, str(person, image));
        if (person.has("location")) {
            String latLong = str(person, "latLong");
            if (!latLong.isEmpty() && !LAT_LONG.matcher(latLong).matches())
                return error(400, "ERR_1107", "latLong must be \"lat,long\".");
            p.addProperty("location", str(person, "location"));
            p.addProperty("latLong", latLong);
        }
        if (person.has("phoneNumber"))
            p.addProperty("phoneNumber", str(person, "phoneNumber"));
        for (String flag : new String[]{"messagingSetting", "mailSetting"})
            if (person.has(flag))
                p.addProperty(flag, person.get(flag).getAsBoolean());
        for (Map.Entry<String, JsonElement> e : p.entrySet())
            a.person.add(e.getKey(), e.getValue());
        a.name = name;
        a.email = email;
        return null;
    }

    /** Links a handle on a network to the account; the connect page's result page or error. */
    private static LocalServer.Reply link(Store store, Account a, String network, String handle) {
        handle = handle.trim();
        if (!handle.matches("\\w{1,25}"))
            return redirect("network/login/error/" + enc("Please enter a valid " + network + " name"));
        for (Account other : store.accounts.values())
            if (other != a && handle.equalsIgnoreCase(other.social.get(network)))
                return redirect("network/login/error/" + enc("This " + network + " account is linked to another user"));
        a.social.put(network, handle);
        return ok(page("Account linked", "<p>" + network + " " + html(handle) + " is linked to " + html(a.username) + ".</p>"));
    }

    static void register(LocalServer server, Store store) {
        server.route("GET", "network/user/profile", call -> {
            Account a = store.auth(call);
            return a == null ? unauthorized() : ok(profile(store, a));
        });
        server.route("PUT", "network/user/update/profile", call -> {
            Account a = store.auth(call);
            if (a == null)
                return unauthorized();
            JsonObject body = call.json();
            JsonObject settings = new JsonObject();
            if (body.has("settings"))
                for (JsonElement e : body.getAsJsonArray("settings")) {
                    JsonObject s = e.getAsJsonObject();
                    String type = str(s, "type");
                    if (!SETTING_TYPES.contains(type))
                        return error(400, "ERR_1108", "Unknown setting: " + type + ".");
                    if (!s.has("setting") || s.get("setting").isJsonNull())
                        return error(400, "ERR_1108", "The setting " + type + " has no value.");
                    settings.addProperty(type, s.get("setting").getAsBoolean());
                }
            LocalServer.Reply refused = body.has("person") ? updatePerson(store, a, body.getAsJsonObject("person")) : null;
            if (refused != null)
                return refused;
            JsonObject stored = store.table("settings").computeIfAbsent(a.userID, k -> new JsonObject());
            for (Map.Entry<String, JsonElement> e : settings.entrySet())
                stored.add(e.getKey(), e.getValue());
            return ok(profile(store, a));
        });

        // Location search: the places people have saved with coordinates whose name contains the

        server.route("POST", "network/user/disconnect/socialnetwork/(.+)", call -> {
            Account a = store.auth(call);
            if (a == null)
                return unauthorized();
            String network = call.group(1);
            if (!NETWORKS.contains(network))
                return error(404, "ERR_1110", "Unknown social network: " + network + ".");
            if (!a.social.containsKey(network))
                return error(409, "ERR_1111", "No " + network + " account is linked.");
            // An account without a password signs in only through its social network.
            if (a.password == null && a.loginType.equalsIgnoreCase(network))
                return error(409, "ERR_1112", "You sign in with " + network + ", so it can't be disconnected.");
            a.social.remove(network);
            return ok(Accounts.response(true));
        });

        // Twitter can't be reached: the connect page asks for the Twitter handle to link to the
        // signed-in account (the WebView sends the session as the AUTH-KEY cookie).
        server.route("GET", "network/login/twitter", call -> store.auth(call) == null
                ? redirect("network/login/error/" + enc("Please log in to link a Twitter account"))
                : ok(page("Link Twitter", "<form action=\"external/twitter\">Twitter handle <input name=\"twitterhandle\"/>"
                + "<input type=\"submit\" value=\"Link\"/></form>")));
        server.route("GET", "network/login/external/twitter", call -> store.auth(call) == null
                ? redirect("network/login/error/" + enc("Please log in to link a Twitter account"))
                : link(store, store.auth(call), "twitter", call.query.getOrDefault("twitterhandle", "").replaceFirst("^@", "")));

        // Stripe Connect can't be reached: the connect page takes the merchant account's details
        // for the signed-in account and ends on the settings page.
        server.route("GET", "payment/connect/stripe", call -> {
            Account a = store.auth(call);
            if (a == null)
                return redirect("network/login/error/" + enc("Please log in to link a Stripe account"));
            return ok(page("Link Stripe", "<form action=\"stripe/authorize\">"
                    + "First name <input name=\"firstName\" value=\"" + html(a.name) + "\"/>"
                    + "Last name <input name=\"lastName\"/>"
                    + "Email <input name=\"email\" value=\"" + html(a.email) + "\"/>"
                    + "<input type=\"submit\" value=\"Connect\"/></form>"));
        });
        server.route("GET", "payment/connect/stripe/authorize", call -> {
            Account a = store.auth(call);
            if (a == null)
                return redirect("network/login/error/" + enc("Please log in to link a Stripe account"));
            String first = call.query.getOrDefault("firstName", "").trim();
            String last = call.query.getOrDefault("lastName", "").trim();
            String email = call.query.getOrDefault("email", "").trim();
            if (first.isEmpty() || last.isEmpty() || !EMAIL.matcher(email).matches())
                return redirect("network/login/error/" + enc("Stripe needs a first name, a last name and a valid email"));
            if (store.table("merchants").containsKey(a.userID))
                return redirect("network/login/error/" + enc("A Stripe account is already linked"));
            // This stub makes the merchant account itself, from the form's fields, and stores it
            // at once as ACTIVE with the id "acct_" plus the user id, unlike Stripe Connect, where
            // Stripe creates the connected account and assigns its own acct_ id that is not
            // derived from the app's user ids.
            JsonObject m = new JsonObject();
            m.addProperty("id", store.nextId());
            m.addProperty("guid", "acct_" + a.userID);
            m.addProperty("firstName", first);
            m.addProperty("lastName", last);
            m.addProperty("email", email);
            m.addProperty("fundingEmail", email);
            m.addProperty("fundingDestination", "EMAIL");
            m.addProperty("accountStatus", "ACTIVE");
            m.addProperty("createdAt", LocalDate.now().toString());
            m.addProperty("lastUpdatedAt", LocalDate.now().toString());
            store.table("merchants").put(a.userID, m);
            return redirect("payment/connect/stripe/settings");
        });
        server.route("GET", "payment/connect/stripe/settings", call -> {
            Account a = store.auth(call);
            JsonObject m = a == null ? null : store.table("merchants").get(a.userID);
            return ok(page("Settings", m == null ? "<p>No Stripe account is linked.</p>"
                    : "<p>Stripe account " + html(str(m, "guid")) + " (" + html(str(m, "email")) + ") is linked.</p>"));
        });
        server.route("GET", "payment/submerchant", call -> {
            Account a = store.auth(call);
            if (a == null)
                return unauthorized();
            JsonObject m = store.table("merchants").get(a.userID);
            return m == null ? error(404, "ERR_1120", "No merchant account is linked; link a Stripe account in Settings.")
                    : ok(m);
        });

        server.route("DELETE", "payment/subscription", call -> {
            Account a = store.auth(call);
            if (a == null)
                return unauthorized();
            JsonObject s = a.person.has("subscription") ? a.person.getAsJsonObject("subscription") : null;
            if (s == null)
                return error(404, "ERR_1130", "You have no subscription.");
            if (s.get("cancelled").getAsBoolean())
                return error(409, "ERR_1131", "Your subscription is already cancelled.");
            // It stays in force until its end date.
            s.addProperty("cancelled", true);
            JsonObject reply = Accounts.response(true);
            reply.addProperty("message", "Your subscription ends on "
                    + Instant.ofEpochMilli(Long.parseLong(str(s, "endDate"))).toString().substring(0, 10) + ".");
            return ok(reply);
        });

        // The about and FAQ pages the settings screen opens (Accounts serves terms and privacy).
        server.route("GET", "unauthenticated/redirecttype/(about|faq)", call -> {
            String title = call.group(1).equals("about") ? "About us" : "Frequently asked questions";
            return ok(page(title, "<p>" + store.accounts.size() + " players use the tournament service.</p>"));
        });
    }
}
