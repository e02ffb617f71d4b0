/*
 * Fetches featured speakers, featured sessions and featured exhibitors one after another on a
 * loader background thread, and stores each parsed record in the local database as it goes. The
 * result maps "speakers", "events" and "exhibitors" to their lists. A key is present only when its
 * response body was non-null and held a non-empty array. Any network or JSON error anywhere ends
 * the load with null, and records already written by earlier steps are not removed here.
 */
package bd.com.etl.digitalworld2017.loaders;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import bd.com.etl.digitalworld2017.b.DatabaseHelper;
import bd.com.etl.digitalworld2017.model.Exhibitor;
import bd.com.etl.digitalworld2017.model.Seminar;
import bd.com.etl.digitalworld2017.model.Session;
import bd.com.etl.digitalworld2017.model.Speaker;
import bd.com.etl.digitalworld2017.network.ApiClientFactory;
import bd.com.etl.digitalworld2017.network.ETLApiClient;
import bd.com.etl.digitalworld2017.util.AppLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Raw AsyncTaskLoader: the map comes back from loadInBackground as Object, and callers cast it.
 */
public class HomeDataLoader extends AsyncTaskLoader {

    /**
     * Created in the constructor and recreated on demand in loadHomeData; each record write opens
     * and closes it.
     */
    private DatabaseHelper database;

    public HomeDataLoader(Context context) {
        super(context);
        database = new DatabaseHelper(context);
    }

    @Override
    public Object loadInBackground() {
        return loadHomeData();
    }

