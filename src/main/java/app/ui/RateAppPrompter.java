/*
 * Shows the rate prompt as an AlertDialog with an icon, the app name as title and a message that
 * embeds the app name. Each button gets a DialogClickListener code: OK is 0. With showNeverOption
 * the dialog adds Never (1) and Later (2); without it, only Later (3), which DialogClickListener
 * also maps to Later.
 */
package app.ui;

import android.content.Context;

import net.zalneza.wordfit.R;

import androidx.appcompat.app.AlertDialog;

public final class RateAppPrompter implements PromptShower {

    public int iconResId;
    /**
     * False by default, which gives a two-button dialog with OK and Later.
     */
    public boolean showNeverOption;

    public RateAppPrompter() {
        iconResId = R.drawable.ic_launcher;
        showNeverOption = false;
    }

    @Override
    public void show(Context context, PromptResultHandler callback) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(this.iconResId);
        builder.setTitle(context.getText(R.string.app_name));
        builder.setMessage(context.getString(R.string.dialog_rate_app_message_googleplay, context.getString(R.string.app_name)));
        builder.setPositiveButton(R.string.ok, new DialogClickListener(0, callback));

        if (this.showNeverOption) {
            builder.setNeutralButton(R.string.dialog_rate_never, new DialogClickListener(1, callback));

            DialogClickListener laterListener = new DialogClickListener(2, callback);
            builder.setNegativeButton(context.getText(R.string.dialog_rate_later), laterListener);
        } else {
            builder.setNeutralButton(R.string.dialog_rate_later, new DialogClickListener(3, callback));
        }

        builder.show();
    }

    /**
     * Does not call the no-argument constructor, so iconResId stays 0 and showNeverOption stays
     * false.
     */
    public RateAppPrompter(int ignored) {}
}
