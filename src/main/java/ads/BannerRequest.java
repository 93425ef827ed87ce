/*
 * Carries one banner request: its owning placement, weak references to the activity and view group
 * so neither is kept alive, and an auto-show flag.
 */
package ads;

import java.lang.ref.WeakReference;

public final class BannerRequest {
    public final AdPlacement owner;
    public final WeakReference activityRef;
    public final WeakReference groupRef;
    public final boolean autoShow;

    public BannerRequest(AdPlacement owner, WeakReference activityRef, WeakReference groupRef, boolean autoShow) {
        this.owner = owner;
        this.activityRef = activityRef;
        this.groupRef = groupRef;
        this.autoShow = autoShow;
    }
}
