/*
 * Holds the title view of a section-header row, whose text the adapter sets from the item's
 * header.
 */
package app.home;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.zalneza.wordfit.R;

public final class SectionHeaderViewHolder extends RecyclerView.ViewHolder {
    public final TextView sectionTitle;

    public SectionHeaderViewHolder(View view) {
        super(view);
        this.sectionTitle = view.findViewById(R.id.section_title);
    }
}
