/*
 * Caches the widgets of one pack row and switches the row's visual state. Each state picks the
 * right-hand icon and shows or hides the info and download panels.
 */
package app.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.zalneza.wordfit.R;

public final class PackItemViews {
    public final TextView title;
    public final TextView description;
    public final View clickablePanel;
    public final TextView totalTime;
    public final TextView solvedPart1;
    public final TextView solvedPart2;
    public final View leftColorBand;
    public final View infoPanel;
    public final ImageView rightImage;
    public final View downloadProgressPanel;
    /**
     * A new row starts in state 1, so a first setState(1) call changes nothing.
     */
    public int state;

    public PackItemViews(View view) {
        this.title = view.findViewById(R.id.txt_title);
        this.description = view.findViewById(R.id.txt_description);
        this.clickablePanel = view.findViewById(R.id.clickable_panel);
        this.totalTime = view.findViewById(R.id.txt_total_time);
        this.solvedPart1 = view.findViewById(R.id.txt_total_puzzles_solved_part1);
        this.solvedPart2 = view.findViewById(R.id.txt_total_puzzles_solved_part2);
        this.leftColorBand = view.findViewById(R.id.left_color_band);
        this.infoPanel = view.findViewById(R.id.info_panel);
        this.rightImage = view.findViewById(R.id.img_right);
        this.downloadProgressPanel = view.findViewById(R.id.download_progress_panel);
        this.state = 1;
    }

    // State is 1-based; 0 is not a valid state
    public final void setState(int state) {
        // An unchanged state returns early and skips all view updates.
        if (this.state == state) {
            return;
        }
        this.state = state;
        int iconResource = 0;
        if (state == 0) {
            throw null;
        }
        // The state maps to an icon this way: 3 gives the lock icon, 4 gives the download icon,
        // and any other state shows no icon.
        switch (state - 1) {
            case 2:
                iconResource = R.drawable.ic_lock_grey600_36dp;
                break;
            case 3:
                iconResource = R.drawable.ic_download_grey600_36dp;
                break;
        }
        // A zero resource means no icon, so the image is hidden with GONE.
        if (iconResource > 0) {
            this.rightImage.setVisibility(View.VISIBLE);
            this.rightImage.setImageResource(iconResource);
        } else {
            this.rightImage.setVisibility(View.GONE);
        }
        // The info panel shows only in state 2 and otherwise keeps its space as INVISIBLE; the
        // download panel shows only in state 5 and otherwise collapses.
        this.infoPanel.setVisibility(state == 2 ? View.VISIBLE : View.INVISIBLE);
        this.downloadProgressPanel.setVisibility(state == 5 ? View.VISIBLE : View.GONE);
    }
}
