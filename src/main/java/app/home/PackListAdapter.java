/*
 * Feeds a RecyclerView with pack rows and section headers from a list of PackListItem. In card
 * mode, it also appends one store card when the repository has visible packs. getItemViewType
 * chooses between the three row kinds, onCreateViewHolder inflates them, and onBindViewHolder
 * fills them. For a pack row, the visual state is taken from the item or derived from lock,
 * enabled, and download status, and it drives both the icon and the panels.
 */
package app.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.MultiActionClickListener;
import app.util.AppHelper;

import java.util.ArrayList;

import net.zalneza.wordfit.R;

import app.packs.LevelPack;
import app.packs.SolvedStats;

public final class PackListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The list may be null until assigned, and it then reports zero rows.
     */
    public ArrayList items;
    public final MainFragment fragment;
    public final Context context;
    public final boolean showAccessPass;
    public final LayoutInflater inflater;

    public PackListAdapter(MainFragment fragment, Context context, boolean showAccessPass) {
        this.fragment = fragment;
        this.context = context;
        this.showAccessPass = showAccessPass;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public final int getItemCount() {
        if (this.items == null) {
            return 0;
        }
        int count = this.items.size();
        // In card mode, one extra row is counted when the repository lists any visible pack. For
        // example, 6 items give 7 rows.
        if (this.showAccessPass && !AppHelper.getPackRepository().visiblePackKeys.isEmpty()) {
            count++;
        }
        return count;
    }

    @Override
    public final int getItemViewType(int position) {
        if (this.showAccessPass) {
            // The extra row sits at index items.size(), just past the last item, and uses type 1.
            // An item with a header uses type 2, and any other item uses type 0.
            if (!AppHelper.getPackRepository().visiblePackKeys.isEmpty() && position == this.items.size()) {
                return 1;
            }
        }
        return ((PackListItem) this.items.get(position)).header != null ? 2 : 0;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        View itemContainer;
        if (holder instanceof PackViewHolder) {
            PackViewHolder viewHolder = (PackViewHolder) holder;
            PackListItem item = (PackListItem) this.items.get(position);
            PackItemState packState = item.pack;
            SolvedStats progress = packState.progress;
            boolean disabled = !item.enabled;
            boolean locked = packState.locked;

            boolean needsDownload = false;
            // needsDownload is evaluated only when the pack has puzzles for the language.
            if (packState.pack.getVersion(this.fragment.language) > 0) {
                needsDownload = !AppHelper.getPackRepository().isPackUpToDate(this.fragment.language, packState.pack.getKey());
            }

            // Without stats, the time is formatted from 0 and the solved count is left blank.
            int duration = progress != null ? progress.totalTime : 0;
            String durationText = AppHelper.formatDuration(this.context, duration);
            viewHolder.description.setText(AppHelper.formatPuzzleProgress(this.context, packState, disabled));
            viewHolder.title.setText(packState.pack.getTitle(this.context));
            viewHolder.solvedPart1.setText(progress != null ? "" + progress.solvedCount : "");
            viewHolder.solvedPart2.setText(" / " + packState.pack.puzzleCount);
            viewHolder.totalTime.setText(durationText);

            int currentState = item.state;
            // A state of 0 means unset and is derived on each bind without being stored. Locked
            // or disabled gives 3; otherwise needsDownload gives 4, else 2.
            if (currentState == 0) {
                currentState = (locked || disabled) ? 3 : (needsDownload ? 4 : 2);
            }

            // The pack's own icon is used when it is positive; otherwise the category's icon is
            // the fallback.
            LevelPack category = packState.pack.group;
            int imageResource = packState.pack.iconResId;
            if (imageResource <= 0) {
                imageResource = category.iconResId;
            }

            // Only states 3 to 5 override the icon: 3 shows the lock, and 4 or 5 show download.
            // For example, an enabled, unlocked pack needing a download derives state 4, gets the
            // download icon, and has its info panel GONE.
            switch (currentState - 1) {
                case 2:
                    imageResource = R.drawable.ic_lock_grey600_36dp;
                    break;
                case 3:
                case 4:
                    imageResource = R.drawable.ic_download_grey600_36dp;
                    break;
            }
            viewHolder.packImage.setImageResource(imageResource);

            viewHolder.infoPanel.setVisibility(currentState == 2 ? View.VISIBLE : View.GONE);
            viewHolder.downloadProgressPanel.setVisibility(currentState == 5 ? View.VISIBLE : View.GONE);

            itemContainer = viewHolder.itemContainer;
            // Only enabled items are clickable. Disabled ones have their listener cleared and
            // are disabled, so a recycled holder drops the previous item's action.
            if (item.enabled) {
                // A new listener is built on each bind with the fragment, the code 5, and this
                // pack's state, so a recycled holder acts on the current pack.
                itemContainer.setOnClickListener(new MultiActionClickListener(this.fragment, 5, packState));
            } else {
                itemContainer.setOnClickListener(null);
            }
            itemContainer.setClickable(item.enabled);
            itemContainer.setEnabled(item.enabled);

            // Only the plain row layout hides the time, using INVISIBLE when there are no stats or
            // the time is not positive.
            if (!this.showAccessPass) {
                viewHolder.totalTime.setVisibility((progress == null || progress.totalTime <= 0) ? View.INVISIBLE : View.VISIBLE);
            }
        } else if (holder instanceof SectionHeaderViewHolder) {
            SectionHeaderViewHolder viewHolder = (SectionHeaderViewHolder) holder;
            viewHolder.sectionTitle.setText(((PackListItem) this.items.get(position)).header);
        } else if (holder instanceof NewPackViewHolder) {
            NewPackViewHolder viewHolder = (NewPackViewHolder) holder;
            itemContainer = viewHolder.itemContainer;
            // A tap on the store card is routed through this adapter.
            itemContainer.setOnClickListener(new StoreCardClickListener(this));
        } else {
            throw new RuntimeException("Unknown ViewHolder type");
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 inflates the card or plain pack layout depending on mode; type 1 is the store
        // card; type 2 is a section header.
        switch (viewType) {
            case 0:
                return new PackViewHolder(inflater.inflate(this.showAccessPass ? R.layout.item_pack_list_card : R.layout.item_pack_list, parent, false));
            case 1:
                return new NewPackViewHolder(inflater.inflate(R.layout.item_pack_list_card_new, parent, false));
            case 2:
                return new SectionHeaderViewHolder(inflater.inflate(R.layout.item_pack_list_header, parent, false));
            default:
                throw new RuntimeException("Unhandled view type: " + viewType);
        }
    }
}
