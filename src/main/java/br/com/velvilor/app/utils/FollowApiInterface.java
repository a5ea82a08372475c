/*
 * Retrofit 1 declarations for following users: checking whether a user is followed, fetching a
 * profile, and following or unfollowing. All four deliver a FollowResponse through a callback. The
 * GET calls put the user id in the path, and the POST calls send it as the form field user.
 */
package br.com.velvilor.app.utils;

import br.com.velvilor.app.models.FollowResponse;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;

public interface FollowApiInterface {
    //GET
    @GET("/API/user/following/{userId}")
    void isFollowing(@Path("userId") String userId,
                     Callback<FollowResponse> callback);

    @GET("/API/user/profile/{userId}")
    void userInfo(@Path("userId") String userId,
                  Callback<FollowResponse> callback);

    //POST
    @FormUrlEncoded
    @POST("/API/user/follow")
    void followUser(@Field("user") String user,
                    Callback<FollowResponse> callback);

    @FormUrlEncoded
    @POST("/API/user/unfollow")
    void unfollowUser(@Field("user") String user,
                    Callback<FollowResponse> callback);
}
