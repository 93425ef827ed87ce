/*
 * Builds its view in code, with no layout resource: a FrameLayout holding one centred ProgressBar
 * in the default style.
 */
package app.content;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import app.home.SharedBaseApp;

/**
 * The first-run start screen: a loading indicator shown until consent and ads are settled, when
 * MainActivity.onAdsReady swaps in the home screen.
 */
public final class StatsDialogFragment extends SharedBaseApp {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both views take the inflater's context, so they use the fragment's theme.
        FrameLayout frame = new FrameLayout(inflater.getContext());
        ProgressBar progressBar = new ProgressBar(inflater.getContext());
        // WRAP_CONTENT keeps the indicator at its natural size, and Gravity.CENTER places it in
        // the middle of the frame.
        frame.addView(progressBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return frame;
    }

}
