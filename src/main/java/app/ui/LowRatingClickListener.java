/*
 * Click handler for the neutral and sad smileys of the rating dialog. On click it passes the
 * dialog's message view, smiley panel, feedback field, button, context and dialog to
 * RateDialogLauncher.showFeedbackStep, which does all of the work. That call is static, so it does
 * not go through the stored launcher instance.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import kotlin.jvm.internal.Ref;

/**
 * Neutral (kind 0) or sad (kind 1) smiley: asks for feedback instead of a store rating; the result
 * stays as it is.
 */
public final class LowRatingClickListener implements View.OnClickListener {
    public final Ref.ObjectRef result;
    public final RateDialogLauncher launcher;
    public final AlertDialog dialog;
    public final TextView message;
    public final View panel;
    public final EditText editRate;
    public final Button button;
    public final Context context;
    public final int kind;

    public LowRatingClickListener(Ref.ObjectRef result, RateDialogLauncher launcher, AlertDialog dialog, TextView message, View panel, EditText editRate, Button button, Context context, int kind) {
        this.result = result;
        this.launcher = launcher;
        this.dialog = dialog;
        this.message = message;
        this.panel = panel;
        this.editRate = editRate;
        this.button = button;
        this.context = context;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        RateDialogLauncher.showFeedbackStep(this.message, this.panel, this.editRate, this.button, this.context, this.dialog);
    }
}
