/*
 * Feeds a RecyclerView with one row per puzzle of a pack, plus an optional footer as the last row.
 * The constructor loads the pack config and reads the puzzle entries. A read failure deletes the
 * pack file, logs "read_pack_failed" to Firebase Analytics and leaves the list empty.
 * onBindViewHolder turns the public progressByLevel map, keyed by row position, into thumbnail
 * fading, progress bars, a completed icon and a best time. setFooter replaces the footer fields
 * and sends the matching insert, remove or change notice.
 */
package app.home;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

import app.core2.BaseApp;
import app.core2.CrashReporter;
import app.common.GameUtils;
import app.datastore.WrappedHandler;
import app.functions.Function1;
import app.functions.Supplier;
import app.packs.LevelConfig;
import app.packs.PuzzleProgress;
import app.util.AppHelper;
import app.wordsearch.Puzzle;

import kotlin.collections.CollectionsKt;

import net.zalneza.wordfit.R;
import net.zalneza.wordgameslib.views.CircleProgressBar;
import net.zalneza.wordgameslib.views.FlatProgressBar;
import net.zalneza.wordgameslib.views.RectWordPuzzleThumbnailView;

public final class PuzzleListAdapter extends RecyclerView.Adapter {
    /**
     * Looked up with an int position, so the keys must be Integer positions and the values
     * PuzzleProgress. When null, no row shows progress.
     */
    public Map progressByLevel;
    /**
     * A non-null footerText is what makes the footer row exist; the description, loading flag and
     * action only shape it.
     */
    public String footerText;
    public String footerDescription;
    public Supplier footerAction;
    public boolean footerLoading;
    public final Context context;
    public final String language;
    public final String packId;
    /**
     * Passed to every PuzzleViewHolder to handle taps on its row.
     */
    public final Function1 clickListener;
    public final LevelConfig puzzlePack;
    public final List puzzles;

    public PuzzleListAdapter(Context context, String language, String packId, Function1 clickHandler) {
        this.context = context;
        this.language = language;
        this.packId = packId;
        this.clickListener = clickHandler;
        this.puzzlePack = AppHelper.getPackRepository().getPack(packId);
        // The stream stays open while the entries are read and is closed afterwards on the success
        // and failure paths alike.
        InputStream stream = AppHelper.getPackRepository().openPackStream(language, packId);
        List puzzles;
        try {
            try {
                puzzles = AppHelper.getInstance().readEntries(language, packId);
            } catch (Exception e) {
                // The pack could not be read: drop the file and report it
                AppHelper.getPackRepository().getPackFile(language, packId).delete();
                WrappedHandler bundleFiller = new WrappedHandler(10, this);
                Bundle bundle = new Bundle();
                bundleFiller.invoke(bundle);
                try {
                    // A failure while logging goes to CrashReporter, so construction still
                    // completes.
                    FirebaseAnalytics.getInstance(BaseApp.instance).logEvent("read_pack_failed", bundle);
                } catch (Exception e2) {
                    CrashReporter.report(e2);
                }
                // The adapter is still built when reading fails, with an empty puzzle list.
                puzzles = CollectionsKt.emptyList();
            }
        } catch (Throwable throwable) {
            // The stream is closed on both paths; here it is passed with the throwable,
            // which is then rethrown.
            GameUtils.closeFinally(stream, throwable);
            throw throwable;
        }
        GameUtils.closeFinally(stream, null);
        this.puzzles = puzzles;
    }

    @Override
    public final int getItemCount() {
        // Row count comes from the puzzles read, so a pack that could not be read shows only the
        // footer. Example: 40 puzzles plus a footer give 41 rows, with the footer at position 40.
        return this.puzzles.size() + (this.footerText == null ? 0 : 1);
    }

