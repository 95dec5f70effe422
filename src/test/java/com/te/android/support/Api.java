package com.te.android.support;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.te.android.base.AppController;

import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/** Test helpers: raw calls to the local server (to seed or read its state) and waiting for replies. */
public final class Api {

    private Api() {
    }

    /**
     * Screens with a Google sign-in client show, once per activity, that Play services are
     * missing here; the client checks on its own thread, so the dialog comes at no fixed point.
     * Waits for it and closes it, so that it can't stand over a later message.
     */
    public static void closePlayServicesDialog() {
        await(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing() && String.valueOf(shadowOf(d).getMessage()).contains("Google Play services");
        });
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** How many of the app's Volley requests are under way. */
    public static int inFlight() {
        int[] n = {0};
        AppController.getInstance().getRequestQueue().cancelAll(r -> {
            n[0]++;
            return false;
        });
        return n[0];
    }

    /** Runs the main looper until the condition holds (Volley posts its replies there), at most 30 s. */
    public static void await(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline)
                throw new AssertionError("timed out waiting for the server's reply");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** One HTTP call to the server; the reply body parsed as JSON (an error reply too). */
    public static JsonElement call(String method, String path, Object body, String authKey) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("te.server_ip") + path).openConnection();
            c.setRequestMethod(method);
            if (authKey != null)
                c.setRequestProperty("AUTH-KEY", authKey);
            if (body != null) {
                c.setDoOutput(true);
                try (OutputStream out = c.getOutputStream()) {
                    out.write((body instanceof String ? (String) body : new Gson().toJson(body)).getBytes(StandardCharsets.UTF_8));
                }
            }
            InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
            String text = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return text.isEmpty() ? new JsonObject() : new Gson().fromJson(text, JsonElement.class);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Makes an account through the sign-up service and logs it in; returns the UserInfo reply. */
    public static JsonObject signUpAndLogIn(String username, String password) {
        JsonObject reg = new JsonObject();
        reg.addProperty("username", username);
        reg.addProperty("name", username);
        reg.addProperty("email", username + "@example.org");
        reg.addProperty("password", password);
        call("POST", "network/user/register", reg, null);
        JsonObject login = new JsonObject();
        login.addProperty("username", username);
        login.addProperty("password", password);
        return call("POST", "network/login", login, null).getAsJsonObject();
    }
}
