/*
 * Settings screen: it applies the theme through AppActivity and, on first creation only, puts a
 * PuzzleSettingsFragment into the container. MainActivity starts it with request code 101.
 */
package net.zalneza.wordgameslib.activities;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.home.PuzzleSettingsFragment;

import net.zalneza.wordfit.R;

public final class SettingsActivity extends AppActivity {

    // Lifecycle

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_with_fragment_container);

        // After a restart, the restored fragment is kept and no second one is added.
        if (savedInstanceState == null) {
            final FragmentManager fm = getSupportFragmentManager();
            final FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.fragment_container, new PuzzleSettingsFragment());
            ft.commit();
        }
    }

}
