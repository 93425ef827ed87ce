package app.ui;

import android.content.DialogInterface;

import androidx.appcompat.app.AppCompatActivity;

import app.util.AppHelper;

import kotlin.jvm.internal.Ref;

/**
 * In-app message button handler; index is fixed at construction and the dialog's which argument
 * is ignored.
 */
public final class StoreOptionClickListener implements DialogInterface.OnClickListener {
    public final int index;
    public final AppCompatActivity activity;
    public final Ref.BooleanRef clickFlag;
    public final StoreConfig message;

    public StoreOptionClickListener(Ref.BooleanRef clickFlag, AppCompatActivity activity, StoreConfig message, int index) {
        this.index = index;
        this.clickFlag = clickFlag;
        this.activity = activity;
        this.message = message;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AppCompatActivity activity = this.activity;
        Ref.BooleanRef clickFlag = this.clickFlag;
        StoreConfig message = this.message;
        // Indexes 0 and 1 map to their own item; every other index maps to item 2, so message.buttons
        // needs at least index+1 entries or get() throws.
        switch (this.index) {
            case 0:
                StoreOption firstButton = (StoreOption) message.buttons.get(0);
                clickFlag.getClass();
                AppHelper.openAction(activity, firstButton);
                return;
            case 1:
                StoreOption secondButton = (StoreOption) message.buttons.get(1);
                clickFlag.getClass();
                AppHelper.openAction(activity, secondButton);
                return;
            default:
                StoreOption thirdButton = (StoreOption)message.buttons.get(2);
                clickFlag.getClass();
                AppHelper.openAction(activity, thirdButton);
        }
    }
}
