/*
 * Each method returns an unexecuted Call whose relative path is resolved against the base URL that
 * AdConfig gives the client.
 */
package adconfig;

import net.zalneza.commonlib.api.models.RemoteConfigData;
import net.zalneza.commonlib.api.models.UserPrivacyStatus;

import retrofit2.Call;
import retrofit2.http.GET;

/** The app backend's calls. */
public interface BackendService {
    @GET("privacy_status")
    Call<UserPrivacyStatus> getUserPrivacyStatus();

    @GET("settings")
    Call<RemoteConfigData> getSettings();
}
