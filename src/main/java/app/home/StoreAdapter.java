/*
 * Supplies rows for the store list, one per purchasable pack, as LevelKey entries holding a price
 * string and a pack config. getView reuses recycled rows and caches their child views in a holder
 * stored as the view's tag. It fills the title, description, icon, and price, and it attaches a
 * purchase click listener.
 */
package app.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.ui.MultiActionClickListener;
import app.util.AppHelper;

import java.util.List;

import net.zalneza.wordfit.R;

import app.packs.LevelConfig;

public final class StoreAdapter extends BaseAdapter {
    public List items;
    public final LayoutInflater inflater;
    public final Context context;
    public AppHelper billing;

    public StoreAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public final int getCount() {
        // Items may be null before the fragment assigns them, and then the list shows no rows.
        return this.items != null ? items.size() : 0;
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The position itself serves as the row id, so ids are not stable across refreshes.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A view is inflated only when no recycled one is offered.
        if (view == null) {
            view = inflater.inflate(R.layout.item_store, parent, false);
        }
        Object tag = view.getTag();
        StoreItemViewHolder holder = null;

        // The holder is created once per inflated view and then reused through the tag, so
        // findViewById runs only on first use.
        if (tag instanceof StoreItemViewHolder) {
            holder = (StoreItemViewHolder) tag;
        }
        if (holder == null) {
            holder = new StoreItemViewHolder();
            holder.root = view;
            holder.title = view.findViewById(R.id.txt_title);
            holder.description = view.findViewById(R.id.txt_description);
            holder.packImage = view.findViewById(R.id.img_pack);
            holder.price = view.findViewById(R.id.txt_price);
            view.setTag(holder);
        }

        LevelKey item = (LevelKey) items.get(position);
        // Null or empty price becomes "", so a recycled row never
        // keeps an earlier price.
        String price = item.price;
        if (price == null || price.length() <= 0) {
            price = "";
        }
        // A new listener is built on each bind with this adapter, the code 7, and the current
        // item, so a recycled row always targets its current pack.
        MultiActionClickListener buyPackClickListener = new MultiActionClickListener(this, 7, item);
        LevelConfig pack = item.pack;
        holder.title.setText(pack.getTitle(context));
        // The description is formatted from the pack's puzzle count and its group index.
        holder.description.setText(context.getString(R.string.store_pack_description, pack.puzzleCount, pack.groupIndex));
        // The pack's icon is used when positive; otherwise the group's icon is the fallback.
        holder.packImage.setImageResource(pack.iconResId > 0 ? pack.iconResId : pack.group.iconResId);
        holder.price.setText(price);
        holder.root.setOnClickListener(buyPackClickListener);
        return view;
    }
}