    @Override
    public final int getItemViewType(int position) {
        // The footer gets view type 1, and only as the last row while footerText is set; every
        // other row is a puzzle row. For example, with 40 puzzles and a footer, position 40 is
        // type 1 and positions 0–39 are ITEM_VIEW_TYPE.
        return (this.footerText == null || position != getItemCount() - 1) ? PuzzleViewHolder.ITEM_VIEW_TYPE : 1;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof PuzzleViewHolder) {
            PuzzleViewHolder puzzleViewHolder = (PuzzleViewHolder) viewHolder;
            Puzzle puzzle = (Puzzle) this.puzzles.get(position);
            Map progressMap = this.progressByLevel;
            PuzzleProgress puzzleProgress;
            if (progressMap != null) {
                // The int position is boxed to an Integer for the map lookup.
                puzzleProgress = (PuzzleProgress) progressMap.get(position);
            } else {
                puzzleProgress = null;
            }
            // A row is in progress only for saved progress of the same puzzle version that is
            // started and not completed. Progress saved for another version counts as not in
            // progress.
            boolean inProgress = puzzleProgress != null && puzzleProgress.puzzleVersion == puzzle.version
                    && puzzleProgress.isStarted() && !puzzleProgress.isCompleted();
            boolean hasBestTime = puzzleProgress != null && puzzleProgress.score > 0;
            // The best time shows when a score exists and the puzzle is not started or is
            // completed, so a replay under way hides the old best.
            boolean showBestTime = hasBestTime && (!puzzleProgress.isStarted() || puzzleProgress.isCompleted());
            FlatProgressBar flatProgressBar = puzzleViewHolder.flatProgress;
            boolean hasFlatProgress = flatProgressBar != null;
            // The thumbnail fades to alpha 0.088 with its letters hidden when a best time exists,
            // or when the puzzle is in progress in the layout without a flat bar.
            boolean faded = hasBestTime || (inProgress && !hasFlatProgress);
            float alpha = faded ? 0.088F : 1.0F;
            RectWordPuzzleThumbnailView thumbnailView = puzzleViewHolder.thumbnailView;
            thumbnailView.setFakeAlpha(alpha);
            thumbnailView.setDrawLetters(!faded);
            thumbnailView.setDisplayedPuzzle(puzzle);
            TextView puzzleNumberText = puzzleViewHolder.puzzleNumberText;
            // The flat-bar layout uses the long number text and the completed icon; the other
            // layout uses the circle bar and short text.
            if (hasFlatProgress) {
                // This is the same as hasBestTime, which already requires non-null progress.
                boolean completed = puzzleProgress != null && hasBestTime;
                // Numbers are 1-based, so position 0 shows puzzle 1.
                puzzleNumberText.setText(context.getString(R.string.puzzle_number_long, Integer.valueOf(position + 1)));
                puzzleViewHolder.completedImage.setVisibility(completed ? View.VISIBLE : View.GONE);
                flatProgressBar.setVisibility(inProgress ? View.VISIBLE : View.GONE);
                if (inProgress) {
                    flatProgressBar.setProgress(puzzleProgress.progress);
                }
            } else {
                puzzleNumberText.setText(context.getString(R.string.puzzle_number_short, Integer.valueOf(position + 1)));
                CircleProgressBar circleProgressBar = puzzleViewHolder.circleProgress;
                circleProgressBar.setVisibility(inProgress ? View.VISIBLE : View.GONE);
                if (inProgress) {
                    circleProgressBar.setProgress(puzzleProgress.progress);
                }
            }
            TextView bestTimeText = puzzleViewHolder.bestTimeText;
            bestTimeText.setVisibility(showBestTime ? View.VISIBLE : View.GONE);
            if (showBestTime) {
                // The score is in milliseconds. For example, 83500 gives 83 seconds, shown as
                // "01:23".
                int seconds = puzzleProgress.score / 1000;
                bestTimeText.setText(GameUtils.format("%02d:%02d", Integer.valueOf(seconds / 60), Integer.valueOf(seconds % 60)));
            }
            return;
        }
        // Only the two holder types built in onCreateViewHolder are accepted.
        if (!(viewHolder instanceof FooterViewHolder)) {
            throw new RuntimeException("Unknown ViewHolder type");
        }
        FooterViewHolder footerViewHolder = (FooterViewHolder) viewHolder;
        String description = this.footerDescription;
        TextView descriptionView = footerViewHolder.footerDescription;
        // The description line is shown only when a description is set.
        descriptionView.setVisibility(description != null ? View.VISIBLE : View.GONE);
        descriptionView.setText(this.footerDescription);
        footerViewHolder.footerProgress.setVisibility(this.footerLoading ? View.VISIBLE : View.GONE);
        String buttonText = this.footerText;
        if (buttonText == null) {
            buttonText = "";
        }
        AppCompatButton footerButton = footerViewHolder.footerButton;
        footerButton.setText(buttonText);
        // The listener reads footerAction at click time, so a later setFooter changes what a click
        // does even before the row is rebound.
        footerButton.setOnClickListener(view -> this.footerAction.get());
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 0 inflates a puzzle row and 1 inflates the footer; any other value throws.
        if (viewType != PuzzleViewHolder.ITEM_VIEW_TYPE) {
            if (viewType == 1) {
                return new FooterViewHolder(LayoutInflater.from(this.context).inflate(R.layout.fragment_puzzle_list_footer, parent, false));
            }
            throw new RuntimeException("Unexpected viewType");
        }
        return new PuzzleViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_puzzle_list, parent, false), this.clickListener);
    }

    public final void setFooter(String text, String description, boolean loading, Supplier action) {
        // removed means the footer is being hidden, inserted means it is being shown again, and
        // otherwise only the last row changed.
        boolean removed = text == null && this.footerText != null;
        boolean inserted = text != null && this.footerText == null;
        // Fields are set before notifying, so getItemCount() already reflects the new footer
        // state, and a removed footer sat at getItemCount().
        this.footerText = text;
        this.footerDescription = description;
        this.footerLoading = loading;
        this.footerAction = action;
        if (removed) {
            notifyItemRemoved(getItemCount());
        } else if (inserted) {
            // For example, with 40 puzzles, showing the footer makes the count 41 and inserts the
            // row at position 40.
            notifyItemInserted(getItemCount() - 1);
        } else {
            // Updating a footer that is already shown refreshes only the last row.
            notifyItemChanged(getItemCount() - 1);
        }
    }
}
