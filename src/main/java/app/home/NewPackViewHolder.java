/*
 * Holds the card row appended after the pack list and exposes its container panel, which the
 * adapter makes clickable.
 */
package app.home;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import net.zalneza.wordfit.R;

public final class NewPackViewHolder extends RecyclerView.ViewHolder {
    public final View itemContainer;

    public NewPackViewHolder(View view) {
        super(view);
        this.itemContainer = view.findViewById(R.id.item_container_panel);
    }
}
