/*
 * Static helpers over Kotlin runtime functions, plus two routines that use shared static fields:
 * collectViews appends to collectedViews and addUnvisited reads floodGrid and visited. Those
 * fields must be assigned before the calls, and every caller shares them.
 */
package app.common;

import android.view.View;
import android.view.ViewGroup;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.grid.BaseGameState;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.math.MathKt;

/**
 * Small static helpers shared by the app: equality, formatting, closing, rounding, list building,
 * a view-tree walk and the flood-fill state of the win animation.
 */
public final class GameUtils {
    /** Filled by collectViews. */
    public static List collectedViews;
    /** The grid and visited marks that addUnvisited works on. */
    public static BaseGameState floodGrid;
    public static boolean[][] visited;

    private GameUtils() {
    }

    /**
     * Two nulls are equal; otherwise the first argument's equals decides.
     */
    public static boolean areEqual(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }

    /**
     * Uses the default locale, so number separators follow the device settings.
     */
    public static String format(String format, Object... args) {
        return String.format(format, args);
    }

    public static void closeFinally(Closeable closeable, Throwable cause) {
        CloseableKt.closeFinally(closeable, cause);
    }

    /**
     * Halves round up, so 2.5 gives 3 and -2.5 gives -2; NaN throws.
     */
    public static int roundToInt(float value) {
        return MathKt.roundToInt(value);
    }

    public static long round(double value) {
        return MathKt.roundToLong(value);
    }

    public static ArrayList arrayListOf(Object... elements) {
        return new ArrayList(Arrays.asList(elements));
    }

    /**
     * Returns a fixed-size view of the array: set writes through to it, while add and remove
     * throw.
     */
    public static List listOf(Object[] elements) {
        return Arrays.asList(elements);
    }

    /**
     * Adds the view and, depth first, every view below it to collectedViews.
     */
    public static void collectViews(View view) {
        // The view is added before its children, so a parent always comes before all of its
        // descendants.
        collectedViews.add(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectViews(group.getChildAt(i));
            }
        }
    }

    /**
     * Adds the floodGrid cell at (x, y) to next unless it was already visited, and marks it.
     */
    public static void addUnvisited(int x, int y, List next) {
        // Marking before adding queues a cell only once even when two neighbours reach it;
        // coordinates outside visited throw.
        if (!visited[x][y]) {
            visited[x][y] = true;
            next.add(floodGrid.cellAt(x, y));
        }
    }
}
