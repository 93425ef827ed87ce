/*
 * Turns a list of kotlin Pairs into a map. An empty list gives the shared empty map, one pair
 * gives a singleton map, and more pairs give a LinkedHashMap in list order.
 */
package app.util2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;

public abstract class MapUtils {
    public static Map toMap(ArrayList pairs) {
        Map map = MapsKt.emptyMap();
        int size = pairs.size();
        if (size == 0) {
            return map;
        }
        if (size != 1) {
            // Capacity is sized from the pair count to avoid rehashing. A later pair with a
            // duplicate key overwrites the earlier value.
            map = new LinkedHashMap(MapsKt.mapCapacity(pairs.size()));
            Iterator it = pairs.iterator();
            while (it.hasNext()) {
                Pair pair = (Pair) it.next();
                map.put(pair.getFirst(), pair.getSecond());
            }
            return map;
        }
        Pair pair = (Pair) pairs.get(0);
        return Collections.singletonMap(pair.getFirst(), pair.getSecond());
    }
}
