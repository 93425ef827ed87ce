/*
 * Shows a rate prompt and gets the handler that the user's answer is passed to.
 */
package app.ui;

import android.content.Context;

public interface PromptShower {
    void show(Context context, PromptResultHandler callback);
}
