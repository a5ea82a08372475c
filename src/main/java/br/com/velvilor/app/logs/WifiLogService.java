/*
 * Both calls GET the relative path "prod" and identify the user by query parameter u or e.
 */
package br.com.velvilor.app.logs;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface WifiLogService {

    @GET("prod")
    Call<Object> sendLogUserId(@Query("u") String user_id);

    @GET("prod")
    Call<Object> sendLogEmail(@Query("e") String email);

}
