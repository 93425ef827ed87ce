package app.home;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import app.core.BaseApplication;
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

/**
 * Shows one row per puzzle in the pack, plus a footer row at the end while footerText is non-null.
 */
public final class PuzzleListAdapter extends RecyclerView.Adapter {
    public Map creationTime;
    public String footerText;
    public String footerDescription;
    public Supplier footerLabel;
    public boolean footerVisible;
    public final Context context;
    public final String language;
    public final String packId;
    public final Function1 clickListener;
    public final LevelConfig puzzlePack;
    public final List puzzles;

    public PuzzleListAdapter(Context context, String language, String packId, Function1 clickHandler) {
        this.context = context;
        this.language = language;
        this.packId = packId;
        this.clickListener = clickHandler;
        ExecutorService executorService = BaseApplication.BACKGROUND_EXECUTOR;
        this.puzzlePack = AppHelper.getPackRepository().getPack(packId);
        InputStream stream = AppHelper.getPackRepository().openPackStream(language, packId);
        List list;
        try {
            try {
                list = ((AppHelper) AppHelper.getInstance()).readEntries(language, packId);
            } catch (Exception e) {
                // The pack could not be read: drop the file and report it
                ExecutorService executorService1 = BaseApplication.BACKGROUND_EXECUTOR;
                AppHelper.getPackRepository().getPackFile(language, packId).delete();
                BaseApplication application = (BaseApplication) BaseApp.instance;
                WrappedHandler bundleFiller = new WrappedHandler(10, this);
                Bundle bundle = new Bundle();
                bundleFiller.invoke(bundle);
                CrashReporter crashReporter = CrashReporter.INSTANCE;
                try {
                    // A failing analytics call goes to CrashReporter, so it does not stop the
                    // fallback below.
                    FirebaseAnalytics.getInstance(BaseApp.instance).logEvent("read_pack_failed", bundle);
                } catch (Exception e2) {
                    CrashReporter.report(e2);
                }
                // The adapter is still built when reading fails, with an empty puzzle list.
                list = CollectionsKt.emptyList();
            }
        } catch (Throwable throwable) {
            // The stream is closed on both paths; here it is passed with the throwable,
            // which is then rethrown.
            GameUtils.closeFinally(stream, throwable);
            throw throwable;
        }
        GameUtils.closeFinally(stream, null);
        this.puzzles = list;
    }

    @Override
    public final int getItemCount() {
        // Row count comes from the puzzles read, so a pack that could not be read shows only the
        // footer. Example: 40 puzzles plus a footer give 41 rows, with the footer at position 40.
        return this.puzzles.size() + (this.footerText == null ? 0 : 1);
    }

