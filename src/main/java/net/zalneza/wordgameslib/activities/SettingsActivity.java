package net.zalneza.wordgameslib.activities;

import android.os.Bundle;

import androidx.fragment.app.a_2;
import androidx.fragment.app.t0_2;

import app.home.PuzzleSettingsFragment;

import net.zalneza.wordfit.R;

public final class SettingsActivity extends AppActivity {

    // Lifecycle

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_with_fragment_container);

        // Only on a fresh start, including the recreate() from AppActivity.onResume; the settings
        // fragment is restored otherwise, and adding it again would duplicate it.
        if (savedInstanceState == null) {
            final t0_2 fm = K.a();
            final a_2 ft = new a_2(fm);
            ft.d(new PuzzleSettingsFragment(), R.id.fragment_container);
            ft.f(false);
        }
    }

}
