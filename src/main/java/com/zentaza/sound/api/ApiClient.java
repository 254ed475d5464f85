/*
 * Sends the app's network requests through Retrofit and reports each outcome to a callback
 * supplied by the caller, rather than returning a value. Three Retrofit clients follow one
 * pattern: each is built once with an OkHttp client that logs at body level and a Gson converter,
 * then cached in a static field. The main API routes and the suggestion routes are created in the
 * static initializer; the convert routes are created on first use, and only once
 * Config.CONVERT_BASE_URL has been set. Every request is enqueued asynchronously, and a result
 * counts as a success only when the body is non-null and flagged success, or, for getData, holds a
 * non-empty link. Any other outcome goes to the callback's error method with the body's message or
 * the HTTP status message. getData and getDownloadDataForListen each keep their last call in a
 * static field, so a new request cancels the previous one.
 */
package com.zentaza.sound.api;

import com.zentaza.sound.Config;
import com.zentaza.sound.api.callbacks.AutoCompleteCallback;
import com.zentaza.sound.api.callbacks.ConfigCallback;
import com.zentaza.sound.api.callbacks.DataCallback;
import com.zentaza.sound.api.callbacks.DetailsCallback;
import com.zentaza.sound.api.callbacks.DownloadDataCallback;
import com.zentaza.sound.api.callbacks.PlaylistDetailsCallback;
import com.zentaza.sound.api.callbacks.PlaylistsCallback;
import com.zentaza.sound.api.callbacks.SearchCallback;
import com.zentaza.sound.api.responses.ConfigResponse;
import com.zentaza.sound.api.responses.DataRespone;
import com.zentaza.sound.api.responses.DetailsResponse;
import com.zentaza.sound.api.responses.DownloadDataRespone;
import com.zentaza.sound.api.responses.PlaylistDetailsResponse;
import com.zentaza.sound.api.responses.PlaylistsResponse;
import com.zentaza.sound.api.responses.SearchResponse;
import com.zentaza.sound.api.routes.ApiRoutes;
import com.zentaza.sound.api.routes.ConvertRoutes;
import com.zentaza.sound.api.routes.SuggestionRoutes;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONArray;
import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    /**
     * Route objects built from the cached clients; convertRoutes stays null until a convert base
     * URL exists when getData or getDownloadDataForListen runs.
     */
    private static ApiRoutes apiRoutes;
    private static SuggestionRoutes suggestionRoutes;
    private static ConvertRoutes convertRoutes;


    private static Retrofit apiUrl = null;
    private static Retrofit suggestionUrl = null;
    private static Retrofit convertMp3Url = null;
    private static Retrofit tubUrl = null;
    private static Retrofit recUrl = null;
    /**
     * The last call issued by getData and by getDownloadDataForListen; keeping it lets the next
     * request cancel it, so an older request never delivers a result after a newer one has
     * started.
     */
    private static Call<DataRespone> dataResponeCall;
    private static Call<DownloadDataRespone> downlaodDataCallForListen;

    static {
        // Runs when the class loads, so the first use of ApiClient builds both clients; it reads
        // only compile-time URL constants from Config and therefore does not need Config.init().
        apiRoutes = getApiClient().create(ApiRoutes.class);
        suggestionRoutes = getSuggestionClient().create(SuggestionRoutes.class);
    }

    public static ApiRoutes apiRoutes() {
        return apiRoutes;
    }

    /**
     * Returns the cached main client and builds it only on the first call, so every caller shares
     * one Retrofit instance and one OkHttp client.
     */
    public static Retrofit getApiClient() {
        if (apiUrl != null) {
            return apiUrl;
        } else {
            // At BODY level the interceptor logs the headers and full bodies of every request and
            // response.
            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();

            // set your desired log level
            interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);


            OkHttpClient okClient = new OkHttpClient.Builder()
                    .addInterceptor(interceptor)
                    .build();

            apiUrl = new Retrofit.Builder()
                    .baseUrl(Config.API_BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(okClient)
                    .build();

            return apiUrl;
        }
    }

    /**
     * Same build-once pattern as getApiClient, pointed at the suggestion service base URL.
     */
    private static Retrofit getSuggestionClient() {
        if (suggestionUrl != null) {
            return suggestionUrl;
        } else {
            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
            interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

            OkHttpClient okClient = new OkHttpClient.Builder()
                    .addInterceptor(interceptor)
                    .build();

            suggestionUrl = new Retrofit.Builder()
                    .baseUrl(Config.SUGGESTION_BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(okClient)
                    .build();

            return suggestionUrl;
        }
    }

    /**
     * Returns null while no convert base URL is set, so callers must check before creating routes.
     * Because the cached instance is returned first, a client that has been built keeps its
     * original URL even if CONVERT_BASE_URL changes later.
     */
    private static Retrofit getConvertClient() {
        if (convertMp3Url != null) {
            return convertMp3Url;
        } else if (Config.CONVERT_BASE_URL == null) {
            return null;
        } else {
            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
            interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

            OkHttpClient okClient = new OkHttpClient.Builder()
                    .addInterceptor(interceptor)
                    .build();
            convertMp3Url = new Retrofit.Builder()
                    .baseUrl(Config.CONVERT_BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(okClient)
                    .build();
            return convertMp3Url;
        }
    }

    /**
     * Asks the convert service for a link to the given video, then reports the link and its
     * length, an error, or onCancel when this call was cancelled.
     */
    public static void getData(String videoId, DataCallback dataCallback) {
        // getConvertClient is called twice here but builds only once, because the second call
        // returns the client cached by the first.
        if (convertRoutes == null && getConvertClient() != null) {
            convertRoutes = getConvertClient().create(ConvertRoutes.class);
        }

        // When no convert base URL is configured the method returns here, and the callback is
        // never called.
        if (convertRoutes == null) {
            return;
        }

        // Cancelling the previous call makes its onFailure run with isCanceled true, so that
        // caller gets onCancel rather than a stale link.
        if (dataResponeCall != null && dataResponeCall.isExecuted()) {
            dataResponeCall.cancel();
        }

        // The video id is appended to a fixed watch-page URL; for id abc the second argument ends
        // in watch?v=abc.
        dataResponeCall = convertRoutes.getData("JSON", "https://www.youtube.com/watch?v=" + videoId);

        dataResponeCall.enqueue(new Callback<DataRespone>() {
            @Override
            public void onResponse(Call<DataRespone> call, Response<DataRespone> response) {

                // A body whose link is null or empty counts as a failure even when the HTTP status
                // was successful.
                if (response.body() != null && response.body().link != null && response.body().link.length() > 0) {
                    dataCallback.onResult(response.body().link, response.body().length);
                } else {
                    dataCallback.onError("Şarkı kaydedilemiyor.");
                }
            }

            @Override
            public void onFailure(Call<DataRespone> call, final Throwable t) {

                // Separates a cancelled call, such as one replaced by a newer getData request,
                // from a real network or parsing failure.
                if (call.isCanceled()) {
                    dataCallback.onCancel();
                } else {
                    dataCallback.onError(t.getLocalizedMessage());
                }


            }
        });
    }

    /**
     * Cancels the tracked listen request if it is not already cancelled; that request's onFailure
     * ignores cancelled calls, so its callback then hears nothing at all.
     */
    public static void cancelDownloadDataForListen() {
        if (downlaodDataCallForListen != null && !downlaodDataCallForListen.isCanceled())
            downlaodDataCallForListen.cancel();
    }

    /**
     * Fetches download URLs for an id from the main API and keeps only the newest such request
     * alive.
     */
    public static void getDownloadDataForListen(String id, DownloadDataCallback downloadDataCallback) {

        if (convertRoutes == null && getConvertClient() != null) {
            convertRoutes = getConvertClient().create(ConvertRoutes.class);
        }

        // Replacing an executed call cancels it silently; callers of this method receive no
        // onCancel, unlike callers of getData.
        if (downlaodDataCallForListen != null && downlaodDataCallForListen.isExecuted()) {
            downlaodDataCallForListen.cancel();
        }

        downlaodDataCallForListen = apiRoutes.getDownloadDataResults(id);

        downlaodDataCallForListen.enqueue(new Callback<DownloadDataRespone>() {
            @Override
            public void onResponse(Call<DownloadDataRespone> call, Response<DownloadDataRespone> response) {
                // On success the body's message and content.urls go to onResult.
                if (response.body() != null && response.body().success) {
                    downloadDataCallback.onResult(response.body().message, response.body().content.urls);
                } else {
                    // A null body, which is what an HTTP error status produces, falls back to the
                    // status message from the response.
                    downloadDataCallback.onError(response.body() != null ? response.body().message : response.message());
                }
            }

            @Override
            public void onFailure(Call<DownloadDataRespone> call, final Throwable t) {

                if (!call.isCanceled()) {
                    downloadDataCallback.onError(t.getLocalizedMessage());
                }
            }
        });
    }

    /**
     * Uses the same endpoint and result handling as getDownloadDataForListen, but the call is not
     * tracked, so several can run at once and every failure, including a cancel, reaches onError.
     */
    public static void getDownloadData(String id, DownloadDataCallback downloadDataCallback) {
        apiRoutes.getDownloadDataResults(id).enqueue(new Callback<DownloadDataRespone>() {
            @Override
            public void onResponse(Call<DownloadDataRespone> call, Response<DownloadDataRespone> response) {
                if (response.body() != null && response.body().success) {
                    downloadDataCallback.onResult(response.body().message, response.body().content.urls);
                } else {
                    downloadDataCallback.onError(response.body() != null ? response.body().message : response.message());
                }
            }

            @Override
            public void onFailure(Call<DownloadDataRespone> call, Throwable t) {
                downloadDataCallback.onError(t.getLocalizedMessage());
            }
        });
    }

    /**
     * Loads one playlist's songs from the main API and passes the message and content.songs to the
     * callback.
     */
    public static void getPlaylistDetails(String playlistId, PlaylistDetailsCallback playlistDetailsCallback) {
        apiRoutes.getPlaylistDetails(playlistId).enqueue(new Callback<PlaylistDetailsResponse>() {
            @Override
            public void onResponse(Call<PlaylistDetailsResponse> call, Response<PlaylistDetailsResponse> response) {
                if (response.body() != null && response.body().success) {
                    playlistDetailsCallback.onResult(response.body().message, response.body().content.songs);
                } else {
                    playlistDetailsCallback.onError(response.body() != null ? response.body().message : response.message());
                }
            }

            @Override
            public void onFailure(Call<PlaylistDetailsResponse> call, Throwable t) {
                playlistDetailsCallback.onError(t.getLocalizedMessage());
            }
        });
    }

    /**
     * Fetches remote settings and passes every content field to a single onResult call. The
     * arguments are positional, so their order must match ConfigCallback.onResult exactly, and
     * adding a field means changing both places. Nothing here writes into Config; storing the
     * values is left to the callback.
     */
    public static void getConfig(ConfigCallback configCallback) {
        apiRoutes.getConfig().enqueue(new Callback<ConfigResponse>() {
            @Override
            public void onResponse(Call<ConfigResponse> call, Response<ConfigResponse> response) {
                if (response.body() != null && response.body().success) {

                    configCallback.onResult(
                            response.body().message,
                            response.body().content.playMode,
                            response.body().content.bannerAdStatus,
                            response.body().content.interstitialAdStatus,
                            response.body().content.proNotificationStatus,
                            response.body().content.dialogNotificationStatus,
                            response.body().content.bannerNotificationStatus,
                            response.body().content.dataFromApiStatus,
                            response.body().content.dialogNotification,
                            response.body().content.bannerNotification,
                            response.body().content.proPackage,
                            response.body().content.rewardedAdStatus,
                            response.body().content.rewardedAdTitle,
                            response.body().content.socialMediaStatus,
                            response.body().content.facebook,
                            response.body().content.instagram,
                            response.body().content.youtube,
                            response.body().content.convertBaseUrl,
                            response.body().content.tubUrl,
                            response.body().content.recUrl,
                            response.body().content.isTubEnabled,
                            response.body().content.isOnlyTub
                    );

                } else {
                    configCallback.onError(response.body() != null ? response.body().message : response.message());
                }
            }

            @Override
            public void onFailure(Call<ConfigResponse> call, Throwable t) {
                configCallback.onError(t.getMessage());
            }
        });
    }

    /**
     * Converts each array element to its string form, keeping the order, and a null array gives an
     * empty list; for ["a","b"] the result is a, b, and a nested array element becomes its JSON
     * text.
     */
    private static ArrayList<String> GetAutocompleteOptions(JSONArray jsonArray) throws JSONException {
        ArrayList<String> options = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                options.add(jsonArray.get(i).toString());
            }
        }
        return options;
    }

    /**
     * Requests completions for q from the suggestion service with fixed extra parameters, and
     * passes q back together with the list it produced.
     */
    public static void getSuggestions(final String q, final AutoCompleteCallback autoCompleteCallback) {

        suggestionRoutes.getAutoComplete("firefox", "tr", "yt", q).enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A non-2xx status is reported without reading the body.
                if (!response.isSuccessful()) {
                    autoCompleteCallback.onError("Response is not successfull");
                } else {
                    ResponseBody body = response.body();
                    String jsonData;
                    try {
                        // Reads the whole body as one string. IOException covers read failures,
                        // and JSONException covers malformed text or an array with fewer than two
                        // elements. For example, the body ["abc",["abc x","abc y"]] yields abc x
                        // and abc y.
                        jsonData = body.string();
                        JSONArray jArray = new JSONArray(jsonData);
                        // the suggestions are the second element of the response array
                        JSONArray optionsJArray = jArray.getJSONArray(1);
                        autoCompleteCallback.onResult("Success", q, ApiClient.GetAutocompleteOptions(optionsJArray));
                    } catch (IOException e) {
                        e.printStackTrace();
                        autoCompleteCallback.onError("IO exception occured");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        autoCompleteCallback.onError("Json parse is not successfull");
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                autoCompleteCallback.onError(t.getMessage());
            }
        });
    }

    /**
     * Looks up one video's details and splits them into separate callback arguments: channel
     * title, title, duration, and low and high art.
     */
    public static void getDetails(String videoId, DetailsCallback detailsCallback) {
        apiRoutes.getDetails(videoId).enqueue(new Callback<DetailsResponse>() {
            @Override
            public void onResponse(Call<DetailsResponse> call, Response<DetailsResponse> response) {
                if (response.body() != null && response.body().success) {
                    detailsCallback.onResult(
                            response.body().message,
                            response.body().content.channelTitle,
                            response.body().content.title,
                            response.body().content.duration,
                            response.body().content.artLow,
                            response.body().content.artHigh
                    );
                } else {
                    detailsCallback.onError(response.body() != null ? response.body().message : response.message());
                }
            }

            @Override
            public void onFailure(Call<DetailsResponse> call, final Throwable t) {
                detailsCallback.onError(t.getMessage());
            }
        });
    }

    /**
     * Runs a search on the main API; the result carries content.query as the server returns it,
     * next to the songs, and errors go to the callback's enError method.
     */
    public static void getSearchResult(String query, SearchCallback searchCallback) {
        apiRoutes.getSearchResults(query).enqueue(new Callback<SearchResponse>() {
            @Override
            public void onResponse(Call<SearchResponse> call, Response<SearchResponse> response) {
                if (response.body() != null && response.body().success) {
                    searchCallback.onResult(
                            response.body().message,
                            response.body().content.query,
                            response.body().content.songs
                    );
                } else {
                    searchCallback.enError(response.body() != null ? response.body().message : response.message());
                }
            }

            @Override
            public void onFailure(Call<SearchResponse> call, final Throwable t) {
                searchCallback.enError(t.getMessage());
            }
        });
    }

    /**
     * Fetches the list of playlists with no parameters and follows the same success and error
     * rules as the other main API calls.
     */
    public static void getPlaylists(PlaylistsCallback playlistsCallback) {

        apiRoutes.getPlaylistResults().enqueue(new Callback<PlaylistsResponse>() {
            @Override
            public void onResponse(Call<PlaylistsResponse> call, Response<PlaylistsResponse> response) {
                if (response.body() != null && response.body().success) {
                    playlistsCallback.onResult(
                            response.body().message,
                            response.body().content.playlists);

                } else {
                    playlistsCallback.onError(response.body() != null ? response.body().message : response.message());
                }
            }

            @Override
            public void onFailure(Call<PlaylistsResponse> call, final Throwable t) {
                playlistsCallback.onError(t.getMessage());
            }
        });
    }


}
