package app.settings;

/**
 * Told by GameTimer on every tick.
 */
public interface TimerListener {
    void updateTimerText();
}
