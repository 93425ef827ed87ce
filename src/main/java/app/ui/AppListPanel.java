/*
 * Builds the about screen's list of apps by inflating one row per AppListItem into a given
 * container. Each row shows the item's icon, title and description resources. Its clickable panel
 * gets a MultiActionClickListener of kind 1 that carries this panel and the item. That listener
 * later reads packageName, context and campaign back from the panel to build the store tracking
 * parameters. populate adds nothing while ServiceLocator reports the list as hidden.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;

import net.zalneza.wordfit.R;

import app.services.ServiceLocator;

public final class AppListPanel {
    public static final String[] KNOWN_PREFIXES = {"net.zalneza.android.", "net.zalneza.", "zalneza.games."};
    /**
     * Tracking campaign for store links; when it is null, the click listener uses LRAppList.
     */
    public String campaign;
    public final Context context;
    public final String packageName;
    public final LayoutInflater inflater;
    public final ArrayList items;
    public final HashSet seenPackages;

    public AppListPanel(Context context) {
        this.context = context;
        this.packageName = context.getPackageName();
        this.inflater = LayoutInflater.from(context);
        this.items = new ArrayList();
        this.seenPackages = new HashSet();
    }

    public final void populate(ViewGroup panel) {
        if (ServiceLocator.isAppListHidden()) {
            return;
        }
        ArrayList itemList = this.items;
        for (Object entry : itemList) {
            AppListItem item = (AppListItem) entry;
            // Inflated with attachToRoot false, so the addView below attaches each row exactly
            // once.
            View itemView = this.inflater.inflate(R.layout.screen_about_app_item, panel, false);
            View touchPanel = itemView.findViewById(R.id.clickable_panel);
            ImageView icon = itemView.findViewById(R.id.img_app_item_icon);
            TextView title = itemView.findViewById(R.id.txt_app_item_name);
            TextView description = itemView.findViewById(R.id.txt_app_item_description);
            icon.setImageResource(item.iconRes);
            title.setText(item.titleRes);
            description.setText(item.descriptionRes);
            touchPanel.setOnClickListener(new MultiActionClickListener(this, 1, item));
            panel.addView(itemView);
        }
        itemList.size();
    }
}
