/*
 * Maps keys to fonts and numbers each font in registration order, starting at 0.
 */
package app.packs;

import java.util.HashMap;

public final class FontRegistry {
    public int nextOrder;
    public final HashMap byKey = new HashMap();

    public final void register(String key, FontEntry font) {
        font.key = key;
        font.order = this.nextOrder++;
        this.byKey.put(key, font);
    }
}
