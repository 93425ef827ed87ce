/*
 * Lists the puzzles of one pack. The pack id comes from intent extra "s", and the title comes from
 * the pack repository. A PuzzleListFragment gets arguments that a ResultHandler, built from the
 * current language and the pack, writes into a Bundle. The banner sits on top with its own
 * placement.
 */
package net.zalneza.wordgameslib.activities;

import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.callbacks.ResultHandler;

import app.util.AppHelper;

import app.home.PuzzleListFragment;

import app.core2.CrashReporter;

import net.zalneza.wordfit.R;

public final class PuzzleListActivity extends AppActivity {

    public final boolean bannerOnTop = true;
    public final String bannerPlacement = "BANNER_PUZZLE_LIST";

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_with_fragment_container);

        final String lang = AppHelper.getCurrentLanguage();
        String pack = getIntent().getStringExtra("s");
        // A missing extra is treated like an empty one, so both end in the error toast, a crash
        // report and finish.
        if (pack == null)
            pack = "";

        if (pack.length() == 0) {
            Toast.makeText(this, R.string.err_internal, Toast.LENGTH_SHORT).show();
            CrashReporter.reportMessage("Intent extra \"s\" not defined");
            finish();
            return;
        }

        // getPack's result is used directly, so pack must name a pack known to the repository.
        setTitle(AppHelper.getPackRepository().getPack(pack).getTitle(this));

        // Skipped on recreation, where the fragment and its arguments are restored.
        if (savedInstanceState == null) {
            final FragmentManager fm = getSupportFragmentManager();
            final FragmentTransaction ft = fm.beginTransaction();
            final Fragment fragment = new PuzzleListFragment();
            ResultHandler argumentsWriter = new ResultHandler(lang, 5, pack);
            Bundle arguments = new Bundle();
            // invoke fills the Bundle in place, and the arguments are attached only after it
            // returns.
            argumentsWriter.invoke(arguments);
            fragment.setArguments(arguments);
            ft.replace(R.id.fragment_container, fragment);
            ft.commit();
        }
    }

    @Override
    public String getBannerPlacement() {
        return bannerPlacement;
    }

    @Override
    public boolean isBannerOnTop() {
        return bannerOnTop;
    }

}
