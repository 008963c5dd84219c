/*
 * Declares the backend HTTP endpoints as a Retrofit interface; Retrofit builds the implementation
 * at runtime from these annotations, so each method maps to one request. Relative paths resolve
 * against the base URL of whichever Retrofit instance creates the service. Methods returning
 * Call<T> send nothing until the caller runs execute() or enqueue(), and each Call can run only
 * once. Suspend methods run when awaited inside a coroutine. Those returning Response<T> hand
 * non-2xx results back for the caller to inspect, while those returning a bare body throw
 * HttpException instead.
 */
package com.draronor.core.net

import com.draronor.core.data.gson.BooleanSuccessResponse
import com.draronor.core.data.gson.HuntareaEditMembershipResponse
import com.draronor.core.data.gson.HuntareaKickResponse
import com.draronor.core.data.gson.HuntareaMembershipRequestResponse
import com.draronor.core.data.gson.HuntareaMembershipResponse
import com.draronor.core.data.gson.HuntareaShareResponse
import com.draronor.core.data.gson.RatingCheck
import com.draronor.core.data.gson.ReservableStandsSuccessResponse
import com.draronor.core.data.gson.TrailCamPhotoModel
import com.draronor.core.data.gson.TrailCamPlacementModel
import com.draronor.core.data.gson.UserSearchResponse
import com.draronor.core.data.gson.VectorQueryModel
import com.draronor.core.data.gson.event.EventUploadRequest
import com.draronor.core.data.gson.subscription.AndroidPurchase
import com.draronor.core.data.gson.subscription.SubscriptionSyncRequest
import com.draronor.core.data.gson.subscription.SubscriptionSyncResponse
import com.draronor.core.data.model.ecommercestore.LoginToken
import com.draronor.core.mvvm.subscriptions.models.SubscriptionInfo
import com.draronor.core.net.responses.JoinSharedHuntAreaResponse
import com.draronor.core.net.responses.ShareHuntAreaResponse
import com.draronor.core.net.responses.ShareObjectResponse
import com.draronor.core.net.responses.SharedObjectResponse

import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

import okhttp3.ResponseBody

interface DraroNorRetrofitService {

    /**
     * Sends a POST with an empty body; the converter on the Retrofit instance turns the reply into
     * a RatingCheck.
     */
    @POST("api/v2/ratingcheck")
    fun ratingCheck(): Call<RatingCheck>

    /**
     * FormUrlEncoded is required for the Field parameters; platform "android" with rating 5 sends
     * the body platform=android&rating=5.
     */
    @FormUrlEncoded
    @POST("api/v2/rate")
    fun rate(@Field("platform") platform: String, @Field("rating") rating: Int): Call<ResponseBody>

    /**
     * The Long id is written into the path, so huntarea 42 requests
     * api/v4/mapobj/cam_photo/huntarea/42.
     */
    @GET("api/v4/mapobj/cam_photo/huntarea/{huntarea}")
    fun getCamPhotos(@Path("huntarea") huntarea: Long): Call<List<TrailCamPhotoModel>>

    @GET("api/v4/mapobj/cam_placement/huntarea/{huntarea}")
    fun getCamPlacements(@Path("huntarea") huntarea: Long): Call<List<TrailCamPlacementModel>>

    /**
     * Both values go into the URL: remoteId 7 with lastUpdated 100 requests
     * api/v2/share_mapobject/7?lastUpdated=100. A non-2xx reply throws rather than returning.
     */
    @GET("api/v2/share_mapobject/{remoteId}")
    suspend fun fetchShareUrl(@Path("remoteId") remoteId: Long, @Query("lastUpdated") lastUpdated: Long): ShareObjectResponse

    @GET("api/v2/get_huntarea_deeplink/{huntareaId}")
    suspend fun shareHuntArea(@Path("huntareaId") huntareaId: String): ShareHuntAreaResponse

    @GET("api/v2/get_shareable_object/{objectUuid}")
    suspend fun fetchSharedObject(@Path("objectUuid") objectUuid: String): SharedObjectResponse

    /**
     * The whole list is serialized as one request body, which is a JSON array under a JSON
     * converter. Response lets the caller read the status code without a throw.
     */
    @POST("api/v4/subscription/upload_android_purchase/")
    suspend fun uploadAndroidPurchase(@Body purchases: List<AndroidPurchase>): Response<ResponseBody>

