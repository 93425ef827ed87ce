/*
 * Tests the two start paths of the launcher activity. With fresh preferences it shows the start
 * screen and the consent dialog, and Accept then stores consent, starts ads and moves to home.
 * With the consent version and start-screen count already stored, it goes straight home with no
 * dialog. Each test idles three seconds after setup so posted start-up steps finish.
 */
package net.zalneza.wordfit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import app.content.StatsDialogFragment;
import app.core2.BaseApp;
import app.home.MainFragment;
import app.services.ServiceLocator;

import java.time.Duration;

import net.zalneza.wordgameslib.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /**
     * The fragment now in fragment_container, used to tell the start screen from home.
     */
    static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * The first start shows the start screen and the app's consent dialog (UMP says not
     * required) linking the privacy policy; Accept stores the consent, starts the ads and leads home.
     */
    @Test
    public void firstStartShowsStartScreenThenHomeAfterConsent() {
        BaseApp app = BaseApp.instance;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // On a first start the container holds StatsDialogFragment as the start screen.
        assertTrue(shown(activity) instanceof StatsDialogFragment);
        assertEquals("Word Puzzle", activity.getSupportActionBar().getTitle().toString());
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        TextView message = consent.findViewById(R.id.txt_message);
        // Collects every link span over the whole message; the first is expected to point at the
        // privacy policy.
        URLSpan[] links = ((Spanned) message.getText()).getSpans(0, message.length(), URLSpan.class);
        assertEquals(app.privacyUrl, links[0].getURL());
        assertEquals(1, app.consentManager.state);
        // Ad binders queue while consent is open; they are expected to drain once Accept starts
        // the ads.
        assertFalse(ServiceLocator.getAdManager().pendingBinders.isEmpty());

        consent.findViewById(R.id.button_accept).performClick();
        idle();
        assertFalse(consent.isShowing());
        // Accept writes the same consent_version the later-start paths seed by hand.
        assertEquals(1, app.getSharedPreferences("_prvhlp", Context.MODE_PRIVATE).getInt("consent_version", 0));
        assertEquals(3, app.consentManager.state);
        assertTrue(app.adsStarted);
        assertTrue(ServiceLocator.getAdManager().pendingBinders.isEmpty());
        assertTrue(shown(activity) instanceof MainFragment);
    }

    /** A later start, with consent stored and the start screen seen, goes straight home. */
    @Test
    public void laterStartGoesStraightHome() {
        BaseApp app = BaseApp.instance;
        // Seeding both values before the activity is built is what skips the consent dialog and
        // the start screen.
        app.getSharedPreferences("_prvhlp", Context.MODE_PRIVATE).edit().putInt("consent_version", 1).commit();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("start_loading_displays", 1).commit();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        assertTrue(shown(controller.get()) instanceof MainFragment);
        // Null means no dialog was created at all during this start.
        assertEquals(null, ShadowDialog.getLatestDialog());
    }
}
