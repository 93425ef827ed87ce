/*
 * Runs the home screen: two daily puzzle cards and the list of puzzle packs, shown as expandable
 * category cards, a three-column grid or a divided list. onViewCreated picks the layout mode,
 * binds the views into fields and wires clicks. onStart counts launches and may offer a rating
 * prompt. onResume must follow onViewCreated: it sets language, builds the daily cards from the
 * day number and calls refreshCards. buildPackGroups works out each pack's lock state and
 * totalSolvedCount, which refreshCards renders. setPackProgress and downloadPack later change one
 * pack's state in whichever form was built.
 */
package app.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;

import net.zalneza.wordfit.R;
import net.zalneza.wordfit.activities.WFTutorialActivity;
import net.zalneza.wordgameslib.activities.StoreActivity;
import net.zalneza.wordgameslib.views.CircleProgressBar;
import net.zalneza.wordgameslib.views.RectWordPuzzleThumbnailView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.common.GameUtils;
import app.core.BaseApplication;
import app.core.BuyClickListener;
import app.core2.BaseApp;
import app.core2.CrashReporter;
import app.events.ConfigChangedEvent;
import app.functions.Function1;
import app.game.TimedPuzzleFragment;
import app.grid.BaseGameState;
import app.packs.DailyPuzzleEntry;
import app.packs.DailyPuzzleSet;
import app.packs.DailyPuzzles;
import app.packs.GameSettings;
import app.packs.LevelConfig;
import app.packs.LevelPack;
import app.packs.PuzzleProgress;
import app.packs.SolvedStats;
import app.services.ServiceLocator;
import app.ui.MultiActionClickListener;
import app.ui.RateAppPrompter;
import app.ui.PromptResult;
import app.util.AppHelper;
import app.widgets.ViewPool;
import kotlin.jvm.internal.Ref;

public final class MainFragment extends SharedBaseApp implements View.OnClickListener {
    /**
     * View ids of the two daily puzzle items, read by index into dailyPuzzleViews, so both arrays
     * and DAILY_PUZZLE_COUNT in onResume must all stay at two.
     */
    public static final int[] dailyPuzzleItemIds = new int[] {R.id.daily_puzzle_item_1, R.id.daily_puzzle_item_2};

    public ViewPool viewPool;
    public ViewGroup cardsContainer;
    public int totalSolvedCount;
    public Function1 rateCallback;
    public View tutorialHeader;
    public View rateAppHeader;
    public TextView dateText;
    public View[] dailyPuzzleViews;
    public PackListAdapter packAdapter;
    public LayoutInflater inflater;
    public String language;
    public View allAccessPassView;
    public RecyclerView recyclerView;
    /**
     * 1 is expandable cards, 2 is the grid and 3 is the list; onViewCreated replaces this default,
     * and refreshCards and setPackProgress branch on it.
     */
    public int layoutMode = 3;
    /**
     * Pack key to item views, filled only by the card-mode branch of refreshCards; setPackProgress
     * reads it in that mode, and a later refresh overwrites the entry for the same key.
     */
    public final HashMap<String, PackItemViews> packViewsById = new HashMap<>();
    public final boolean subscribesToEvents;

    public MainFragment() {
        subscribesToEvents = true;
    }

    /**
     * Hides the native ad and other-apps containers. If either view is absent, findViewById
     * returns null and the NullPointerException goes to the try block in onViewCreated, which
     * reports it.
     */
    public static void hideAdContainers(View view) {
        View otherAppsContainer = view.findViewById(R.id.other_apps_container);
        View nativeAdContainer = view.findViewById(R.id.native_ad_container);
        AppHelper.getPrefs().getMainScreenLaunchCount();
        ServiceLocator.getRemoteConfig().getLong("show_native_ad_at_launch_count");
        ServiceLocator.getRemoteConfig().getBoolean("show_app_list");
        nativeAdContainer.setVisibility(View.GONE);
        otherAppsContainer.setVisibility(View.GONE);
    }

