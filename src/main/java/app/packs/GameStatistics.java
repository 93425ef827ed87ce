/*
 * Adds nothing to GameSettings; it only passes the context and preferences on to the parent
 * constructor.
 */
package app.packs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings and counters, as BaseApp creates them.
 */
public final class GameStatistics extends GameSettings {
    public GameStatistics(Context context, SharedPreferences sharedPreferences) {
        super(context, sharedPreferences);
    }
}
