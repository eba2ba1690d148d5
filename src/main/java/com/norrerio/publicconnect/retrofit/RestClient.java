package com.norrerio.publicconnect.retrofit;

import com.norrerio.publicconnect.AppConstants;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

// The app's web service at AppConstants.BASE_URL, through Retrofit.
public class RestClient {

    public interface ApiService {
        // A friend referred to a directory: the JSON of the directory's UID, the referrer's MID and the friend's fields.
        @FormUrlEncoded
        @POST("/refer_friend.php")
        void referFriend(@Field("data") String json, Callback<String> callback);
    }

    private final ApiService apiService;

    public RestClient() {
        apiService = new RestAdapter.Builder().setEndpoint(AppConstants.BASE_URL).build().create(ApiService.class);
    }

    public ApiService getApiService() {
        return apiService;
    }
}