    @Override
    public final boolean isEventBusSubscriber() {
        return subscribesToEvents;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main, parent, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Kept for refreshCards, which inflates the card and pack item layouts long after this
        // method returns.
        this.inflater = LayoutInflater.from(getContext());
        recyclerView = view.findViewById(R.id.recycler_view);
        dateText = view.findViewById(R.id.txt_daily_puzzles_date);
        tutorialHeader = view.findViewById(R.id.header_tutorial);
        rateAppHeader = view.findViewById(R.id.header_rate_app);
        cardsContainer = view.findViewById(R.id.expandable_cards_container);

        final View firstListItemDivider = view.findViewById(R.id.first_list_item_divider);
        final View storeButton = view.findViewById(R.id.btn_store);
        final View storePanel = view.findViewById(R.id.panel_store_button);
        final View packsHeaderText = view.findViewById(R.id.puzzle_packs_header);

        // With no visible pack keys the store button is hidden.
        if (AppHelper.getPackRepository().visiblePackKeys.isEmpty())
            storeButton.setVisibility(View.GONE);

        rateAppHeader.setVisibility(View.GONE);

        dailyPuzzleViews = new View[2];
        for (int i = 0; i < dailyPuzzleViews.length; i++)
            dailyPuzzleViews[i] = view.findViewById(dailyPuzzleItemIds[i]);

        // Example: a width of 720dp gives mode 2 (grid); a narrower screen whose layout holds the
        // expandable cards container gives mode 1; any other gives mode 3 (list).
        int smallestWidthDp = getResources().getConfiguration().smallestScreenWidthDp;
        layoutMode = smallestWidthDp >= 600 ? 2 : (cardsContainer != null ? 1 : 3);
        storePanel.setVisibility(layoutMode == 3 ? View.VISIBLE : View.GONE);
        firstListItemDivider.setVisibility(layoutMode == 3 ? View.VISIBLE : View.GONE);
        packsHeaderText.setVisibility(layoutMode == 2 ? View.VISIBLE : View.GONE);
        switch (layoutMode) {
            case 1:
                // Card mode drops the RecyclerView from its parent and nulls it, so packAdapter
                // stays null here. refreshCards and setPackProgress then use only cardsContainer
                // and the pool, and only this mode inflates the all-access pass banner.
                viewPool = new ViewPool(8);
                ((ViewGroup)recyclerView.getParent()).removeView(recyclerView);
                recyclerView = null;
                allAccessPassView = ((ViewStub)view.findViewById(R.id.stub_all_access_pass)).inflate();
                break;
            case 2:
                recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
                break;
            default:
                recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                // List mode only: padding is zeroed and vertical dividers separate the rows; the
                // grid gets neither.
                recyclerView.setPadding(0, 0, 0, 0);
                recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
                break;
        }

        if (recyclerView != null) {
            // The adapter is told whether it draws grid cells.
            packAdapter = new PackListAdapter(this, requireContext(), layoutMode == 2);
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setAdapter(packAdapter);
        }

        // Each of these clicks reaches onClick, which dispatches on the view id.
        view.findViewById(R.id.btn_daily_stats).setOnClickListener(this);
        tutorialHeader.findViewById(R.id.btn_start_tutorial).setOnClickListener(this);
        tutorialHeader.findViewById(R.id.btn_no_tutorial).setOnClickListener(this);
        storeButton.setOnClickListener(this);

        final TextView txtRateAppMessage = rateAppHeader.findViewById(R.id.txt_rate_app_message);
        txtRateAppMessage.setText(getResources().getString(R.string.rate_app_message_short_googleplay, getString(R.string.app_name)));

        // force left-to-right layout on all views of the screen
        GameUtils.collectedViews = new ArrayList<>();
        // collectViews adds to the shared static GameUtils.collectedViews, so the list is replaced
        // first; otherwise views from an earlier pass would be set again.
        GameUtils.collectViews(view);
        for (Object collected : GameUtils.collectedViews)
            ((View) collected).setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

        // A failure while hiding the ad containers is reported and does not stop the view setup.
        try { hideAdContainers(view); } catch (Exception e) {
            CrashReporter.report(e);
        }
    }

