package net.zalneza.wordgameslib.activities;

import android.os.Bundle;

import com.google.android.gms.internal.measurement.g7_2;

import app.core.BaseApplication;
import app.core2.BaseApp;
import app.core2.CrashReporter;
import app.util.AppHelper;

import app.settings.GameSettings;

import app.theme.ThemeInfo;

import l7.a_2;

import net.zalneza.commonlib.ui.LRActivity;

/**
 * Base activity that applies the theme chosen in settings and recreates itself when that choice
 * changes.
 */
public class AppActivity extends LRActivity {

    public String themeName;

    @Override
    public final boolean usesDefaultTheme() {
        return false;
    }

    // Lifecycle

    @Override
    public void onCreate(final Bundle savedInstanceState) {

        // setTheme must run before super.onCreate so inflated views use the theme. A failed lookup
        // is reported and the default theme kept, so startup is not blocked.
        CrashReporter reporter = CrashReporter.INSTANCE;
        try {
            g7_2 themes = ((BaseApplication) BaseApp.instance).themes;
            GameSettings settings = AppHelper.getSettings();
            String themeKey = settings.context.getString(GameSettings.themeKeyRes);
            ThemeInfo theme = themes.d(settings.preferences.getString(themeKey, null));
            setTheme(theme.styleRes);
            // Remembered for the comparison in onResume; stays null if the lookup above failed.
            themeName = theme.name;
        } catch (final Exception x) {
            reporter.report(x);
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public final void onResume() {
        super.onResume();
        g7_2 themes = ((BaseApplication) BaseApp.instance).themes;
        GameSettings settings = AppHelper.getSettings();
        String themeKey = settings.context.getString(GameSettings.themeKeyRes);
        ThemeInfo theme = themes.d(settings.preferences.getString(themeKey, null));
        // Recreate the activity if the theme changed while it was in the background
        if (!a_2.e(themeName, theme.name))
            recreate();
    }

}
