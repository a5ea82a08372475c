/*
 * Retrofit endpoints for the current user's token information and for reading, following and
 * unfollowing user profiles.
 */
package br.com.velvilor.app.gateways.interfaces;

import androidx.lifecycle.LiveData;

import br.com.velvilor.app.gateways.resource.ApiResponse;
import br.com.velvilor.app.models.AccessToken;
import br.com.velvilor.app.models.FollowResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface FollowApiInterface {

    @GET("/user/me")
    Call<AccessToken> getAccessTokenInfo();

    /**
     * Same route as getAccessTokenInfo, but it returns LiveData, which Retrofit can only build
     * when a call adapter for LiveData of ApiResponse is registered.
     */
    @GET("/user/me")
    LiveData<ApiResponse<AccessToken>> getAccessToken();

    /**
     * The fixed v=3 query is part of the relative URL.
     */
    @GET("/v2/profile/{userId}?v=3")
    Call<FollowResponse> userInfo(@Path("userId") final String userId);

    @POST("/v2/profile/{id}/follow")
    Call<FollowResponse> followUser(@Path("id") final String id);

    @POST("/v2/profile/{id}/unfollow")
    Call<FollowResponse> unfollowUser(@Path("id") final String id);

}
