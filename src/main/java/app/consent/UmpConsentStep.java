package app.consent;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import callbacks.UpdateSuccessCallback;

import app.core2.BaseApp;
import app.core2.CrashReporter;

import consentsdk.ConsentComponents;
import consentsdk.ConsentForm;
import consentsdk.ConsentInfo;
import consentsdk.DismissNotifier;
import consentsdk.FormLoader;
import consentsdk.MainThread;
import consentsdk.Provider;

import com.google.android.gms.internal.play_billing.a3_2;

import handlers.UpdateFailureCallback;

import requests.InfoRequester;

import runnables.TimeoutRunnable;

import services.ServiceLocator;

import tasks.InfoUpdateTask;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;

import ump.PrivacyOptionsStatus;
import ump.RequestParameters;

import util.GameUtils;

/**
 * Consent step backed by the messaging-platform SDK. Its state starts at 1, becomes 2 or 3 from
 * the consent status, and becomes 4 after a failure.
 */
public final class UmpConsentStep extends ConsentStep {

    public boolean consentInfoReady;
    public boolean requestInFlight;
    public ConsentInfo consentInfo;
    public WeakReference<AppCompatActivity> activityRef;
    public int requestId;
    /**
     * Compared with the current user id in preload; a different id forces a fresh consent info
     * fetch.
     */
    public String lastUserId = "-";

    @Override
    public boolean isConsentNeeded() {
        PrivacyOptionsStatus status = consentInfo != null ? consentInfo.getPrivacyStatus() : null;
        return status == PrivacyOptionsStatus.REQUIRED;
    }

    @Override
    public int getState() {
        // Always 5, independent of the state field that CombinedConsentStep reads.
        return 5;
    }

    @Override
    public boolean isPromptSupported() {
        return true;
    }

    @Override
    public boolean showPrompt(AppCompatActivity activity, boolean canRequestUpdate) {
        // Nothing can be shown before preload has obtained consentInfo.
        if (consentInfo == null) return false;

        // Each branch reports to ConsentFailureListener, either through form.show or through a
        // posted DismissNotifier, and returns true.
        if (canRequestUpdate) {
            final ConsentFailureListener failure = new ConsentFailureListener();

            FormLoader loader = (FormLoader) ((Provider) ConsentComponents.from(activity).formLoader).get();
            MainThread.check();
            ConsentInfo info = (ConsentInfo) ((Provider) ConsentComponents.from(activity).consentInformation).get();

            if (info == null) {
                MainThread.handler.post(new DismissNotifier(failure, 0));
            } else {
                boolean hasPending = info.forms.current.get() != null;
                if (hasPending || info.getPrivacyStatus() == PrivacyOptionsStatus.NOT_REQUIRED) {
                    if (info.getPrivacyStatus() == PrivacyOptionsStatus.NOT_REQUIRED) {
                        MainThread.handler.post(new DismissNotifier(failure, 2));
                    } else {
                        ConsentForm form = (ConsentForm) loader.form.get();
                        if (form == null) {
                            MainThread.handler.post(new DismissNotifier(failure, 3));
                        } else {
                            form.show(activity, failure);
                            androidx.activity.j_2 updater = new androidx.activity.j_2(21, loader);
                            loader.executor.execute(updater);
                        }
                    }
                } else {
                    MainThread.handler.post(new DismissNotifier(failure, 1));

                    // A retry starts only if an update was called before and no retry is running.
                    // retryInProgress is read under retryLock.
                    if (info.isUpdateCalled()) {
                        boolean hasRequested;
                        synchronized (info.retryLock) { hasRequested = info.retryInProgress; }
                        if (!hasRequested) {
                            info.setRetryInProgress(true);
                            RequestParameters params = info.params;
                            UpdateSuccessCallback onConsentInfoUpdateSuccess = new UpdateSuccessCallback(29, info);
                            UpdateFailureCallback onConsentInfoUpdateFailure = new UpdateFailureCallback(28, info);
                            InfoRequester requester = info.requester;
                            InfoUpdateTask task = new InfoUpdateTask(requester, activity, params, onConsentInfoUpdateSuccess, onConsentInfoUpdateFailure);
                            ((Executor) requester.executor).execute(task);
                            return true;
                        }
                    }
                    // Reached only when no retry was started.
                    Log.w("UserMessagingPlatform", "Retry request is not executed. " + "consentInfoUpdateHasBeenCalled=" + info.isUpdateCalled() + ", retryRequestIsInProgress=" + info.isRetryInProgress());
                }
            }
            return true;
        } else {
            // Only one load at a time; a call while one is in flight returns false.
            if (requestInFlight) return false;
            BaseApp baseApp = BaseApp.instance;
            // The remote flag disables the prompt. State 1 moves to 2 and other states are kept.
            if (ServiceLocator.remoteConfig().getBoolean("no_cmp_prompt")) {
                if (state == 1) setState(2);
                return false;
            }
            int status = 0;
            if (consentInfo.isUpdateCalled()) {
                // The stored status is read only after an update was called; otherwise it stays 0.
                status = consentInfo.store.prefs.getInt("consent_status", 0);
            }
            // Status 1 or 3 is already decided, so it is applied and no prompt is shown.
            if (status == 1 || status == 3) {
                applyConsentStatus();
                return false;
            } else if (!consentInfoReady) {
                // Kept weakly so ConsentStepListener can show the prompt once the update succeeds,
                // without holding the activity alive.
                activityRef = new WeakReference<>(activity);
                return true;
            } else {
                requestInFlight = true;
                // Each load gets a new id, which is passed to the timeout posted below.
                requestId++;
                try {
                    a3_2.k(activity, new ConsentLoadListener(this));
                } catch (Exception e) {
                    e.getMessage();
                    CrashReporter.report(e);
                    fallBack();
                }

                // 30000 ms is a 30 second timeout on the main thread.
                new Handler(Looper.getMainLooper()).postDelayed(new TimeoutRunnable(requestId, 2, this), 30000L);
                return true;
            }
        }
    }

