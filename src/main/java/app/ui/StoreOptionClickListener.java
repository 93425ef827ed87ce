package app.ui;

import android.content.DialogInterface;

import androidx.appcompat.app.AppCompatActivity;

import app.util.AppHelper;

import kotlin.jvm.internal.Ref;

/**
 * Store chooser handler; index is fixed at construction and the dialog's which argument is
 * ignored.
 */
public final class StoreOptionClickListener implements DialogInterface.OnClickListener {
    public final int index;
    public final AppCompatActivity activity;
    public final Ref.BooleanRef handler;
    public final StoreConfig config;

    public StoreOptionClickListener(Ref.BooleanRef appHelper, AppCompatActivity activity, StoreConfig config, int index) {
        this.index = index;
        this.handler = appHelper;
        this.activity = activity;
        this.config = config;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int index = this.index;
        AppCompatActivity activity = this.activity;
        Ref.BooleanRef handler = this.handler;
        StoreConfig config = this.config;
        // Indexes 0 and 1 map to their own item; every other index maps to item 2, so config.buttons
        // needs at least index+1 entries or get() throws.
        switch (index) {
            case 0:
                StoreOption option0 = (StoreOption) config.buttons.get(0);
                handler.getClass();
                AppHelper.openAction(activity, option0);
                return;
            case 1:
                StoreOption option1 = (StoreOption) config.buttons.get(1);
                handler.getClass();
                AppHelper.openAction(activity, option1);
                return;
            default:
                StoreOption option2 = (StoreOption)config.buttons.get(2);
                handler.getClass();
                AppHelper.openAction(activity, option2);
        }
    }
}
