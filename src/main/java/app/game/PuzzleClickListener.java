/*
 * Takes the tapped row position as a Number and runs four steps in order. It saves the position in
 * the shared preferences under a key built from the fragment's language and pack key. It then
 * starts GameActivity with a PuzzleProvider for that puzzle. Finally it fills an analytics bundle
 * through AnalyticsItemBundler and logs it.
 */
package app.game;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.common.GameUtils;
import app.core2.CrashReporter;
import app.functions.Function1;
import app.home.AnalyticsItemBundler;
import app.home.PuzzleListFragment;
import app.puzzle.PuzzleProvider;
import app.util.AppHelper;

import kotlin.Unit;

import net.zalneza.wordgameslib.activities.GameActivity;

/**
 * Row tap of the puzzle list: remembers the puzzle for the list's scroll position, opens it in
 * GameActivity and logs select_content.
 */
public final class PuzzleClickListener implements Function1 {
    public final PuzzleListFragment fragment;

    public PuzzleClickListener(PuzzleListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object value) {
        int position = ((Number) value).intValue();
        Context context = fragment.requireContext();
        // Example: language "en" and pack "p1" give the key last_puzzle_en_p1, so each pack keeps
        // its own position.
        String scrollKey = GameUtils.format("last_puzzle_%1$s_%2$s", fragment.language, fragment.packKey);
        // apply() writes in the background, so the tap does not wait on disk I/O.
        AppHelper.getPrefs().prefs.edit().putInt(scrollKey, position).apply();
        Intent intent = new Intent(context, GameActivity.class);
        intent.putExtra("wgl.pp", new PuzzleProvider(fragment.language, fragment.packKey, position));
        fragment.startActivity(intent);
        Bundle bundle = new Bundle();
        new AnalyticsItemBundler(fragment, position).invoke(bundle);
        // The activity has already been started, so a logging failure is only reported and the tap
        // still succeeds.
        try {
            FirebaseAnalytics.getInstance(context).logEvent("select_content", bundle);
        } catch (Exception e) {
            CrashReporter.report(e);
        }
        return Unit.INSTANCE;
    }
}
