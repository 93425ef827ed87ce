/*
 * Handles taps on the rows of an about screen and picks the action from the index fixed at
 * construction. Index 0 opens the store page for the running app and logs an analytics event.
 * Index 1 opens the privacy URL held by BaseApp. Every other index asks the consent manager to
 * show its prompt. A failure while logging goes to CrashReporter, so it never escapes the click
 * handler.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;

import net.zalneza.commonlib.helpers.AboutActivity;

import app.consent.CombinedConsentStep;
import app.core2.BaseApp;
import app.core2.CrashReporter;
import app.store.StoreLauncher;

public final class AboutItemClickListener implements View.OnClickListener {
    /**
     * Row index, fixed for the listener's lifetime; every value other than 0 and 1 falls through
     * to the consent case.
     */
    public final int index;
    public final AboutActivity activity;

    public AboutItemClickListener(AboutActivity aboutActivity, int index) {
        this.index = index;
        this.activity = aboutActivity;
    }

    @Override
    public final void onClick(View view) {
        AboutActivity aboutActivity = this.activity;
        switch (this.index) {
            case 0:
                StoreLauncher.launch(aboutActivity, aboutActivity.getPackageName(), null);
                try {
                    // Logged after the store launch, so a failed log cannot keep the store from
                    // opening.
                    FirebaseAnalytics.getInstance(BaseApp.instance).logEvent("about_page_rate_clicked", null);
                    return;
                } catch (Exception e) {
                    CrashReporter.report(e);
                    return;
                }
            case 1:
                aboutActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(BaseApp.instance.privacyUrl)));
                return;
            default:
                // The consent manager may be null, and then the tap does nothing.
                CombinedConsentStep consentManager = BaseApp.instance.consentManager;
                if (consentManager != null) {
                    consentManager.showPrompt(aboutActivity, true);
                    return;
                }
                return;
        }
    }
}
