package app.callbacks;

import android.os.Bundle;

import app.functions.Function1;

import com.google.firebase.analytics.FirebaseAnalytics;

import lambdas.BaseLambda;

import locator.ServiceLocator;

import reflect.PropertyRef;

import java.util.concurrent.CancellationException;

import async.DeferredValue;

import net.zalneza.commonlib.ui.LRActivity;
import net.zalneza.wordgameslib.activities.GameActivity;

import app.home.GameOverDialogFragment;
import app.home.GameOverEventBundleAction;

import channels.ValueConsumer;

import results.UnitResult;

import app.core2.BaseApp;
import app.core2.CrashReporter;

import app.ads.mediation.PreferenceValue;

import app.core.SlotSpec;

import remoteconfig.AppPreferences;

import compat.PermissionCompat;

import dispatch.HandlerDispatcher;

import futures.Completer;
import futures.SafeFuture;

import permission.PermissionPrompt;

/** Shared one-argument callback whose behaviour is selected by {@link #kind}. */
public final class ResultHandler extends BaseLambda implements Function1 {
    /**
     * This selects the branch. In invoke(Object), kinds 0–2 expect a Throwable, 3–4 a Boolean, and
     * any other kind a Bundle. first and second must match these casts.
     */
    public final int kind;
    public final Object first;
    public final Object second;

    public ResultHandler(Object first, int kind, Object second) {
        super(1);
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    /**
     * Kind 3 handles the permission answer. Any other kind shows the game-over dialog.
     */
    public final void handleResult(boolean granted) {
        switch (this.kind) {
            case 3:
                ((PermissionPrompt) this.first).onAnswered();
                BaseApp baseApp = BaseApp.instance;
                AppPreferences preferences = ServiceLocator.getPreferences();
                preferences.getClass();
                PropertyRef[] properties = AppPreferences.PROPERTIES;
                PreferenceValue askedCount = preferences.notificationPermissionAskedCount;
                PropertyRef askedProperty = properties[4];
                // The asked counter is incremented on every answer, before checking whether the
                // permission was granted.
                askedCount.set(((Number) askedCount.get()).intValue() + 1);
                if (granted) {
                    AppPreferences currentPreferences = ServiceLocator.getPreferences();
                    currentPreferences.getClass();
                    PropertyRef skipProperty = properties[5];
                    // A grant after at least one earlier skip is logged as its own event, so it
                    // can be told apart from a first-time grant.
                    if (((Number) currentPreferences.notificationPermissionSkipCount.get()).intValue() > 0) {
                        CrashReporter crashReporter = CrashReporter.INSTANCE;
                        try {
                            // Analytics failures are reported and never stop the handler.
                            FirebaseAnalytics.getInstance(BaseApp.instance).a.h(null, "notif_perm_ok_step1_afterSkip", null, false);
                            return;
                        } catch (Exception e) {
                            CrashReporter.report(e);
                            return;
                        }
                    }
                    CrashReporter crashReporter = CrashReporter.INSTANCE;
                    try {
                        FirebaseAnalytics.getInstance(BaseApp.instance).a.h(null, "notif_perm_ok_step1", null, false);
                        return;
                    } catch (Exception e) {
                        CrashReporter.report(e);
                        return;
                    }
                }
                // A denial counts as a skip only when no rationale would be shown. That branch
                // logs the event and increments the skip counter. Other denials record nothing
                // more.
                if (!PermissionCompat.shouldShowRationale((LRActivity) this.second, "android.permission.POST_NOTIFICATIONS")) {
                    CrashReporter crashReporter = CrashReporter.INSTANCE;
                    try {
                        FirebaseAnalytics.getInstance(BaseApp.instance).a.h(null, "notif_perm_skip", null, false);
                    } catch (Exception e) {
                        CrashReporter.report(e);
                    }
                    AppPreferences skipPreferences = ServiceLocator.getPreferences();
                    skipPreferences.getClass();
                    PropertyRef skipProperty = AppPreferences.PROPERTIES[5];
                    PreferenceValue skipCount = skipPreferences.notificationPermissionSkipCount;
                    PropertyRef skipPropertyAgain = properties[5];
                    skipCount.set(((Number) skipCount.get()).intValue() + 1);
                    return;
                }
                return;
            default:
                SlotSpec slotSpec = (SlotSpec) this.first;
                int columns = slotSpec.columns;
                int rows = slotSpec.rows;
                boolean wrap = slotSpec.wrap;
                boolean enabled = slotSpec.enabled;
                GameOverDialogFragment gameOverDialogFragment = new GameOverDialogFragment();
                Bundle bundle = new Bundle();
                // The last argument is the negation of the callback's boolean.
                new GameOverEventBundleAction(columns, rows, wrap, enabled, !granted).invoke(bundle);
                gameOverDialogFragment.setArguments(bundle);
                gameOverDialogFragment.show(((GameActivity) this.second).fragments.getFragmentManager(), "dialog_game_over");
                return;
        }
    }

    @Override
    public final Object invoke(Object obj) {
        UnitResult unit = UnitResult.INSTANCE;
        switch (this.kind) {
            case 0:
                invoke((Throwable) obj);
                return unit;
            case 1:
                invoke((Throwable) obj);
                return unit;
            case 2:
                invoke((Throwable) obj);
                return unit;
            case 3:
                handleResult(((Boolean) obj).booleanValue());
                return unit;
            case 4:
                handleResult(((Boolean) obj).booleanValue());
                return unit;
            // Kinds 5 and up write first as "l" and second as "sk". Both must be Strings.
            default:
                ((Bundle) obj).putString("l", (String) this.first);
                ((Bundle) obj).putString("sk", (String) this.second);
                return unit;
        }
    }

    public final void invoke(Throwable throwable) {
        switch (this.kind) {
            case 0:
                // Completes the pending future from the outcome of the finished job.
                if (throwable != null) {
                    // A cancelled job cancels the future and any other throwable fails it. A null
                    // throwable means success, and the value is read from second.
                    if (throwable instanceof CancellationException) {
                        Completer completer = (Completer) this.first;
                        // This flag is set even when the future is null or already complete.
                        completer.attemptedSetting = true;
                        SafeFuture future = completer.future;
                        if (future != null && future.delegate.cancel(true)) {
                            // The references are cleared only when this call actually completed
                            // the future. If the future was already done or null, they are left as
                            // they are.
                            completer.tag = null;
                            completer.future = null;
                            completer.cancellationFuture = null;
                        }
                    } else {
                        Completer completer = (Completer) this.first;
                        completer.attemptedSetting = true;
                        SafeFuture future = completer.future;
                        if (future != null && future.delegate.setException(throwable)) {
                            completer.tag = null;
                            completer.future = null;
                            completer.cancellationFuture = null;
                        }
                    }
                } else {
                    Completer completer = (Completer) this.first;
                    Object result = ((DeferredValue) this.second).getCompleted();
                    completer.attemptedSetting = true;
                    SafeFuture future = completer.future;
                    if (future != null && future.delegate.set(result)) {
                        completer.tag = null;
                        completer.future = null;
                        completer.cancellationFuture = null;
                    }
                }
                return;
            case 1:
                ((HandlerDispatcher) this.first).handler.removeCallbacks((Runnable) this.second);
                return;
            // The stored second value is passed on, and the throwable argument is ignored.
            default:
                ((ValueConsumer) this.first).accept(this.second);
                return;
        }
    }
}
