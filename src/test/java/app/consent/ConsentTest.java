/*
 * Robolectric tests of the consent flow with UMP's status forced for each test: start opens
 * MainActivity and idles, and the checks read CombinedConsentStep's active step, its state number
 * and the asked-consent count. resetUmp puts NOT_REQUIRED back after each test, so a forced status
 * does not carry into the next one.
 */
package app.consent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.core2.BaseApp;
import app.services.ServiceLocator;

import com.google.android.ump.ConsentInformation.ConsentStatus;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import java.time.Duration;

import net.zalneza.wordgameslib.activities.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ConsentTest {
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    @After
    public void resetUmp() {
        UserMessagingPlatform.setConsentStatusForTest(ConsentStatus.NOT_REQUIRED);
    }

    /** UMP says consent is required: its form runs (the stand-in dismisses it) and consent is obtained. */
    @Test
    public void umpRequiredRunsItsFormInsteadOfTheAppDialog() {
        UserMessagingPlatform.setConsentStatusForTest(ConsentStatus.REQUIRED);
        start();
        CombinedConsentStep consent = BaseApp.instance.consentManager;
        // primary staying active with state 3 and an asked count of 1 shows UMP's form ran once;
        // no latest dialog means the app's own dialog never opened.
        assertSame(consent.primary, consent.active);
        assertEquals(3, consent.state);
        assertEquals(1, ServiceLocator.getAppPreferences().getAskedConsentCount());
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** Status mapping: obtained is taken at once; an update failure gives 4, an invalid operation 2. */
    @Test
    public void umpStatusAndFailureMapping() {
        UserMessagingPlatform.setConsentStatusForTest(ConsentStatus.OBTAINED);
        start();
        CombinedConsentStep consent = BaseApp.instance.consentManager;
        assertEquals(3, consent.state);
        // Asked count 0: no form was shown for OBTAINED.
        assertEquals(0, ServiceLocator.getAppPreferences().getAskedConsentCount());
        assertNull(ShadowDialog.getLatestDialog());

        UmpConsentStep ump = (UmpConsentStep) consent.primary;
        // State is set back to 1 before each failure, so each assertion sees only that error's
        // mapping.
        ump.state = 1;
        // The listener is built directly to deliver a failure without a real UMP update.
        new ConsentStepListener(ump).onConsentInfoUpdateFailure(new FormError(2, "offline"));
        assertEquals(4, ump.state);
        ump.state = 1;
        new ConsentStepListener(ump).onConsentInfoUpdateFailure(new FormError(3, "invalid"));
        assertEquals(2, ump.state);
        // With UMP out of the picture the app's own step answers.
        assertSame(consent.secondary, consent.active);
    }
}
