/*
 * Fetches the social feed on a loader background thread and maps each JSON object in the response
 * array to a Social item. The result is null for a null body, an empty array, or any network or
 * JSON error.
 */
package bd.com.etl.digitalworld2017.loaders;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import bd.com.etl.digitalworld2017.model.Social;
import bd.com.etl.digitalworld2017.network.ApiClientFactory;
import bd.com.etl.digitalworld2017.network.ETLApiClient;
import bd.com.etl.digitalworld2017.util.AppLog;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Raw AsyncTaskLoader, so loadInBackground returns the list as Object.
 */
public class SocialLoader extends AsyncTaskLoader {

    public SocialLoader(Context context) {
        super(context);
    }

    @Override
    public Object loadInBackground() {
       return loadSocialFeeds();
    }

    public ArrayList<Social> loadSocialFeeds() {

        ArrayList<Social> socials = null;

        try {

            ETLApiClient apiClient = ApiClientFactory
                    .createService(ETLApiClient.class, "https://events.example/");

            String str = apiClient.getSocialFeeds().execute().body();
            if (str != null) {

                JSONArray jsonSocials = new JSONArray(str);

                if (jsonSocials != null && jsonSocials.length() > 0) {

                    socials = new ArrayList<>();

                    for (int i = 0; i < jsonSocials.length(); i++) {
                        JSONObject jsonSocial = jsonSocials.getJSONObject(i);

                        Social social = new Social();
                        // Every key except shares is read with getString, which throws when the
                        // key is missing, so one incomplete post makes the whole load return null.
                        // getString also turns a number such as 12 into "12".
                        social.setId(jsonSocial.getString("id"));
                        social.setImg(jsonSocial.getString("img"));
                        social.setMsg(jsonSocial.getString("msg"));
                        social.setLink(jsonSocial.getString("link"));
                        social.setLikes(jsonSocial.getString("likes"));
                        social.setComments(jsonSocial.getString("comments"));

                        // isNull is true for both a missing key and a JSON null, so either case
                        // stores "0" shares instead of failing.
                        if(jsonSocial.isNull("shares")) {
                            social.setShares("0");
                        } else {
                            social.setShares(jsonSocial.getString("shares"));
                        }

                        socials.add(social);
                    }
                }
            }
        } catch (IOException e) {
            AppLog.logDebug(e.getMessage() + "");
            socials = null;
        } catch (JSONException e) {
            AppLog.logDebug(e.getMessage() + " ");
            socials = null;
        }

        return socials;
    }
}
