/*
 * Declares the Retrofit endpoints of the conference API, and each one answers a call whose body is
 * the response text. ApiClientFactory builds the implementation, so these relative paths resolve
 * against the base URL it is given, or against the api.base.url property when that is set.
 */
package bd.com.etl.digitalworld2017.network;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The conference API. Every call answers the raw JSON text; the callers parse it.
 */
public interface ETLApiClient {

    @GET("api/exhibitors")
    Call<String> getExhibitors();

    @GET("api/exhibitors")
    Call<String> getExhibitorsWithFeatured(@Query("featured") String featured);

    @GET("api/exhibitors")
    Call<String> getExhibitorsWithZone(@Query("featured") String featured, @Query("zone") String zoneId);

    @GET("api/speakers/featured")
    Call<String> getFeatureSpeakerList();

    @GET("api/sessions/featured")
    Call<String> getFeaturedSeminars();

    @GET("api/social")
    Call<String> getSocialFeeds();

    /**
     * The parameters are sent as a form-encoded request body, with one named field per parameter.
     */
    @FormUrlEncoded
    @POST("api/registration")
    Call<String> sendRegistration(@Field("type") String type, @Field("name") String name,
                                  @Field("email") String email, @Field("mobile") String mobile,
                                  @Field("company") String company, @Field("job") String job,
                                  @Field("address") String address);

    @GET("api/speakers")
    Call<String> getSpeakerList();

    /**
     * The day number is written into the path, so day 1 requests api/sessions/day/1.
     */
    @GET("api/sessions/day/{day}")
    Call<String> getEventDay(@Path("day") int day);

    @GET("api/videos")
    Call<String> getStreamVideos();

    @GET("api/promotions/{exhibitorId}")
    Call<String> getPromotions(@Path("exhibitorId") String exhibitorId);
}
