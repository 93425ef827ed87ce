/*
 * Connects the dialog's dismiss event to a PromptResultHandler. It reads the shared holder's
 * element only when the dialog closes, so whatever the button listeners stored before closing is
 * the value that gets reported.
 */
package app.ui;

import android.content.DialogInterface;

import kotlin.jvm.internal.Ref;

/**
 * Reports the smiley dialog's result once it closes, whichever way it was closed.
 */
public final class RateDialogDismissListener implements DialogInterface.OnDismissListener {
    public final PromptResultHandler onClosed;
    public final Ref.ObjectRef result;

    public RateDialogDismissListener(PromptResultHandler onClosed, Ref.ObjectRef result) {
        this.onClosed = onClosed;
        this.result = result;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.onClosed.invoke(this.result.element);
    }
}
