package app.core;

/**
 * Posted by the game-over dialog's Back button.
 */
public final class GameOverQuitEvent {
}