    @Override
    public final int getItemViewType(int i) {
        // Only the last row is the footer (type 1), and only while footerText is set. All other
        // rows are type 0.
        return (this.footerText == null || i != getItemCount() - 1) ? 0 : 1;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof PuzzleViewHolder) {
            PuzzleViewHolder puzzleViewHolder = (PuzzleViewHolder) viewHolder;
            Puzzle puzzle = (Puzzle) this.puzzles.get(i);
            // Progress is looked up by row position; a null map means no progress for any row.
            Map progressMap = this.creationTime;
            PuzzleProgress puzzleProgress;
            if (progressMap != null) {
                puzzleProgress = (PuzzleProgress) progressMap.get(i);
            } else {
                puzzleProgress = null;
            }
            // Progress saved for a different puzzle version never counts as in progress.
            boolean inProgress = puzzleProgress != null && puzzleProgress.puzzleVersion == puzzle.version
                    && puzzleProgress.isStarted() && !puzzleProgress.isCompleted();
            boolean hasBestTime = puzzleProgress != null && puzzleProgress.score > 0;
            // The best time is hidden while a replay is started but not yet finished.
            boolean showBestTime = hasBestTime && (!puzzleProgress.isStarted() || puzzleProgress.isCompleted());
            FlatProgressBar flatProgressBar = puzzleViewHolder.flatProgress;
            boolean hasFlatProgress = flatProgressBar != null;
            // Solved puzzles, and in-progress ones in the layout without a flat bar, are drawn at
            // 0.088 alpha without letters.
            boolean faded = hasBestTime || (inProgress && !hasFlatProgress);
            float alpha = faded ? 0.088F : 1.0F;
            RectWordPuzzleThumbnailView thumbnailView = puzzleViewHolder.thumbnailView;
            thumbnailView.setFakeAlpha(alpha);
            thumbnailView.setDrawLetters(!faded);
            thumbnailView.setDisplayedPuzzle(puzzle);
            Context context = this.context;
            TextView puzzleNumberText = puzzleViewHolder.puzzleNumberText;
            // The flat-bar layout uses the long number text and the completed icon; the other
            // layout uses the circle bar and short text. Visibility 0 is VISIBLE and 8 is GONE.
            if (hasFlatProgress) {
                boolean completed = puzzleProgress != null && hasBestTime;
                puzzleNumberText.setText(context.getString(R.string.puzzle_number_long, Integer.valueOf(i + 1)));
                puzzleViewHolder.completedImage.setVisibility(completed ? 0 : 8);
                flatProgressBar.setVisibility(inProgress ? 0 : 8);
                if (inProgress) {
                    flatProgressBar.setProgress(puzzleProgress.progress);
                }
            } else {
                puzzleNumberText.setText(context.getString(R.string.puzzle_number_short, Integer.valueOf(i + 1)));
                CircleProgressBar circleProgressBar = puzzleViewHolder.circleProgress;
                circleProgressBar.setVisibility(inProgress ? 0 : 8);
                if (inProgress) {
                    circleProgressBar.setProgress(puzzleProgress.progress);
                }
            }
            TextView bestTimeText = puzzleViewHolder.bestTimeText;
            bestTimeText.setVisibility(showBestTime ? 0 : 8);
            if (showBestTime) {
                // bestTime is in milliseconds: 125000 gives 125 s, shown as 02:05. Minutes are not
                // capped, so 6000 s shows as 100:00.
                int seconds = puzzleProgress.score / 1000;
                bestTimeText.setText(GameUtils.format("%02d:%02d", Integer.valueOf(seconds / 60), Integer.valueOf(seconds % 60)));
            }
            return;
        }
        if (!(viewHolder instanceof FooterViewHolder)) {
            // Only the two holder types made by onCreateViewHolder are expected here.
            throw new RuntimeException("Unknown ViewHolder type");
        }
        FooterViewHolder footerViewHolder = (FooterViewHolder) viewHolder;
        String str2 = this.footerDescription;
        TextView textView2 = footerViewHolder.footerDescription;
        // A null description hides the text view; a null footerText gives an empty button label.
        textView2.setVisibility(str2 != null ? 0 : 8);
        textView2.setText(this.footerDescription);
        footerViewHolder.footerProgress.setVisibility(this.footerVisible ? 0 : 8);
        String str3 = this.footerText;
        if (str3 == null) {
            str3 = "";
        }
        AppCompatButton appCompatButton = footerViewHolder.footerButton;
        appCompatButton.setText(str3);
        appCompatButton.setOnClickListener(view -> this.footerLabel.get());
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        if (i != 0) {
            if (i == 1) {
                return new FooterViewHolder(LayoutInflater.from(this.context).inflate(R.layout.fragment_puzzle_list_footer, viewGroup, false));
            }
            throw new RuntimeException("Unexpected viewType");
        }
        return new PuzzleViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_puzzle_list, viewGroup, false), this.clickListener);
    }

    public final void setFooter(String str, String str2, boolean z, Supplier supplier) {
        // z2 means the footer is being hidden, z3 means it is being shown again, and otherwise
        // only the last row changed.
        boolean z2 = str == null && this.footerText != null;
        boolean z3 = (str == null || this.footerText != null) ? false : true;
        // Fields are set before notifying, so getItemCount() already reflects the new footer
        // state, and a removed footer sat at getItemCount().
        this.footerText = str;
        this.footerDescription = str2;
        this.footerVisible = z;
        this.footerLabel = supplier;
        if (z2) {
            notifyItemRemoved(getItemCount());
        } else if (z3) {
            notifyItemInserted(getItemCount() - 1);
        } else {
            notifyItemChanged(getItemCount() - 1);
        }
    }
}
