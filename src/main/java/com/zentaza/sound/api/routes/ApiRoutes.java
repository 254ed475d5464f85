/*
 * Declares the main backend's HTTP endpoints for Retrofit; each method returns a Call that does
 * nothing until executed or enqueued, and its body is parsed into the matching response model.
 */
package com.zentaza.sound.api.routes;

import com.zentaza.sound.api.responses.AutoCompleteResponse;
import com.zentaza.sound.api.responses.ConfigResponse;
import com.zentaza.sound.api.responses.DetailsResponse;
import com.zentaza.sound.api.responses.DownloadDataRespone;
import com.zentaza.sound.api.responses.MessageResponse;
import com.zentaza.sound.api.responses.PlaylistDetailsResponse;
import com.zentaza.sound.api.responses.PlaylistsResponse;
import com.zentaza.sound.api.responses.SearchResponse;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit routes relative to the API base URL.
 */
public interface ApiRoutes {

    @GET("search")
    Call<SearchResponse> getSearchResults(
        @Query("q") String query
    );

    @GET("playlists")
    Call<PlaylistsResponse> getPlaylistResults();


    @GET("autocomplete")
    Call<AutoCompleteResponse> getSuggestions(
            @Query("q") String query
    );


    @GET("playlistDetails")
    Call<PlaylistDetailsResponse> getPlaylistDetails(
            @Query("id") String id
    );


    @GET("details")
    Call<DetailsResponse> getDetails(
            @Query("id") String id
    );


    @GET("config")
    Call<ConfigResponse> getConfig();

    @GET("data")
    Call<DownloadDataRespone> getDownloadDataResults(
            @Query("id") String id
    );

    /**
     * Both POST routes send the caller's RequestBody as is, with its own media type, and share
     * MessageResponse for the reply.
     */
    @POST("feedback/insert")
    Call<MessageResponse> sendFeedback(
            @Body RequestBody feedback
    );

    @POST("copyright/insert")
    Call<MessageResponse> sendCopyright(
            @Body RequestBody copyright
    );

}
