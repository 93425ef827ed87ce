/*
 * Stores the callback on the fragment before wiring the buttons, so a tap always finds it set;
 * both buttons get the fragment itself as their listener.
 */
package app.home;

import android.content.Context;
import android.view.View;

import net.zalneza.wordfit.R;

import app.ui.PromptResultHandler;
import app.ui.PromptShower;

/**
 * Shows the rate prompt as the main screen's rate header. The header's Yes and Later buttons go to
 * MainFragment.onClick, which hands the answer to the callback kept in rateCallback.
 */
public final class RateHeaderPromptShower implements PromptShower {
    public final MainFragment fragment;

    public RateHeaderPromptShower(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void show(Context context, PromptResultHandler callback) {
        fragment.rateCallback = callback;
        fragment.rateAppHeader.findViewById(R.id.btn_rate_app_yes).setOnClickListener(fragment);
        fragment.rateAppHeader.findViewById(R.id.btn_rate_app_no).setOnClickListener(fragment);
        // The header becomes visible only after its buttons are wired, so no tap can reach them
        // unhandled.
        fragment.rateAppHeader.setVisibility(View.VISIBLE);
    }
}
