/*
 * Named conditions for rate prompts: each constant carries a key, and invoke, the Function1 entry
 * point, looks that key up in the PromptContext it receives.
 */
package net.zalneza.wordfit;

import app.functions.Function1;
import app.ui.PromptContext;

/**
 * The rate-prompt conditions WFApp gives its placements. Each one passes unless the placement's
 * custom values (from remote config) hold its key set to false.
 */
public final class Events implements Function1 {
    public static final Events defaultPrimary = new Events("default_primary");
    public static final Events defaultSecondary = new Events("default_secondary");
    public static final Events mainScreenPrimary = new Events("mainscreen_primary");
    public static final Events mainScreenSecondary = new Events("mainscreen_secondary");
    public static final Events gameOverPrimary = new Events("gameover_primary");
    public static final Events gameOverSecondary = new Events("gameover_secondary");
    public static final Events smileyNewGamePrimary = new Events("smiley_newgame_primary");
    public static final Events smileyNewGameSecondary = new Events("smiley_newgame_secondary");

    public final String key;

    public Events(String key) {
        this.key = key;
    }

    @Override
    public final Object invoke(Object value) {
        // The argument must be a PromptContext; anything else throws ClassCastException.
        Object allowed = ((PromptContext) value).customValues.get(this.key);
        // Only a Boolean counts: a stored false returns false, while a missing key or a
        // non-Boolean such as the string "false" returns TRUE.
        return allowed instanceof Boolean ? allowed : Boolean.TRUE;
    }
}
