/*
 * One click listener class whose kind, fixed at construction, selects one of several unrelated
 * actions and decides how the two untyped fields are cast. Kinds 0 and 2 open an email composer.
 * Kind 1 opens a store page for an app row with tracking parameters. Kind 3 records an OK result
 * and closes a dialog. Kinds 4 and 5 forward a level or pack key to MainFragment. Kind 6 reports a
 * view holder's position to a callback. Any other kind requests a purchase. A kind paired with
 * objects of the wrong type fails with ClassCastException at click time, not at construction.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;

import kotlin.jvm.internal.Ref;

import net.zalneza.commonlib.helpers.AboutActivity;

import app.core2.BaseApp;
import app.core2.CrashReporter;
import app.datastore.CompletionHandler;
import app.events.PurchaseRequestEvent;
import app.functions.Function1;
import app.home.LevelKey;
import app.home.MainFragment;
import app.home.PackItemState;
import app.home.PuzzleViewHolder;
import app.home.StoreAdapter;
import app.packs.LevelConfig;
import app.services.ServiceLocator;
import app.store.StoreLauncher;

public final class MultiActionClickListener implements View.OnClickListener {
    public final int kind;
    public final Object first;
    public final Object second;

    public MultiActionClickListener(Object first, int kind, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void onClick(View view) {
        Object second = this.second;
        Object first = this.first;
        switch (this.kind) {
            case 0:
                // Kind 0 expects the app name and an AboutActivity; unlike kind 2, it also logs an
                // analytics event.
                String appName = (String) first;
                Context context = (AboutActivity) second;
                Intent intent = new Intent("android.intent.action.SEND");
                intent.putExtra("android.intent.extra.EMAIL", new String[]{"support@studio.example"});
                intent.putExtra("android.intent.extra.SUBJECT", appName + " (Google Play)");
                intent.setType("text/plain");
                context.startActivity(intent);
                try {
                    FirebaseAnalytics.getInstance(BaseApp.instance).logEvent("send_email", null);
                    return;
                } catch (Exception e) {
                    CrashReporter.report(e);
                    return;
                }
            case 1:
                // Kind 1 expects the AppListPanel that built the row and the row's AppListItem.
                AppListPanel appListPanel = (AppListPanel) first;
                AppListItem item = (AppListItem) second;
                appListPanel.getClass();
                String[] prefixes = AppListPanel.KNOWN_PREFIXES;
                // The bound 3 is the length of KNOWN_PREFIXES, and the first match wins. The first
                // prefix extends the second, so it is tried first; otherwise a package under it
                // would keep its extra segment. Example: a package made of the second prefix
                // followed by wordfit gives AndroidApp.wordfit.
                int i = 0;
                String source = null;
                // Shorten our own package name to a tracking source
                while (i < 3) {
                    String prefix = prefixes[i];
                    String ownPackage = appListPanel.packageName;
                    if (ownPackage.startsWith(prefix)) {
                        source = ownPackage.substring(prefix.length());
                        source = "AndroidApp." + source;
                        break;
                    } else {
                        i++;
                    }
                }
                // No prefix matched, so the full package name becomes the source.
                if (source == null) {
                    source = appListPanel.packageName;
                }
                String campaign = appListPanel.campaign;
                if (campaign == null) {
                    campaign = "LRAppList";
                }
                String packageName = item.packageName;
                // Example: source AndroidApp.wordfit with no campaign set gives
                // utm_source=AndroidApp.wordfit&utm_campaign=LRAppList.
                String params = "utm_source=" + source + "&utm_campaign=" + campaign;
                // The store opens before any logging, so an analytics failure cannot stop the
                // launch.
                StoreLauncher.launch(appListPanel.context, packageName, params);
                CompletionHandler completionHandler = new CompletionHandler(packageName, source, campaign, 3);
                Bundle bundle = new Bundle();
                // The bundle goes through CompletionHandler before it is logged as the event's
                // parameters.
                completionHandler.invoke(bundle);
                try {
                    FirebaseAnalytics.getInstance(BaseApp.instance).logEvent("app_panel_clicked", bundle);
                    return;
                } catch (Exception e) {
                    CrashReporter.report(e);
                    return;
                }
            case 2:
                // Kind 2 expects the app name and any Context, and sends the same email as kind 0
                // without logging it.
                String emailAppName = (String) first;
                Context senderContext = (Context) second;
                Intent emailIntent = new Intent("android.intent.action.SEND");
                emailIntent.putExtra("android.intent.extra.EMAIL", new String[]{"support@studio.example"});
                emailIntent.putExtra("android.intent.extra.SUBJECT", emailAppName + " (Google Play)");
                emailIntent.setType("text/plain");
                senderContext.startActivity(emailIntent);
                return;
            case 3:
                // Kind 3 expects a Ref.ObjectRef that holds a PromptResult, and the AlertDialog to
                // close.
                Ref.ObjectRef result = (Ref.ObjectRef) first;
                AlertDialog dialog = (AlertDialog) second;
                // Set before dismiss() so anything that reads this shared ObjectRef when the dialog
                // closes sees OK.
                result.element = PromptResult.OK;
                dialog.dismiss();
                return;
            // Kinds 4 and 5 both call MainFragment.onClickItem, with the key of a LevelConfig or
            // the key of a PackItemState's pack.
            case 4:
                ((MainFragment) first).onClickItem(((LevelConfig) second).getKey());
                return;
            case 5:
                ((MainFragment) first).onClickItem(((PackItemState) second).pack.getKey());
                return;
            case 6:
                // Kind 6 expects a Function1 and a PuzzleViewHolder; the position is read at click
                // time, so it reflects any moves since binding.
                Function1 callback = (Function1) first;
                RecyclerView.ViewHolder holder = (PuzzleViewHolder) second;
                // Passes -1 (RecyclerView.NO_POSITION) when the holder is not attached to a
                // RecyclerView.
                callback.invoke(holder.getAbsoluteAdapterPosition());
                return;
            default:
                // Every kind not listed above lands here and expects a StoreAdapter and a
                // LevelKey.
                StoreAdapter storeAdapter = (StoreAdapter) first;
                LevelKey levelKey = (LevelKey) second;
                // Without billing the click is ignored; otherwise a purchase request for the key's
                // pack goes out on the event bus.
                if (storeAdapter.billing != null) {
                    ServiceLocator.getEventBus().post(new PurchaseRequestEvent(levelKey.pack.getKey()));
                    return;
                }
                return;
        }
    }
}
