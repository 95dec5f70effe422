package com.te.android.setting;

import static com.te.android.setting.SettingsScreen.dialog;
import static com.te.android.setting.SettingsScreen.message;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.SwitchCompat;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.te.android.R;
import com.te.android.support.Api;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Settings: the profile, its notification settings and the e-mail check. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private static boolean setting(JsonObject profile, String type) {
        for (JsonElement e : profile.getAsJsonArray("settings"))
            if (e.getAsJsonObject().get("setting").getAsString().equals(type))
                return e.getAsJsonObject().get("value").getAsBoolean();
        throw new AssertionError("no setting " + type);
    }

    @Test
    public void savesTheProfileAndItsSettings() {
        SettingsScreen s = new SettingsScreen("pam").open();
        s.type(R.id.usernameEditText, "Pam Tester");
        s.type(R.id.contact_EditText, "555-0100");
        s.type(R.id.age_EditText, "27");
        s.click(R.id.gender_EditText);
        shadowOf(dialog()).clickOnItem(1);
        ((SwitchCompat) s.view(R.id.followBox)).setChecked(false);
        assertEquals(string(R.string.profile_update_successfully), s.reply(R.id.doneBtn));

        JsonObject p = s.profile();
        JsonObject person = p.getAsJsonObject("person");
        assertEquals("Pam Tester", person.get("name").getAsString());
        assertEquals("555-0100", person.get("phoneNumber").getAsString());
        assertEquals(27, person.get("age").getAsInt());
        assertEquals("F", person.get("sex").getAsString());
        assertEquals(8, p.getAsJsonArray("settings").size());
        assertFalse(setting(p, "FOLLOW"));
        assertTrue(setting(p, "TOURNAMENT_STARTED"));
    }

    @Test
    public void aChangedEmailIsCheckedBeforeTheSaveAndBadValuesAreRefused() {
        Api.signUpAndLogIn("quinn", "secret1");
        SettingsScreen s = new SettingsScreen("rita").open();
        s.type(R.id.age_EditText, "30");
        s.type(R.id.usernameEditText, "ab");
        s.click(R.id.doneBtn);
        assertEquals(string(R.string.please_enter_valid_displayname), message());
        s.type(R.id.usernameEditText, "Rita");
        s.type(R.id.age_EditText, "0");
        s.click(R.id.doneBtn);
        assertEquals(string(R.string.please_enter_age), message());
        s.type(R.id.age_EditText, "30");

        s.type(R.id.emailEditText, "quinn@example.org");
        assertEquals("This email is already registered.", s.reply(R.id.doneBtn));
        s.type(R.id.emailEditText, "rita.new@example.org");
        assertEquals(string(R.string.emailVerificationMessage), s.reply(R.id.doneBtn));
        JsonObject p = s.profile();
        assertEquals("rita.new@example.org", p.get("email").getAsString());
        assertEquals(30, p.getAsJsonObject("person").get("age").getAsInt());
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
