package app.packs;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import app.common.GameUtils;
import net.zalneza.wordfit.R;

public final class LevelConfig {
    public final int chapter;
    public final Map extras;                  // language -> version
    public boolean isHidden;
    public LevelPack group;
    public int volumeIndex;                   // position inside the group, -1 until assigned
    public int stringResId;                   // resolved lazily, -1 until looked up
    public final Integer titleId;
    public final String titleOverride;        // replaces the language name when set
    public final boolean isFree;
    public final boolean isLocked;
    public final int sizeBytes;
    public final int defaultVersion;          // used when the language has no entry in extras
    public final String keyOverride;          // explicit key instead of "<group>_ext<volume>"
    public final int groupIndex;
    public final int packIndex;


    /**
     * Arguments after isFree are stored, in order, into titleId, titleOverride, isLocked,
     * defaultVersion, extras, sizeBytes and keyOverride.
     */
    public LevelConfig(int groupIndex, int packIndex, int chapter, boolean isHidden, boolean isFree, Integer stringResId, String keyOverride, boolean stringName, int sizeBytes, Map dbVersion, int extras, String version, int i) {
        // Each set bit in i replaces its argument with a default. For example, i = 4 | 512 gives
        // chapter 0 and a new empty map.
        int i2 = (i & 4) != 0 ? 0 : chapter;
        boolean z = (i & 8) != 0 ? false : isHidden;
        boolean z2 = (i & 16) != 0 ? false : isFree;
        Integer num = (i & 32) != 0 ? null : stringResId;
        String str = (i & 64) != 0 ? null : keyOverride;
        boolean z3 = (i & 128) != 0 ? false : stringName;
        int i3 = (i & 256) != 0 ? 0 : sizeBytes;
        Map map = (i & 512) != 0 ? new HashMap() : dbVersion;
        int i4 = (i & 1024) != 0 ? 0 : extras;
        version = (i & 2048) != 0 ? null : version;
        this.volumeIndex = -1;
        this.stringResId = -1;

        this.groupIndex = groupIndex;
        this.packIndex = packIndex;
        this.chapter = i2;
        this.isHidden = z;
        this.isFree = z2;
        this.titleId = num;
        this.titleOverride = str;
        this.isLocked = z3;
        this.defaultVersion = i3;
        this.extras = map;
        this.sizeBytes = i4;
        this.keyOverride = version;

    }

    /**
     * The version is looked up under titleOverride when that is set, otherwise under the language.
     * A missing entry falls back to defaultVersion.
     */
    public final int getVersion(String language) {
        Integer version = (Integer) this.extras.get(getNameOrDefault(language));
        return version != null ? version.intValue() : this.defaultVersion;
    }

    /**
     * When keyOverride is null, group must already be set. For example, group "x" at index 2 gives
     * "x_ext2".
     */
    public final String getKey() {
        String key = this.keyOverride;
        if (key == null) {
            key = GameUtils.format("%s_ext%d", this.group.name, this.volumeIndex);
        }
        return key;
    }

    public final String getTitle(Context context) {
        // The lookup runs only while the value is negative. getIdentifier returns 0 on no match,
        // so that 0 is kept and the volume title is used.
        if (this.stringResId < 0) {
            this.stringResId = context.getResources().getIdentifier("pack_" + getKey(), "string", context.getPackageName());
        }
        int resId = this.stringResId;
        return resId > 0 ? context.getString(resId) : getVolumeTitle(context);
    }

    public final String getVolumeTitle(Context context) {
        String name = this.group.getName(context);
        int volume = this.volumeIndex;
        // Index 0 shows the bare group name, and later volumes are numbered from 1, so index 1 is
        // shown as volume 2.
        return volume > 0 ? context.getString(R.string.pack_title_with_volume, name, Integer.valueOf(volume + 1)) : name;
    }

    public final String getNameOrDefault(String str) {
        String override = this.titleOverride;
        // An empty override counts as unset.
        return override != null && override.length() != 0 ? override : str;
    }

}
