package com.vellano.general.services;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One Retrofit client for the app's server. The base URL is the setting "vellano.baseUrl"
 * (a system property), by default the server on this machine.
 */
public class RetrofitClientInstance {

    private static Retrofit retrofit;

    /**
     * Built on the first call and then kept, so changing vellano.baseUrl afterwards has no effect.
     * Retrofit requires the base URL to end in "/".
     */
    public static Retrofit getRetrofitInstance() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty("vellano.baseUrl", "http://localhost:8080/"))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
