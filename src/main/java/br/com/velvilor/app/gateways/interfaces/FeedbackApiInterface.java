/*
 * Posts feedback text and its category as form fields to a /v2 route and parses the reply as
 * MainResponse.
 */
package br.com.velvilor.app.gateways.interfaces;

import br.com.velvilor.app.models.MainResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface FeedbackApiInterface {

    @FormUrlEncoded
    @POST("/v2/comment/feedback/v/2")
    Call<MainResponse> postFeedback(@Field("feedback_text") final String text,
                                    @Field("feedback_category") final String category);
}
