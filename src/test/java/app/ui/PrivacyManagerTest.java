/*
 * Tests that the app fetches the user's privacy status from a local backend over a real socket,
 * stores it, and refetches it only when stale and allowed by the limiter. One server answering
 * gdpr true runs for the whole class, and its address is set in a system property before any
 * activity starts. Each test builds MainActivity or restarts it to trigger the check. It then
 * waits in real time through awaitFetch for the stored fetch date to move.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.preference.PreferenceManager;

import app.core2.BaseApp;

import java.time.Duration;
import java.util.HashMap;

import net.zalneza.commonlib.api.models.UserPrivacyStatus;
import net.zalneza.wordgameslib.activities.MainActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.PrivacyServer;

@RunWith(RobolectricTestRunner.class)
public class PrivacyManagerTest {
    /**
     * One day in milliseconds is 86,400,000, so 14 days is 1,209,600,000.
     */
    static final long DAY = 24 * 3600 * 1000L;
    static PrivacyServer server;

    /** The backend stand-in answers gdpr true; the app reads its address when it starts. */
    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system choose a free port. The server answers with gdpr true.
        server = PrivacyServer.start(0, true, new HashMap<>());
        System.setProperty("wordfit.backend.url", "http://127.0.0.1:" + server.port + "/");
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty("wordfit.backend.url");
        server.stop();
    }

    @Before
    public void laterRun() {
        BaseApp app = BaseApp.instance;
        app.getSharedPreferences("_prvhlp", Context.MODE_PRIVATE).edit().putInt("consent_version", 1).commit();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("start_loading_displays", 1).commit();
    }

    /** Waits (in real time: the answer comes over a socket) until a fetch date newer than since is stored. */
    static long awaitFetch(PrivacyManager privacy, long since) throws InterruptedException {
        // Up to 500 polls of 10 ms each bound the wait at about 5 s. Each idle delivers the answer
        // once it has been posted to the main looper.
        for (int i = 0; i < 500 && privacy.prefs.getLong("_prm_privacy_status_fetch_date", 0) <= since; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The stored date is returned even on timeout, and the caller's assertion decides.
        return privacy.prefs.getLong("_prm_privacy_status_fetch_date", 0);
    }

    /** The start fetches the unknown privacy status from the backend stand-in and stores it. */
    @Test
    public void startFetchesUnknownStatusFromBackend() throws Exception {
        PrivacyManager privacy = BaseApp.instance.privacyManager;
        // No status is held before the first start, so the start must fetch it.
        assertEquals(null, privacy.privacyStatus);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(awaitFetch(privacy, 0) > 0);
        assertEquals(Boolean.TRUE, privacy.privacyStatus.getGdpr());
        // The stored status is the server's JSON as received.
        assertEquals("{\"gdpr\":true}", privacy.prefs.getString("_prm_privacy_status", ""));
    }

    /** A known status is fetched again only after 15 days, and never twice within the limiter's window. */
    @Test
    public void refetchAfterFifteenDaysAndLimiter() throws Exception {
        PrivacyManager privacy = BaseApp.instance.privacyManager;
        long now = System.currentTimeMillis();
        // A fetch 14 days ago is within 15 days, so this start must not refetch.
        privacy.prefs.edit().putString("_prm_privacy_status", "{\"gdpr\":false}")
                .putLong("_prm_privacy_status_fetch_date", now - 14 * DAY).commit();
        // The in-memory status matches the stored one, so the start sees a known status.
        privacy.privacyStatus = UserPrivacyStatus.Companion.fromJson("{\"gdpr\":false}");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The limiter's startedAt staying 0 shows that no fetch was even attempted.
        assertEquals(0, privacy.fetchLimiter.startedAt);
        assertEquals(Boolean.FALSE, privacy.privacyStatus.getGdpr());

        privacy.prefs.edit().putLong("_prm_privacy_status_fetch_date", now - 16 * DAY).commit();
        // The restart runs the start-time check again with the date now 16 days back.
        controller.pause().stop().restart().resume();
        long fetched = awaitFetch(privacy, now - 16 * DAY);
        // The new date is taken after now was read, so it is at least now.
        assertTrue(fetched >= now);
        assertEquals(Boolean.TRUE, privacy.privacyStatus.getGdpr());

        // Stale again at once: the limiter (150 s) holds the next start back.
        long limiterStart = privacy.fetchLimiter.startedAt;
        privacy.prefs.edit().putLong("_prm_privacy_status_fetch_date", now - 16 * DAY).commit();
        controller.pause().stop().restart().resume();
        // The unchanged startedAt shows that the limiter held back a new fetch.
        assertEquals(limiterStart, privacy.fetchLimiter.startedAt);
    }
}
