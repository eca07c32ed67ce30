/*
 * Retrofit endpoint declarations, resolved against Const.BASE_URL. Retrofit builds the
 * implementation at runtime, and each method returns a Call that the caller enqueues.
 */
package com.priberio.ringtone.retrofit;

import com.priberio.ringtone.model.Categories;
import com.priberio.ringtone.model.MyApp;
import com.priberio.ringtone.model.Ringtone;
import com.priberio.ringtone.model.RingtonesDetail;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface JsonPlaceHolderApi {
    @GET("categories")
    Call<List<Categories>> getCategories(@Query("page") int page);

    /**
     * A POST with the query object as a JSON body, so the category and page travel in the body
     * rather than in the URL.
     */
    @POST("ringtones")
    Call<RingtonesDetail> getRingtonesFromCategory(@Body RingtonesDetail ringtonesDetail);

    /**
     * Retrofit URL-encodes the search text and sends it as the q parameter.
     */
    @GET("search")
    Call<List<Ringtone>> searchRingtones(@Query("q") String query);

    @GET("apps")
    Call<List<MyApp>> getMoreApps();
}
