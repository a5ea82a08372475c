/*
 * Retrofit endpoints for forum topics: listing, searching, reading one thread, liking, following
 * and posting. Each returns a Call that does nothing until it is executed or enqueued.
 */
package br.com.velvilor.app.gateways.interfaces;

import br.com.velvilor.app.models.FollowTopicResponse;
import br.com.velvilor.app.models.LikeResponse;
import br.com.velvilor.app.models.ListForumResponse;
import br.com.velvilor.app.models.PostContentResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ForumApiInterface {

    @GET("/v2/forum")
    Call<ListForumResponse> getFrom(@Query("page") final String page);

    /**
     * Overload that adds a category filter. Retrofit drops a null category, which makes the
     * request match the one-argument form.
     */
    @GET("/v2/forum")
    Call<ListForumResponse> getFrom(@Query("page") final String page,
                                   @Query("category") final String category);

    /**
     * Search pages with p, not page, under /v2/seek.
     */
    @GET("/v2/seek/forum")
    Call<ListForumResponse> search(@Query("query") final String query,
                                  @Query("sort") final String sort,
                                  @Query("p") final int page);

    @GET("/v2/profile/{id}/topics")
    Call<ListForumResponse> getUserTopics(@Path("id") final String userId);

    @GET("/v2/forum/{id}")
    Call<ListForumResponse> getThread(@Path("id") final String topicId);

    @POST("/v2/forum/{id}/like")
    Call<LikeResponse> postLikeThread(@Path("id") final String id);

    @POST("/v2/forum/{id}/subscribe")
    Call<FollowTopicResponse> followTopic(@Path("id") final String id);

    /**
     * Category is an int, so it is always sent, while a null title or text is dropped from the
     * form.
     */
    @FormUrlEncoded
    @POST("/v2/forum")
    Call<PostContentResponse> postTopic(@Field("title") final String title,
                                        @Field("text") final String text,
                                        @Field("category") final int category);
}
