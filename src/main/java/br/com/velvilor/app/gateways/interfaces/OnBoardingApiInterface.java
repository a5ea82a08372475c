/*
 * Declares the Retrofit calls used during onboarding: saving the user_uf and user_city location,
 * looking up cities, fetching suggestions, and listing, adding or removing interests. The form
 * POSTs send their arguments as url-encoded fields and leave out null ones.
 */
package br.com.velvilor.app.gateways.interfaces;

import br.com.velvilor.app.models.CitiesResponse;
import br.com.velvilor.app.models.DefaultResponse;
import br.com.velvilor.app.models.StringArrayResponse;
import br.com.velvilor.app.models.SubjectResponse;
import br.com.velvilor.app.models.SuggestionDTO;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface OnBoardingApiInterface {

    @FormUrlEncoded
    @POST("/v2/Settings/location/")
    Call<StringArrayResponse> postCity(@Field("user_uf")String area, @Field("user_city")String city);

    @GET("/API/AutocompleteAPI/cities")
    Call<CitiesResponse> getCities(@Query("q")String query);

    @GET("/v2/wishlist/onboarding_suggestions/")
    Call<SuggestionDTO> getOnBoardingSuggestions();

    @GET("/v2/interest/")
    Call<SubjectResponse> getSubjects();

    /**
     * registerSubject and unregisterSubject post the same interest_id field to two different
     * paths.
     */
    @FormUrlEncoded
    @POST("/v2/interest/createUserInterest")
    Call<DefaultResponse> registerSubject(@Field("interest_id") String id);

    @FormUrlEncoded
    @POST("/v2/interest/removeUserInterest")
    Call<DefaultResponse> unregisterSubject(@Field("interest_id") String id);

}
