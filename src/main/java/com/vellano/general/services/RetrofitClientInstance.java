package com.vellano.general.services;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One Retrofit client for the app's server. The base URL is the setting "vellano.baseUrl"
 * (a system property), by default the server on this machine.
 */
public class RetrofitClientInstance {

    private static final String DEFAULT_BASE_URL = "http://localhost:8080/";
    private static Retrofit retrofit;
    private static String retrofitBaseUrl;

    public static Retrofit getRetrofitInstance() {
        String baseUrl = System.getProperty("vellano.baseUrl", DEFAULT_BASE_URL);
        if (retrofit == null || !baseUrl.equals(retrofitBaseUrl)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            retrofitBaseUrl = baseUrl;
        }
        return retrofit;
    }
}
