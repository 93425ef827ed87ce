package app.store;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens an app's store listing; referrer, when given, is passed on as the listing's referrer.
 */
public final class StoreLauncher {
    private StoreLauncher() {
    }

    public static void launch(Context context, String packageName, String referrer) {
        // Example: package app.x with referrer "x y" gives details?id=app.x&referrer=x%20y.
        String query = "details?id=" + packageName + (referrer != null ? "&referrer=" + Uri.encode(referrer) : "");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + query));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
