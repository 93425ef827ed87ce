package ads;

import java.lang.ref.WeakReference;

/**
 * Holds weak references, so the activity and container can still be collected while the request is
 * held.
 */
public final class BannerRequest {
    public final AdPlacement owner;
    public final WeakReference activityRef;
    public final WeakReference groupRef;
    public final boolean autoShow;

    public BannerRequest(AdPlacement adPlacement, WeakReference weakReference, WeakReference weakReference2, boolean bl) {
        this.owner = adPlacement;
        this.activityRef = weakReference;
        this.groupRef = weakReference2;
        this.autoShow = bl;
    }
}
