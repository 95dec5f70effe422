/*
 * Part of the local stand-in for the app's backend: payments. A transaction is opened for what is
 * bought (a hype package for a tournament or event, a subscription plan, a tournament's or event's
 * registration), the app gets the card service's publishable key, and the transaction is then
 * finished with the card token. The charge step stands in for the billing service, which can't be
 * had here: it always declines, so nothing is ever paid. Only a test may switch it to approve, with
 * the system property te.server.billing.approve=true; an approved charge then takes effect (the
 * hype is added, the subscription recorded, a tournament's or an event's payer registered). Transactions are kept in the
 * "transactions" table.
 */
package com.te.android.server;

import static com.te.android.server.Accounts.str;
import static com.te.android.server.Accounts.unauthorized;
import static com.te.android.server.LocalServer.error;
import static com.te.android.server.LocalServer.ok;

import com.google.gson.JsonObject;
import com.te.android.server.Store.Account;

public class Payments {

    /** The card service's publishable key this server hands out: a local test key. */
    static final String PUBLISHABLE_KEY = "pk_test_te_local_server";

    /** Test-only switch: with this system property "true" the charge step approves. */
    static final String APPROVE_PROPERTY = "te.server.billing.approve";

    static void register(LocalServer server, Store store) {
        server.route("GET", "payment/publishable_key", call -> {
            if (store.auth(call) == null)
                return unauthorized();
            JsonObject r = new JsonObject();
            r.addProperty("response", PUBLISHABLE_KEY);
            return ok(r);
        });

        server.route("POST", "payment/transaction", call -> {
            Account a = store.auth(call);
            if (a == null)
                return unauthorized();
            JsonObject body = call.json();
            String type = str(body, "type");
            JsonObject t = new JsonObject();
            switch (type) {
                case "T":
                case "E": {
                    JsonObject pkg = Hype.packageByGuid(store, Hype.HYPE, str(body, "packageID"));
                    if (pkg == null || pkg.get("free").getAsBoolean())
                        return error(404, "ERR_PACKAGE", "No such hype package for sale.");
                    if (Hype.entity(store, type.equals("T") ? "tournaments" : "events", body) == null)
                        return error(404, "ERR_ENTITY", type.equals("T") ? "No such tournament." : "No such event.");
                    t.addProperty("amount", pkg.get("cost").getAsDouble());
                    break;
                }
                case "S": {
                    JsonObject pkg = Hype.packageByGuid(store, Hype.SUBSCRIPTION, str(body, "packageID"));
                    if (pkg == null)
                        return error(404, "ERR_PACKAGE", "No such subscription plan.");
                    t.addProperty("amount", pkg.get("cost").getAsDouble());
                    break;
                }
                case "PT":
                case "PE":
                case "PTE": {
                    JsonObject entity = Hype.entity(store, type.equals("PT") ? "tournaments" : "events", body);
                    if (entity == null)
                        return error(404, "ERR_ENTITY", type.equals("PT") ? "No such tournament." : "No such event.");
                    if (!entity.has("paid") || !entity.get("paid").getAsBoolean())
                        return error(400, "ERR_NOT_PAID", "Registration is free: there is nothing to pay.");
                    t.addProperty("amount", entity.has("price") ? entity.get("price").getAsDouble() : 0);
                    break;
                }
                default:
                    return error(400, "ERR_TRANSACTION_TYPE", "Unknown kind of payment: " + type);
            }
            long id = store.nextId();
            t.addProperty("id", id);
            t.addProperty("userID", a.userID);
            t.addProperty("type", type);
            if (body.has("entityid"))
                t.add("entityid", body.get("entityid"));
            t.addProperty("packageID", str(body, "packageID"));
            if (body.has("teamIds"))
                t.add("teamIds", body.get("teamIds"));
            t.addProperty("status", "OPEN");
            store.table("transactions").put(id, t);
            JsonObject r = new JsonObject();
            r.addProperty("response", String.valueOf(id));
            return ok(r);
        });

        server.route("PUT", "payment/transaction", call -> {
            Account a = store.auth(call);
            if (a == null)
                return unauthorized();
            JsonObject body = call.json();
            JsonObject t = null;
            try {
                t = store.table("transactions").get(Long.parseLong(str(body, "teTransactionId")));
            } catch (NumberFormatException e) {
                // no such transaction
            }
            if (t == null || t.get("userID").getAsLong() != a.userID)
                return error(404, "ERR_TRANSACTION", "No such payment.");
            if (str(t, "status").equals("PAID"))
                return error(409, "ERR_PAID", "This payment is already done.");
            if (str(body, "payment_method_nonce").isEmpty())
                return error(400, "ERR_CARD", "No card was given.");
            if (!charge(t)) {
                t.addProperty("status", "DECLINED");
                return error(402, "CARD_DECLINED", "Your card was declined. You have not been charged.");
            }
            t.addProperty("status", "PAID");
            takeEffect(store, a, t);
            return ok(Accounts.response(true));
        });
    }

    /** The billing service's stand-in: declines, unless a test switched it to approve. */
    private static boolean charge(JsonObject transaction) {
        return Boolean.getBoolean(APPROVE_PROPERTY);
    }

    /** What a paid transaction gives: a hype, the subscription, a tournament registration of the payer or of the paid-for teams, or the payer's event registration. */
    private static void takeEffect(Store store, Account a, JsonObject t) {
        String type = str(t, "type");
        if (type.equals("T") || type.equals("E")) {
            String table = type.equals("T") ? "tournaments" : "events";
            long entityId = t.get("entityid").getAsLong();
            JsonObject entity = store.table(table).get(entityId);
            if (entity != null)
                Hype.addHype(store, a, type.equals("T") ? "TOURNAMENT" : "EVENT", entityId, entity,
                        Hype.packageByGuid(store, Hype.HYPE, str(t, "packageID")));
        } else if (type.equals("S")) {
            JsonObject plan = Hype.packageByGuid(store, Hype.SUBSCRIPTION, str(t, "packageID"));
            JsonObject s = new JsonObject();
            long now = System.currentTimeMillis();
            s.addProperty("subscriptionType", str(plan, "packageName"));
            s.addProperty("startDate", String.valueOf(now));
            s.addProperty("endDate", String.valueOf(now + Long.parseLong(str(plan, "count")) * 30L * 24 * 3600 * 1000));
            s.addProperty("cancelled", false);
            s.addProperty("showTeamIcon", true);
            a.person.add("subscription", s);
            a.subscription = "1";
        } else if (type.equals("PT")) {
            JsonObject tournament = store.table("tournaments").get(t.get("entityid").getAsLong());
            if (tournament != null && !t.has("teamIds"))
                new Tournaments(store).addPlayer(tournament, store.person(a));
            else if (tournament != null)
                // RegisterTeams sends the paid-for teams as "12,40".
                for (String id : str(t, "teamIds").split(",")) {
                    JsonObject team = id.trim().matches("\\d+") ? store.table("teams").get(Long.parseLong(id.trim())) : null;
                    if (team != null)
                        new Tournaments(store).addPlayer(tournament, Tournaments.teamPerson(team));
                }
        } else if (type.equals("PE") || type.equals("PTE")) {
            JsonObject event = store.table("events").get(t.get("entityid").getAsLong());
            if (event != null)
                synchronized (event) {
                    if (!Events.holds(event.getAsJsonArray("participants"), a.userID))
                        event.getAsJsonArray("participants").add(store.person(a));
                }
        }
    }
}
