package net.zalneza.commonlib.helpers;

import android.os.Bundle;

import net.zalneza.wordfit.R;
import net.zalneza.wordgameslib.activities.AppActivity;

/**
 * The About screen, opened from the home menu with the extras "icon_resid" (the app icon) and,
 * when there are other apps to list, "apps_arr".
 */
public final class AboutActivity extends AppActivity {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_with_fragment_container);
    }

}
