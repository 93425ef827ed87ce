/*
 * Builds the About screen in onCreate. It fills in the icon, name and version, and wires the rate,
 * privacy policy, privacy options and email rows to click listeners that are told apart by a kind
 * number. It then lists the other apps passed in the intent through AppListPanel.
 */
package net.zalneza.commonlib.helpers;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.consent.CombinedConsentStep;
import app.core2.BaseApp;
import app.ui.AboutItemClickListener;
import app.ui.AppListPanel;
import app.ui.MultiActionClickListener;

import net.zalneza.wordfit.R;
import net.zalneza.wordgameslib.activities.AppActivity;

/**
 * The About screen, opened from the home menu with the extras "icon_resid" (the app icon) and,
 * when there are other apps to list, "apps_arr".
 */
public final class AboutActivity extends AppActivity {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        setTitle(R.string.menu_about);

        // The app name is read once and used both for the name text and for the email listener.
        final String appName = getString(R.string.app_name);
        ((ImageView) findViewById(R.id.img_about_icon)).setImageResource(getIntent().getIntExtra("icon_resid", R.drawable.ic_launcher));
        ((TextView) findViewById(R.id.txt_about_name)).setText(appName);
        // If the app's own package info cannot be found, the version row is hidden rather than
        // shown without a version.
        try {
            final String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            ((TextView) findViewById(R.id.txt_about_version)).setText(getString(R.string.about_version, version));
        } catch (final PackageManager.NameNotFoundException e) {
            findViewById(R.id.txt_about_version).setVisibility(View.GONE);
        }

        // Each row gets the same listener class with a different kind: 0 for the rate row, 1 for
        // the privacy policy row and 2 for privacy options.
        findViewById(R.id.about_rate).setOnClickListener(new AboutItemClickListener(this, 0));
        findViewById(R.id.about_privacy_policy).setOnClickListener(new AboutItemClickListener(this, 1));
        // The privacy options are offered only when the consent manager says they are required.
        final CombinedConsentStep consentManager = BaseApp.instance.consentManager;
        final View privacyOptions = findViewById(R.id.about_privacy_options);
        // A missing consent manager is treated the same as consent not being needed, so the row is
        // hidden.
        if (consentManager != null && consentManager.isConsentNeeded())
            privacyOptions.setOnClickListener(new AboutItemClickListener(this, 2));
        else
            privacyOptions.setVisibility(View.GONE);
        // The email row uses kind 0 of MultiActionClickListener, with the app name as its
        // argument.
        findViewById(R.id.about_email).setOnClickListener(new MultiActionClickListener(appName, 0, this));

        // Other apps
        final AppListPanel appList = new AppListPanel(this);
        // The extra is optional; without it the list gets no items, but populate still runs on the
        // list view.
        final Parcelable[] apps = getIntent().getParcelableArrayExtra("apps_arr");
        if (apps != null) {
            for (final Parcelable app : apps)
                appList.items.add(app);
        }
        appList.populate(findViewById(R.id.about_app_list));
    }

}
