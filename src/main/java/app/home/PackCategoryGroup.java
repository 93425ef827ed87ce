/*
 * Pairs a level pack, used as a category, with an initially empty list of packs that belong to it.
 */
package app.home;

import java.util.ArrayList;

import app.packs.LevelPack;

public final class PackCategoryGroup {
    public final ArrayList packs = new ArrayList();
    public final LevelPack category;

    public PackCategoryGroup(LevelPack category) {
        this.category = category;
    }
}
