package app.home;

import app.packs.LevelConfig;

/**
 * Holds a store pack with its price text; neither reference can be reassigned.
 */
public final class LevelKey {

    public final LevelConfig pack;

    public final String price;

    public LevelKey( String price, LevelConfig pack ) {
        this.pack = pack;
        this.price = price;
    }
}
