/*
 * Base class for app settings. Typed PreferenceProperty wrappers over SharedPreferences hold
 * persisted counters and flags, and static fields hold the resource ids of the settings keys. The
 * properties array lists Kotlin property references, each naming a wrapper's getter and its type,
 * in the same order as the wrapper fields. isPackUnlocked checks purchases through the app's
 * BaseApp instance.
 */
package app.packs;

import android.content.Context;
import android.content.SharedPreferences;

import net.zalneza.wordfit.R;

import app.core2.BaseApp;
import app.prefs.PrefKeys;
import app.prefs.PreferenceProperty;
import app.util.AppHelper;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.reflect.KProperty;

public abstract class GameSettings {

    public static final AppHelper converter;
    public final Context context;
    public final SharedPreferences prefs;
    /**
     * Kept in memory only. Unlike the PreferenceProperty fields, it is not written to prefs.
     */
    public int sessionSolvedCount;
    public final PreferenceProperty lastDay;
    public final PreferenceProperty mainScreenLaunchCount;
    public final PreferenceProperty totalPuzzleSolvedEvents;
    public final PreferenceProperty isTutorialDone;
    public final PreferenceProperty appStartLoadingIndicatorDisplays;

    public static final int puzzleFontKey;
    public static final int languageKey;
    public static final int appThemeKey;
    public static final int showTimerKey;
    public static final int largeLettersKey;
    public static final int allowZoomKey;

    public static final KProperty[] properties;

    public static boolean isPackUnlocked(String str) {
        // A pack counts as unlocked if the unlock_all_packs purchase exists or a purchase whose id
        // equals the given string exists.
        return BaseApp.instance.gdprManager.hasPurchase("unlock_all_packs") || BaseApp.instance.gdprManager.hasPurchase(str);
    }

    public final int getMainScreenLaunchCount() {
        // The stored value is read as a Number and narrowed to int.
        return ((Number) this.mainScreenLaunchCount.get()).intValue();
    }

    public final int getTotalPuzzleSolvedEvents() {
        return ((Number) this.totalPuzzleSolvedEvents.get()).intValue();
    }

    static {
        MutablePropertyReference1Impl lastDayRef = new MutablePropertyReference1Impl(GameSettings.class, "lastDay", "getLastDay()I", 0);
        properties = new KProperty[]{lastDayRef, new MutablePropertyReference1Impl(GameSettings.class, "mainScreenLaunchCount", "getMainScreenLaunchCount()I", 0), new MutablePropertyReference1Impl(GameSettings.class, "totalPuzzleSolvedEvents", "getTotalPuzzleSolvedEvents()I", 0), new MutablePropertyReference1Impl(GameSettings.class, "isTutorialDone", "isTutorialDone()Z", 0), new MutablePropertyReference1Impl(GameSettings.class, "appStartLoadingIndicatorDisplays", "getAppStartLoadingIndicatorDisplays()I", 0)};
        converter = new AppHelper();
        // These are Android string resource ids, not the preference key strings, so the key text
        // must be resolved through a Context.
        puzzleFontKey = R.string._pref_key_puzzle_font;
        languageKey = R.string._pref_key_language;
        appThemeKey = R.string._pref_key_app_theme_name;
        showTimerKey = R.string._pref_key_show_timer;
        largeLettersKey = R.string._pref_key_large_letters;
        allowZoomKey = R.string._pref_key_allow_zoom;
    }

    public GameSettings(Context context, SharedPreferences sharedPreferences) {
        this.context = context;
        this.prefs = sharedPreferences;
        // Counters default to 0 and the tutorial flag defaults to false.
        this.lastDay = PrefKeys.createIntPref(this.prefs, "last_day", 0);
        this.mainScreenLaunchCount = PrefKeys.createIntPref(this.prefs, "mainscreen_launch_count", 0);
        this.totalPuzzleSolvedEvents = PrefKeys.createIntPref(this.prefs, "puzzle_solved_events", 0);
        this.isTutorialDone = new PreferenceProperty(this.prefs, "tutorial_done", false, PrefKeys.BOOLEAN_PREF);
        this.appStartLoadingIndicatorDisplays = PrefKeys.createIntPref(this.prefs, "start_loading_displays", 0);
    }
}
