/*
 * Mutable counters that start at zero; callers update them directly.
 */
package app.packs;

/**
 * Solved puzzles of one pack: how many, and the sum of their best times in ms.
 */
public final class SolvedStats {
    public int solvedCount;
    public int totalTime;
}
