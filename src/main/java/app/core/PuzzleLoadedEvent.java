package app.core;

/**
 * Posted by the game-over dialog's Next button; the puzzle screen then loads the next puzzle.
 */
public final class PuzzleLoadedEvent {
}
