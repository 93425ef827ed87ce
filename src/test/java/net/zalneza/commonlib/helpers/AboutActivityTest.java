package net.zalneza.commonlib.helpers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

import app.core2.BaseApp;
import app.ui.AppListItem;

import java.io.File;
import java.nio.file.Files;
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
        app.getSharedPreferences("_prvhlp", 0).edit().putInt("consent_version", 1).commit();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("start_loading_displays", 1).commit();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return home;
    }

    static Intent click(AboutActivity about, View row) {
        row.performClick();
        return shadowOf(about).getNextStartedActivity();
    }

    /** J10: the home menu opens About; rate, privacy policy and e-mail start their intents. */
    @Test
    public void menuOpensAboutAndRowsStartTheirIntents() {
        MainActivity home = startHome();
        shadowOf(home).clickMenuItem(R.id.menu_about);
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), open.getComponent().getClassName());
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
        assertEquals(BaseApp.instance.privacyUrl, policy.getDataString());
        Intent mail = click(about, about.findViewById(R.id.about_email));
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("Word Puzzle (Google Play)", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    /** When the consent service requires privacy options, About offers them; tapping opens the service's form. */
    @Test
    public void privacySettingsRowShownWhenTheConsentServiceRequiresIt() {
        UserMessagingPlatform.setConsentStatusForTest(ConsentInformation.ConsentStatus.OBTAINED);
        try {
            startHome();
            AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
            View row = about.findViewById(R.id.about_privacy_options);
            assertEquals(View.VISIBLE, row.getVisibility());
            ShadowLog.clear();
            row.performClick();
            assertEquals("No privacy options form in this build", ShadowLog.getLogsForTag("UserMessagingPlatform").get(0).msg);
        } finally {
            UserMessagingPlatform.setConsentStatusForTest(ConsentInformation.ConsentStatus.NOT_REQUIRED);
        }
    }

    /** An other-app row opens that app's store page with the campaign; show_app_list=false hides the rows. */
    @Test
    public void otherAppRowOpensItsStorePageUnlessRemoteConfigHidesTheList() throws Exception {
        Parcel parcel = Parcel.obtain();
        parcel.writeString("net.example.other");
        parcel.writeInt(R.string.app_name);
        parcel.writeInt(R.string.about_rate);
        parcel.writeInt(R.drawable.ic_launcher);
        parcel.setDataPosition(0);
        Intent open = new Intent(BaseApp.instance, AboutActivity.class)
                .putExtra("apps_arr", new Parcelable[]{new AppListItem(parcel)});
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, open).setup().get();
        ViewGroup list = about.findViewById(R.id.about_app_list);
        assertEquals(1, list.getChildCount());
        assertEquals("market://details?id=net.example.other&referrer=utm_source%3DAndroidApp.wordfit%26utm_campaign%3DLRAppList",
                click(about, list.getChildAt(0).findViewById(R.id.clickable_panel)).getDataString());

        // The remote value is fetched when the home screen starts.
        File config = File.createTempFile("remote", ".json");
        Files.write(config.toPath(), "{\"show_app_list\": false}".getBytes());
        System.setProperty("wordfit.remoteconfig.file", config.getPath());
        try {
            startHome();
            about = Robolectric.buildActivity(AboutActivity.class, open).setup().get();
            assertEquals(0, ((ViewGroup) about.findViewById(R.id.about_app_list)).getChildCount());
        } finally {
            // The remote config stand-in is one instance for all tests: leave it with no values.
            Files.write(config.toPath(), "{}".getBytes());
            BaseApp.instance.remoteConfigFetcher.fetch();
            System.clearProperty("wordfit.remoteconfig.file");
            config.delete();
        }
    }
}
