/*
 * Binds app settings stored in SharedPreferences to fixed keys with defaults: first launch time,
 * rate dialog flags and history, in-app review launches, notification permission counts and
 * consent requests. Single values are PreferenceProperty objects. The two rate dialog history
 * values are KeyedPreference objects that also take an "_" separator. PROPERTIES holds Kotlin
 * property references for the seven PreferenceProperty fields.
 */
package remoteconfig;

import android.content.SharedPreferences;

import app.prefs.PrefKeys;
import app.prefs.PreferenceProperty;

import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.reflect.KProperty;

public final class AppPreferences {

    /**
     * Indexed 0 to 6 in field declaration order; some reference names differ from the fields, e.g.
     * index 3 is gpInAppReviewSuccessfulFlowLaunches for gpInAppReviewLaunches.
     */
    public final static KProperty[] PROPERTIES;

    // first launch time
    public final PreferenceProperty firstLaunchTime;

    // rate dialog
    public final PreferenceProperty canShowRateDialog;
    public final PreferenceProperty canShowFirstSegmentedRateDialog;

    // google play in-app review
    public final PreferenceProperty gpInAppReviewLaunches;

    // notification permission
    public final PreferenceProperty notificationPermissionAskedCount;
    public final PreferenceProperty notificationPermissionSkipCount;

    // user consent
    public final PreferenceProperty askedConsentCount;

    /**
     * The two KeyedPreference fields have no PROPERTIES entry.
     */
    public final KeyedPreference rateDialogDisplays;

    public final KeyedPreference rateDialogLastDisplayTime;

    public AppPreferences(SharedPreferences preferences) {
        // The boxed default's type matches the tag passed last, e.g. 0L with LONG_PREF and
        // Boolean.TRUE with BOOLEAN_PREF.
        this.firstLaunchTime = new PreferenceProperty(preferences, "first_launch_time", 0L, PrefKeys.LONG_PREF);

        // rate dialog
        this.canShowRateDialog = new PreferenceProperty(preferences, "show_rate_dialog", Boolean.TRUE, PrefKeys.BOOLEAN_PREF);

        this.canShowFirstSegmentedRateDialog = new PreferenceProperty(preferences, "show_rate_dialog_seg1", Boolean.TRUE, PrefKeys.BOOLEAN_PREF);

        // google play in-app review
        this.gpInAppReviewLaunches = PrefKeys.createIntPref(preferences, "gp_iar_launches", 0);

        // notification permission
        this.notificationPermissionAskedCount = PrefKeys.createIntPref(preferences, "notif_perm_ask_count", 0);
        this.notificationPermissionSkipCount = PrefKeys.createIntPref(preferences, "notif_perm_skip_count", 0);

        // user consent
        this.askedConsentCount = PrefKeys.createIntPref(preferences, "asked_consent_count", 0);

        // rate dialog
        this.rateDialogDisplays = new KeyedPreference(preferences, "rate_dialog_displays", 0, "_", PrefKeys.INT_PREF);

        this.rateDialogLastDisplayTime = new KeyedPreference(preferences, "rate_dialog_last_display_time", 0L, "_", PrefKeys.LONG_PREF);
    }

    /**
     * The stored value arrives as an Object; casting through Number turns any numeric box into an
     * int, while a non-numeric value throws ClassCastException.
     */
    public final int getAskedConsentCount() {
        return ((Number) this.askedConsentCount.get()).intValue();
    }

    public final int getGpInAppReviewLaunches() {
        return ((Number) this.gpInAppReviewLaunches.get()).intValue();
    }

    static {
        KProperty[] properties = new KProperty[7];
        properties[0] = new MutablePropertyReference1Impl(AppPreferences.class, "firstLaunchTimeMillis", "getFirstLaunchTimeMillis()J", 0);
        properties[1] = new MutablePropertyReference1Impl(AppPreferences.class, "canShowRateDialog", "getCanShowRateDialog()Z", 0);
        properties[2] = new MutablePropertyReference1Impl(AppPreferences.class, "canShowFirstSegmentedRateDialog", "getCanShowFirstSegmentedRateDialog()Z", 0);
        properties[3] = new MutablePropertyReference1Impl(AppPreferences.class, "gpInAppReviewSuccessfulFlowLaunches", "getGpInAppReviewSuccessfulFlowLaunches()I", 0);
        properties[4] = new MutablePropertyReference1Impl(AppPreferences.class, "notificationPermissionAskedCount", "getNotificationPermissionAskedCount()I", 0);
        properties[5] = new MutablePropertyReference1Impl(AppPreferences.class, "notificationPermissionSkipCount", "getNotificationPermissionSkipCount()I", 0);
        properties[6] = new MutablePropertyReference1Impl(AppPreferences.class, "askedConsentCount", "getAskedConsentCount()I", 0);
        PROPERTIES = properties;
    }
}
