package app.consent;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.core2.BaseApp;

import com.google.android.material.datepicker.l_2;

import events.ConsentRefreshEvent;

import net.zalneza.wordfit.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import services.ServiceLocator;

import strings.Texts;

import text.StringUtils;

import ui.ViewPool;

/**
 * Consent dialog that cannot be dismissed, with a privacy-policy link. Its text is rebuilt on
 * ConsentRefreshEvent while the fragment is started.
 */
public final class ConsentDialog extends DialogFragment {
    public static final int DEFAULT_STATE;
    public TextView txtMessage;

    static {
        DEFAULT_STATE = 0;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view_id = LayoutInflater.from(getContext()).inflate(R.layout.dialog_privacy_consent, null);
        TextView textView = view_id.findViewById(R.id.txt_message);
        this.txtMessage = textView;
        // txtMessage must be assigned first; updateMessage does nothing while it is null.
        updateMessage();

        final ViewPool builder = new ViewPool(requireContext());
        builder.setView(view_id);
        Dialog dialog = builder.create();
        // Together with setCancelable(false) in onStart, neither outside touches nor back dismiss
        // the dialog.
        dialog.setCanceledOnTouchOutside(false);
        Button accept = view_id.findViewById(R.id.button_accept);
        accept.setOnClickListener(new l_2(4, this));
        return dialog;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConsentRefreshEvent event) {
        updateMessage();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Subscribed only between onStart and onStop, so refresh events sent while stopped are not
        // received.
        ServiceLocator.eventBus().register(this);
        setCancelable(false);
    }

    @Override
    public void onStop() {
        super.onStop();
        ServiceLocator.eventBus().unregister(this);
    }

    public final void updateMessage() {
        TextView textView = this.txtMessage;
        if (textView != null) {
            BaseApp baseApp = BaseApp.instance;
            // Ad-free users, or a config with withoutAds, get the message variant without ads. The
            // cast requires ConsentHolder.current to still reference a VersionConsentStep.
            int resId = (ServiceLocator.isAdFree() || ((VersionConsentStep) ConsentHolder.current.get()).config.withoutAds) ? R.string.consent_message_without_ads : R.string.consent_message;
            Context requireContext = requireContext();
            String text = requireContext.getString(resId);

            // The link text is marked with "[[" and "]]"
            int startIndex = StringUtils.indexOf(text, "[[", 0, false, 6);
            // The string must contain "[[" before "]]"; a missing marker gives -1 and substring
            // throws.
            int stopIndex = StringUtils.indexOf(text, "]]", 0, false, 6);

            // Removes both markers, for example "Read [[policy]] now" becomes "Read policy now".
            SpannableString spannableString = new SpannableString(Texts.concat(
                    text.substring(0, startIndex),
                    text.substring(startIndex + 2, stopIndex),
                    text.substring(stopIndex + 2))
            );

            URLSpan urlSpan = new URLSpan(BaseApp.instance.privacyUrl);
            // The end index shifts by the two removed "[[" characters. In the example, start 5 and
            // stop 13 give span 5 to 11, which covers "policy".
            spannableString.setSpan(urlSpan, startIndex, stopIndex - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spannableString);
            // Without LinkMovementMethod the URLSpan is not clickable.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}
