/*
 * Submit action of the rate dialog's feedback step. It shows a confirmation toast only when the
 * field holds text, and it dismisses the dialog whether or not anything was typed.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import net.zalneza.wordfit.R;

public final class FeedbackSubmitListener implements View.OnClickListener {
    public final EditText input;
    public final Context context;
    public final AlertDialog dialog;

    public FeedbackSubmitListener(EditText input, Context context, AlertDialog dialog) {
        this.input = input;
        this.context = context;
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        if (this.input.getText().length() > 0) {
            Toast.makeText(this.context, R.string.dialog_rate_feedback_sent, Toast.LENGTH_SHORT).show();
        }
        // Runs on both paths, so any dismiss listener set on the dialog fires even when the field
        // is empty.
        this.dialog.dismiss();
    }
}
