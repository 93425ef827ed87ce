/*
 * Handles completion of a Play Services task. On success it raises the stored in-app review launch
 * count by one and records a display on the owner's in-app placement. On both success and failure
 * it then runs the callback.
 */
package app.ui;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import app.functions.Supplier;
import app.services.ServiceLocator;
import remoteconfig.AppPreferences;

public final class CompletionListener implements OnCompleteListener {
    public final Supplier callback;
    public final PlacementManager owner;

    public CompletionListener(PlacementManager owner, Supplier callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onComplete(Task task) {
        if (task.isSuccessful()) {
            AppPreferences preferences = ServiceLocator.getAppPreferences();
            // The stored count is read, incremented and written back, so the first success stores
            // 1; any count above zero makes Placement.shouldShow refuse every placement other than
            // the in-app one.
            int launches = preferences.getGpInAppReviewLaunches() + 1;
            preferences.gpInAppReviewLaunches.set(launches);

            this.owner.inAppPlacement.recordDisplay();
            ServiceLocator.getAppPreferences().getGpInAppReviewLaunches();
        } else {
            task.getException();
        }
        // Runs after both branches, so the caller's flow goes on even when the review task fails.
        this.callback.get();
    }
}
