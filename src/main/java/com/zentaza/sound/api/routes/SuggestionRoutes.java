/*
 * Retrofit route for complete/search that returns the raw body unparsed; the caller parses it and
 * must close the ResponseBody after reading.
 */
package com.zentaza.sound.api.routes;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface SuggestionRoutes {

    @GET("complete/search")
    Call<ResponseBody> getAutoComplete(
            @Query("client") String client,
            @Query("hl") String language,
            @Query("ds") String dataSource,
            @Query("q") String query
    );
}
