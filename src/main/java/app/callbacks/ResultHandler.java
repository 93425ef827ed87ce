/*
 * Packs several one-argument callbacks into one Kotlin function object. invoke(Object) either
 * writes two strings into a Bundle or passes a Boolean to handleResult. In handleResult, kind 3
 * records the answer to a notification permission prompt in preference counters and analytics
 * events. Its other branch builds and shows a game-over dialog from a finished puzzle's values.
 * Operands are cast separately in each branch, so kind and operand types must agree.
 */
package app.callbacks;

import android.os.Bundle;

import app.functions.Function1;

import com.google.firebase.analytics.FirebaseAnalytics;

import androidx.core.app.ActivityCompat;

import kotlin.Unit;
import kotlin.jvm.internal.Lambda;

import net.zalneza.commonlib.ui.LRActivity;
import net.zalneza.wordgameslib.activities.GameActivity;

import app.home.GameOverDialogFragment;
import app.home.GameOverEventBundleAction;

import app.core2.BaseApp;
import app.core2.CrashReporter;

import app.prefs.PreferenceProperty;
import app.services.ServiceLocator;

import app.core.SlotSpec;

import remoteconfig.AppPreferences;

import permission.PermissionPrompt;

/** Shared one-argument callback whose behaviour is selected by {@link #kind}. */
public final class ResultHandler extends Lambda implements Function1 {
    /**
     * This selects the branch. In invoke(Object), kinds 3–4 expect a Boolean and any other kind a
     * Bundle. first and second must match these casts.
     */
    public final int kind;
    /**
     * For kind 3, first is the prompt and second the activity; for kind 4, first is the slot spec
     * and second the game activity; for other kinds, both are strings.
     */
    public final Object first;
    public final Object second;

    public ResultHandler(Object first, int kind, Object second) {
        // Arity 1 tells the Kotlin Lambda base that this is a one-argument function.
        super(1);
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    public final void handleResult(boolean result) {
        switch (this.kind) {
            case 3:
                ((PermissionPrompt) this.first).onAnswered();
                AppPreferences preferences = ServiceLocator.getAppPreferences();
                preferences.getClass();
                PreferenceProperty askedCount = preferences.notificationPermissionAskedCount;
                // The asked count rises before the result is checked, so it counts grants and
                // denials alike.
                askedCount.set(((Number) askedCount.get()).intValue() + 1);
                if (result) {
                    AppPreferences currentPreferences = ServiceLocator.getAppPreferences();
                    currentPreferences.getClass();
                    // The event name depends on earlier skips: a skip count of 2 logs
                    // notif_perm_ok_step1_afterSkip, a count of 0 logs notif_perm_ok_step1.
                    // Analytics failures are reported, not thrown.
                    if (((Number) currentPreferences.notificationPermissionSkipCount.get()).intValue() > 0) {
                        try {
                            FirebaseAnalytics.getInstance(BaseApp.instance).logEvent("notif_perm_ok_step1_afterSkip", null);
                            return;
                        } catch (Exception e) {
                            CrashReporter.report(e);
                            return;
                        }
                    }
                    try {
                        FirebaseAnalytics.getInstance(BaseApp.instance).logEvent("notif_perm_ok_step1", null);
                        return;
                    } catch (Exception e) {
                        CrashReporter.report(e);
                        return;
                    }
                }
                // A denial counts as a skip only when the system would no longer show a rationale;
                // otherwise only the asked count changes.
                if (!ActivityCompat.shouldShowRequestPermissionRationale((LRActivity) this.second, "android.permission.POST_NOTIFICATIONS")) {
                    try {
                        FirebaseAnalytics.getInstance(BaseApp.instance).logEvent("notif_perm_skip", null);
                    } catch (Exception e) {
                        CrashReporter.report(e);
                    }
                    AppPreferences skipPreferences = ServiceLocator.getAppPreferences();
                    skipPreferences.getClass();
                    PreferenceProperty skipCount = skipPreferences.notificationPermissionSkipCount;
                    skipCount.set(((Number) skipCount.get()).intValue() + 1);
                    return;
                }
                return;
            default:
                SlotSpec levelComplete = (SlotSpec) this.first;
                GameOverDialogFragment gameOverDialogFragment = new GameOverDialogFragment();
                Bundle bundle = new Bundle();
                // The last argument is the negation of result, so a true result puts false into
                // the bundle.
                new GameOverEventBundleAction(levelComplete.elapsedTime, levelComplete.penaltyTime, levelComplete.isNewRecord, levelComplete.hasNextPuzzle, !result).invoke(bundle);
                gameOverDialogFragment.setArguments(bundle);
                gameOverDialogFragment.show(((GameActivity) this.second).getSupportFragmentManager(), "dialog_game_over");
                return;
        }
    }

    @Override
    public final Object invoke(Object obj) {
        // Kinds 3 and 4 both delegate to handleResult; other kinds store first under key "l" and
        // second under key "sk" in the given bundle.
        switch (this.kind) {
            case 3:
                handleResult(((Boolean) obj).booleanValue());
                return Unit.INSTANCE;
            case 4:
                handleResult(((Boolean) obj).booleanValue());
                return Unit.INSTANCE;
            default:
                ((Bundle) obj).putString("l", (String) this.first);
                ((Bundle) obj).putString("sk", (String) this.second);
                return Unit.INSTANCE;
        }
    }
}
