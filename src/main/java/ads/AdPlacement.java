/*
 * Holds a placement's fixed settings next to two mutable fields, adUnit and binder, which start
 * null until they are assigned.
 */
package ads;

import java.util.ArrayList;

import app.functions.Supplier;

/**
 * A named place for ads of one type (1 banner, 2 interstitial, 3 rewarded, 4 native). adUnit and
 * binder are chosen by AdManager from platformUnits; null condition arrays mean no conditions.
 * The last constructor argument is the mask of defaulted arguments and is not read.
 */
public final class AdPlacement {
    public final String placementId;
    public final int type;
    public boolean enabled;
    public final boolean autoLoad;
    public final ArrayList platformUnits;
    public final Supplier[] conditions;
    public final Supplier[] loadConditions;
    public AdUnitId adUnit;
    public AdNetworkBinder binder;

    public AdPlacement(String placementId, int type, ArrayList platformUnits, Supplier[] conditions, Supplier[] loadConditions, int mask) {
        this.placementId = placementId;
        this.type = type;
        // enabled starts true and can be changed later; autoLoad is final and always true.
        this.enabled = true;
        this.autoLoad = true;
        this.platformUnits = platformUnits;
        // Null condition arrays become empty ones, so code that loops over the conditions needs no
        // null check; platformUnits is stored as given, not copied.
        this.conditions = conditions == null ? new Supplier[0] : conditions;
        this.loadConditions = loadConditions == null ? new Supplier[0] : loadConditions;
    }
}
