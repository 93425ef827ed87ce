/*
 * Click handler for the happy smiley of the rating dialog. It switches the dialog to its rating
 * step: the message is rewritten with the app name filled in, the smiley row is hidden, and the
 * single button becomes a visible OK button. A click on that button goes to
 * MultiActionClickListener, together with the shared result holder and the dialog.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import kotlin.jvm.internal.Ref;

import net.zalneza.wordfit.R;

/**
 * Happy smiley: hides the smileys and asks for a store rating; the positive button answers OK and
 * closes the dialog (MultiActionClickListener kind 3).
 */
public final class HappyRatingClickListener implements View.OnClickListener {
    public final TextView message;
    public final Context context;
    public final View panel;
    public final Button button;
    public final Ref.ObjectRef result;
    public final AlertDialog dialog;

    public HappyRatingClickListener(TextView message, Context context, View panel, Button button, Ref.ObjectRef result, AlertDialog dialog) {
        this.message = message;
        this.context = context;
        this.panel = panel;
        this.button = button;
        this.result = result;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        Context context = this.context;
        // The app name is fetched as a separate string and passed as the format argument of the
        // rating message.
        this.message.setText(context.getString(R.string.dialog_rate_app_message_googleplay, context.getString(R.string.app_name)));
        this.panel.findViewById(R.id.smiley_panel).setVisibility(View.GONE);
        this.button.setVisibility(View.VISIBLE);
        this.button.setText(R.string.ok);
        // Setting a new listener replaces the button's earlier action, so a later click runs only
        // the kind 3 action.
        this.button.setOnClickListener(new MultiActionClickListener(this.result, 3, this.dialog));
    }
}
