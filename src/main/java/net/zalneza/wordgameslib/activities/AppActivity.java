/*
 * Base activity that applies the user's chosen theme. onCreate looks the theme key up in
 * preferences, sets its style and remembers its name. onResume repeats the lookup and recreates
 * the activity when the name differs. Lookup failures are reported and never stop the activity.
 */
package net.zalneza.wordgameslib.activities;

import android.os.Bundle;

import app.core.BaseApplication;
import app.core2.BaseApp;
import app.core2.CrashReporter;
import app.util.AppHelper;

import app.packs.GameSettings;

import app.theme.ThemeInfo;
import app.theme.ThemeRegistry;

import app.common.GameUtils;

import net.zalneza.commonlib.ui.LRActivity;

public class AppActivity extends LRActivity {

    public String themeName;

    public final boolean usesDefaultTheme() {
        return false;
    }

    // Lifecycle

    @Override
    public void onCreate(final Bundle savedInstanceState) {

        try {
            ThemeRegistry themes = ((BaseApplication) BaseApp.instance).themes;
            GameSettings settings = AppHelper.getPrefs();
            String themeKey = settings.context.getString(GameSettings.appThemeKey);
            ThemeInfo theme = themes.get(settings.prefs.getString(themeKey, null));
            // setTheme runs before super.onCreate so the style is in place before any view is
            // inflated.
            setTheme(theme.styleRes);
            themeName = theme.name;
        } catch (final Exception x) {
            // On failure, themeName keeps its prior value, which is null on a new instance, so a
            // later successful lookup in onResume can differ and recreate.
            CrashReporter.report(x);
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // A failed lookup is reported, as in onCreate, and the activity is kept.
        try {
            ThemeRegistry themes = ((BaseApplication) BaseApp.instance).themes;
            GameSettings settings = AppHelper.getPrefs();
            String themeKey = settings.context.getString(GameSettings.appThemeKey);
            ThemeInfo theme = themes.get(settings.prefs.getString(themeKey, null));
            // Recreate the activity if the theme changed while it was in the background
            if (!GameUtils.areEqual(themeName, theme.name))
                recreate();
        } catch (final Exception x) {
            CrashReporter.report(x);
        }
    }

}
