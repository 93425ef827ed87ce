/*
 * Group of packs that share a name, icon and color. Its title comes from a string resource named
 * pack_<name>, which is looked up by name and cached in titleStringId.
 */
package app.packs;

import android.content.Context;

public final class LevelPack {
    public final String name;
    public final String description;
    public final int iconResId;
    public final int color;
    public final LevelConfig[] packs;
    public int titleStringId;

    public final String getName(Context context) {
        // 0 means not yet looked up. A lookup that finds nothing leaves it at 0, so the search
        // repeats on the next call.
        if (this.titleStringId == 0) {
            this.titleStringId = context.getResources().getIdentifier("pack_" + this.name, "string", context.getPackageName());
        }
        return context.getString(this.titleStringId);
    }

    public LevelPack(String name, int iconResId, int color, String description, LevelConfig[] packs) {
        this.name = name;
        this.iconResId = iconResId;
        this.color = color;
        this.description = description;
        this.packs = packs;
    }

}
