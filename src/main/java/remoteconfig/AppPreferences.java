package remoteconfig;

import android.content.SharedPreferences;

import metadata.PropertyInfo;

import app.prefs.PrefKeys;

import properties.PreferenceProperty;

import reflect.PropertyRef;

import support.KeyedPreference;

public final class AppPreferences {

    /**
     * Getters read this array by position, so entries must keep their order: 3 is review launches
     * and 6 is consent count.
     */
    public final static PropertyInfo[] PROPERTIES;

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

    public final KeyedPreference rateDialogDisplays;

    public final KeyedPreference rateDialogLastDisplayTime;

    public AppPreferences(SharedPreferences preferences) {
        // These strings are the persisted SharedPreferences keys. Renaming one makes existing
        // stored values unreachable, and the property reads its default instead.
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

    public final int getAskedConsentCount() {
        PropertyInfo property = PROPERTIES[6];
        // Stored as an int preference with default 0, so a missing key reads as 0.
        return ((Number) this.askedConsentCount.getValue()).intValue();
    }

    public final int getGpInAppReviewLaunches() {
        PropertyInfo property = PROPERTIES[3];
        return ((Number) this.gpInAppReviewLaunches.getValue()).intValue();
    }

    static {
        // The names here describe the properties and differ from some field names. The persisted
        // keys come only from the constructor.
        PropertyInfo[] properties = new PropertyInfo[7];
        properties[0] = new PropertyRef(AppPreferences.class, "firstLaunchTimeMillis", "getFirstLaunchTimeMillis()J");
        properties[1] = new PropertyRef(AppPreferences.class, "canShowRateDialog", "getCanShowRateDialog()Z");
        properties[2] = new PropertyRef(AppPreferences.class, "canShowFirstSegmentedRateDialog", "getCanShowFirstSegmentedRateDialog()Z");
        String str = "gpInAppReviewSuccessfulFlowLaunches";
        properties[3] = new PropertyRef(AppPreferences.class, str, "getGpInAppReviewSuccessfulFlowLaunches()I");
        properties[4] = new PropertyRef(AppPreferences.class, "notificationPermissionAskedCount", "getNotificationPermissionAskedCount()I");
        properties[5] = new PropertyRef(AppPreferences.class, "notificationPermissionSkipCount", "getNotificationPermissionSkipCount()I");
        properties[6] = new PropertyRef(AppPreferences.class, "askedConsentCount", "getAskedConsentCount()I");
        PROPERTIES = properties;
    }
}