    @Override public final void onStart() {
        super.onStart();

        final GameSettings settings = AppHelper.getPrefs();
        // Every onStart adds one to the stored main-screen launch count, e.g. 6 becomes 7.
        final int launchCount = settings.getMainScreenLaunchCount() + 1;
        settings.mainScreenLaunchCount.set(launchCount);

        // rate app
        try {
            // The remote flag chooses the in-screen rate header or the RateAppPrompter. The header
            // is tried only while both headers are gone, so it never joins the tutorial header.
            // That check sees the tutorial visibility left by the layout or by the last update,
            // because updateTutorialVisibility runs after it.
            if (ServiceLocator.getRemoteConfig().getBoolean("use_rate_header")) {
                if (tutorialHeader.getVisibility() == View.GONE && rateAppHeader.getVisibility() == View.GONE)
                    BaseApp.instance.getRateAppController().tryShow("mainscreen", requireContext(), new RateHeaderPromptShower(this), null);
            } else {
                BaseApp.instance.getRateAppController().tryShow("mainscreen", requireContext(), new RateAppPrompter(), null);
            }
        }
        catch (Exception e) {
            // An exception from the rate flow is reported, and the tutorial update below still
            // runs.
            CrashReporter.report(e);
        }
        updateTutorialVisibility();
    }

    /**
     * The header is shown only when a tutorial exists for the current language and isTutorialDone
     * is still false.
     */
    public final void updateTutorialVisibility() {
        final String languageKey = AppHelper.getCurrentLanguage();
        tutorialHeader.setVisibility(
                TimedPuzzleFragment.tutorialsByLanguage.containsKey(languageKey) &&
                        !((Boolean) AppHelper.getPrefs().isTutorialDone.get()).booleanValue() ? View.VISIBLE : View.GONE);
    }

