/*
 * Retrofit route fetching a DataRespone for a video id in a requested format, via fetch with
 * format and video query parameters.
 */
package com.zentaza.sound.api.routes;

import com.zentaza.sound.api.responses.DataRespone;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ConvertRoutes {
    @GET("fetch")
    Call<DataRespone> getData(
            @Query("format") String format,
            @Query("video")  String videoId
    );
}
