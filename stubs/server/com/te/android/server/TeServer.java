/*
 * Stand-in for the app's backend: the local server (LocalServer) with the services the app calls,
 * each computed from the requests and the data kept in memory.
 */
package com.te.android.server;

import java.io.IOException;

public class TeServer {

    /** Starts a server on 127.0.0.1 with every service registered. */
    public static LocalServer start() throws IOException {
        LocalServer server = new LocalServer();
        Store store = new Store();
        Accounts.register(server, store);
        Following.register(server, store);
        Hype.register(server, store);
        Teams.register(server, store);
        Files.register(server);
        Tournaments.register(server, store);
        Seeding.register(server, store);
        Brackets.register(server, store);
        Sync.register(server, store);
        Events.register(server, store);
        Seasons.register(server, store);
        Settings.register(server, store);
        Dashboards.register(server, store);
        Notifications.register(server, store);
        return server.start();
    }
}
