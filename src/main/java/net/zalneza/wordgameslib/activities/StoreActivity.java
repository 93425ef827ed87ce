/*
 * Store screen: it applies the theme through AppActivity and, on first creation only, places a
 * StoreFragment in the fragment container.
 */
package net.zalneza.wordgameslib.activities;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.home.StoreFragment;

import net.zalneza.wordfit.R;

public final class StoreActivity extends AppActivity {

    // Lifecycle

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_with_fragment_container);

        // A restored instance keeps the fragment that the fragment manager brings back, so none is
        // added twice.
        if (savedInstanceState == null) {
            final FragmentManager fm = getSupportFragmentManager();
            final FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.fragment_container, new StoreFragment());
            ft.commit();
        }
    }

}
