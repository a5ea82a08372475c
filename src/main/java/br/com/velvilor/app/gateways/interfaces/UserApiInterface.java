/*
 * Declares the account and profile calls: login, signup by email, Facebook or Google, logout,
 * settings, email, password and username changes, photo upload, location lists, startup data, user
 * search and follower lists. Most writes are url-encoded form POSTs in which each non-null
 * argument becomes a body field and booleans are sent as true or false text. The signup and social
 * login calls put the utm source in a path segment, so that value must be non-null.
 */
package br.com.velvilor.app.gateways.interfaces;

import br.com.velvilor.app.models.ImageUploadResponse;
import br.com.velvilor.app.models.ListMailRules;
import br.com.velvilor.app.models.ListUserResponse;
import br.com.velvilor.app.models.PlacesResponse;
import br.com.velvilor.app.models.StartupResponse;
import br.com.velvilor.app.models.StringArrayResponse;
import br.com.velvilor.app.models.UserResponse;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface UserApiInterface {

    /**
     * keep is a primitive boolean, so the keep field is always present.
     */
    @FormUrlEncoded
    @POST("/User/common-login")
    Call<UserResponse> commonLogin(@Field("email")String email, @Field("pass")String pass, @Field("keep")boolean keep);

    /**
     * utmSource is percent-encoded into the path, and a null value makes Retrofit throw while
     * building the request; name, email and pass are body fields.
     */
    @FormUrlEncoded
    @POST("/User/common-signup/utm/{utm}")
    Call<UserResponse> commonSignup(@Path("utm") String utmSource, @Field("name")String name, @Field("email")String email, @Field("pass")String pass);

    @FormUrlEncoded
    @POST("/User/facebookToken/utm/{utm}")
    Call<UserResponse> facebookLogin(@Path("utm") String utmSource, @Field("token")String token);

    /**
     * android is sent as a text field alongside the token.
     */
    @FormUrlEncoded
    @POST("/User/google-signup/utm/{utm}")
    Call<UserResponse> googleSignup(@Path("utm") String utmSource, @Field("token")String token, @Field("android")String android);

    /**
     * Both hash_code and hash_device go in the form body.
     */
    @FormUrlEncoded
    @POST("/User/app-logout")
    Call<UserResponse> logout(@Field("hash_code") String hash, @Field("hash_device") String device);

    @GET("/v2/settings/view")
    Call<UserResponse> getUserProfile();

    @GET("/v2/settings/emailPermissions")
    Call<ListMailRules> emailPermissions();

    @FormUrlEncoded
    @POST("/v2/settings/addemail")
    Call<UserResponse> changeEmail(@Field("address") String address);

    /**
     * action and topic are sent together as two fields of one form POST.
     */
    @FormUrlEncoded
    @POST("/v2/settings/changePermission")
    Call<UserResponse> changePermission(@Field("action") String action, @Field("topic") String topic);

    @FormUrlEncoded
    @POST("/User/change-username")
    Call<UserResponse> changeUsername(@Field("username") String username);

    @FormUrlEncoded
    @POST("/User/recoverPass")
    Call<UserResponse> recoverPass(@Field("email") String email);

    @FormUrlEncoded
    @POST("/User/change-pass")
    Call<UserResponse> changePass(@Field("old") String old, @Field("newpass") String newpass);

    /**
     * A multipart POST carrying one prebuilt part. The part holds its own field name, file name
     * and content type, so the caller sets those when creating it.
     */
    @Multipart
    @POST("/API/Settings/image/upload")
    Call<ImageUploadResponse> uploadImage(@Part MultipartBody.Part file);

    @GET("/v2/settings/states")
    Call<PlacesResponse> getStates();

    /**
     * uf fills the uf query value and is dropped when null.
     */
    @GET("/v2/settings/cities")
    Call<PlacesResponse> getCities(@Query("uf")String uf);

    /**
     * v=2 is fixed in the path text.
     */
    @GET("/v2/settings/startup/?v=2")
    Call<StartupResponse> getStartup();

    /**
     * p is an int and always sent; query and sort are dropped when null.
     */
    @GET("/v2/seek/users")
    Call<ListUserResponse> search(
            @Query("query") String query,
            @Query("sort") String sort,
            @Query("p") int p
    );

    @GET("/v2/profile/{id}/followers")
    Call<ListUserResponse> getFollowers(
            @Path("id") String id
    );

    @GET("/v2/profile/{id}/following")
    Call<ListUserResponse> getFollowing(
            @Path("id") String id
    );

    /**
     * Sends the image as a single base64 text field of a form body, a separate route from the
     * multipart uploadImage.
     */
    @FormUrlEncoded
    @POST("/v2/settings/image/base64")
    Call<UserResponse> upload(@Field("image") String base64);

    @FormUrlEncoded
    @POST("/v2/Profile/update")
    Call<StringArrayResponse> updateProfile(@Field("user_name") String name, @Field("user_username") String username, @Field("user_zipcode") String zipcode);

    /**
     * A POST with no body, with the profile id filling the path.
     */
    @POST("/v2/profile/{id}/report")
    Call<StringArrayResponse> reportUser(
            @Path("id") String id
    );
}