    @Override
    public final void onResume() {
        super.onResume();

        this.language = AppHelper.getCurrentLanguage();

        // Whole days since the epoch in UTC. Example: 1,700,000,000,000 ms gives 28,333,333
        // minutes, then 472,222 hours, then day 19,675.
        final long nowInMinutes = new Date().getTime() / 1000 / 60;
        final int todayDays = (int) (nowInMinutes / 60 / 24);
        // This compares against the day saved on the last resume; lastDay is updated only at the
        // end of this method, so the stale-progress reset below can still read the flag.
        final boolean todayChanged = todayDays != ((Number) AppHelper.getPrefs().lastDay.get()).intValue();

        final DailyPuzzles dailyPuzzles = ((BaseApplication) BaseApp.instance).downloadedPuzzles;
        final Context dateContext = dailyPuzzles.context;
        final Locale locale = dateContext.getResources().getConfiguration().locale;
        String languageCode;
        // A missing locale or language falls back to "en".
        if (locale == null || (languageCode = locale.getLanguage()) == null)
            languageCode = "en";
        final Date date = new Date();
        final String longDateLanguage = DailyPuzzles.languages[0];
        // The long date format is used only when the first listed daily-puzzle language matches
        // the locale's language, ignoring case; any other language gets the medium format.
        String prettyDate = longDateLanguage == null || !longDateLanguage.equalsIgnoreCase(languageCode)
                ? DateFormat.getMediumDateFormat(dateContext).format(date.getTime())
                : DateFormat.getLongDateFormat(dateContext).format(date.getTime());
        dateText.setText(getString(R.string.daily_puzzles_date_fmt, prettyDate));

        // Two slots, one per daily puzzle view and per entry of dailyPuzzleItemIds.
        final int DAILY_PUZZLE_COUNT = 2;
        final DailyPuzzleSet[] puzzles = new DailyPuzzleSet[DAILY_PUZZLE_COUNT];
        for (int i = 0; i < DAILY_PUZZLE_COUNT; i++) {
            final DailyPuzzleSet puzzleSet = new DailyPuzzleSet(this.language);
            // Slot i takes pack i of the repository and DailyPuzzles.puzzleCounts[i] entries. The
            // modulo below needs dailyLevel.puzzleCount above zero.
            final LevelConfig dailyLevel = AppHelper.getPackRepository().packs[i];
            final int puzzleCount = DailyPuzzles.puzzleCounts[i];
            // start at a puzzle that depends on the current day, wrapping around the level count
            int levelIndex = todayDays % dailyLevel.puzzleCount;
            // Consecutive puzzle indices wrap at the level's count. Example: 10 puzzles on day
            // 19,675 start at 5, and 3 entries give 5, 6, 7; a start at 9 gives 9, 0, 1.
            for (int j = 0; j < puzzleCount; j++) {
                puzzleSet.items.add(new DailyPuzzleEntry(dailyLevel.getKey(), levelIndex));
                if (levelIndex == dailyLevel.puzzleCount - 1)
                    levelIndex = 0;
                else
                    levelIndex++;
            }
            puzzles[i] = puzzleSet;
        }

        for (int i = 0; i < DAILY_PUZZLE_COUNT; i++) {
            // A slot with no entries, when its puzzle count is 0, keeps its view as the layout
            // left it.
            if (puzzles[i].items.size() == 0)
                continue;

            final View view = dailyPuzzleViews[i];

            final TextView txtPuzzleNumber = view.findViewById(R.id.txt_puzzle_number);
            final TextView txtBestTime = view.findViewById(R.id.txt_best_time);
            final CircleProgressBar circleProgressBar = view.findViewById(R.id.circle_progress_bar);
            final RectWordPuzzleThumbnailView thumbnailView = view.findViewById(R.id.puzzle_thumbnail_view);
            // Only the first entry of a slot is drawn on its card.
            final DailyPuzzleEntry entry = (DailyPuzzleEntry) puzzles[i].items.get(0);
            final BaseGameState board;
            final int textResId;
            try {
                // The board is loaded for the thumbnail, and its version is checked against saved
                // progress below. An IOException is rethrown unchecked, so a failed read ends
                // onResume.
                board = AppHelper.getInstance().readPackData(entry.puzzleIndex,
                        this.language, entry.packKey, false);
                thumbnailView.setDrawLetters(true);
                thumbnailView.setDisplayedPuzzle(board);
                textResId = i == 0 ? R.string.daily_level_1 : R.string.daily_level_2;
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            txtPuzzleNumber.setText(textResId);
            view.setOnClickListener(new DailyPuzzleClickListener(this, puzzles[i], i));

            // Daily progress is stored under "daily_0" or "daily_1" with game index 0, whatever
            // the puzzle of the day is.
            final String dailyPackName =  GameUtils.format("daily_%d", i);
            PuzzleProgress progress = AppHelper.getProgressStore().getGame(0, this.language, dailyPackName);

            // Reset time when date changes
            if (progress != null && todayChanged) {
                // On a new day the old run is deleted, so yesterday's time or progress is not
                // shown on today's puzzle.
                AppHelper.getProgressStore().deleteGame(progress);
                progress = null;
            }

            // Example: a finished run with score 95000 has hasTime and hasBestTime, is faded and
            // shows 95 seconds as "01:35". A run that was started and not finished counts as in
            // progress only if its puzzleVersion equals the loaded board's version.
            final boolean hasTime = progress != null && progress.score > 0;
            final boolean hasBestTime = hasTime && (!progress.isStarted() || progress.isCompleted());
            final boolean inProgress = progress != null && progress.puzzleVersion == board.version && progress.isStarted() && !progress.isCompleted();
            final boolean faded = hasTime || inProgress;
            // A card with a time or a run in progress is dimmed to 0.088 alpha and loses its
            // letters, leaving room for the progress ring or best time.
            thumbnailView.setFakeAlpha(faded ? 0.088f : 1f);
            thumbnailView.setDrawLetters(!faded);
            circleProgressBar.setVisibility(inProgress ? View.VISIBLE : View.GONE);
            txtBestTime.setVisibility(hasBestTime ? View.VISIBLE : View.GONE);
            if (inProgress) {
                circleProgressBar.setProgress(progress.progress);
            }
            if (hasBestTime) {
                final int seconds = progress.score / 1000;
                txtBestTime.setText(GameUtils.format("%02d:%02d", seconds / 60, seconds % 60));
            }
        }

        if (todayChanged) {
            // Saved only after both slots have used todayChanged; the day's solved puzzle ids are
            // cleared at the same time.
            AppHelper.getPrefs().lastDay.set(todayDays);
            ((BaseApplication) BaseApp.instance).downloadedPuzzles.solvedPuzzleIds.clear();
        }

        refreshCards();

        updateTutorialVisibility();
    }

    @Subscribe(threadMode = ThreadMode.MAIN) public final void onEvent(ConfigChangedEvent event) {
        // language is null until the first onResume, and buildPackGroups needs it, so config
        // events before then are ignored.
        if (language != null) // don't do if onResume not called yet
            refreshCards();
    }

    /**
     * This fills totalSolvedCount with the solved count of every level whose stats are loaded.
     * Levels still waiting on a solve count, and dropped or hidden levels, add nothing.
     */
    public final ArrayList<PackCategoryGroup> buildPackGroups() {
        // Example: free V1 has 20 solves, V2 is a locked volume needing 30 and V3 one needing 60.
        // V2 is added with 10 remaining solves and sets lockedShown, so V3 is skipped. With 35
        // solves V2 shows no remaining solves and is processed, and V3 is then measured against
        // V2's count.
        totalSolvedCount = 0;
        ArrayList<PackCategoryGroup> result = new ArrayList<>();
        for (LevelPack pack : AppHelper.getPackRepository().groups) {
            final PackCategoryGroup categoryGroup = new PackCategoryGroup(pack);
            final LevelConfig[] levels = pack.packs;
            // set once a locked or hidden entry was added, until the next available one
            boolean lockedShown = false;
            for (int i = 0; i < levels.length; i++) {
                final LevelConfig level = levels[i];
                PackItemState state = new PackItemState(level);
                final ArrayList<PackItemState> items = categoryGroup.packs;

                boolean shouldProcess = true;
                // Free levels, and a hidden level at index 0, are always listed and processed.
                if (!level.isFree && (!level.isHidden || i != 0)) {
                    if (!GameSettings.isPackUnlocked(level.getKey())) {
                        final boolean isVolume = level.isHidden;
                        if (isVolume && !lockedShown) {
                            // This is reached only with lockedShown false and i above 0. The last
                            // item added is then one that was processed, so it exists and its
                            // progress is loaded.
                            final int previousSolved = items.get(items.size() - 1).progress.solvedCount;
                            final int remaining = level.requiredSolves - previousSolved;
                            if (remaining > 0) {
                                state.remainingSolves = remaining;
                                lockedShown = true;
                                shouldProcess = false;
                            }
                            // A volume still waiting on solves is listed but not processed, so its
                            // progress stays unset and it adds nothing to totalSolvedCount.
                            items.add(state);
                        } else {
                            // Only the first locked non-volume level of a run is listed, marked
                            // locked. Any locked level after it, until an available one, is
                            // dropped.
                            if (!isVolume && !lockedShown) {
                                state.locked = true;
                                items.add(state);
                                lockedShown = true;
                            }
                            shouldProcess = false;
                        }
                    } else {
                        items.add(state);
                        lockedShown = false;
                    }
                } else {
                    items.add(state);
                    lockedShown = false;
                }
                if (shouldProcess) {
                    // Only processed items load their solve stats, keyed by the level's name for
                    // the current language and its key.
                    final SolvedStats stats = state.progress = AppHelper.getProgressStore().getSolvedStats(level.getNameOrDefault(language), level.getKey());
                    totalSolvedCount += stats.solvedCount;
                }
            }
            result.add(categoryGroup);
        }
        return result;
    }

    public final void refreshCards() {
        if (layoutMode == 1) {
            final ArrayList<PackCategoryGroup> packCategories = buildPackGroups();
            cardsContainer.removeAllViews();

            // detach all pooled views from their previous parents
            final ArrayList<View> attachedViews = new ArrayList<>();
            // Pooled views can still be attached to cards from the last refresh and must be
            // detached before being added again. Resetting usedCount makes this pass reuse the
            // pool from index 0.
            for (Object pooled : viewPool.views) {
                final View pooledView = (View) pooled;
                if (pooledView.getParent() instanceof ViewGroup)
                    attachedViews.add(pooledView);
            }
            for (View attached : attachedViews)
                ((ViewGroup) attached.getParent()).removeView(attached);
            viewPool.usedCount = 0;

            for (PackCategoryGroup group : packCategories) {

                // Each category's open state is saved under "xpd_card_opened_" plus its name. A
                // closed card starts with its item container at height 0 and GONE.
                final boolean isOpen = AppHelper.getPrefs().prefs.getBoolean("xpd_card_opened_" + group.category.name, false);
                final View cardView = inflater.inflate(R.layout.item_card_pack_group, cardsContainer, false);
                final ViewGroup itemsContainer = cardView.findViewById(R.id.items_container);
                cardsContainer.addView(cardView);

                ((ImageView)cardView.findViewById(R.id.img_pack)).setImageResource(group.category.iconResId);
                ((TextView)cardView.findViewById(R.id.txt_group_title)).setText(group.category.getName(requireContext()));
                if (isOpen)
                    cardView.findViewById(R.id.img_chevron).setRotation(-180f);

                itemsContainer.getLayoutParams().height = isOpen ? ViewGroup.LayoutParams.WRAP_CONTENT : 0;
                itemsContainer.setVisibility(isOpen ? View.VISIBLE : View.GONE);

                final Ref.IntRef packCardCounter = new Ref.IntRef();
                cardView.findViewById(R.id.clickable_header_panel)
                        .setOnClickListener(new PackCardClickListener(packCardCounter, isOpen, this, itemsContainer, cardView, cardsContainer, group));

                itemsContainer.removeAllViews();

                final ArrayList<PackItemState> packList = group.packs;
                for (PackItemState packState : packList) {
                    final LevelConfig level = packState.pack;
                    final SolvedStats progress = packState.progress;
                    final boolean waitingOnSolves = packState.remainingSolves > 0;
                    final boolean locked = packState.locked;
                    // A download is needed only when the level has a version for this language and
                    // the repository says the local copy is not current.
                    final boolean needsDownload = level.getVersion(language) > 0
                            && !AppHelper.getPackRepository().isPackUpToDate(language, level.getKey());

                    final float MIN_ALPHA = 0.4f;
                    final float total = packList.size();
                    // Example: 4 items give max(0.4, 0.4) and a step of (1 - 0.4) / 4 = 0.15; 6
                    // items are floored at 0.4, giving 0.6 / 6 = 0.1. The darkening therefore
                    // never exceeds 0.6 of the base color.
                    final float alphaStep = (1 - Math.max(MIN_ALPHA, (1 - 0.15f * total))) / total;

                    final Integer customColor = level.color;
                    final int bandColor;
                    if (customColor != null) {
                        bandColor = customColor;
                    } else {
                        // darken the pack color a little more for each volume
                        final int baseColor = level.group.color;
                        // Example: base rgb(200, 100, 50) with step 0.15 at volumeIndex 2 gives
                        // factor 0.7 and rgb(140, 70, 35).
                        final float factor = 1 - alphaStep * level.volumeIndex;
                        bandColor = Color.rgb((int) (Color.red(baseColor) * factor), (int) (Color.green(baseColor) * factor),
                                (int) (Color.blue(baseColor) * factor));
                    }
                    // Levels flagged isLocked show their own title; others show a volume number
                    // counted from 1.
                    final String shownTitle = level.isLocked ? level.getTitle(requireContext()) :
                            getString(R.string.volume_number_fmt, level.volumeIndex + 1);

                    // The pool grows by one inflated view whenever this refresh needs more than it
                    // has; the views are kept for later refreshes.
                    if (viewPool.usedCount >= viewPool.views.size())
                        viewPool.views.add(inflater.inflate(R.layout.item_card_pack, itemsContainer, false));
                    final View itemView = (View) viewPool.views.get(viewPool.usedCount++);

                    final PackItemViews views = new PackItemViews(itemView);
                    // Recorded so that setPackProgress can update this item's state by pack key.
                    packViewsById.put(level.getKey(), views);

                    views.title.setText(shownTitle);
                    views.description.setVisibility(waitingOnSolves ? View.VISIBLE : View.GONE);
                    if (waitingOnSolves) views.description.setText(AppHelper.formatPuzzleProgress(requireContext(), packState, waitingOnSolves));

                    views.totalTime.setText(AppHelper.formatDuration(requireContext(), progress != null ? progress.totalTime : 0));

                    // "-" marks an item whose stats were not loaded, such as a waiting or locked
                    // entry.
                    views.solvedPart1.setText(progress != null ? "" + progress.solvedCount : "-");

                    views.solvedPart2.setText(" / " + level.puzzleCount);

                    views.leftColorBand.setBackgroundColor(bandColor);
                    views.title.setTextColor(Color.parseColor(waitingOnSolves ? "#999999" : "#222222"));
                    views.description.setTextColor(Color.parseColor(waitingOnSolves ? "#999999" : "#777777"));

                    // Locked and waiting items get state 3, items needing a download 4, and the
                    // rest 2; downloadPack also sets 5 while a download starts.
                    final int state = locked || waitingOnSolves ? 3 : (needsDownload ? 4 : 2);
                    views.setState(state);

                    final View clickable = views.clickablePanel;
                    if (locked)
                        clickable.setOnClickListener(new LockedPackClickListener(level));
                    else if (waitingOnSolves)
                        clickable.setOnClickListener(new BuyClickListener(1));
                    else
                        clickable.setOnClickListener(new MultiActionClickListener(this, 4, level));

                    // Only items waiting on solves are disabled; locked and available items stay
                    // clickable.
                    final boolean isEnabled = locked || !waitingOnSolves;
                    clickable.setClickable(isEnabled);
                    clickable.setEnabled(isEnabled);

                    itemsContainer.addView(itemView);
                }
            }

            // force left-to-right layout on all card views
            GameUtils.collectedViews = new ArrayList<>();
            // The card views just built get the same left-to-right pass as the rest of the screen
            // in onViewCreated.
            GameUtils.collectViews(cardsContainer);
            for (Object collected : GameUtils.collectedViews)
                ((View) collected).setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
        else
        {
            // Grid and list modes flatten all groups and then regroup the items into titled
            // sections for the adapter.
            final ArrayList<PackCategoryGroup> packGroups = buildPackGroups();

            final ArrayList<PackItemState> packItemStates = new ArrayList<>();
            for (PackCategoryGroup group : packGroups)
                packItemStates.addAll(group.packs);

            // Insertion order sets the section order: the untitled "__none" section first, then
            // "__locked", then group descriptions in the order first met. Items flagged locked are
            // left out, and items waiting on solves go to "__locked", built with enabled false.
            final LinkedHashMap<String, PackCategory> categoryMap = new LinkedHashMap<>();
            categoryMap.put("__none", new PackCategory(null, true));
            categoryMap.put("__locked", new PackCategory(getString(R.string.locked_puzzle_packs), false));

            for (PackItemState packItemState : packItemStates) {
                if (packItemState.locked)
                    continue;

                String categoryCode;
                if (packItemState.remainingSolves > 0) {
                    categoryCode = "__locked";
                } else {
                    categoryCode = packItemState.pack.group.description;
                    if (categoryCode == null)
                        categoryCode = "__none";
                }

                PackCategory category = categoryMap.get(categoryCode);
                if (category == null) {
                    final String title;
                    // An empty description code gives an untitled section; any other code needs an
                    // entry in packTitles to find its string resource.
                    if (categoryCode.length() == 0) {
                        title = null;
                    } else {
                        final BaseApplication app = (BaseApplication) BaseApp.instance;
                        title = app.getString(((Number) app.packTitles.get(categoryCode)).intValue());
                    }
                    category = new PackCategory(title, true);
                    categoryMap.put(categoryCode, category);
                }

                category.packs.add(packItemState);
            }

            // The list is rebuilt on each refresh. Empty sections are skipped, and a title row is
            // added only for a non-empty title when the adapter is not showing the access pass.
            packAdapter.items = new ArrayList<>();
            for (PackCategory category : categoryMap.values()) {
                if (category.packs.size() == 0)
                    continue;
                if (!packAdapter.showAccessPass) {
                    final String title = category.name;
                    if (title != null && title.length() > 0)
                        packAdapter.items.add(new PackListItem(title));
                }
                for (PackItemState item : (ArrayList<PackItemState>) category.packs)
                    packAdapter.items.add(new PackListItem(item, category.enabled));
            }
            packAdapter.notifyDataSetChanged();
        }

        // Only card mode has the banner; it is passed whether the player has fewer than 50 solved
        // puzzles in total.
        if (allAccessPassView != null)
            ((BaseApplication) BaseApp.instance).updateUnlockAllBanner(allAccessPassView, totalSolvedCount < 50);
    }

    /**
     * In card mode the key must already be in packViewsById from a refresh. Otherwise the
     * adapter's first item with a matching key gets the state and just that row is redrawn; no
     * match changes nothing.
     */
    public final void setPackProgress(final String packKey, final int state) {
        if (layoutMode == 1) {
            packViewsById.get(packKey).setState(state);
            return;
        }

        final ArrayList<PackListItem> packs = packAdapter.items;
        int index = -1;
        if (packs != null) {
            int count = 0;
            for (PackListItem item : packs) {
                if (GameUtils.areEqual(item.pack.pack.getKey(), packKey)) {
                    index = count;
                    break;
                }
                count++;
            }
        }
        if (index >= 0) {
            ((PackListItem) packAdapter.items.get(index)).state = state;
            packAdapter.notifyItemChanged(index);
        }
    }

    public final void downloadPack(final String packKey) {
        // The item shows state 5 before the request. If the repository does not start a download,
        // it goes back to state 4 and PackDownloadListener gets nothing to handle.
        setPackProgress(packKey, 5);
        if (!AppHelper.getPackRepository().downloadPack(language, packKey, new PackDownloadListener(this), false))
            setPackProgress(packKey, 4);
    }

    /**
     * A tap on an available pack item: downloadPack opens the pack at once when it is current and
     * downloads it first otherwise.
     */
    public final void onClickItem(final String packKey) {
        downloadPack(packKey);
    }

    @Override public final void onClick(View view) {
        // Each branch matches one button id; analytics errors are reported so a failed log call
        // never blocks the action.
        final int id = view.getId();

        if (id == R.id.btn_store) {
            startActivity(new Intent(getContext(), StoreActivity.class));

            try {
                FirebaseAnalytics.getInstance(BaseApp.instance).logEvent("store_button_clicked", null);
            }
            catch (Exception e) {
                CrashReporter.report(e);
            }
        } else if (id == R.id.btn_start_tutorial) {
            startActivity(new Intent(getContext(), WFTutorialActivity.class));
        } else
        if (id == R.id.btn_no_tutorial) {
            // Skipping the tutorial stores it as done and hides the header at once, without
            // waiting for the next onStart.
            AppHelper.getPrefs().isTutorialDone.set(Boolean.TRUE);
            updateTutorialVisibility();

            try {
                FirebaseAnalytics.getInstance(BaseApp.instance).logEvent("tutorial_skipped", null);
            }
            catch (Exception e) {
                CrashReporter.report(e);
            }
        } else
        if (id == R.id.btn_rate_app_yes) {
            // The rate header's yes and no both hide it; the callback, if set, gets OK or Later.
            if (rateCallback != null)
                rateCallback.invoke(PromptResult.OK);

            rateAppHeader.setVisibility(View.GONE);

            try {
                FirebaseAnalytics.getInstance(BaseApp.instance).logEvent("rate_banner_ok", null);
            }
            catch (Exception e) {
                CrashReporter.report(e);
            }
        }
        else
        if (id == R.id.btn_rate_app_no) {
            if (rateCallback != null)
                rateCallback.invoke(PromptResult.Later);

            rateAppHeader.setVisibility(View.GONE);

            try {
                FirebaseAnalytics.getInstance(BaseApp.instance).logEvent("rate_banner_later", null);
            }
            catch (Exception e) {
                CrashReporter.report(e);
            }
        }
        else
        if (id == R.id.btn_daily_stats) {
            // The daily stats dialog goes under the child fragment manager with the tag
            // "dialog_stats".
            new DailyStatsDialogFragment().show(getChildFragmentManager(), "dialog_stats");

            try {
                FirebaseAnalytics.getInstance(BaseApp.instance).logEvent("view_daily_stats", null);
            }
            catch (Exception e) {
                CrashReporter.report(e);
            }
        }
    }
}
