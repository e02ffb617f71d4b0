package bd.com.etl.digitalworld2017.network;

import bd.com.etl.digitalworld2017.util.StringConverterFactory;

import retrofit2.Retrofit;

/**
 * Builds Retrofit services that answer response bodies as strings. The system property
 * api.base.url, when set, replaces the caller's base URL (it points the app at a local server).
 */
public class ApiClientFactory {

    public static <S> S createService(Class<S> serviceClass, String baseUrl) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("api.base.url", baseUrl))
                .addConverterFactory(new StringConverterFactory())
                .build();
        return retrofit.create(serviceClass);
    }
}
