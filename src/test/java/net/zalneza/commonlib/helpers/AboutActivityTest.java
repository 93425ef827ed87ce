/*
 * Tests the About screen. startHome seeds stored consent and the start-screen count so the
 * launcher activity opens home, then the menu opens About and each row's click is checked through
 * the intent it starts. The second test sets the consent service's status to OBTAINED to reveal
 * the privacy options row. It restores NOT_REQUIRED in finally, so tests that expect the default
 * never see the changed status.
 */
package net.zalneza.commonlib.helpers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

import app.core2.BaseApp;

import java.time.Duration;

import net.zalneza.wordfit.R;
import net.zalneza.wordgameslib.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {
    static MainActivity startHome() {
        BaseApp app = BaseApp.instance;
        app.getSharedPreferences("_prvhlp", Context.MODE_PRIVATE).edit().putInt("consent_version", 1).commit();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("start_loading_displays", 1).commit();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Three seconds of looper time let home finish its posted start-up work before the menu is
        // used.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return home;
    }

    /**
     * Clicks the row and pops the next intent About started; it returns null if the click started
     * nothing.
     */
    static Intent click(AboutActivity about, View row) {
        row.performClick();
        return shadowOf(about).getNextStartedActivity();
    }

    /** The home menu opens About; rate, privacy policy and e-mail start their intents. */
    @Test
    public void menuOpensAboutAndRowsStartTheirIntents() {
        MainActivity home = startHome();
        // Only records the intent; the About activity itself is built from it on the next lines.
        shadowOf(home).clickMenuItem(R.id.menu_about);
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), open.getComponent().getClassName());
        // Building About from the captured intent starts it the way the menu asked for.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, open).setup().get();
        assertEquals("Word Puzzle", ((TextView) about.findViewById(R.id.txt_about_name)).getText().toString());
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.txt_about_version)).getText().toString());
        // No privacy options are required when the consent service says consent is not required.
        assertEquals(View.GONE, about.findViewById(R.id.about_privacy_options).getVisibility());

        Intent rate = click(about, about.findViewById(R.id.about_rate));
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=net.zalneza.wordfit", rate.getDataString());
        Intent policy = click(about, about.findViewById(R.id.about_privacy_policy));
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        // The policy row opens BaseApp's privacyUrl, the same value the consent dialog links in
        // StartTest.
        assertEquals(BaseApp.instance.privacyUrl, policy.getDataString());
        Intent mail = click(about, about.findViewById(R.id.about_email));
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // The subject is the app name plus the store in brackets.
        assertEquals("Word Puzzle (Google Play)", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    /** When the consent service requires privacy options, About offers them; tapping opens the service's form. */
    @Test
    public void privacySettingsRowShownWhenTheConsentServiceRequiresIt() {
        // With consent OBTAINED, the consent service is expected to require privacy options, so
        // About shows the row.
        UserMessagingPlatform.setConsentStatusForTest(ConsentInformation.ConsentStatus.OBTAINED);
        try {
            startHome();
            // Built without an intent, since only the row's visibility and click matter here.
            AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
            View row = about.findViewById(R.id.about_privacy_options);
            assertEquals(View.VISIBLE, row.getVisibility());
            // Clearing the log first makes get(0) the first message the click produced under that
            // tag.
            ShadowLog.clear();
            row.performClick();
            // The logged message shows the click reached the consent service's form call.
            assertEquals("No privacy options form in this build", ShadowLog.getLogsForTag("UserMessagingPlatform").get(0).msg);
        } finally {
            // Runs even if an assertion fails.
            UserMessagingPlatform.setConsentStatusForTest(ConsentInformation.ConsentStatus.NOT_REQUIRED);
        }
    }
}