    @Override
    public void preload(AppCompatActivity activity) {
        BaseApp baseApp = BaseApp.instance;
        if (ServiceLocator.remoteConfig().getBoolean("no_cmp_prompt")) {
            if (state == 1) setState(2);
            return;
        }
        // Same user and info already fetched: reapply the stored status without a new request.
        if (consentInfo != null && GameUtils.areEqual(ServiceLocator.currentUser().userId, lastUserId)) {
            applyConsentStatus();
            return;
        }

        try {
            consentInfo = (ConsentInfo) ((Provider) ConsentComponents.from(activity).consentInformation).get();
        } catch (Exception e) {
            CrashReporter.report(e);
            fallBack();
            return;
        }

        try {
            RequestParameters params = new RequestParameters();
            params.tagUnderAge = false;
            params.debugSettings = null;
            params.appId = null;

            ConsentStepListener listener = new ConsentStepListener(this);
            ConsentStepListener failureListener = new ConsentStepListener(this);

            // updateCalled is set under updateLock before the task runs, so isUpdateCalled is true
            // from here on.
            synchronized (consentInfo.updateLock) {
                consentInfo.updateCalled = true;
            }
            consentInfo.params = params;

            InfoRequester requester = consentInfo.requester;
            InfoUpdateTask task = new InfoUpdateTask(requester, activity, params, listener, failureListener);
            ((Executor) requester.executor).execute(task);
        } catch (Exception e) {
            e.getMessage();
            CrashReporter.report(e);
            fallBack();
        }

        // Applies the cached status at once; the update result arrives later through
        // ConsentStepListener.
        consentInfo.getConsentStatus();
        applyConsentStatus();

        // Schedules a 5000 ms delayed task on the main looper.
        new Handler(Looper.getMainLooper()).postDelayed(new androidx.activity.d_2(16, this), 5000L);
    }

    /**
     * Only state 1 moves to 4; any state already reached is left alone.
     */
    public final void fallBack() {
        if (state == 1) setState(4);
    }

    /**
     * Maps the SDK status as 1 to state 2, 3 to state 3, and anything else to 1. An exception is
     * reported and leaves the state unchanged.
     */
    public final void applyConsentStatus() {
        if (consentInfo == null) return;
        try {
            int statusResponse = consentInfo.getConsentStatus();
            int newState = 1;
            if (statusResponse != 1) {
                if (statusResponse == 3) newState = 3;
            } else {
                newState = 2;
            }
            setState(newState);
        } catch (Exception e) {
            CrashReporter.report(e);
        }
    }
}
