/*
 * Keeps daily-puzzle statistics in plain mutable fields behind getters and setters. Every
 * constructor ends in the six-argument one: the masked constructor swaps chosen arguments for
 * defaults, and the no-argument one asks for every default.
 */
package net.zalneza.wordgameslib.data;

import app.packs.IntPair;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Mutable daily-puzzle statistics. Getters return the stored fields themselves, so callers share
 * the same history list.
 */
public final class DailyPuzzleStats {
    private int bestStreak;
    /**
     * Null only when a caller passes null; with mask bit 0x20 the masked constructor builds a new
     * list instead.
     */
    private List<IntPair> history;
    private int totalSolved;
    private int bestTime;
    private float averageTime;
    private int currentStreak;

    /**
     * Stores every argument as given, history included, so a list passed here stays shared with
     * the caller.
     */
    public DailyPuzzleStats(int totalSolved, int bestTime, float averageTime, int currentStreak, int bestStreak, List<IntPair> history) {
        this.totalSolved = totalSolved;
        this.bestTime = bestTime;
        this.averageTime = averageTime;
        this.currentStreak = currentStreak;
        this.bestStreak = bestStreak;
        this.history = history;
    }

    // Each set bit of mask replaces the matching argument with its default value
    public DailyPuzzleStats(int totalSolved, int bestTime, float averageTime, int currentStreak, int bestStreak, List history, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        // Defaults per bit: 1 gives totalSolved 0, 2 gives bestTime -1, 4 gives averageTime -1.0,
        // 8 and 0x10 give streaks 0, and 0x20 gives a new empty history list.
        this((mask & 1) != 0 ? 0 : totalSolved, (mask & 2) != 0 ? -1 : bestTime, (mask & 4) != 0 ? -1.0F : averageTime, (mask & 8) != 0 ? 0 : currentStreak, (mask & 0x10) != 0 ? 0 : bestStreak, (mask & 0x20) != 0 ? new ArrayList() : history);
    }

    /**
     * Example: new DailyPuzzleStats() yields totalSolved 0, bestTime -1, averageTime -1.0, both
     * streaks 0 and its own empty ArrayList.
     */
    public DailyPuzzleStats() {
        // Mask 63 sets all six bits, so every argument passed here is ignored and each field takes
        // its default.
        this(0, 0, 0.0F, 0, 0, null, 63, null);
    }

    public final float getAverageTime() {
        return averageTime;
    }

    public final int getBestStreak() {
        return bestStreak;
    }

    public final int getBestTime() {
        return bestTime;
    }

    public final int getCurrentStreak() {
        return currentStreak;
    }

    public final List<IntPair> getHistory() {
        return history;
    }

    public final int getTotalSolved() {
        return totalSolved;
    }

    /**
     * No setter checks or recomputes any other field, so keeping averageTime, totals and streaks
     * consistent is up to the caller.
     */
    public final void setAverageTime(float averageTime) {
        this.averageTime = averageTime;
    }

    public final void setBestStreak(int bestStreak) {
        this.bestStreak = bestStreak;
    }

    public final void setBestTime(int bestTime) {
        this.bestTime = bestTime;
    }

    public final void setCurrentStreak(int currentStreak) {
        this.currentStreak = currentStreak;
    }

    /**
     * Replaces the reference only; the previous list is neither copied nor cleared.
     */
    public final void setHistory(List<IntPair> history) {
        this.history = history;
    }

    public final void setTotalSolved(int totalSolved) {
        this.totalSolved = totalSolved;
    }
}
