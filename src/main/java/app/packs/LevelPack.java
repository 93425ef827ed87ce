package app.packs;

import android.content.Context;

public final class LevelPack {
    public final String name;
    public final String description;
    public final int order;
    public final int count;
    public final LevelConfig[] packs;
    public int titleStringId;

    public final String getName(Context context) {
        // 0 means the id has not been looked up yet. An unmatched name stays 0, is looked up again
        // on every call, and getString(0) throws.
        if (this.titleStringId == 0) {
            this.titleStringId = context.getResources().getIdentifier("pack_" + this.name, "string", context.getPackageName());
        }
        return context.getString(this.titleStringId);
    }

    public LevelPack(String str, int i, int i2, String str2, LevelConfig[] levelConfigArr) {
        this.name = str;
        this.order = i;
        this.count = i2;
        this.description = str2;
        this.packs = levelConfigArr;
    }

}
