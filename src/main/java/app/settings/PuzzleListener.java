/*
 * Called on the main thread after elapsed has grown by one interval.
 */
package app.settings;

/**
 * Told by GameTimer on every tick.
 */
public interface PuzzleListener {
    void updateTimerText();
}
