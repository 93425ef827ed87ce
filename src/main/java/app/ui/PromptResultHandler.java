package app.ui;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import analytics.AnalyticsBundleBuilder;
import app.functions.l_2;
import app.core2.BaseApp;
import app.core2.CrashReporter;
import d8.p_2;
import app.functions.Supplier;
import helpers.StoreLauncher;
import internal.LambdaBase;
import props.PrefProperty;
import remoteconfig.AppPreferences;
import service.ServiceLocator;
import t7.h_2;

/**
 * Applies the user's prompt choice. The finally block runs the dismissal callback even if handling
 * throws.
 */
public final class PromptResultHandler extends LambdaBase implements l_2 {
    public final p_2 state;
    public final Supplier callback;
    public final String placementId;
    public final Context context;

    public PromptResultHandler(Context context, p_2 state, Supplier callback, String placementId) {
        super(1);
        this.context = context;
        this.state = state;
        this.callback = callback;
        this.placementId = placementId;
    }

    @Override
    public Object invoke(Object param) {
        PromptResult result = (PromptResult) param;
        Supplier callbackCopy = this.callback;
        p_2 stateCopy = this.state;

        try {
            switch (result) {
                case OK: {
                    BaseApp app = BaseApp.instance;
                    AppPreferences preferences = ServiceLocator.getAppPreferences();
                    PrefProperty property = AppPreferences.PROPERTIES[1];
                    // The flag is cleared before the store opens, so further rate dialogs stay
                    // disabled even if opening the store fails.
                    preferences.canShowRateDialog.set(Boolean.FALSE);

                    Context context = this.context;
                    // Opens the store listing for this app's own package.
                    StoreLauncher.openStorePage(context, context.getPackageName(), null);

                    // The click is reported only once per prompt.
                    if (!stateCopy.r) {
                        AnalyticsBundleBuilder builder = new AnalyticsBundleBuilder(this.placementId, 1);
                        Bundle bundle = new Bundle();
                        builder.invoke(bundle);
                        CrashReporter reporter = CrashReporter.INSTANCE;
                        try {
                            // Analytics failures are only reported, so the state flag below is
                            // still set.
                            FirebaseAnalytics.getInstance(BaseApp.instance).a.h(null, "rate_app_click", bundle, false);
                        } catch (Exception exception) {
                            CrashReporter.report(exception);
                        }
                        stateCopy.r = true;
                    }
                    break;
                }
                case NoMorePrompts: {
                    BaseApp app = BaseApp.instance;
                    AppPreferences preferences1 = ServiceLocator.getAppPreferences();
                    PrefProperty property = AppPreferences.PROPERTIES[1];
                    preferences1.canShowRateDialog.set(Boolean.FALSE);
                    break;
                }
                // Later changes nothing, leaving the placement limits to decide when to ask again.
                default:
                    break;
            }
        } finally {
            if (callbackCopy != null) {
                callbackCopy.get();
            }
        }
        return h_2.a;
    }
}
