/*
 * Holds the views of one puzzle list row, found once by id from the inflated row. Taps on the
 * clickable panel go to the adapter's click callback through a MultiActionClickListener built with
 * 6 and this holder. ITEM_VIEW_TYPE 0 is the view type the adapter uses for these rows.
 */
package app.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.functions.Function1;
import app.ui.MultiActionClickListener;

import net.zalneza.wordfit.R;
import net.zalneza.wordgameslib.views.CircleProgressBar;
import net.zalneza.wordgameslib.views.FlatProgressBar;
import net.zalneza.wordgameslib.views.RectWordPuzzleThumbnailView;

public final class PuzzleViewHolder extends RecyclerView.ViewHolder {
    public static final int ITEM_VIEW_TYPE = 0;
    public final TextView puzzleNumberText;
    public final RectWordPuzzleThumbnailView thumbnailView;
    public final CircleProgressBar circleProgress;
    public final TextView bestTimeText;
    public final ImageView completedImage;
    public final FlatProgressBar flatProgress;

    public PuzzleViewHolder(View view, Function1 onClick) {
        super(view);
        View clickablePanel = view.findViewById(R.id.panel_clickable);
        this.puzzleNumberText = view.findViewById(R.id.txt_puzzle_number);
        this.thumbnailView = view.findViewById(R.id.puzzle_thumbnail_view);
        this.circleProgress = view.findViewById(R.id.circle_progress_bar);
        this.bestTimeText = view.findViewById(R.id.txt_best_time);
        this.completedImage = view.findViewById(R.id.img_puzzle_completed);
        // findViewById gives null when the row layout has no flat bar, and the adapter uses that
        // null to choose between the flat-bar and circle-bar display.
        this.flatProgress = view.findViewById(R.id.flat_progress_bar);
        clickablePanel.setOnClickListener(new MultiActionClickListener(onClick, 6, this));
    }
}
