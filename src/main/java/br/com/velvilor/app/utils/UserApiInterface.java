/*
 * Retrofit 1 declarations for the user account: the logged-in profile, password and username
 * changes, email login and signup, Facebook token login, logout and password recovery. Each one
 * delivers a UserResponse through a callback. Apart from getProfile under /API, every path sits
 * under /User and sends form fields.
 */
package br.com.velvilor.app.utils;

import br.com.velvilor.app.models.UserResponse;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;

public interface UserApiInterface {
    //GET
    @GET("/API/user/me")
    void getProfile(Callback<UserResponse> callback);

    //POST
    @FormUrlEncoded
    @POST("/User/change-pass")
    void changePass(@Field("old") String old,
                    @Field("newpass") String newPass,
                    Callback<UserResponse> callback);

    @FormUrlEncoded
    @POST("/User/change-username")
    void changeUsername(@Field("username") String username,
                        Callback<UserResponse> callback);

    /**
     * keep is sent as the text of the boolean, true or false.
     */
    @FormUrlEncoded
    @POST("/User/common-login")
    void commonLogin(@Field("email") String email,
                     @Field("pass") String pass,
                     @Field("keep") boolean keep,
                     Callback<UserResponse> callback);

    @FormUrlEncoded
    @POST("/User/common-signup")
    void commonSignup(@Field("name") String name,
                      @Field("email") String email,
                      @Field("pass") String pass,
                      Callback<UserResponse> callback);

    @FormUrlEncoded
    @POST("/User/facebookToken")
    void facebookLogin(@Field("token") String token,
                       Callback<UserResponse> callback);

    /**
     * Sends the same hash_code and hash_device fields as the token calls in
     * GcmTokenRegistrationApiInterface.
     */
    @FormUrlEncoded
    @POST("/User/app-logout")
    void logout(@Field("hash_code") String hash_code,
                @Field("hash_device") String hash_device,
                Callback<UserResponse> callback);

    @FormUrlEncoded
    @POST("/User/recoverPass")
    void recoverPass(@Field("email") String email,
                     Callback<UserResponse> callback);

}
