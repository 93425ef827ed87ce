/*
 * Configures the word game application by handing the base application its level packs, daily
 * puzzles, language choices, identifier strings, ad unit ids and placement rules as final instance
 * fields. The instance arrays point at the static tables declared further down. Those tables are
 * built when the class is initialized, so they already exist when the instance fields read them,
 * even though they appear later in the source. onCreate changes a flag on the first entry of each
 * pack before running the base class startup.
 */
package net.zalneza.wordfit;

import android.graphics.Color;

import app.ui.Placement;
import app.ui.PlacementSettings;

import java.util.Collections;

import app.common.GameUtils;

import app.core.BaseApplication;

import app.packs.Language;
import app.packs.LevelConfig;
import app.packs.LevelPack;

public final class WFApp extends BaseApplication {

    /**
     * This is a plain reference assignment: the instance field and the static table are the same
     * array object, so changes made through one are visible through the other.
     */
    public final LevelPack[] levelPacks = levelPackTable;
    /**
     * The daily puzzles are standalone LevelConfig entries rather than part of a LevelPack, so the
     * loop in onCreate does not touch them.
     */
    public final LevelConfig[] dailyPuzzles = dailyPuzzleTable;
    public final Language[] languageChoices = languages;
    public final String appName = "wordfit";
    public final String firebaseProjectId = "FIREBASE_PROJECT_ID_PLACEHOLDER";
    public final String buildToken = "APP_ID_PLACEHOLDER";
    /**
     * AdUnits takes its four unit ids by position, so reordering these strings changes which slot
     * each id is given to.
     */
    public final AdUnits adUnits = new AdUnits(
            "ca-app-pub-0000000000000000/0000000001",
            "ca-app-pub-0000000000000000/0000000002",
            "ca-app-pub-0000000000000000/0000000003",
            "ca-app-pub-0000000000000000/0000000004");

    /**
     * These are the general PlacementSettings kept apart from the per-screen rules below. Every
     * argument is positional, so edits must follow the constructor's parameter order; the list
     * holds a primary and a secondary event taken from Events.
     */
    public final PlacementSettings inAppSettings =
            new PlacementSettings(
                    false,
                    86400L,
                    1,
                    0,
                    3600L,
                    0.0,
                    1.5,
                    GameUtils.arrayListOf(Events.defaultPrimary, Events.defaultSecondary), 105
            );

    /**
     * Each rule pairs a placement name with its own settings and its own primary and secondary
     * Events pair. The smiley_newgame entry passes a different argument list, with an extra long
     * value before two doubles and no trailing int, so it resolves to a different
     * PlacementSettings constructor than the other two.
     */
    public final Placement[] screenRules = new Placement[]{
            new Placement(
                    "mainscreen",
                    new PlacementSettings(
                            true,
                            172800L,
                            1,
                            3,
                            64800L,
                            0.0,
                            1.4,
                            GameUtils.arrayListOf(Events.mainScreenPrimary, Events.mainScreenSecondary), 96
                    )
            ),
            new Placement(
                    "gameover",
                    new PlacementSettings(
                            true,
                            1800L,
                            3,
                            15,
                            2400L,
                            1.2,
                            1.1,
                            GameUtils.arrayListOf(Events.gameOverPrimary, Events.gameOverSecondary), 32
                    )
            ),
            new Placement(
                    "smiley_newgame",
                    new PlacementSettings(
                            false,
                            7200L,
                            1,
                            5,
                            900L,
                            30L,
                            1.5,
                            1.5,
                            GameUtils.arrayListOf(Events.smileyNewGamePrimary, Events.smileyNewGameSecondary)
                    )
            )
    };

    /**
     * The loop runs before super.onCreate, so the base startup already sees the changed flags. It
     * reads packs[0] of every pack, so a pack with an empty packs array would throw
     * ArrayIndexOutOfBoundsException here.
     */
    @Override
    public void onCreate() {
        // The first level of every pack is always unlocked
        for (LevelPack pack: levelPacks)
            pack.packs[0].isHidden = true;
        super.onCreate();
    }

