/*
 * Tests downloading word packs from a local pack server over a real socket, through the home
 * screen's volume rows. Before each test, the server starts on a free port and its address is set
 * in a system property; then home is built. The download runs off the main thread, so
 * awaitDownload polls the row's state in real time and idles the looper between polls. Pack
 * configs are static and shared across tests, so a raised version is removed after each test.
 */
package app.packs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core2.BaseApp;
import app.home.MainFragment;
import app.home.PackItemViews;
import app.util.AppHelper;

import java.io.File;
import java.time.Duration;

import net.zalneza.wordfit.R;
import net.zalneza.wordgameslib.activities.MainActivity;
import net.zalneza.wordgameslib.activities.PuzzleListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.PackServer;

@RunWith(RobolectricTestRunner.class)
public class PackDownloadTest {
    static final String KEY = "numbers_easy_ext1";
    /**
     * The path is relative to the working directory the tests run in.
     */
    static final File SHIPPED = new File("stubs/server/packs");
    PackServer server;
    MainActivity home;
    PackDownloadManager packs;

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** The stand-in pack server on a free port with the shipped volumes, then a later start straight home. */
    @Before
    public void startServerAndHome() throws Exception {
        // Port 0 lets the system choose a free port, and server.port reports the one chosen.
        server = PackServer.start(0, SHIPPED);
        // The property is set before MainActivity is built, so the app uses this address for pack
        // downloads.
        System.setProperty("wordfit.packs.url", "http://127.0.0.1:" + server.port + "/");
        BaseApp app = BaseApp.instance;
        app.getSharedPreferences("_prvhlp", Context.MODE_PRIVATE).edit().putInt("consent_version", 1).commit();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("start_loading_displays", 1).commit();
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        packs = AppHelper.getPackRepository();
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("wordfit.packs.url");
        packs.getPack(KEY).versions.remove("shared"); // the pack tables are static: undo the raised version
    }

    PackItemViews volume() {
        Fragment fragment = home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // packViewsById maps a pack key to its row views on the home fragment.
        return ((MainFragment) fragment).packViewsById.get(KEY);
    }

    /** Runs the main looper until the download's result has reached the home screen. */
    void awaitDownload() throws InterruptedException {
        // Up to 100 polls of 50 ms each bound the wait at about 5 s. Each idle delivers whatever
        // the download thread has posted to the main looper, and the loop stops once the state is
        // no longer 5.
        for (int i = 0; i < 100 && volume().state == 5; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The final 3 s idle runs delayed work that follows the result, such as opening the list.
        idle();
    }

    /** Tapping a volume that is not bundled downloads it, stores it with its version and opens its list. */
    @Test
    public void tapDownloadsVolumeAndOpensItsList() throws Exception {
        // The row starts in state 4 before the tap and ends in state 2 after the download.
        assertEquals(4, volume().state);
        volume().clickablePanel.performClick();
        // The progress panel is visible straight after the click, before any data arrives.
        assertEquals(View.VISIBLE, volume().downloadProgressPanel.getVisibility());
        awaitDownload();
        assertEquals(2, volume().state);
        assertTrue(packs.getPackFile("en", KEY).exists());
        // The stored version sits under a key made of "remver_shared_" and the pack key; the first
        // download stores 1.
        assertEquals(1, packs.prefs.getInt("remver_shared_" + KEY, 0));
        Intent intent = shadowOf(home).getNextStartedActivity();
        // The list is opened with the pack key in the "s" extra.
        assertEquals(KEY, intent.getStringExtra("s"));
        PuzzleListActivity list = Robolectric.buildActivity(PuzzleListActivity.class, intent).setup().get();
        idle();
        RecyclerView puzzles = list.findViewById(R.id.recycler_view);
        assertEquals(packs.getPack(KEY).puzzleCount + 1, puzzles.getAdapter().getItemCount()); // and the footer
    }

    /** A failed download (404, server down) shows the toast, returns the download state and leaves no file. */
    @Test
    public void failedDownloadShowsToastAndLeavesNoFile() throws Exception {
        File file = packs.getPackFile("en", KEY);
        // The first base is a path the server does not serve, giving a 404; the second is port 1,
        // where the connection is expected to fail.
        String[] bases = {"http://127.0.0.1:" + server.port + "/missing/", "http://127.0.0.1:1/"};
        for (String base : bases) {
            System.setProperty("wordfit.packs.url", base);
            ShadowToast.reset();
            volume().clickablePanel.performClick();
            awaitDownload();
            // The base is the assertion message, so a failure names the case.
            assertEquals(base, "Download failed. Please check your connection.", ShadowToast.getTextOfLatestToast());
            assertEquals(4, volume().state);
            assertFalse(file.exists());
            // A failed download stores no version, so the pack is still not up to date.
            assertFalse(packs.isPackUpToDate("en", KEY));
        }
        // A pack file that can't be written (a folder stands in its place) fails the same way.
        System.setProperty("wordfit.packs.url", "http://127.0.0.1:" + server.port + "/");
        // A directory at the pack file's path makes the write fail.
        file.mkdirs();
        volume().clickablePanel.performClick();
        awaitDownload();
        assertEquals("Download failed. Please check your connection.", ShadowToast.getTextOfLatestToast());
        assertEquals(4, volume().state);
        // The directory is empty, so delete removes it and later tests start with no file there.
        file.delete();
    }

    /** An up-to-date volume opens without a download; a higher version is downloaded again. */
    @Test
    public void upToDateVolumeIsNotDownloadedAgainButAHigherVersionIs() throws Exception {
        volume().clickablePanel.performClick();
        awaitDownload();
        // With the server stopped, the second tap can only succeed if it needs no download.
        server.stop();
        // This drains the intent from the first download, so the next read sees only the second
        // tap.
        shadowOf(home).getNextStartedActivity();
        volume().clickablePanel.performClick();
        // busy stays false because the tap opened the list without starting a download.
        assertFalse(packs.busy);
        idle();
        assertEquals(KEY, shadowOf(home).getNextStartedActivity().getStringExtra("s"));
        server = PackServer.start(0, SHIPPED);
        System.setProperty("wordfit.packs.url", "http://127.0.0.1:" + server.port + "/");
        // Raising the shared version to 2 makes the stored version 1 stale.
        packs.getPack(KEY).versions.put("shared", 2);
        assertFalse(packs.isPackUpToDate("en", KEY));
        volume().clickablePanel.performClick();
        awaitDownload();
        assertEquals(2, packs.prefs.getInt("remver_shared_" + KEY, 0));
        assertTrue(packs.isPackUpToDate("en", KEY));
    }

}
