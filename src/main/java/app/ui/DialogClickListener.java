/*
 * Turns a dialog button press into a PromptResult, chosen by the code fixed at construction, and
 * passes it to the callback.
 */
package app.ui;

import android.content.DialogInterface;

import app.functions.Function1;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int resultCode;
    public final Function1 callback;

    public DialogClickListener(int resultCode, PromptResultHandler callback) {
        this.resultCode = resultCode;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PromptResult result;

        // Code 0 gives OK and 1 gives NoMorePrompts; 2 or any other value, such as the 3 used by
        // RateAppPrompter, gives Later. The which argument is not used.
        switch (this.resultCode) {
            case 0:
                result = PromptResult.OK;
                this.callback.invoke(result);
                break;
            case 1:
                result = PromptResult.NoMorePrompts;
                this.callback.invoke(result);
                break;
            case 2:
            default:
                result = PromptResult.Later;
                this.callback.invoke(result);
                break;
        }
    }
}
