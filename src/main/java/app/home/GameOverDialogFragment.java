/*
 * Builds the end-of-game alert from fragment arguments. It shows the elapsed time plus any penalty
 * and can add an inline rate-the-app panel and a next-puzzle button. The rate panel's button calls
 * back through a handler that the rate controller delivers while tryShow runs.
 */
package app.home;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.core2.BaseApp;
import app.ui.PromptResult;
import app.ui.PromptResultHandler;

import kotlin.jvm.internal.Ref;

import net.zalneza.wordfit.R;

public final class GameOverDialogFragment extends DialogFragment {
    public static final int DEFAULT_VALUE = 0;

    @Override
    public final Dialog onCreateDialog(Bundle icicle) {
        // The shown total includes the penalty: "et" plus "pt", then divided by 1000 with
        // truncation. For example, 65400 + 5000 = 70400 gives 70.
        int timeInMillis = requireArguments().getInt("et") + requireArguments().getInt("pt");
        boolean showRateUs = requireArguments().getBoolean("srp");
        boolean showNextPuzzle = requireArguments().getBoolean("np");
        String dialogMessage = getString(R.string.game_over_message, timeInMillis / 1000);
        int timePenalty = requireArguments().getInt("pt");
        // The penalty line is appended only for a positive penalty, again as whole seconds.
        if (timePenalty > 0) {
            dialogMessage = dialogMessage + getString(R.string.game_over_message_time_penalty, timePenalty / 1000);
        }
        // The ref lets the lambda passed to tryShow store the handler it receives, so the panel
        // button can invoke it later.
        Ref.ObjectRef rateCallback = new Ref.ObjectRef();
        // Because of short-circuit evaluation, tryShow runs only when the "srp" argument is true;
        // its result decides whether the panel is added.
        boolean showRateApp = showRateUs && BaseApp.instance.getRateAppController().tryShow("gameover", requireContext(), (context, callback) -> rateCallback.element = callback, null);
        AlertDialog.Builder adb = new AlertDialog.Builder(requireContext());
        adb.setTitle(R.string.game_over_dialog_title);
        adb.setMessage(dialogMessage);
        if (showRateApp) {
            View rateAppPanel = getLayoutInflater().inflate(R.layout.game_over_dialog_rate_panel, null);
            TextView txtRateAppMessage = rateAppPanel.findViewById(R.id.txt_rate_app_message);
            txtRateAppMessage.setText(getString(R.string.dialog_rate_app_message_googleplay, getString(R.string.app_name)));
            rateAppPanel.findViewById(R.id.btn_rate_app).setOnClickListener(v -> ((PromptResultHandler) rateCallback.element).invoke(PromptResult.OK));
            adb.setView(rateAppPanel);
        }
        // The positive button appears only when "np" is set; the back button is always present and
        // is told whether a next puzzle was offered.
        if (showNextPuzzle) {
            adb.setPositiveButton(R.string.next_puzzle, new GameOverNextClickListener());
        }
        adb.setNegativeButton(R.string.back, new GameOverQuitClickListener(showNextPuzzle));
        return adb.create();
    }
}
