/*
 * Shows the tutorial: on a fresh start it puts a TimedPuzzleFragment, given a new TutorialData
 * under key "p", into the shared fragment container. MainActivity's tutorial menu item opens it.
 */
package net.zalneza.wordfit.activities;

import android.os.Bundle;

import app.tutorial.TutorialData;

import app.game.TimedPuzzleFragment;

import net.zalneza.wordfit.R;
import net.zalneza.wordgameslib.activities.AppActivity;

public final class WFTutorialActivity extends AppActivity {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_with_fragment_container);
        // On recreation the fragment manager restores the existing fragment, so a second one is
        // not added.
        if (savedInstanceState == null) {
            final var fragment = new TimedPuzzleFragment();
            final var tutorialData = new TutorialData();
            final var args = new Bundle();
            args.putParcelable("p", tutorialData);
            fragment.setArguments(args);

            final var fm = getSupportFragmentManager();
            final var ft = fm.beginTransaction();
            ft.replace(R.id.fragment_container, fragment);
            ft.commit();
        }
    }

}
