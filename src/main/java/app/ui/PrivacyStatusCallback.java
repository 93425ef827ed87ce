/*
 * Receives a privacy status response. A successful response whose body carries a GDPR value
 * replaces the owner's status and reapplies the local TCF flag. It also caches the status JSON
 * with the fetch time and posts PrivacyUpdatedEvent. Failures and unsuccessful responses change
 * nothing.
 */
package app.ui;

import net.zalneza.commonlib.api.models.UserPrivacyStatus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.events.PrivacyUpdatedEvent;
import app.services.ServiceLocator;

public final class PrivacyStatusCallback implements Callback {
    public final PrivacyManager owner;

    public PrivacyStatusCallback(PrivacyManager owner) {
        this.owner = owner;
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        t.printStackTrace();
    }

    @Override
    public void onResponse(Call call, Response response) {
        if (!response.isSuccessful()) {
            response.code();
            return;
        }

        UserPrivacyStatus status = (UserPrivacyStatus) response.body();
        PrivacyManager manager = owner;

        // Bodies without a GDPR value are ignored, leaving the current and cached status as they
        // were.
        if (status != null && status.getGdpr() != null) {
            manager.privacyStatus = status;
            // Runs before saving, so the cached JSON already carries any local TCF override of the
            // server's GDPR value.
            manager.applyConsent();
            manager.prefs.edit()
                    .putLong("_prm_privacy_status_fetch_date", System.currentTimeMillis())
                    .putString("_prm_privacy_status", status.toJson())
                    .apply();
            ServiceLocator.getEventBus().post(new PrivacyUpdatedEvent());
        }
    }
}
