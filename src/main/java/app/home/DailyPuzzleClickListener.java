/*
 * Handles a tap on a daily puzzle. It first launches the game screen with a provider for the
 * chosen set and level, then logs an analytics event carrying that level.
 */
package app.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.core2.BaseApp;
import app.core2.CrashReporter;

import com.google.firebase.analytics.FirebaseAnalytics;

import net.zalneza.wordgameslib.activities.GameActivity;

import app.packs.DailyPuzzleSet;
import app.puzzles.DailyPuzzleProvider;

public final class DailyPuzzleClickListener implements View.OnClickListener {
    public final MainFragment fragment;
    public final DailyPuzzleSet puzzleSet;
    public final int level;

    public DailyPuzzleClickListener(MainFragment fragment, DailyPuzzleSet puzzleSet, int level) {
        this.fragment = fragment;
        this.puzzleSet = puzzleSet;
        this.level = level;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(fragment.getContext(), GameActivity.class);
        // The provider is built from the set and level and passed under the extra key "wgl.pp".
        intent.putExtra("wgl.pp", new DailyPuzzleProvider(puzzleSet, level));
        fragment.startActivity(intent);
        // The params object writes its level-based values into the empty bundle through invoke,
        // before the bundle is logged.
        DailyPuzzleEventParams eventParams = new DailyPuzzleEventParams(level);
        Bundle bundle = new Bundle();
        eventParams.invoke(bundle);
        // Logging runs after the activity is started, so an analytics failure cannot block
        // navigation; any exception is only sent to the crash reporter.
        try {
            FirebaseAnalytics.getInstance(BaseApp.instance).logEvent("daily_puzzle_clicked", bundle);
        } catch (Exception e) {
            CrashReporter.report(e);
        }
    }
}