    /**
     * Each language pairs a tag with the string resource for its display name. The pt-BR resource
     * is named with an underscore because Android resource names cannot contain a hyphen.
     */
    public static final Language[] languages = new Language[] {
            new Language("en", R.string.lang_en),
            new Language("fr", R.string.lang_fr),
            new Language("de", R.string.lang_de),
            new Language("it", R.string.lang_it),
            new Language("es", R.string.lang_es),
            new Language("pt-BR", R.string.lang_pt_BR),
            new Language("pl", R.string.lang_pl),
            new Language("da", R.string.lang_da)
    };

    /**
     * There are five packs: four ranked packs, level_1 to level_4, and a numbers pack. Each gets a
     * name, a drawable, a color parsed by Color.parseColor from a hex string, a fourth string that
     * is null except for numbers, and a LevelConfig array. In a ranked pack, every row repeats the
     * pack number as its first argument, and only the first row carries a name string and 0 as the
     * third argument. Copying a ranked pack therefore means changing the first argument in all
     * nine rows and the name in the first. The numbers pack holds three rows with first argument 1
     * and three with 3, and every row passes "shared". The last three override the color with
     * #AA5555 and the drawable with numbers_level_3, where the first three pass null and 0.
     */
    public static final LevelPack[] levelPackTable = new LevelPack[] {
            new LevelPack("level_1",
                    R.drawable.stars_1,
                    Color.parseColor("#55AA55"),
                    null,
                    new LevelConfig[] {
                        new LevelConfig(1, 200, 0, false, false, null, null, false, 0, null, 0, "level_1", 2044),
                        new LevelConfig(1, 200, 100, false, false, null, null, false, 1, Collections.singletonMap("de", 2), 0, null, 3320),
                        new LevelConfig(1, 200, 100, false, false, null, null, false, 1, Collections.singletonMap("de", 2), 0, null, 3320),
                        new LevelConfig(1, 200, 100, false, false, null, null, false, 2, Collections.singletonMap("de", 3), 0, null, 3320),
                        new LevelConfig(1, 200, 120, false, false, null, null, false, 1, Collections.singletonMap("de", 2), 0, null, 3320),
                        new LevelConfig(1, 200, 150, false, false, null, null, false, 1, null, 0, null, 3832),
                        new LevelConfig(1, 200, 150, false, false, null, null, false, 1, null, 0, null, 3832),
                        new LevelConfig(1, 200, 150, false, false, null, null, false, 1, null, 0, null, 3832),
                        new LevelConfig(1, 200, 150, false, false, null, null, false, 1, null, 0, null, 3832)
                    }),
            new LevelPack("level_2",
                    R.drawable.stars_2,
                    Color.parseColor("#e3b676"),
                    null,
                    new LevelConfig[] {
                        new LevelConfig(2, 200, 0, false, false, null, null, false, 0, null, 0, "level_2", 2044),
                        new LevelConfig(2, 200, 100, false, false, null, null, false, 1, Collections.singletonMap("de", 2), 0, null, 3320),
                        new LevelConfig(2, 200, 100, false, false, null, null, false, 1, Collections.singletonMap("de", 2), 0, null, 3320),
                        new LevelConfig(2, 200, 100, false, false, null, null, false, 2, Collections.singletonMap("de", 3), 0, null, 3320),
                        new LevelConfig(2, 200, 120, false, false, null, null, false, 1, Collections.singletonMap("de", 2), 0, null, 3320),
                        new LevelConfig(2, 200, 150, false, false, null, null, false, 1, null, 0, null, 3832),
                        new LevelConfig(2, 200, 150, false, false, null, null, false, 1, null, 0, null, 3832),
                        new LevelConfig(2, 200, 150, false, false, null, null, false, 1, null, 0, null, 3832),
                        new LevelConfig(2, 200, 150, false, false, null, null, false, 1, null, 0, null, 3832)
                    }),
            new LevelPack("level_3",
                    R.drawable.stars_3,
                    Color.parseColor("#AA5555"),
                    null,
                    new LevelConfig[] {
                        new LevelConfig(3, 200, 0, false, false, null, null, false, 0, null, 0, "level_3", 2044),
                        new LevelConfig(3, 200, 100, false, false, null, null, false, 1, Collections.singletonMap("de", 2), 0, null, 3320),
                        new LevelConfig(3, 200, 100, false, false, null, null, false, 1, Collections.singletonMap("de", 2), 0, null, 3320),
                        new LevelConfig(3, 200, 100, false, false, null, null, false, 2, Collections.singletonMap("de", 3), 0, null, 3320),
                        new LevelConfig(3, 200, 120, false, false, null, null, false, 1, Collections.singletonMap("de", 2), 0, null, 3320),
                        new LevelConfig(3, 200, 150, false, false, null, null, false, 1, null, 0, null, 3832),
                        new LevelConfig(3, 200, 150, false, false, null, null, false, 1, null, 0, null, 3832),
                        new LevelConfig(3, 200, 150, false, false, null, null, false, 1, null, 0, null, 3832),
                        new LevelConfig(3, 200, 150, false, false, null, null, false, 1, null, 0, null, 3832)
                    }),
            new LevelPack("level_4",
                    R.drawable.stars_4,
                    Color.parseColor("#7accc8"),
                    null,
                    new LevelConfig[] {
                        new LevelConfig(4, 200, 0, false, false, null, null, false, 0, null, 0, "level_4", 2044),
                        new LevelConfig(4, 200, 100, false, false, null, null, false, 1, Collections.singletonMap("de", 2), 0, null, 3320),
                        new LevelConfig(4, 200, 100, false, false, null, null, false, 1, Collections.singletonMap("de", 2), 0, null, 3320),
                        new LevelConfig(4, 200, 100, false, false, null, null, false, 2, Collections.singletonMap("de", 3), 0, null, 3320),
                        new LevelConfig(4, 200, 120, false, false, null, null, false, 1, Collections.singletonMap("de", 2), 0, null, 3320),
                        new LevelConfig(4, 200, 150, false, false, null, null, false, 1, null, 0, null, 3832),
                        new LevelConfig(4, 200, 150, false, false, null, null, false, 1, null, 0, null, 3832),
                        new LevelConfig(4, 200, 150, false, false, null, null, false, 1, null, 0, null, 3832),
                        new LevelConfig(4, 200, 150, false, false, null, null, false, 1, null, 0, null, 3832)
                    }),
            new LevelPack("numbers",
                    R.drawable.numbers_level_1,
                    Color.parseColor("#55AA55"),
                    "numbers",
                    new LevelConfig[] {
                        new LevelConfig(1, 200, 0, false, true, null, "shared", true, 0, null, 0, "numbers_easy", 1836),
                        new LevelConfig(1, 200, 100, false, true, null, "shared", false, 1, null, 0, "numbers_easy_ext1", 1704),
                        new LevelConfig(1, 200, 100, false, true, null, "shared", false, 1, null, 0, "numbers_easy_ext2", 1704),
                        new LevelConfig(3, 200, 0, true, true, Color.parseColor("#AA5555"), "shared", true, 0, null, R.drawable.numbers_level_3, "numbers_hard", 772),
                        new LevelConfig(3, 200, 100, false, true, Color.parseColor("#AA5555"), "shared", false, 1, null, R.drawable.numbers_level_3, "numbers_hard_ext1", 648),
                        new LevelConfig(3, 200, 100, false, true, Color.parseColor("#AA5555"), "shared", false, 1, null, R.drawable.numbers_level_3, "numbers_hard_ext2", 648)
                    })
    };

    /**
     * The two daily puzzles use 300 in the second position where every pack row uses 200, and they
     * take first arguments 1 and 3. Each carries its own name, daily_1 or daily_2, in the slot
     * where a pack's first row keeps the pack name.
     */
    public static final LevelConfig[] dailyPuzzleTable = new LevelConfig[] {
            new LevelConfig(1, 300, 0, false, false, null, null, false, 0, null, 0, "daily_1", 2044),
            new LevelConfig(3, 300, 0, false, false, null, null, false, 0, null, 0, "daily_2", 2044)
    };
}
