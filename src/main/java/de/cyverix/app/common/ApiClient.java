package de.cyverix.app.common;

import de.cyverix.app.tracking.dom.GPSUploadData;

import java.util.Date;

import of.b_2;
import qf.a_2;
import qf.f_2;
import qf.o_2;
import qf.s_2;
import qf.t_2;
import qf.y_2;

import zd.e0_2;

/**
 * Endpoint declarations for the meeting info service, each returning b_2<e0_2>. Every name in
 * braces in a path has a parameter labelled with the same name, and the two must stay in step when
 * either is renamed.
 */
public interface ApiClient {

    @f_2("meetinginfo/meeting/{idMeeting}/events")
    b_2<e0_2> getEventDefinition(
            @s_2("idMeeting") String id);

    @f_2("meetinginfo/meetings")
    b_2<e0_2> getMeetingList(@t_2("q") String query,
                                   @t_2("dateStart") Date dateStart,
                                   @t_2("dateEnd") Date dateEnd);

    @f_2("meetinginfo/meeting/{idMeeting}")
    b_2<e0_2> getMeeting(@s_2("idMeeting") String idMeeting);

    @f_2("recordlocator/rl/{recordlocator}")
    b_2<e0_2> getRecordLocator(@s_2("recordlocator") String recordLocator);

    @f_2("meetinginfo/meeting/{idMeeting}/event/key/{eventKey}")
    b_2<e0_2> getEventAgeGroups(@s_2("idMeeting") String idMeeting,
                                      @s_2("eventKey") String eventKey,
                                      @t_2("lang") String lang);

    /**
     * pageStart and pageMaxCount are ints here.
     */
    @f_2("meetinginfo/meeting/{idMeeting}/event/key/{eventKey}/leaders/{splitKey}")
    b_2<e0_2> getLeader(@s_2("idMeeting") String idMeeting,
                              @s_2("eventKey") String eventKey,
                              @s_2("splitKey") String splitKey,
                              @t_2("sex") String sex,
                              @t_2("ageGroup") String ageGroup,
                              @t_2("pageStart") int pageStart,
                              @t_2("pageMaxCount") int pageMaxCount,
                              @t_2("lang") String lang);


    @f_2("meetinginfo/meeting/{idMeeting}/event/key/{eventKey}/splits")
    b_2<e0_2> getEventSplits(@s_2("idMeeting") String idMeeting,
                                   @s_2("eventKey") String eventKey,
                                   @t_2("sex") String sex,
                                   @t_2("ageGroup") String ageGroup,
                                   @t_2("lang") String lang);


    /**
     * pageStart and pageMaxCount are Strings here, unlike getLeader, so callers must turn page
     * numbers into text themselves.
     */
    @f_2("meetinginfo/meeting/{idMeeting}/participations")
    b_2<e0_2> getParticipants(@s_2("idMeeting") String id,
                                    @t_2("q") String query,
                                    @t_2("startNos") String startNos,
                                    @t_2("club") String club,
                                    @t_2("city") String city,
                                    @t_2("team") String team,
                                    @t_2("pageStart") String pageStart,
                                    @t_2("pageMaxCount") String pageMaxCount);

    @f_2("meetinginfo/meeting/{idMeeting}/resources/value/{key}")
    b_2<e0_2> getMeetingConfig(@s_2("idMeeting") String id,
                                      @s_2("key") String key,
                                      @t_2("lang") String lang);

    /**
     * The literal segment "null" stands where a meeting id would go. getDefaultMeetingConfig uses
     * the exact same path, so both calls ask for the same resource.
     */
    @f_2("meetinginfo/meeting/null/resources/value/{key}")
    b_2<e0_2> getGlobalConfig(@s_2("key") String key,
                                    @t_2("lang") String lang);

    /**
     * idParticipants is the only parameter marked encoded = true.
     */
    @f_2("meetinginfo/meeting/{idMeeting}/results/splits")
    b_2<e0_2> getSplits(@s_2("idMeeting") String idMeeting,
                              @t_2(value = "idParticipants", encoded = true) String idParticipants,
                              @t_2("lang") String lang);

    @f_2("meetinginfo/meeting/null/resources/value/{key}")
    b_2<e0_2> getDefaultMeetingConfig(@s_2("key") String key,
                                            @t_2("lang") String lang);

    /**
     * Download GeoJSON formatted position data for participants.
     *
     * @param idMeeting      The meeting's id.
     * @param idParticipants The participants' ids.
     * @param limit          Maximum number of geo points.
     * @param startTs        Start of the requested time range.
     * @param format         Requested output format.
     */
    @f_2("meetinginfo/meeting/{idMeeting}/geo/positions/participant/{idParticipants}")
    b_2<e0_2> getGeoJsonForParticipants(@s_2("idMeeting") String idMeeting,
                                              @s_2("idParticipants") String idParticipants,
                                              @t_2("limit") Integer limit,
                                              @t_2("dateTimeFrom") String startTs,
                                              @t_2("format") String format);


    /**
     * The only declaration that carries a GPSUploadData object, and the only one using o_2 where
     * all the others use f_2.
     */
    @o_2("meetinginfo/meeting/{idMeeting}/geo/uploadpos/participant/{idParticipant}")
    b_2<e0_2> postGPSData(
            @s_2("idMeeting") String idMeeting,
            @s_2("idParticipant") String idParticipant,
            @a_2 GPSUploadData gpsData,
            @t_2("lang") String lang);

    @f_2("meetinginfo/meeting/{idMeeting}/geo/tracks/{idTrack}")
    b_2<e0_2> getTracks(
            @s_2("idMeeting") String idMeeting,
            @s_2("idTrack") String idTrack,
            @t_2("lang") String lang);

    @f_2("meetinginfo/meeting/{idMeeting}/geo/overlaycategories")
    b_2<e0_2> getMapOverlayCategories(
            @s_2("idMeeting") String idMeeting,
            @t_2("lang") String lang);

    @f_2("meetinginfo/meeting/{idMeeting}/geo/overlays/{idCategory}")
    b_2<e0_2> getMapOverlays(
            @s_2("idMeeting") String idMeeting,
            @s_2("idCategory") String idCategory,
            @t_2("lang") String lang);

    /**
     * The only call with no path in its annotation; url is its sole argument.
     */
    @f_2
    b_2<e0_2> getResponse(@y_2 String url);

    @f_2("meetinginfo/meeting/{idMeeting}/strings")
    b_2<e0_2> getInternationalStrings(@s_2("idMeeting") String idMeeting,
                                            @t_2("idPrefix") String idPrefix, @t_2("lang") String lang);
}
