/*
 * Shows the privacy consent message in a dialog that cannot be dismissed by touching outside it or
 * by back, with the privacy link made clickable. The accept button writes the configured consent
 * version to the step's preferences and moves that step to state 3. While the dialog is started,
 * it listens on the event bus and redraws the message on each ConsentRefreshEvent.
 */
package app.consent;

import android.app.Dialog;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import ads.AdManager;

import app.core2.BaseApp;
import app.events.ConsentRefreshEvent;
import app.services.ServiceLocator;

import net.zalneza.wordfit.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;


public final class ConsentDialog extends DialogFragment {
    public static final int DEFAULT_STATE;
    public TextView txtMessage;

    static {
        DEFAULT_STATE = 0;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_privacy_consent, null);
        this.txtMessage = view.findViewById(R.id.txt_message);
        updateMessage();

        final AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setView(view);
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        Button accept = view.findViewById(R.id.button_accept);
        // Accepting stores the current consent version, which moves the step to state 3.
        accept.setOnClickListener(v -> {
            // ConsentHolder.current is the WeakReference that the most recently built
            // VersionConsentStep stores in its constructor; the dialog relies on that step still
            // being alive.
            VersionConsentStep step = ConsentHolder.current.get();
            step.prefs.edit().putInt("consent_version", step.config.consentVersion).apply();
            step.setState(3);
            dismiss();
        });
        return dialog;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConsentRefreshEvent event) {
        updateMessage();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration in onStart and removal in onStop keep message updates limited to while the
        // dialog is visible.
        ServiceLocator.getEventBus().register(this);
        setCancelable(false);
    }

    @Override
    public void onStop() {
        super.onStop();
        ServiceLocator.getEventBus().unregister(this);
    }

    public final void updateMessage() {
        TextView textView = this.txtMessage;
        if (textView != null) {
            // Ad-free users, or a config with withoutAds, get the message variant without ads.
            int resId = (AdManager.shouldSuppressAds() || ConsentHolder.current.get().config.withoutAds) ? R.string.consent_message_without_ads : R.string.consent_message;
            String text = requireContext().getString(resId);

            // The link text is marked with "[[" and "]]"
            int startIndex = text.indexOf("[[");
            // The string must contain "[[" before "]]"; the markers are removed and the text
            // between them becomes the link.
            int stopIndex = text.indexOf("]]");

            SpannableString spannableString = new SpannableString(
                    text.substring(0, startIndex)
                    + text.substring(startIndex + 2, stopIndex)
                    + text.substring(stopIndex + 2)
            );

            // The link end is stopIndex - 2 because the two "[[" characters were removed before
            // it. Example: "See [[policy]] now" gives startIndex 4 and stopIndex 12, and the text
            // "See policy now" has the span 4 to 10, which covers "policy".
            spannableString.setSpan(new URLSpan(BaseApp.instance.privacyUrl), startIndex, stopIndex - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spannableString);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}
