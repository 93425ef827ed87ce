/*
 * Caches the widgets of one pack row for the RecyclerView adapter, which fills the texts, icon,
 * and panels on bind. The adapter also attaches the click listener to the container panel or
 * clears it.
 */
package app.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.zalneza.wordfit.R;

public final class PackViewHolder extends RecyclerView.ViewHolder {
    public final View itemContainer;
    public final View infoPanel;
    public final TextView title;
    public final TextView description;
    public final TextView solvedPart1;
    public final TextView solvedPart2;
    public final TextView totalTime;
    public final ImageView packImage;
    public final View downloadProgressPanel;

    public PackViewHolder(View view) {
        super(view);
        this.itemContainer = view.findViewById(R.id.item_container_panel);
        this.infoPanel = view.findViewById(R.id.info_panel);
        this.title = view.findViewById(R.id.txt_title);
        this.description = view.findViewById(R.id.txt_description);
        this.solvedPart1 = view.findViewById(R.id.txt_total_puzzles_solved_part1);
        this.solvedPart2 = view.findViewById(R.id.txt_total_puzzles_solved_part2);
        this.totalTime = view.findViewById(R.id.txt_total_time);
        // The adapter sets this image either to the pack or category icon or to a state icon.
        this.packImage = view.findViewById(R.id.img_pack);
        this.downloadProgressPanel = view.findViewById(R.id.download_progress_panel);
    }
}
