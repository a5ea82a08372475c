/*
 * Declares the search calls for offer results, trends and autocomplete.
 */
package br.com.velvilor.app.gateways.interfaces;

import br.com.velvilor.app.models.ListMailRules;
import br.com.velvilor.app.models.search.ResultOffersResponse;
import br.com.velvilor.app.models.search.SearchDTO;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface SearchApiInterface {

    /**
     * page, limit and app are primitives and always sent; query, offerStatusName and sort are
     * dropped when null.
     */
    @GET("/search/result/offers")
    Call<ResultOffersResponse> getOffers(
            @Query("q") String query,
            @Query("page") int page,
            @Query("limit") int limit,
            @Query("offer_status_name") String offerStatusName,
            @Query("sort") String sort,
            @Query("app") boolean app

    );

    /**
     * app is a boxed Boolean here, so passing null leaves it out, unlike the primitive app in
     * getOffers.
     */
    @GET("/search/trends")
    Call<SearchDTO> getSearchTreads(@Query("app") Boolean app);

    @GET("/v2/seek/autocomplete")
    Call<ListMailRules> getAutocomplete(@Query("query") String query);
}
