/*
 * Enumerates the networks an AdUnitId can name, None included.
 */
package ads;

/**
 * The ad networks a unit can name; None has no binder.
 */
public enum AdNetwork {
    None,
    Admob,
    UnityLevelPlay
}
