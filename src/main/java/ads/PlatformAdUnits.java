/*
 * Holds up to three units for one platform; the two optional ones stay null until assigned, and
 * all three stay reassignable.
 */
package ads;

/**
 * The units of one placement on one store platform (2 googlePlay, 3 amazon). The no-CCMP and CS0
 * units are optional.
 */
public final class PlatformAdUnits {
    public final int platformId;
    public AdUnitId defaultAdUnit;
    public AdUnitId adUnitNoCcmp;
    public AdUnitId adUnitCs0;

    public PlatformAdUnits(int platformId, AdUnitId defaultAdUnit) {
        this.platformId = platformId;
        this.defaultAdUnit = defaultAdUnit;
    }
}
