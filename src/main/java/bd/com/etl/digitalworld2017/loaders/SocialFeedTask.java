/*
 * Downloads the social feed with a one-shot AsyncTask and hands at most three parsed Social items
 * to a listener. doInBackground fetches and parses on a worker thread, then onPostExecute passes
 * the result to deliverResult on the UI thread. deliverResult calls the listener only for a
 * non-null, non-empty list, so after a null body, an empty array, an IOException or any JSON error
 * the listener is simply never called.
 */
package bd.com.etl.digitalworld2017.loaders;

import android.os.AsyncTask;

import bd.com.etl.digitalworld2017.model.Social;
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

public class SocialFeedTask extends AsyncTask<Void, Void, ArrayList<Social>> {

    /**
     * May be null, in which case deliverResult drops the result.
     */
    private OnSocialFeedsListener listener;

    /**
     * Receives a list of one to three items; it gets no call at all on failure.
     */
    public interface OnSocialFeedsListener{
        void onSocialFeedsLoaded(ArrayList<Social> socials);
    }

    public SocialFeedTask(OnSocialFeedsListener listener){
        this.listener = listener;
    }

    @Override
    protected ArrayList<Social> doInBackground(Void... params) {

        ArrayList<Social> socialFeeds = null;

        try
        {
            ETLApiClient apiClient              = ApiClientFactory.createService(ETLApiClient.class, "https://conference.example/");
            Call call                           = apiClient.getSocialFeeds();
            Response response                   = call.execute();

            String result                       = (String)response.body();
            if(result != null)
            {
                JSONArray feeds                 = new JSONArray(result);
                if(feeds != null && feeds.length() > 0)
                {
                    socialFeeds                 = new ArrayList<Social>();
                    for(int x = 0; x < feeds.length(); x++)
                    {
                        // Every element is parsed, even past index 2, so a bad field in any of
                        // them voids the whole result; with 5 feeds, only indexes 0 to 2 are kept.
                        JSONObject obj          = feeds.getJSONObject(x);
                        Social social           = new Social();
                        social.setId(obj.getString("id"));
                        social.setImg(obj.getString("img"));
                        social.setMsg(obj.getString("msg"));
                        social.setLink(obj.getString("link"));
                        social.setLikes(obj.getString("likes"));
                        social.setComments(obj.getString("comments"));
                        // isNull is true both for a missing key and for a JSON null, so either
                        // case reads as "0"; every other field must be present or JSONException is
                        // thrown.
                        if(obj.isNull("shares")){
                            social.setShares("0");
                        }else{
                            social.setShares(obj.getString("shares"));
                        }

                        // only the first three feeds are kept
                        if(x < 3){
                            socialFeeds.add(social);
                        }

                    }
                }
            }
        }
        catch(IOException httpEx){
            AppLog.logDebug("" + httpEx.getMessage());
        }catch(JSONException jsonEx){
            AppLog.logDebug(jsonEx.getMessage() + " ");
            // Discards feeds already collected, so the listener gets nothing rather than a partial
            // list.
            socialFeeds = null;
        }

        return socialFeeds;
    }

    @Override
    protected void onPostExecute(ArrayList<Social> socials) {
        deliverResult(socials);
    }

    /**
     * The two checks mean an empty result is handled exactly like a failure.
     */
    protected void deliverResult(ArrayList<Social> socials){
        if(socials != null && socials.size() > 0){
            if(listener != null){
                listener.onSocialFeedsLoaded(socials);
            }
        }
    }
}
