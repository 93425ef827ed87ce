/*
 * Handles the user's answer to a rate prompt. OK disables future rate prompts, opens the store
 * page for this app's package and logs one rate_app_click event tagged with the placement.
 * NoMorePrompts only disables prompts, and Later does nothing. The dismissal callback runs in a
 * finally block, so it fires even if handling throws.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.functions.Function1;
import app.core2.BaseApp;
import app.core2.CrashReporter;
import app.functions.Supplier;
import app.services.ServiceLocator;
import app.store.StoreLauncher;
import kotlin.Unit;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

public final class PromptResultHandler extends Lambda implements Function1 {
    /**
     * Created per prompt by tryShow; it starts false and is set after the first OK, so repeated OK
     * answers log no further click events.
     */
    public final Ref.BooleanRef clickReported;
    public final Supplier callback;
    public final String placementId;
    public final Context context;

    public PromptResultHandler(Context context, Ref.BooleanRef clickReported, Supplier callback, String placementId) {
        // Declares an arity of 1 to the Lambda base class.
        super(1);
        this.context = context;
        this.clickReported = clickReported;
        this.callback = callback;
        this.placementId = placementId;
    }

    @Override
    public Object invoke(Object param) {
        PromptResult result = (PromptResult) param;

        try {
            switch (result) {
                case OK: {
                    // Clearing this flag makes PlacementManager.canShow refuse every placement
                    // from now on.
                    ServiceLocator.getAppPreferences().canShowRateDialog.set(Boolean.FALSE);

                    Context context = this.context;
                    StoreLauncher.launch(context, context.getPackageName(), null);

                    // The click is reported only once per prompt.
                    if (!this.clickReported.element) {
                        Bundle bundle = new Bundle();
                        bundle.putString("placement", this.placementId);
                        try {
                            // Analytics failures are only reported, so the clickReported flag below is
                            // still set.
                            FirebaseAnalytics.getInstance(BaseApp.instance).logEvent("rate_app_click", bundle);
                        } catch (Exception exception) {
                            CrashReporter.report(exception);
                        }
                        this.clickReported.element = true;
                    }
                    break;
                }
                case NoMorePrompts: {
                    ServiceLocator.getAppPreferences().canShowRateDialog.set(Boolean.FALSE);
                    break;
                }
                default:
                    break;
            }
        } finally {
            if (this.callback != null) {
                this.callback.get();
            }
        }
        // Function1 needs a return value, so Unit is returned for every answer.
        return Unit.INSTANCE;
    }
}
