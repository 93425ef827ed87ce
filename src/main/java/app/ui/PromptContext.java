/*
 * Bundles a placement's session and lifetime display counts with the settings' own customValues
 * map, not a copy, for each condition to test.
 */
package app.ui;

import java.util.HashMap;
import java.util.Map;

public final class PromptContext {
    public final int lifetimeCount;
    public final Map customValues;
    public final int sessionCount;

    public PromptContext(int sessionCount, int lifetimeCount, HashMap customValues) {
        this.sessionCount = sessionCount;
        this.lifetimeCount = lifetimeCount;
        this.customValues = customValues;
    }
}
