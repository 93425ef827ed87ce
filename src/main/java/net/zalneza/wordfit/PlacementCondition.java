package net.zalneza.wordfit;

import app.functions.Function1;
import app.ui.PromptContext;

/**
 * The rate-prompt conditions WFApp gives its placements. Each one passes unless the placement's
 * custom values (from remote config) hold its key set to false.
 */
public final class PlacementCondition implements Function1 {
    public static final PlacementCondition defaultPrimary = new PlacementCondition("default_primary");
    public static final PlacementCondition defaultSecondary = new PlacementCondition("default_secondary");
    public static final PlacementCondition mainScreenPrimary = new PlacementCondition("mainscreen_primary");
    public static final PlacementCondition mainScreenSecondary = new PlacementCondition("mainscreen_secondary");
    public static final PlacementCondition gameOverPrimary = new PlacementCondition("gameover_primary");
    public static final PlacementCondition gameOverSecondary = new PlacementCondition("gameover_secondary");
    public static final PlacementCondition smileyNewGamePrimary = new PlacementCondition("smiley_newgame_primary");
    public static final PlacementCondition smileyNewGameSecondary = new PlacementCondition("smiley_newgame_secondary");

    public final String key;

    public PlacementCondition(String key) {
        this.key = key;
    }

    @Override
    public final Object invoke(Object value) {
        Object allowed = ((PromptContext) value).customValues.get(this.key);
        return allowed instanceof Boolean ? allowed : Boolean.TRUE;
    }
}
