/*
 * Part of the local stand-in for the app's backend: the data it keeps in memory (accounts,
 * sessions and one table of JSON documents per kind of entity), shared by the service modules.
 */
package com.te.android.server;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class Store {

    /** A user's account: credentials and the person document the app reads as Person. */
    public static class Account {
        public long userID;
        public String username;
        public String name;
        public String email;
        public String password;
        public String loginType = "NORMAL";
        public boolean validUserName = true;
        public String subscription = "0";
        /** Linked social accounts: network name to the id on that network. */
        public final Map<String, String> social = new ConcurrentHashMap<>();
        public final JsonObject person = new JsonObject();
    }

    private final AtomicLong ids = new AtomicLong(100);
    public final Map<Long, Account> accounts = new ConcurrentHashMap<>();
    /** Session key to user id. */
    public final Map<String, Long> sessions = new ConcurrentHashMap<>();
    private final Map<String, Map<Long, JsonObject>> tables = new ConcurrentHashMap<>();

    public long nextId() {
        return ids.incrementAndGet();
    }

    /** The documents of one kind (tournaments, events, ...), by id, in insertion order. */
    public Map<Long, JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> java.util.Collections.synchronizedMap(new LinkedHashMap<>()));
    }

    public Account byUsername(String username) {
        for (Account a : accounts.values())
            if (a.username != null && a.username.equalsIgnoreCase(username))
                return a;
        return null;
    }

    public Account byEmail(String email) {
        for (Account a : accounts.values())
            if (a.email != null && a.email.equalsIgnoreCase(email))
                return a;
        return null;
    }

    public Account bySocial(String network, String id) {
        for (Account a : accounts.values())
            if (id != null && id.equals(a.social.get(network)))
                return a;
        return null;
    }

    public Account create(String username, String name, String email, String password) {
        Account a = new Account();
        a.userID = nextId();
        a.username = username;
        a.name = name;
        a.email = email;
        a.password = password;
        a.person.addProperty("userID", a.userID);
        accounts.put(a.userID, a);
        return a;
    }

    public String newSession(Account a) {
        String key = UUID.randomUUID().toString();
        sessions.put(key, a.userID);
        return key;
    }

    /** The signed-in account of a request (AUTH-KEY header, or the AUTH-KEY cookie a WebView sends). */
    public Account auth(LocalServer.Call call) {
        String key = call.header("AUTH-KEY");
        String cookie = call.header("Cookie");
        if ((key == null || key.isEmpty()) && cookie != null)
            for (String part : cookie.split(";"))
                if (part.trim().startsWith("AUTH-KEY="))
                    key = part.trim().substring("AUTH-KEY=".length());
        Long id = key == null ? null : sessions.get(key);
        return id == null ? null : accounts.get(id);
    }

    /** The Person document of an account, with its current names. */
    public JsonObject person(Account a) {
        JsonObject p = a.person.deepCopy();
        p.addProperty("userID", a.userID);
        p.addProperty("name", a.name);
        p.addProperty("username", a.username);
        p.addProperty("loginType", a.loginType);
        return p;
    }

    /** The adminDetails a document carries for its creator: their current names and picture. */
    public JsonObject adminDetails(Account a) {
        JsonObject p = person(a), admin = new JsonObject();
        for (String k : new String[]{"name", "username", "imageKey"})
            admin.addProperty(k, Accounts.str(p, k));
        return admin;
    }
}
