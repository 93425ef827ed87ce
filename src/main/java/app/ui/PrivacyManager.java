/*
 * Holds the user's privacy status. The status is restored from JSON cached under
 * "_prm_privacy_status" in the given preferences. Its GDPR flag is then set from the IAB TCF
 * "IABTCF_gdprApplies" value in the consent preferences. PrivacyStatusCallback replaces the status
 * from a server response and calls applyConsent again.
 */
package app.ui;

import android.content.SharedPreferences;

import net.zalneza.commonlib.api.models.UserPrivacyStatus;

import adconfig.AdConfig;
import app.core2.CrashReporter;
import app.util.Throttle;
import helpers.ConsentPrefs;

public final class PrivacyManager {
    public final SharedPreferences prefs;
    public final AdConfig backend;
    public final Throttle fetchLimiter;
    public UserPrivacyStatus privacyStatus;

    public PrivacyManager(SharedPreferences prefs, AdConfig backend) {
        this.prefs = prefs;
        this.backend = backend;
        this.fetchLimiter = new Throttle();
        try {
            String json = prefs.getString("_prm_privacy_status", "");
            if (json != null && json.length() != 0) {
                privacyStatus = UserPrivacyStatus.Companion.fromJson(json);
            }
        } catch (Exception exception) {
            CrashReporter.report(exception);
        }
        applyConsent();
    }

    public final void applyConsent() {
        SharedPreferences sharedPreferences = (SharedPreferences) ConsentPrefs.prefs.getValue();
        Boolean gdprApplicable = null;
        // Reads -1 when absent. A value of 1 sets GDPR true and 0 sets it false; any other value,
        // including absent, leaves the status untouched.
        int iabtcf = sharedPreferences.getInt("IABTCF_gdprApplies", -1);
        if (iabtcf != 0) {
            if (iabtcf == 1) {
                gdprApplicable = true;
            }
        } else {
            gdprApplicable = false;
        }

        if (gdprApplicable != null) {
            // A status is created only when there is a GDPR value to record.
            if (privacyStatus == null) {
                privacyStatus = new UserPrivacyStatus();
            }

            privacyStatus.setGdpr(gdprApplicable);
            privacyStatus.getGdpr();
        }
    }
}
