package app.store;

import android.content.ActivityNotFoundException;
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
        String query = "details?id=" + packageName + (referrer != null ? "&referrer=" + Uri.encode(referrer) : "");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + query));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Without a store app the listing opens in the browser.
            Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/" + query));
            web.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(web);
        }
    }
}
