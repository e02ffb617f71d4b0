/*
 * Loads the full speaker list on the loader's worker thread and builds Speaker objects, each
 * carrying the Seminar entries listed under it. loadInBackground delegates to loadSpeakers, which
 * creates the API client, runs getSpeakerList synchronously, parses the JSON array and returns one
 * Speaker per element in reply order. The result is null on a null body, an empty array, an
 * IOException or any JSON error, so a returned list always has at least one speaker.
 */
package bd.com.etl.digitalworld2017.loaders;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import bd.com.etl.digitalworld2017.model.Seminar;
import bd.com.etl.digitalworld2017.model.Speaker;
import bd.com.etl.digitalworld2017.network.ApiClientFactory;
import bd.com.etl.digitalworld2017.network.ETLApiClient;
import bd.com.etl.digitalworld2017.util.AppLog;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class SpeakerLoader extends AsyncTaskLoader<ArrayList<Speaker>> {

    public SpeakerLoader(Context context)
    {
        super(context);
    }

    /**
     * Runs off the UI thread, which the blocking execute() call inside loadSpeakers needs.
     */
    @Override
    public ArrayList<Speaker> loadInBackground(){  return loadSpeakers();}
    public ArrayList<Speaker> loadSpeakers()
    {
        ArrayList<Speaker> speakers = null;

        try
        {
            ETLApiClient apiClient                  = ApiClientFactory.createService(ETLApiClient.class, "https://conference.example/");
            Call call                               = apiClient.getSpeakerList();

            Response response                       = call.execute();
            // Assumes a String body; body() is null for a non-2xx reply, which skips parsing and
            // returns null.
            String resultset                        = (String)response.body();
            if(resultset != null)
            {
                JSONArray speakerResults            = new JSONArray(resultset);
                if(speakerResults != null && speakerResults.length() > 0)
                {
                    speakers = new ArrayList<>();
                    for(int x = 0; x < speakerResults.length(); x++)
                    {
                        JSONObject obj                  = speakerResults.getJSONObject(x);
                        Speaker speaker                 = new Speaker();
                        speaker.setId(obj.getString("speaker_id"));
                        speaker.setName(obj.getString("name"));
                        speaker.setDesignation(obj.getString("designation"));
                        speaker.setOrganization(obj.getString("organization"));
                        // Unlike the speakers nested in SessionLoader's sessions, these records
                        // also read "description"; a missing key throws JSONException and fails
                        // the load.
                        speaker.setDescription(obj.getString("description"));
                        speaker.setPicture(obj.getString("picture"));

                        // getJSONArray throws if "seminars" is absent, failing the whole load; an
                        // empty array leaves the speaker with no seminars.
                        JSONArray seminarResults        = obj.getJSONArray("seminars");
                        if(seminarResults != null && seminarResults.length() > 0)
                        {
                            for(int y = 0; y < seminarResults.length(); y++)
                            {
                                JSONObject jsonSeminar          = seminarResults.getJSONObject(y);
                                Seminar seminar                 = new Seminar();
                                // The seminar id is read from the same "session_id" key that
                                // SessionLoader uses for session ids.
                                seminar.setId(jsonSeminar.getString("session_id"));
                                seminar.setTitle(jsonSeminar.getString("title"));
                                seminar.setTopics(jsonSeminar.getString("topics"));
                                seminar.setVenue(jsonSeminar.getString("venue"));
                                seminar.setStartTime(jsonSeminar.getString("start_time"));
                                seminar.setEndTime(jsonSeminar.getString("end_time"));

                                speaker.addSeminars(seminar);
                            }
                        }
                        speakers.add(speaker);
                    }
                }
            }
        }
        catch(IOException httpEx){
            AppLog.logDebug(httpEx.getMessage() + " ");
        }
        catch(JSONException jsonEx){
            AppLog.logDebug(jsonEx.getMessage() + " ");
            // Discards speakers parsed before the failing element, so callers never get a partial
            // list.
            speakers = null;
        }

        return speakers;
    }
}
