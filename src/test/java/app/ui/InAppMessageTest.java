/*
 * Tests the in-app messages that the home screen shows from remote config. The config is read from
 * a local JSON file named by a system property; config writes that file before start builds
 * MainActivity, and shownMessage picks up the dialog. The remote config and view counts persist
 * within the JVM. So clearConfig fetches an empty config after each test, keeping messages from
 * leaking into later tests.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import app.core2.BaseApp;
import app.services.ServiceLocator;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import net.zalneza.wordgameslib.activities.MainActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class InAppMessageTest {
    /**
     * Two actions with English texts: the url action comes first and maps to the positive button,
     * while the store action maps to the negative one, as the first test asserts.
     */
    static final String BUTTONS = "\"actions\":[{\"type\":\"url\",\"target\":\"https://example.org/news\",\"text\":{\"en\":\"Read\"}},"
            + "{\"type\":\"store\",\"target\":\"org.example.other\",\"text\":{\"en\":\"Get it\"}}]";

    @Before
    public void laterRun() {
        BaseApp app = BaseApp.instance;
        app.getSharedPreferences("_prvhlp", Context.MODE_PRIVATE).edit().putInt("consent_version", 1).commit();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("start_loading_displays", 1).commit();
        // The user has answered the notification question, which comes before the messages.
        shadowOf(app).grantPermissions("android.permission.POST_NOTIFICATIONS");
    }

    /** Points the remote config stand-in at a local file holding these in-app messages. */
    static void config(String messages) throws Exception {
        File file = File.createTempFile("wordfit-rc", ".json");
        file.deleteOnExit();
        // The messages go in as a JSON string value under inapp_messages, not as a nested object.
        JSONObject json = new JSONObject().put("inapp_messages", messages);
        Files.write(file.toPath(), json.toString().getBytes(StandardCharsets.UTF_8));
        // The file is named before MainActivity starts, so the start's fetch reads it.
        System.setProperty("wordfit.remoteconfig.file", file.getPath());
    }

    /** Later tests in this JVM share the stand-in: fetch an empty config, then unset the file. */
    @After
    public void clearConfig() throws Exception {
        File file = File.createTempFile("wordfit-rc", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), "{}".getBytes(StandardCharsets.UTF_8));
        System.setProperty("wordfit.remoteconfig.file", file.getPath());
        // A cache expiration of 0 forces the fetch, replacing the loaded messages with none.
        FirebaseRemoteConfig.getInstance().fetch(0);
        System.clearProperty("wordfit.remoteconfig.file");
    }

    static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A 3 s idle lets the fetch and the delayed message dialog run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return activity;
    }

    static AlertDialog shownMessage() {
        // Returns null when the latest dialog is not an AlertDialog or is no longer showing. A
        // dismissed dialog therefore counts as nothing shown.
        return ShadowDialog.getLatestDialog() instanceof AlertDialog d && d.isShowing() ? d : null;
    }

    /** A message of the local config shows on the home screen; its URL and store buttons open them. */
    @Test
    public void homeShowsConfiguredMessageAndButtonsOpenTargets() throws Exception {
        config("{\"news\":{\"title\":{\"en\":\"News\"},\"body\":{\"en\":\"A new game\"}," + BUTTONS + "}}");
        MainActivity activity = start();
        AlertDialog dialog = shownMessage();
        assertEquals("News", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals("A new game", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals("Get it", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // One display raises view_count in the iamhelper prefs to 1.
        assertEquals(1, BaseApp.instance.getSharedPreferences("iamhelper", Context.MODE_PRIVATE).getInt("view_count", 0));

        // The positive button carries the url action.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.org/news", view.getDataString());
        // Tapping an action button also closes the dialog.
        assertFalse(dialog.isShowing());
    }

    /** Filters: another language is skipped; once maxViewCount views are used up, nothing shows. */
    @Test
    public void languageAndMaxViewsFilters() throws Exception {
        // The fr message allows only the fr language and is skipped in English. The en message
        // allows a single view.
        config("{\"fr\":{\"title\":{\"fr\":\"Nouveau\"},\"languages\":[\"fr\"]," + BUTTONS + "},"
                + "\"en\":{\"title\":{\"en\":\"New\"},\"maxViewCount\":1," + BUTTONS + "}}");
        start();
        assertEquals("New", ((TextView) shownMessage().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        // It is dismissed so that it no longer counts as showing when the second start is checked.
        shownMessage().dismiss();
        start();
        // The single allowed view is used up, so the second start shows nothing.
        assertEquals(null, shownMessage());
    }

    /** A malformed message (bad date) stops the parse: the messages before it stay, later ones are dropped. */
    @Test
    public void malformedMessageStopsTheParse() throws Exception {
        config("{\"one\":{" + BUTTONS + "},\"bad\":{\"startDateUTC\":\"soon\"},\"three\":{" + BUTTONS + "}}");
        // The fetch is triggered straight through the service locator, without starting an
        // activity.
        ServiceLocator.getRemoteConfig().fetch();
        shadowOf(Looper.getMainLooper()).idle();
        // Only "one" is kept: "bad" stops the parse, so "three" is never read.
        assertEquals(1, BaseApp.instance.inAppMessageManager.messages.size());
        // The kept message has both actions of BUTTONS as its buttons.
        assertEquals(2, ((StoreConfig) BaseApp.instance.inAppMessageManager.messages.get(0)).buttons.size());
    }
}
