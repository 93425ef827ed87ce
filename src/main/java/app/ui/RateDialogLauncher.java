/*
 * Shows a rate-the-app dialog with happy, neutral and sad smileys, or hands off to a fallback
 * prompt when the preference canShowFirstSegmentedRateDialog is false. One Ref.ObjectRef, starting
 * at Later, goes to both the dismiss listener and the smiley listeners. So whatever result a
 * smiley listener stores before the dialog closes is what the dismiss listener sees along with
 * onClosed. The positive button starts hidden, and showFeedbackStep reveals it as a submit button.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import kotlin.jvm.internal.Ref;

import net.zalneza.wordfit.R;

import app.services.ServiceLocator;

public final class RateDialogLauncher implements PromptShower {
    /**
     * Shown instead of the smiley dialog when the preference turns it off; the constructor accepts
     * only a RateAppPrompter.
     */
    public final PromptShower fallback;

    public RateDialogLauncher(RateAppPrompter rateAppPrompter) {
        this.fallback = rateAppPrompter;
    }

    /**
     * Turns the dialog into its feedback step: hides the smileys, shows the text field and button,
     * and makes the button submit.
     */
    public static final void showFeedbackStep(TextView message, View panel, EditText editRate, Button button, Context context, AlertDialog dialog) {
        message.setText(R.string.dialog_rate_feedback_message);
        panel.findViewById(R.id.smiley_panel).setVisibility(View.GONE);
        editRate.setVisibility(View.VISIBLE);
        button.setVisibility(View.VISIBLE);
        button.setText(R.string.submit);
        button.setOnClickListener(new FeedbackSubmitListener(editRate, context, dialog));
    }

    @Override
    public final void show(Context context, PromptResultHandler onClosed) {
        // Fall back to the plain rate prompt when the smiley dialog is disabled
        if (!((Boolean) ServiceLocator.getAppPreferences().canShowFirstSegmentedRateDialog.get()).booleanValue()) {
            fallback.show(context, onClosed);
            return;
        }
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_rate_app_smiley, null);
        TextView message = dialogView.findViewById(R.id.txt_title);
        Button positiveButton = dialogView.findViewById(R.id.btn_positive);
        Button negativeButton = dialogView.findViewById(R.id.btn_negative);
        EditText editRate = dialogView.findViewById(R.id.edt_rate_feedback);
        // Defaults to Later, so closing the dialog without a smiley choice, such as through the
        // negative button, leaves Later in place.
        Ref.ObjectRef result = new Ref.ObjectRef();
        result.element = PromptResult.Later;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(dialogView);
        builder.setOnDismissListener(new RateDialogDismissListener(onClosed, result));
        // Views are found in dialogView before show, and the listeners below get the AlertDialog
        // that show returns, so they can dismiss it.
        AlertDialog dialog = builder.show();
        positiveButton.setVisibility(View.GONE);
        negativeButton.setOnClickListener(v -> dialog.dismiss());
        dialogView.findViewById(R.id.btn_happy).setOnClickListener(new HappyRatingClickListener(message, context, dialogView, positiveButton, result, dialog));
        // Neutral and sad share LowRatingClickListener and are told apart by the last argument, 0
        // or 1; both also receive this launcher, editRate and the hidden positive button.
        dialogView.findViewById(R.id.btn_neutral).setOnClickListener(new LowRatingClickListener(result, this, dialog, message, dialogView, editRate, positiveButton, context, 0));
        dialogView.findViewById(R.id.btn_sad).setOnClickListener(new LowRatingClickListener(result, this, dialog, message, dialogView, editRate, positiveButton, context, 1));
    }
}
