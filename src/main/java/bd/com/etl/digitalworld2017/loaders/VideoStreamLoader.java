/*
 * Fetches the video stream list on the loader's worker thread and maps each entry to a
 * VideoStream. Unlike the other loaders, the reply is a JSON object whose "videos" array holds the
 * entries. loadVideos returns null for a null body, a missing or empty "videos" array, an
 * IOException or any parse error, and otherwise one item per entry in reply order.
 */
package bd.com.etl.digitalworld2017.loaders;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import bd.com.etl.digitalworld2017.model.VideoStream;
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

public class VideoStreamLoader extends AsyncTaskLoader<ArrayList<VideoStream>> {

    public VideoStreamLoader(Context context){
        super(context);
    }

    @Override
    public ArrayList<VideoStream> loadInBackground() {
        return loadVideos();
    }

    public ArrayList<VideoStream> loadVideos()
    {
        // Null on every failure path and when there are no videos, so a returned list is never
        // empty.
        ArrayList<VideoStream> videoStreams     = null;
        try
        {
            ETLApiClient apiClient              = ApiClientFactory.createService(ETLApiClient.class, "https://conference.example/");
            Call call                           = apiClient.getStreamVideos();
            Response response                   = call.execute();
            String resultset                    = (String)response.body();
            if(resultset != null)
            {
                JSONObject json                 = new JSONObject(resultset);
                // getJSONArray throws JSONException if "videos" is absent, so that case also
                // yields null rather than an empty list.
                JSONArray videos                = json.getJSONArray("videos");
                if(videos != null && videos.length() > 0)
                {
                    videoStreams = new ArrayList<VideoStream>();
                    for(int x = 0; x < videos.length(); x++)
                    {
                        JSONObject feed         = videos.getJSONObject(x);
                        VideoStream videoStream = new VideoStream();
                        videoStream.setTitle(feed.getString("title"));
                        videoStream.setVideoURL(feed.getString("video_url"));
                        // The status is stored as the raw string from the reply; nothing here
                        // interprets it.
                        videoStream.setVideoStatus(feed.getString("video_status"));
                        videoStream.setThumb(feed.getString("thumbnail"));
                        videoStreams.add(videoStream);
                    }
                }
            }
       }
       catch(IOException httpEx){
           AppLog.logDebug(httpEx.getMessage() + " ");
       }
       catch(JSONException jsonEx){
            AppLog.logDebug(jsonEx.getMessage() + " ");
            // Clears any entries already added so no partial list is returned.
            videoStreams = null;
       }

       return videoStreams;
    }
}
