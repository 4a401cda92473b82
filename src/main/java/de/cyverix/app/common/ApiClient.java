/*
 * Retrofit declarations for the meeting info and record locator endpoints, with paths resolved
 * against the base URL of whichever Retrofit instance creates the implementation. Each call leaves
 * the raw body for the caller to parse, and nothing is sent until the returned Call is executed or
 * enqueued. Retrofit drops query parameters whose value is null, so the callers choose which
 * filters to send by passing null for the ones they leave out. Object-typed query values are
 * turned into text by the instance's string converter, or by toString when it has none.
 */
package de.cyverix.app.common;

import de.cyverix.app.tracking.dom.GPSUploadData;

import java.util.Date;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Endpoint declarations for the meeting info service, each returning Call<ResponseBody>. Every name in
 * braces in a path has a parameter labelled with the same name, and the two must stay in step when
 * either is renamed.
 */
public interface ApiClient {

    /**
     * The Java parameter is named id, but the value Retrofit uses is the annotation label
     * idMeeting.
     */
    @GET("meetinginfo/meeting/{idMeeting}/events")
    Call<ResponseBody> getEventDefinition(
            @Path("idMeeting") String id);

    /**
     * Null query values are left out of the URL, so any of the three filters can be skipped. The
     * Date values become text through the configured string converter, or Date.toString otherwise,
     * so the server must accept that format.
     */
    @GET("meetinginfo/meetings")
    Call<ResponseBody> getMeetingList(@Query("q") String query,
                                   @Query("dateStart") Date dateStart,
                                   @Query("dateEnd") Date dateEnd);

    @GET("meetinginfo/meeting/{idMeeting}")
    Call<ResponseBody> getMeeting(@Path("idMeeting") String idMeeting);

    /**
     * Uses the recordlocator path prefix rather than meetinginfo, but still resolves against the
     * same base URL.
     */
    @GET("recordlocator/rl/{recordlocator}")
    Call<ResponseBody> getRecordLocator(@Path("recordlocator") String recordLocator);

    /**
     * Lang is sent as a query parameter, so passing null drops it and leaves the language choice
     * to the server.
     */
    @GET("meetinginfo/meeting/{idMeeting}/event/key/{eventKey}")
    Call<ResponseBody> getEventAgeGroups(@Path("idMeeting") String idMeeting,
                                      @Path("eventKey") String eventKey,
                                      @Query("lang") String lang);

    /**
     * PageStart and pageMaxCount are primitive ints, so unlike the String paging in
     * getParticipants they are always sent and cannot be left out by passing null.
     */
    @GET("meetinginfo/meeting/{idMeeting}/event/key/{eventKey}/leaders/{splitKey}")
    Call<ResponseBody> getLeader(@Path("idMeeting") String idMeeting,
                              @Path("eventKey") String eventKey,
                              @Path("splitKey") String splitKey,
                              @Query("sex") String sex,
                              @Query("ageGroup") String ageGroup,
                              @Query("pageStart") int pageStart,
                              @Query("pageMaxCount") int pageMaxCount,
                              @Query("lang") String lang);


    /**
     * Sex and ageGroup are optional filters: a null value drops that parameter from the query.
     */
    @GET("meetinginfo/meeting/{idMeeting}/event/key/{eventKey}/splits")
    Call<ResponseBody> getEventSplits(@Path("idMeeting") String idMeeting,
                                   @Path("eventKey") String eventKey,
                                   @Query("sex") String sex,
                                   @Query("ageGroup") String ageGroup,
                                   @Query("lang") String lang);


    /**
     * Paging values are Strings here, so passing null leaves them out of the request entirely,
     * whereas getLeader always sends its int paging.
     */
    @GET("meetinginfo/meeting/{idMeeting}/participations")
    Call<ResponseBody> getParticipants(@Path("idMeeting") String id,
                                    @Query("q") String query,
                                    @Query("startNos") String startNos,
                                    @Query("club") String club,
                                    @Query("city") String city,
                                    @Query("team") String team,
                                    @Query("pageStart") String pageStart,
                                    @Query("pageMaxCount") String pageMaxCount);

