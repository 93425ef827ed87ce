/*
 * Orders FontEntry objects by ascending order, which is their registration sequence in
 * FontRegistry.
 */
package app.packs;

import java.util.Comparator;

public final class FontOrderComparator implements Comparator {
    @Override
    public final int compare(Object a, Object b) {
        FontEntry first = (FontEntry)a;
        FontEntry second = (FontEntry)b;
        return first.order < second.order ? -1 : (first.order == second.order ? 0 : 1);
    }
}
