/*
 * Exercises PuzzleListActivity for one volume: its rows, best times, thumbnails and the footer row
 * that leads to the next volume. A volume is opened by an intent whose "s" extra names the pack,
 * and rows are reached by scrolling the RecyclerView and idling so the row is laid out. The footer
 * acts on the next volume's ownership and storage: unpaid posts a PurchaseRequestEvent on the
 * event bus, owned and stored opens that volume's list, owned but not stored downloads it from a
 * local PackServer first. Stored volume files and their version entry are written directly, in the
 * pack repository and "lvmnprefs", before the list opens.
 */
package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.core2.BaseApp;
import app.events.PurchaseRequestEvent;
import app.packs.PuzzleProgress;
import app.puzzle.PuzzleProvider;
import app.util.AppHelper;
import app.wordsearch.Puzzle;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;

import net.zalneza.wordfit.R;
import net.zalneza.wordgameslib.activities.GameActivity;
import net.zalneza.wordgameslib.activities.PuzzleListActivity;
import net.zalneza.wordgameslib.views.CircleProgressBar;
import net.zalneza.wordgameslib.views.RectWordPuzzleThumbnailView;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.PackServer;

@RunWith(RobolectricTestRunner.class)
public class PuzzleListFragmentTest {
    static void idle() {
        // Advances the main looper by 3 seconds of virtual time so posted and delayed tasks run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /**
     * Builds the list screen with setup(), then idles so the adapter is filled before rows are
     * read.
     */
    static PuzzleListActivity open(String pack) {
        Intent intent = new Intent(BaseApp.instance, PuzzleListActivity.class).putExtra("s", pack);
        PuzzleListActivity activity = Robolectric.buildActivity(PuzzleListActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    static View row(PuzzleListActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Rows off screen are not attached; scrolling and idling lays out the row, otherwise
        // findViewByPosition returns null.
        list.scrollToPosition(position);
        idle();
        return list.getLayoutManager().findViewByPosition(position);
    }

    static void ownAllPacks() {
        // One flag that owns every pack, so each next volume counts as owned.
        BaseApp.instance.gdprManager.purchaseStore.prefs.edit().putInt("unlock_all_packs", 1).commit();
    }

    /** Stores level_1_ext1 as a downloaded, current volume with the given bytes. */
    static File storeNextVolume(byte[] bytes) throws Exception {
        // The file goes where the repository looks for the pack; the version entry is what marks
        // this stored copy as current for the footer tests.
        File file = AppHelper.getPackRepository().getPackFile("en", "level_1_ext1");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
        BaseApp.instance.getSharedPreferences("lvmnprefs", Context.MODE_PRIVATE).edit().putInt("remver_en_level_1_ext1", 1).commit();
        return file;
    }

    static byte[] bundledPack() throws Exception {
        // The bundled level_1 asset serves as readable pack content for level_1_ext1.
        try (InputStream in = BaseApp.instance.getAssets().open("packs/en/level_1.dat")) {
            return in.readAllBytes();
        }
    }

    public static class PurchaseRequests {
        String productId;

        @Subscribe
        public void onEvent(PurchaseRequestEvent event) {
            productId = event.productId;
        }
    }

    /** A volume's list scrolls to the last played puzzle, shows a solved one's best time, and a tap opens it. */
    @Test
    public void listShowsBestTimeAndTapStartsGame() {
        PuzzleProgress solved = new PuzzleProgress();
        solved.language = "en"; solved.packKey = "level_1"; solved.level = 120; solved.progress = 1f; solved.score = 125000;
        // Puzzle 120 solved in 125000 ms, which shows as "02:05".
        AppHelper.getProgressStore().saveGame(solved);
        // The stored last puzzle makes the list scroll to row 120, so findViewByPosition finds it
        // without row().
        AppHelper.getPrefs().prefs.edit().putInt("last_puzzle_en_level_1", 120).commit();
        PuzzleListActivity activity = open("level_1");
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        View row = list.getLayoutManager().findViewByPosition(120);
        assertEquals("02:05", ((TextView) row.findViewById(R.id.txt_best_time)).getText().toString());
        // 200 puzzles plus the footer row, which sits at position 200.
        assertEquals(201, list.getAdapter().getItemCount());
        row.findViewById(R.id.panel_clickable).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), started.getComponent().getClassName());
        PuzzleProvider provider = started.getParcelableExtra("wgl.pp");
        // The tapped row starts the game at that volume, language and index.
        assertEquals("en/level_1/120", provider.getLanguage() + "/" + provider.getPackKey() + "/" + provider.index);
        // A reused row's thumbnail redraws for a new puzzle and for none; the progress arc lies on its circle.
        RectWordPuzzleThumbnailView thumbnail = row.findViewById(R.id.puzzle_thumbnail_view);
        // Clearing the flag before each call means every call, with puzzle 121 and with null, must
        // invalidate on its own.
        for (Object puzzle : new Object[] {((PuzzleListAdapter) list.getAdapter()).puzzles.get(121), null}) {
            shadowOf(thumbnail).clearWasInvalidated();
            thumbnail.setDisplayedPuzzle((Puzzle) puzzle);
            assertTrue(shadowOf(thumbnail).wasInvalidated());
        }
        CircleProgressBar circle = row.findViewById(R.id.circle_progress_bar);
        // A non-square 100 by 60 layout; the arc stays round only if its bounds are square.
        circle.layout(0, 0, 100, 60);
        circle.draw(new Canvas(Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888)));
        assertEquals(circle.arcBounds.width(), circle.arcBounds.height(), 0f);
    }

