/*
 * Immutable pair with no equals or hashCode of its own, so two instances compare by identity.
 */
package ads;

/**
 * An ad unit: the network that serves it and the unit id on that network.
 */
public final class AdUnitId {
    public final AdNetwork network;
    public final String adId;

    public AdUnitId(AdNetwork network, String adId) {
        this.network = network;
        this.adId = adId;
    }
}