    /**
     * Both the meeting id and the key are path segments that Retrofit URL-encodes, so a key
     * containing a slash is sent as an encoded character, not as an extra path level.
     */
    @GET("meetinginfo/meeting/{idMeeting}/resources/value/{key}")
    Call<ResponseBody> getMeetingConfig(@Path("idMeeting") String id,
                                      @Path("key") String key,
                                      @Query("lang") String lang);

    /**
     * The meeting segment is the literal text null, so the request asks for a value that belongs
     * to no single meeting.
     */
    @GET("meetinginfo/meeting/null/resources/value/{key}")
    Call<ResponseBody> getGlobalConfig(@Path("key") String key,
                                    @Query("lang") String lang);

    /**
     * With encoded set to true, Retrofit inserts idParticipants exactly as given, so the caller
     * must pass text that is already URL-encoded, for example a list joined with separators the
     * server expects.
     */
    @GET("meetinginfo/meeting/{idMeeting}/results/splits")
    Call<ResponseBody> getSplits(@Path("idMeeting") String idMeeting,
                              @Query(value = "idParticipants", encoded = true) String idParticipants,
                              @Query("lang") String lang);

    /**
     * Produces the same request as getGlobalConfig for the same key and lang, because both use the
     * literal null meeting segment.
     */
    @GET("meetinginfo/meeting/null/resources/value/{key}")
    Call<ResponseBody> getDefaultMeetingConfig(@Path("key") String key,
                                            @Query("lang") String lang);

    /**
     * Download GeoJSON formatted position data for participants.
     *
     * @param idMeeting      The meeting's id.
     * @param idParticipants The participants' ids.
     * @param limit          Maximum number of geo points.
     * @param startTs        Start of the requested time range.
     * @param format         Requested output format.
     */
    @GET("meetinginfo/meeting/{idMeeting}/geo/positions/participant/{idParticipants}")
    Call<ResponseBody> getGeoJsonForParticipants(@Path("idMeeting") String idMeeting,
                                              @Path("idParticipants") String idParticipants,
                                              @Query("limit") Integer limit,
                                              @Query("dateTimeFrom") String startTs,
                                              @Query("format") String format);


    /**
     * The only declaration that carries a GPSUploadData object, and the only one using POST where
     * all the others use GET.
     */
    @POST("meetinginfo/meeting/{idMeeting}/geo/uploadpos/participant/{idParticipant}")
    Call<ResponseBody> postGPSData(
            @Path("idMeeting") String idMeeting,
            @Path("idParticipant") String idParticipant,
            @Body GPSUploadData gpsData,
            @Query("lang") String lang);

    /**
     * Path ids are encoded by Retrofit, so callers pass raw ids.
     */
    @GET("meetinginfo/meeting/{idMeeting}/geo/tracks/{idTrack}")
    Call<ResponseBody> getTracks(
            @Path("idMeeting") String idMeeting,
            @Path("idTrack") String idTrack,
            @Query("lang") String lang);

    /**
     * Lists categories whose ids are then passed as idCategory to getMapOverlays.
     */
    @GET("meetinginfo/meeting/{idMeeting}/geo/overlaycategories")
    Call<ResponseBody> getMapOverlayCategories(
            @Path("idMeeting") String idMeeting,
            @Query("lang") String lang);

    /**
     * IdCategory is a path segment, so a null value makes Retrofit throw when the call is built
     * rather than omitting it.
     */
    @GET("meetinginfo/meeting/{idMeeting}/geo/overlays/{idCategory}")
    Call<ResponseBody> getMapOverlays(
            @Path("idMeeting") String idMeeting,
            @Path("idCategory") String idCategory,
            @Query("lang") String lang);

    @GET
    Call<ResponseBody> getResponse(@Url String url);

    /**
     * IdPrefix narrows which strings are returned; null drops the filter.
     */
    @GET("meetinginfo/meeting/{idMeeting}/strings")
    Call<ResponseBody> getInternationalStrings(@Path("idMeeting") String idMeeting,
                                            @Query("idPrefix") String idPrefix, @Query("lang") String lang);
}