    @GET("api/v4/subscription/status/")
    suspend fun getServerSubscriptions(): Response<List<SubscriptionInfo>>

    @POST("api/v4/report/log/")
    fun uploadEvents(@Body events: List<EventUploadRequest>): Call<ResponseBody>

    /**
     * Retrofit URL-encodes the query text, so spaces and symbols in a search term are escaped
     * before sending.
     */
    @GET("api/v4/profile/search/")
    suspend fun profileSearch(@Query("query") query: String): List<UserSearchResponse>

    @POST("api/v3/subscription/sync_sub_state")
    suspend fun syncSubscriptionState(@Body subscriptionSyncRequest: SubscriptionSyncRequest): Response<SubscriptionSyncResponse>

    @POST("api/v2/ratestore")
    fun rateStore(): Call<ResponseBody>

    /**
     * The rank travels as its name string and is form-encoded alongside huntarea_id and email.
     */
    @FormUrlEncoded
    @POST("api/v2/huntarea/share")
    fun huntareaShare(@Field("huntarea_id") huntareaId: Int, @Field("email") email: String, @Field("rank") rankName: String): Call<HuntareaShareResponse>

    @GET("api/v4/huntarea/memberships/")
    fun huntareaMemberships(): Call<List<HuntareaMembershipResponse>>

    @GET("api/v4/huntarea/membership_requests/")
    fun huntareaMembershipRequests(): Call<List<HuntareaMembershipRequestResponse>>

    /**
     * Unlike the two listing calls above, this one filters by hunt area through the huntarea_id
     * query parameter.
     */
    @GET("api/v4/huntarea/pending_membership_requests")
    fun huntareaPendingMembershipRequests(@Query("huntarea_id") huntArea: Long): Call<List<HuntareaMembershipRequestResponse>>

    @FormUrlEncoded
    @POST("api/v2/huntarea/accept_request")
    fun acceptHuntareaMembershipRequest(@Field("huntarea_id") huntareaId: Int, @Field("email") email: String): Call<HuntareaShareResponse>

    @FormUrlEncoded
    @POST("api/v2/huntarea/cancel_request")
    fun declineHuntareaMembershipRequest(@Field("huntarea_id") huntareaId: Int, @Field("email") email: String): Call<HuntareaShareResponse>

    @FormUrlEncoded
    @POST("api/v2/huntarea/kick")
    fun huntareaKick(@Field("huntarea_id") huntareaId: Int, @Field("email") email: String): Call<HuntareaKickResponse>

    /**
     * This is a suspend call with a bare body, so a failing status throws and callers receive
     * JoinSharedHuntAreaResponse only on success.
     */
    @FormUrlEncoded
    @POST("api/v2/huntarea/accept_membership_request_link")
    suspend fun joinSharedHuntArea(@Field("guid") guid: String): JoinSharedHuntAreaResponse

    @FormUrlEncoded
    @POST("api/v2/huntarea/edit_member_rank")
    fun huntareaEditMembershipRank(@Field("huntarea_id") huntareaId: Int, @Field("email") email: String, @Field("rank") rankName: String): Call<HuntareaEditMembershipResponse>

    /**
     * The geometry text goes in the form field wkb_geometry__intersects. Response keeps non-2xx
     * results readable instead of thrown.
     */
    @FormUrlEncoded
    @POST("api/v3/soil_grouped/")
    suspend fun getSoilData(@Field("wkb_geometry__intersects") data: String): Response<VectorQueryModel>

    @GET("api/v4/login_token")
    suspend fun getLoginToken(): Response<LoginToken>

    //Reservable Stands

    @GET("api/v4/mapobj/stand_reservations/huntarea/{huntarea}/")
    fun standsByHuntArea(@Path("huntarea") huntArea: Long): Call<ReservableStandsSuccessResponse>

    /**
     * The reservation id fills the path before the trailing slash, for example
     * api/v4/mapobj/reservation/9/.
     */
    @DELETE("api/v4/mapobj/reservation/{reservation_id}/")
    fun deleteReservation(@Path("reservation_id") reservationId: Long): Call<BooleanSuccessResponse>

    //Account Deletion

    @GET("api/v4/profile/delete_account/")
    suspend fun deleteAccount(): Response<ResponseBody>

}