    /** The footer buys a locked next volume. */
    @Test
    public void footerBuysLockedVolume() {
        PurchaseRequests requests = new PurchaseRequests();
        // Registered before the screen opens and unregistered at the end so later tests get no
        // events.
        BaseApp.instance.eventBus.register(requests);
        PuzzleListActivity activity = open("level_1");
        TextView button = row(activity, 200).findViewById(R.id.btn_footer);
        assertEquals("Buy the next pack", button.getText().toString());
        button.performClick();
        idle();
        assertEquals("level_1_ext1", requests.productId);
        // Buying posts the request and starts no screen.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        BaseApp.instance.eventBus.unregister(requests);
    }

    /** The footer goes straight to an owned volume that is current. */
    @Test
    public void footerGoesToOwnedCurrentVolume() throws Exception {
        ownAllPacks();
        // Owned and stored as current, so the footer can open the volume at once.
        storeNextVolume(bundledPack());
        PuzzleListActivity activity = open("level_1");
        TextView button = row(activity, 200).findViewById(R.id.btn_footer);
        assertEquals("Go to the next pack", button.getText().toString());
        button.performClick();
        idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("level_1_ext1", started.getStringExtra("s"));
        // The list for level_1 closes as the next volume's list starts.
        assertTrue(activity.isFinishing());
    }

    /** The footer of an owned volume that is not stored shows its download, then opens the volume. */
    @Test
    public void footerDownloadsOwnedVolume() throws Exception {
        ownAllPacks();
        // A temporary pack root laid out as language/pack.dat, which PackServer serves.
        File root = Files.createTempDirectory("packs").toFile();
        new File(root, "en").mkdirs();
        Files.write(new File(root, "en/level_1_ext1.dat").toPath(), bundledPack());
        // Port 0 lets the system pick a free port, read back from server.port; the property points
        // the app at it.
        PackServer server = PackServer.start(0, root);
        System.setProperty("wordfit.packs.url", "http://127.0.0.1:" + server.port + "/");
        try {
            PuzzleListActivity activity = open("level_1");
            row(activity, 200).findViewById(R.id.btn_footer).performClick();
            // The footer text changes at once, before any bytes arrive.
            assertEquals("Downloading…", ((TextView) row(activity, 200).findViewById(R.id.footer_text_description)).getText().toString());
            Intent started = null;
            // The download runs on real threads, so the loop sleeps in real time and idles the
            // looper, up to 100 times 100 ms.
            for (int i = 0; i < 100 && started == null; i++) {
                Thread.sleep(100);
                idle();
                started = shadowOf(activity).getNextStartedActivity();
            }
            assertEquals("level_1_ext1", started.getStringExtra("s"));
        } finally {
            // finally clears the property and stops the server even when an assertion fails, so
            // later tests use the normal pack source.
            System.clearProperty("wordfit.packs.url");
            server.stop();
        }
    }

    /** A stored volume that cannot be read is dropped and its list shows only the footer. */
    @Test
    public void unreadableVolumeIsDeletedAndListedEmpty() throws Exception {
        // An empty file marked as current cannot be read as a pack.
        File file = storeNextVolume(new byte[0]);
        PuzzleListActivity activity = open("level_1_ext1");
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Only the footer row remains, and the file is gone.
        assertEquals(1, list.getAdapter().getItemCount());
        assertFalse(file.exists());
    }

    /** Without the volume extra the list closes with an error. */
    @Test
    public void missingExtraFinishesWithToast() {
        // Built without the "s" extra, so the screen has no volume to show.
        PuzzleListActivity activity = Robolectric.buildActivity(PuzzleListActivity.class).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals("Something went wrong.", ShadowToast.getTextOfLatestToast());
    }
}
