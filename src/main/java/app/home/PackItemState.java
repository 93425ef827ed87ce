/*
 * Holds the mutable display state for one pack: its config, solved stats, and whether it is
 * locked.
 */
package app.home;

import app.packs.SolvedStats;

import app.packs.LevelConfig;

public final class PackItemState {
    public final LevelConfig pack;
    public SolvedStats progress;
    public int remainingSolves;
    public boolean locked;

    public PackItemState(LevelConfig pack) {
        this.pack = pack;
    }
}
