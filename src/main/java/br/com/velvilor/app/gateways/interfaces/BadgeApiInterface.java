/*
 * Retrofit endpoints that fetch badge data as a BadgeResponse, either for one badge by id or for
 * all badges of a user.
 */
package br.com.velvilor.app.gateways.interfaces;

import br.com.velvilor.app.models.BadgeResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface BadgeApiInterface {

    @GET("/v2/gamification/{badgeId}")
    Call<BadgeResponse> getBadge(@Path("badgeId") final String badgeId);

    @GET("/v2/profile/{userId}/badges/")
    Call<BadgeResponse> getBadgesFromUser(@Path("userId") final String userId);
}
