/*
 * Drives the settings screen through SettingsScreen against the local server and reads the stored
 * profile back to prove what was saved. It covers the personal fields and notification switches,
 * the same save on the tablet layout, and the refusal of a short name and a zero age. It also
 * covers an e-mail that is already taken, a location picked from the server's suggestions, and
 * cancelling a paid subscription twice. Accounts are seeded with raw Api calls, and each test
 * signs up user names no other test here uses.
 */
package com.te.android.setting;

import static com.te.android.setting.SettingsScreen.dialog;
import static com.te.android.setting.SettingsScreen.message;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v7.widget.SwitchCompat;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.te.android.R;
import com.te.android.base.AppController;
import com.te.android.support.Api;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

/** Settings: the profile, its notification settings and the e-mail check. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Walks the profile's settings array for the entry whose setting name equals type and returns
     * its boolean value. A missing type fails the test instead of yielding false, so a renamed
     * setting cannot pass an assertFalse by accident.
     */
    private static boolean setting(JsonObject profile, String type) {
        for (JsonElement e : profile.getAsJsonArray("settings"))
            if (e.getAsJsonObject().get("setting").getAsString().equals(type))
                return e.getAsJsonObject().get("value").getAsBoolean();
        throw new AssertionError("no setting " + type);
    }

    @Test
    public void savesTheProfileAndItsSettings() {
        SettingsScreen s = new SettingsScreen("pam").open();
        // The unsubscribe control must start hidden for this account; cancelsAPaidSubscriptionOnce
        // is where a paid subscription makes it usable.
        assertFalse(s.shown(R.id.unsubscribe));
        s.type(R.id.usernameEditText, "Pam Tester");
        s.type(R.id.contact_EditText, "555-0100");
        s.type(R.id.age_EditText, "27");
        s.click(R.id.gender_EditText);
        // The gender field opens a list dialog, and item 1 is chosen; the profile check below
        // expects sex "F" for it.
        shadowOf(dialog()).clickOnItem(1);
        ((SwitchCompat) s.view(R.id.followBox)).setChecked(false);
        // reply clicks done and returns the message that follows; the save counts only if that
        // message is the success string.
        assertEquals(string(R.string.profile_update_successfully), s.reply(R.id.doneBtn));

        JsonObject p = s.profile();
        JsonObject person = p.getAsJsonObject("person");
        assertEquals("Pam Tester", person.get("name").getAsString());
        assertEquals("555-0100", person.get("phoneNumber").getAsString());
        assertEquals(27, person.get("age").getAsInt());
        assertEquals("F", person.get("sex").getAsString());
        // Eight entries are expected, so the switches left untouched are stored too;
        // TOURNAMENT_STARTED is one of them and stays true.
        assertEquals(8, p.getAsJsonArray("settings").size());
        assertFalse(setting(p, "FOLLOW"));
        assertTrue(setting(p, "TOURNAMENT_STARTED"));
        // Opening the screen again must show the saved name and switch states, not only hold them
        // on the server.
        s.open();
        assertEquals("Pam Tester", s.text(R.id.usernameEditText));
        assertFalse(((SwitchCompat) s.view(R.id.followBox)).isChecked());
        assertTrue(((SwitchCompat) s.view(R.id.tournament_started_Box)).isChecked());
    }

    /**
     * The qualifiers select the large-screen landscape resources, so the same save runs through
     * the tablet layout.
     */
    @Test
    @Config(qualifiers = "sw720dp-w1280dp-h800dp-land")
    public void onATabletTheProfileIsSaved() {
        SettingsScreen s = new SettingsScreen("tabpam").open();
        s.type(R.id.usernameEditText, "Pam Tablet");
        s.type(R.id.age_EditText, "31");
        assertEquals(string(R.string.profile_update_successfully), s.reply(R.id.doneBtn));
        assertEquals("Pam Tablet", s.profile().getAsJsonObject("person").get("name").getAsString());
    }

    @Test
    public void aChangedEmailIsCheckedBeforeTheSaveAndBadValuesAreRefused() {
        Api.signUpAndLogIn("quinn", "secret1");
        SettingsScreen s = new SettingsScreen("rita").open();
        // The age is made valid before the two-letter name is tried, so the name is the only bad
        // field when done is clicked.
        s.type(R.id.age_EditText, "30");
        s.type(R.id.usernameEditText, "ab");
        s.click(R.id.doneBtn);
        assertEquals(string(R.string.please_enter_valid_displayname), message());
        s.type(R.id.usernameEditText, "Rita");
        // With the name fixed, an age of 0 is the only fault left and must bring the age message.
        s.type(R.id.age_EditText, "0");
        s.click(R.id.doneBtn);
        assertEquals(string(R.string.please_enter_age), message());
        s.type(R.id.age_EditText, "30");

        s.type(R.id.emailEditText, "quinn@example.org");
        // The server's own error text is expected word for word, and nothing is saved.
        assertEquals("This email is already registered.", s.reply(R.id.doneBtn));
        s.type(R.id.emailEditText, "rita.new@example.org");
        // A free address brings the verification message, and the profile then holds the new
        // address and the age typed earlier.
        assertEquals(string(R.string.emailVerificationMessage), s.reply(R.id.doneBtn));
        JsonObject p = s.profile();
        assertEquals("rita.new@example.org", p.get("email").getAsString());
        assertEquals(30, p.getAsJsonObject("person").get("age").getAsInt());
    }

    /** Signs up a person living at this place, which the server's location search then offers. */
    static void livesAt(String user, String location, String latLong) {
        // The user is signed up first, and their session key authorises a PUT of location and
        // latLong to network/user/update; the location tests compare both strings back as given.
        JsonObject place = new JsonObject();
        place.addProperty("location", location);
        place.addProperty("latLong", latLong);
        Api.call("PUT", "network/user/update", place, Api.signUpAndLogIn(user, "secret1").get("key").getAsString());
    }

    @Test
    public void setsTheLocationFromTheServersSearch() {
        // vera's place is the only one the test expects the server's search to offer for "Par".
        livesAt("vera", "Paris, France", "48.85,2.35");
        SettingsScreen s = new SettingsScreen("walt").open();
        s.type(R.id.age_EditText, "40");
        AutoCompleteTextView location = s.view(R.id.loctEditText);
        // The text is entered in two steps, and the await then holds until the server's
        // suggestions arrive with exactly one row.
        location.setText("Pa");
        location.setText("Par");
        Api.await(() -> location.getAdapter() != null && location.getAdapter().getCount() == 1);
        // Selecting row 0 and completing puts the suggestion's text in the field, as a tap on it
        // would.
        location.setListSelection(0);
        location.performCompletion();
        assertEquals("Paris, France", location.getText().toString());
        assertEquals(string(R.string.profile_update_successfully), s.reply(R.id.doneBtn));
        JsonObject person = s.profile().getAsJsonObject("person");
        assertEquals("Paris, France", person.get("location").getAsString());
        // The coordinates saved are the ones seeded with vera's place, so they came with the
        // chosen suggestion.
        assertEquals("48.85,2.35", person.get("latLong").getAsString());
    }

    @Test
    public void aSuggestionPickedFromTheNarrowedListSavesItsOwnCoordinates() {
        Map<String, String> places = new HashMap<>();
        places.put("Lisle, Illinois", "41.8,-88.07");
        places.put("Lisbon, Portugal", "38.72,-9.14");
        // Each user name is the first five letters of the place, lower-cased: "Lisle, Illinois"
        // gives lisle and "Lisbon, Portugal" gives lisbo.
        places.forEach((name, latLong) -> livesAt(name.substring(0, 5).toLowerCase(), name, latLong));
        SettingsScreen s = new SettingsScreen("zack").open();
        s.type(R.id.age_EditText, "40");
        AutoCompleteTextView location = s.view(R.id.loctEditText);
        location.setText("Li");
        location.setText("Lis");
        // Both places start with "Lis", so the server's search must offer two rows.
        Api.await(() -> location.getAdapter() != null && location.getAdapter().getCount() == 2);
        // The second suggestion, narrowed on the device to the only row and tapped while the
        // lookup for the longer text is still under way (the request queue is held).
        String picked = (String) location.getAdapter().getItem(1);
        // With the request queue stopped, no lookup for the longer text can reach the server until
        // it is started again.
        AppController.getInstance().getRequestQueue().stop();
        // Four letters tell the two places apart, "Lisl" versus "Lisb", so filtering on the device
        // leaves one row.
        location.setText(picked.substring(0, 4));
        Api.await(() -> location.getAdapter().getCount() == 1);
        location.setListSelection(0);
        location.performCompletion();
        // The queue is restarted before the checks; the field and the saved latLong must still
        // belong to picked, which places maps to its own coordinates.
        AppController.getInstance().getRequestQueue().start();
        assertEquals(picked, location.getText().toString());
        assertEquals(string(R.string.profile_update_successfully), s.reply(R.id.doneBtn));
        JsonObject person = s.profile().getAsJsonObject("person");
        assertEquals(picked, person.get("location").getAsString());
        assertEquals(places.get(picked), person.get("latLong").getAsString());
    }

    @Test
    public void cancelsAPaidSubscriptionOnce() {
        JsonObject info = Api.signUpAndLogIn("una", "secret1");
        String key = info.get("key").getAsString();
        JsonObject order = new JsonObject();
        order.addProperty("type", "S");
        // The order's packageID comes from the plan named "Pro monthly"; if no plan has that name,
        // the order goes out without it.
        for (JsonElement plan : Api.call("GET", "payment/subscription", null, key).getAsJsonObject().getAsJsonArray("list"))
            if (plan.getAsJsonObject().get("packageName").getAsString().equals("Pro monthly"))
                order.add("packageID", plan.getAsJsonObject().get("guid"));
        JsonObject pay = new JsonObject();
        pay.addProperty("teTransactionId", Api.call("POST", "payment/transaction", order, key)
                .getAsJsonObject().get("response").getAsString());
        pay.addProperty("payment_method_nonce", "tok_visa");
        // The approve property is set only around the PUT and cleared in finally, so it cannot
        // linger into later calls even if the PUT throws.
        System.setProperty("te.server.billing.approve", "true");
        try {
            Api.call("PUT", "payment/transaction", pay, key);
        } finally {
            System.clearProperty("te.server.billing.approve");
        }
        // The screen is built from the login reply rather than a name, so it opens as the account
        // that just paid.
        SettingsScreen s = new SettingsScreen(info).open();
        // The screen shows "Pro Monthly", with a different capital than the package name the plan
        // was found by.
        assertEquals("Pro Monthly", ((TextView) s.view(R.id.proText)).getText().toString());
        s.click(R.id.unsubscribe);
        assertEquals(string(R.string.confirmation_unsubscribe), message());
        assertEquals(string(R.string.subscription_deactivated),
                SettingsScreen.outcome(() -> SettingsScreen.press(DialogInterface.BUTTON_POSITIVE)));
        // The server's profile must mark the subscription cancelled after the positive button is
        // pressed.
        assertTrue(s.profile().getAsJsonObject("subscription").get("cancelled").getAsBoolean());

        // The screen keeps its copy of the subscription, so it offers to cancel again: the server refuses.
        s.click(R.id.unsubscribe);
        assertEquals("Your subscription is already cancelled.",
                SettingsScreen.outcome(() -> SettingsScreen.press(DialogInterface.BUTTON_POSITIVE)));
    }

    /**
     * Resolves a string resource through the running application, so expected texts follow the
     * current resources and qualifiers.
     */
    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
