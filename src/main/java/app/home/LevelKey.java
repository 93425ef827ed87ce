package app.home;

import app.packs.LevelConfig;

/**
 * Holds a level with the name of its pack; neither reference can be reassigned.
 */
public final class LevelKey {

    public final LevelConfig level;

    public final String packName;

    public LevelKey( String packName, LevelConfig level ) {
        this.level = level;
        this.packName = packName;
    }
}
