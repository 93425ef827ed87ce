/*
 * Tracks consent as a version number stored under "consent_version" in SharedPreferences and
 * compares it with config.consentVersion. When config.checkCountry is set, devices outside
 * ConsentHolder.countries count as done. The constructor publishes the step in
 * ConsentHolder.current, which is where ConsentDialog finds it to save acceptance. showPrompt
 * opens that dialog only in state 1 and only if no dialog with the same tag is showing. preload
 * stores the result as 1 or 3.
 */
package app.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import androidx.appcompat.app.AppCompatActivity;

import app.core2.CrashReporter;

import java.lang.ref.WeakReference;
import java.util.Locale;

import kotlin.collections.CollectionsKt;

public final class VersionConsentStep extends ConsentStep {
    public final SharedPreferences prefs;
    public final Context context;

    public final ConsentOptions config;

    public VersionConsentStep(Context context, SharedPreferences prefs, ConsentOptions config) {
        this.prefs = prefs;
        this.config = config;
        // Only the application context is kept, so the step does not hold on to an activity.
        this.context = context.getApplicationContext();
        ConsentHolder.current = new WeakReference<>(this);
    }

    @Override
    public boolean isConsentNeeded() {
        return false;
    }

    @Override
    public int getState() {
        if (config.checkCountry) {
            String country = null;
            try {
                Object systemService = this.context.getSystemService("phone");
                TelephonyManager telephonyManager = systemService instanceof TelephonyManager ? (TelephonyManager) systemService : null;
                if (telephonyManager != null) {
                    // The network country is used only on GSM phones; an empty or missing value
                    // falls through to the SIM country and then to the default locale.
                    country = telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM
                            ? telephonyManager.getNetworkCountryIso() : null;
                    if (country == null || country.length() == 0) {
                        country = telephonyManager.getSimCountryIso();
                    }
                }
            } catch (Exception e) {
                CrashReporter.report(e);
            }
            if (country == null || country.length() == 0) {
                Locale locale = Locale.getDefault();
                country = locale != null ? locale.getCountry() : null;
            }
            // The code is upper-cased with Locale.ROOT before the lookup; if no country is found,
            // the lookup uses null.
            if (!CollectionsKt.contains(ConsentHolder.countries, country != null && country.length() != 0 ? country.toUpperCase(Locale.ROOT) : null)) {
                return 3;
            }
        }

        // Example with config.consentVersion 5: a stored -1 gives 2, a missing value (0) gives 1,
        // 3 gives 4, and 5 or more gives 3.
        int version = this.prefs.getInt("consent_version", 0);
        if (version < 0) {
            return 2;
        } else if (version == 0) {
            return 1;
        } else if (version < config.consentVersion) {
            return 4;
        } else {
            return 3;
        }
    }

    @Override
    public boolean isPromptSupported() {
        return false;
    }

    @Override
    public boolean showPrompt(AppCompatActivity activity, boolean canRequestUpdate) {
        // The fragment tag check stops a second dialog from stacking when the prompt is requested
        // again.
        if (getState() == 1 && activity.getSupportFragmentManager().findFragmentByTag("PH_consent_dialog") == null) {
            new ConsentDialog().show(activity.getSupportFragmentManager(), "PH_consent_dialog");
            return true;
        }
        return false;
    }

    @Override
    public void preload(AppCompatActivity activity) {
        // Any computed state other than 1 is stored as 3. Example: a stored version 3 against
        // config version 5 computes 4, and preload then sets 3.
        setState(getState() != 1 ? 3 : 1);
    }
}
