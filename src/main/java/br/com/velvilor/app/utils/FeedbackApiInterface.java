/*
 * Retrofit 1 declaration that posts feedback text as the form field feedback_text and delivers a
 * CommentResponse to the callback.
 */
package br.com.velvilor.app.utils;

import br.com.velvilor.app.models.CommentResponse;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface FeedbackApiInterface {
    //POST
    @FormUrlEncoded
    @POST("/API/feedback")
    void postFeedback(@Field("feedback_text") String feedbackText,
                      Callback<CommentResponse> callback);
}
