/*
 * The default preferences are fetched from BaseApp.instance the first time prefs is accessed, so
 * that instance must be set before the first use.
 */
package helpers;

import androidx.preference.PreferenceManager;

import app.core2.BaseApp;

import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * The preferences where the consent platform keeps its IAB TCF values (the default ones).
 */
public final class ConsentPrefs {
    public static final Lazy prefs = LazyKt.lazy(() -> PreferenceManager.getDefaultSharedPreferences(BaseApp.instance));

    private ConsentPrefs() {
    }
}
