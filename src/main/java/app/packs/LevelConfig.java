/*
 * Describes one puzzle pack and derives its key, title and per-language version. After
 * construction, PackDownloadManager links each instance to its LevelPack group and volume index.
 * getKey needs that link unless keyOverride is set, and getVolumeTitle always needs it.
 * getNameOrDefault maps a language to the name used for file folders, version keys and version
 * lookups, and titleOverride replaces the language there.
 */
package app.packs;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import app.common.GameUtils;
import net.zalneza.wordfit.R;

public final class LevelConfig {
    public final int requiredSolves;
    public final Map versions;                // language -> version
    public boolean isHidden;
    public LevelPack group;
    public int volumeIndex;                   // position inside the group, -1 until assigned
    public int stringResId;                   // resolved lazily, -1 until looked up
    public final Integer color;
    public final String titleOverride;        // replaces the language name when set
    public final boolean isFree;
    public final boolean isLocked;
    public final int iconResId;
    public final int defaultVersion;          // used when the language has no entry in versions
    public final String keyOverride;          // explicit key instead of "<group>_ext<volume>"
    public final int groupIndex;
    public final int puzzleCount;


    /**
     * Arguments after isFree are stored, in order, into color, titleOverride, isLocked,
     * defaultVersion, versions, iconResId and keyOverride.
     */
    public LevelConfig(int groupIndex, int puzzleCount, int requiredSolves, boolean isHidden, boolean isFree, Integer color, String titleOverride, boolean isLocked, int defaultVersion, Map versions, int iconResId, String keyOverride, int defaultMask) {
        // Each set bit in defaultMask replaces its argument with a default. For example,
        // defaultMask = 4 | 512 gives requiredSolves 0 and a new empty map.
        requiredSolves = (defaultMask & 4) != 0 ? 0 : requiredSolves;
        isHidden = (defaultMask & 8) != 0 ? false : isHidden;
        isFree = (defaultMask & 16) != 0 ? false : isFree;
        color = (defaultMask & 32) != 0 ? null : color;
        titleOverride = (defaultMask & 64) != 0 ? null : titleOverride;
        isLocked = (defaultMask & 128) != 0 ? false : isLocked;
        defaultVersion = (defaultMask & 256) != 0 ? 0 : defaultVersion;
        versions = (defaultMask & 512) != 0 ? new HashMap() : versions;
        iconResId = (defaultMask & 1024) != 0 ? 0 : iconResId;
        keyOverride = (defaultMask & 2048) != 0 ? null : keyOverride;
        // -1 marks both values as not yet assigned. getTitle relies on stringResId being below 0
        // to trigger its lookup.
        this.volumeIndex = -1;
        this.stringResId = -1;

        this.groupIndex = groupIndex;
        this.puzzleCount = puzzleCount;
        this.requiredSolves = requiredSolves;
        this.isHidden = isHidden;
        this.isFree = isFree;
        this.color = color;
        this.titleOverride = titleOverride;
        this.isLocked = isLocked;
        this.defaultVersion = defaultVersion;
        this.versions = versions;
        this.iconResId = iconResId;
        this.keyOverride = keyOverride;

    }

    public final int getVersion(String language) {
        // The lookup uses the mapped name, not the raw language. For example, titleOverride "x"
        // with versions {x: 3} gives 3 for any language, and a miss falls back to defaultVersion.
        Integer version = (Integer) this.versions.get(getNameOrDefault(language));
        return version != null ? version.intValue() : this.defaultVersion;
    }

    public final String getKey() {
        String key = this.keyOverride;
        if (key == null) {
            // For example, group "animals" with volumeIndex 2 gives "animals_ext2".
            key = GameUtils.format("%s_ext%d", this.group.name, this.volumeIndex);
        }
        return key;
    }

    public final String getTitle(Context context) {
        if (this.stringResId < 0) {
            // getIdentifier returns 0 when no "pack_<key>" string exists. The lookup therefore
            // runs only once, and 0 sends later calls to getVolumeTitle.
            this.stringResId = context.getResources().getIdentifier("pack_" + getKey(), "string", context.getPackageName());
        }
        int resId = this.stringResId;
        return resId > 0 ? context.getString(resId) : getVolumeTitle(context);
    }

    public final String getVolumeTitle(Context context) {
        String name = this.group.getName(context);
        int volume = this.volumeIndex;
        // Volume index 0 shows just the group name. Index 2 shows volume number 3.
        return volume > 0 ? context.getString(R.string.pack_title_with_volume, name, Integer.valueOf(volume + 1)) : name;
    }

    public final String getNameOrDefault(String language) {
        String override = this.titleOverride;
        // An empty override counts as unset.
        return override != null && override.length() != 0 ? override : language;
    }

}
