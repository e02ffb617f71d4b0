/*
 * Fetches one event day's sessions over the network with Retrofit on the loader's worker thread,
 * and turns the JSON array reply into Session objects, each with its own Speaker list.
 * loadInBackground only delegates to loadSessions, which creates the API client, runs the call
 * synchronously, parses the reply and returns the list in reply order. The result is null when the
 * body is null, the array is empty, the request throws IOException, or any field fails to parse.
 */
package bd.com.etl.digitalworld2017.loaders;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import bd.com.etl.digitalworld2017.model.Session;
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

public class SessionLoader extends AsyncTaskLoader<ArrayList<Session>>{

    /**
     * Day number passed to getEventDay; it is fixed at construction, so loading a different day
     * needs a new loader.
     */
    private int eventDay;

    public SessionLoader(Context context, int eventDay)
    {
        super(context);
        this.eventDay = eventDay;
    }

    /**
     * Runs on a worker thread, so the blocking execute() inside loadSessions stays off the UI
     * thread.
     */
    @Override
    public ArrayList<Session> loadInBackground(){  return loadSessions();}
    public ArrayList<Session> loadSessions()
    {
        // Stays null on every failure path and also when the day has no sessions, so a returned
        // list is never empty.
        ArrayList<Session> sessions = null;

        try
        {
            ETLApiClient apiClient              = ApiClientFactory.createService(ETLApiClient.class, "https://conference.example/");
            Call call                           = apiClient.getEventDay(eventDay);
            // execute() blocks until the reply arrives; network errors surface as IOException.
            Response response                   = call.execute();
            // The cast assumes the call yields a String body; Retrofit's body() is null for a
            // non-2xx reply, which the null check below turns into a null result.
            String resultset                    = (String)response.body();
            if(resultset != null)
            {
                JSONArray daywiseResults        = new JSONArray(resultset);
                if(daywiseResults != null && daywiseResults.length() > 0)
                {
                    sessions = new ArrayList<Session>();
                    for(int x = 0; x < daywiseResults.length(); x++)
                    {
                        // getString and getJSONArray throw JSONException when a key is missing, so
                        // one incomplete session makes the whole load return null.
                        JSONObject obj          = daywiseResults.getJSONObject(x);
                        Session session         = new Session();
                        session.setSessionId(obj.getString("session_id"));
                        session.setTitle(obj.getString("title"));
                        session.setTopics(obj.getString("topics"));
                        session.setVenue(obj.getString("venue"));
                        session.setStartDate(obj.getString("start_time"));
                        session.setEndTime(obj.getString("end_time"));
                        session.setPicture(obj.getString("picture"));
                        session.setVideoUrl(obj.getString("video_url"));

                        // A session whose "speakers" array is empty is still kept, just with no
                        // speakers added.
                        JSONArray speakers  = obj.getJSONArray("speakers");
                        if(speakers != null && speakers.length() > 0)
                        {
                            for (int s = 0; s < speakers.length(); s++)
                            {
                                JSONObject jsonSpeaker  = speakers.getJSONObject(s);
                                Speaker speaker         = new Speaker();
                                speaker.setId(jsonSpeaker.getString("speaker_id"));
                                speaker.setName(jsonSpeaker.getString("name"));
                                speaker.setDesignation(jsonSpeaker.getString("designation"));
                                speaker.setOrganization(jsonSpeaker.getString("organization"));
                                speaker.setPicture(jsonSpeaker.getString("picture"));
                                session.addSpeakers(speaker);
                            }
                        }
                        sessions.add(session);
                    }
                }
            }
        }
        catch(IOException httpEx){
            AppLog.logDebug(httpEx.getMessage() + " ");
        }
        catch(JSONException jsonEx){
            AppLog.logDebug(jsonEx.getMessage() + " ");
            // Drops any sessions parsed before the bad element, so a partial list is never
            // returned.
            sessions = null;
        }

        return sessions;
    }
}