    public Map<String, ArrayList<?>> loadHomeData() {

        // Keys are set only for sections that produced entries, so a missing key means nothing to
        // show. A response whose three arrays are all empty yields an empty map, not null.
        Map<String, ArrayList<?>> homeContent = new HashMap<>();

        // The finally block clears the field, so a second load on the same loader makes it again.
        if (database == null) {
            database = new DatabaseHelper(getContext());
        }

        try {

            ETLApiClient apiClient = ApiClientFactory
                    .createService(ETLApiClient.class, "https://events.example/");

            ArrayList<Speaker> speakers = null;
            String speakersJson = apiClient.getFeatureSpeakerList().execute().body();
            // A null body skips this section only; the sessions and exhibitors requests still run.
            if (speakersJson != null) {

                JSONArray array = new JSONArray(speakersJson);

                if (array != null && array.length() > 0) {

                    speakers = new ArrayList<>();

                    for (int i = 0; i < array.length(); i++) {

                        JSONObject jsonSpeaker = array.getJSONObject(i);
                        Speaker speaker = new Speaker();
                        speaker.setId(jsonSpeaker.getString("speaker_id"));
                        speaker.setName(jsonSpeaker.getString("name"));
                        speaker.setDesignation(jsonSpeaker.getString("designation"));
                        speaker.setOrganization(jsonSpeaker.getString("organization"));
                        speaker.setDescription(jsonSpeaker.getString("description"));
                        speaker.setPicture(jsonSpeaker.getString("picture"));

                        // getJSONArray throws when "seminars" is absent, so every featured speaker
                        // must carry that key, even if its array is empty.
                        JSONArray jsonEventArray = jsonSpeaker.getJSONArray("seminars");
                        if (jsonEventArray != null && jsonEventArray.length() > 0) {
                            for (int j = 0; j < jsonEventArray.length(); j++) {
                                JSONObject jsonEvent = jsonEventArray.getJSONObject(j);
                                Seminar seminar = new Seminar();
                                seminar.setId(jsonEvent.getString("session_id"));
                                seminar.setTitle(jsonEvent.getString("title"));
                                seminar.setTopics(jsonEvent.getString("topics"));
                                seminar.setVenue(jsonEvent.getString("venue"));
                                seminar.setStartTime(jsonEvent.getString("start_time"));
                                seminar.setEndTime(jsonEvent.getString("end_time"));
                                speaker.addSeminars(seminar);
                            }
                        }

                        // Each entry is parsed in full before the index check, so a malformed
                        // entry past the fourth still fails the whole load. With six speakers,
                        // indices 0 to 3 are kept and stored, while 4 and 5 are parsed and
                        // dropped.
                        if (i < 4) { // only 4 records are ok
                            speakers.add(speaker);
                            database.open();
                            // hasFeaturedSpeaker decides between updating the stored row for this
                            // id and inserting a new one; open and close bracket this single
                            // record, not the whole section.
                            if(database.hasFeaturedSpeaker(speaker.getId())) {
                                database.updateSpeaker(speaker);
                            } else {
                                database.insertSpeaker(speaker);
                            }

                            database.close();

                        }
                    }

                    // Holds at most four speakers, or fewer when the response has fewer.
                    homeContent.put("speakers", speakers);
                }
            }


            ArrayList<Session> events = null;
            // Sessions follow the same pattern; their nested speakers are read without description
            // or seminars.
            String sessionsJson = apiClient.getFeaturedSeminars().execute().body();
            if (sessionsJson != null) {
                JSONArray jsonSeminarArray = new JSONArray(sessionsJson);
                if (jsonSeminarArray != null && jsonSeminarArray.length() > 0) {

                    events = new ArrayList<>();

                    for (int i = 0; i < jsonSeminarArray.length(); i++) {

                        JSONObject event = jsonSeminarArray.getJSONObject(i);

                        Session session = new Session();
                        session.setSessionId(event.getString("session_id"));
                        session.setTitle(event.getString("title"));
                        session.setTopics(event.getString("topics"));
                        session.setVenue(event.getString("venue"));
                        session.setStartDate(event.getString("start_time"));
                        session.setEndTime(event.getString("end_time"));
                        session.setPicture(event.getString("picture"));

                        // video_url is required like the other fields, and an entry without it
                        // makes the load return null.
                        session.setVideoUrl(event.getString("video_url"));

                        JSONArray jsonSpeakerArray = event.getJSONArray("speakers");
                        if (jsonSpeakerArray != null && jsonSpeakerArray.length() > 0) {

                            for (int j = 0; j < jsonSpeakerArray.length(); j++) {

                                JSONObject jsonSpeaker = jsonSpeakerArray.getJSONObject(j);

                                Speaker speaker = new Speaker();
                                speaker.setId(jsonSpeaker.getString("speaker_id"));
                                speaker.setName(jsonSpeaker.getString("name"));
                                speaker.setDesignation(jsonSpeaker.getString("designation"));
                                speaker.setOrganization(jsonSpeaker.getString("organization"));
                                speaker.setPicture(jsonSpeaker.getString("picture"));

                                session.addSpeakers(speaker);

                            }
                        }

                        // Same four-entry cap as the speakers: later sessions are parsed but
                        // neither returned nor stored.
                        if (i < 4) { // only 4 records are ok
                            events.add(session);
                            database.open();

                            if(database.hasFeaturedSession(session.getSessionId())) {
                                database.updateSession(session);
                            } else {
                                database.insertSession(session);
                            }

                            database.close();
                        }

                    }


                    homeContent.put("events", events);
                }
            }


            ArrayList<Exhibitor> exhibitors = null;
            // Exhibitors have no cap, and every entry in the array is returned and stored. zone_id
            // is not read here, so these objects carry the zone name only.
            String exhibitorsJson = apiClient.getExhibitorsWithFeatured("1").execute().body();
            if (exhibitorsJson != null) {

                JSONArray jsonExhibitorArray = new JSONArray(exhibitorsJson);

                if (jsonExhibitorArray != null && jsonExhibitorArray.length() > 0) {

                    exhibitors = new ArrayList<>();

                    for (int i = 0; i < jsonExhibitorArray.length(); i++) {

                        JSONObject jsonExhibitor = jsonExhibitorArray.getJSONObject(i);
                        Exhibitor exhibitor = new Exhibitor();
                        exhibitor.setId(jsonExhibitor.getString("id"));
                        exhibitor.setZone(jsonExhibitor.getString("zone_name"));
                        exhibitor.setName(jsonExhibitor.getString("name"));
                        exhibitor.setPhone(jsonExhibitor.getString("phone"));
                        exhibitor.setEmail(jsonExhibitor.getString("email"));
                        exhibitor.setWebsite(jsonExhibitor.getString("website"));
                        exhibitor.setStallNo(jsonExhibitor.getString("stall_no"));
                        exhibitor.setLogo("https://www.events.example/uploads/" + jsonExhibitor.getString("logo"));

                        exhibitors.add(exhibitor);

                        database.open();

                        if(database.hasFeaturedExhibitor(exhibitor.getId())) {
                            database.updateExhibitor(exhibitor);
                        } else {
                            database.insertExhibitor(exhibitor);
                        }

                        database.close();
                    }

                    homeContent.put("exhibitors", exhibitors);
                }
            }

        } catch (IOException e) {
            AppLog.logDebug(e.getMessage() + " ");
            // Both catches return null from inside the try; the finally block still runs before
            // the method returns.
            return null;
        } catch (JSONException e) {
            AppLog.logDebug(e.getMessage() + "");
            return null;
        } finally {
            // Cleared after each load; the next loadHomeData call creates it again.
            if(database != null) {
                database = null;
            }
        }

        // Reached when all three requests finish without a network or JSON error, even if some
        // sections were skipped.
        return homeContent;
    }
}
