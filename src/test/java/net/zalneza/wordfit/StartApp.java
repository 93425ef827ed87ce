/*
 * Starts the app as a launcher would and saves a picture of its first screen. Before the class, a
 * local privacy server starts and the backend URL property points at it. The test builds the
 * launcher activity, idles five seconds, and accepts the consent dialog if one is up. It then lays
 * out and draws the window at 1080×1920, prints every visible text through the recursive
 * printTexts, and writes the PNG. The property must be set in @BeforeClass, which runs before the
 * application is created for the test, and is cleared once the class ends.
 */
package net.zalneza.wordfit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import net.zalneza.wordgameslib.activities.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import server.PrivacyServer;

/**
 * The app's start under Robolectric, as a device starts it: WFApp from the manifest, then the
 * launcher activity. Prints the texts the screen shows and saves its picture to target/start.png.
 * Not a test (no assertions); run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartApp {
    /**
     * Shared by the start and stop hooks around the whole class.
     */
    static PrivacyServer privacyServer;

    /** The privacy-status stand-in on a free local port; the app reads its address at start. */
    @BeforeClass
    public static void startPrivacyServer() throws Exception {
        // Port 0 lets the system pick a free port, which privacyServer.port then reports for the
        // URL.
        privacyServer = PrivacyServer.start(0, true, new HashMap<>());
        System.setProperty("wordfit.backend.url", "http://127.0.0.1:" + privacyServer.port + "/");
    }

    @AfterClass
    public static void stopPrivacyServer() {
        // Cleared before stopping so nothing later in the same JVM gets the address of a stopped
        // server.
        System.clearProperty("wordfit.backend.url");
        privacyServer.stop();
    }

    @Test
    public void start() throws Exception {
        // Takes the launch intent from the package manager, the one a launcher would send.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // Five one-second idles give posted and delayed start-up work five seconds of looper time.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        }
        // On the first run the consent dialog shows: the user reads it and accepts.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // No dialog, or one already dismissed, skips the accept step.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog:");
            printTexts(dialog.getWindow().getDecorView());
            // A dialog without an accept button is only printed, not answered.
            View accept = dialog.findViewById(R.id.button_accept);
            if (accept != null) {
                accept.performClick();
                System.out.println("(accepted)");
                for (int i = 0; i < 5; i++) {
                    shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
                }
            }
        }
        View root = activity.getWindow().getDecorView();
        // Exact 1080×1920 pixels match the 360×640 dp qualifier at xxhdpi, which scales by 3 (360
        // × 3 = 1080, 640 × 3 = 1920). The tree is measured and laid out to that size before it is
        // drawn.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        // The NATIVE graphics mode set on the class is what makes draw produce real pixels in this
        // bitmap.
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        System.out.println("Screen of " + activity.getClass().getSimpleName() + ":");
        printTexts(root);
        // The start.picture property overrides the default output path.
        File out = new File(System.getProperty("start.picture", "target/start.png"));
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Picture: " + out.getAbsolutePath());

    }

    /**
     * Prints the tree depth first, parents before children. A view that is not VISIBLE ends the
     * walk for its whole subtree, and only non-empty TextView texts are printed, indented two
     * spaces.
     */
    static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
