/*
 * Fetches exhibitors on a loader background thread, picking one of four API calls from the
 * featured and zone flags, and turns the JSON array in the body into Exhibitor objects. The result
 * is null for a null body, an empty array, or any network or JSON error, so callers see a failure
 * and an empty result the same way.
 */
package bd.com.etl.digitalworld2017.loaders;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import bd.com.etl.digitalworld2017.model.Exhibitor;
import bd.com.etl.digitalworld2017.network.ApiClientFactory;
import bd.com.etl.digitalworld2017.network.ETLApiClient;
import bd.com.etl.digitalworld2017.util.AppLog;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExhibitorLoader extends AsyncTaskLoader {

    private boolean featured;
    private boolean zoneFiltered;
    private String zoneId;

    public ExhibitorLoader(Context context, boolean featured, boolean zoneFiltered, String zoneId) {
        super(context);
        this.featured = featured;
        this.zoneFiltered = zoneFiltered;
        this.zoneId = zoneId;
    }

    @Override
    public Object loadInBackground() {
        return loadExhibitors();
    }


    public ArrayList<Exhibitor> loadExhibitors() {

        ArrayList<Exhibitor> exhibitors = null;

        try {

            ETLApiClient apiClient = ApiClientFactory
                    .createService(ETLApiClient.class, "https://events.example/");

            String str = null;

            // The four branches cover every flag pair, and featured is sent as "1" or "0". For
            // example, zoneFiltered true with featured false calls getExhibitorsWithZone("0",
            // zoneId); with neither flag set, the plain list is fetched.
            if(!zoneFiltered && featured) {
                str = apiClient.getExhibitorsWithFeatured("1").execute().body();
            } else if (zoneFiltered && !featured) {
                str = apiClient.getExhibitorsWithZone("0", zoneId).execute().body();
            } else if(zoneFiltered && featured) {
                str = apiClient.getExhibitorsWithZone("1", zoneId).execute().body();
            } else if(!zoneFiltered && !featured) {
                str = apiClient.getExhibitors().execute().body();
            }

            if (str != null) {

                JSONArray array = new JSONArray(str);

                if (array != null && array.length() > 0) {

                    exhibitors = new ArrayList<>();

                    for (int i = 0; i < array.length(); i++) {

                        JSONObject jsonExhibitor = array.getJSONObject(i);

                        Exhibitor exhibitor = new Exhibitor();
                        // Each key is read with getString, which throws when the key is missing,
                        // so one incomplete entry makes the whole load return null.
                        exhibitor.setId(jsonExhibitor.getString("id"));
                        exhibitor.setZoneId(jsonExhibitor.getString("zone_id"));
                        exhibitor.setZone(jsonExhibitor.getString("zone_name"));
                        exhibitor.setName(jsonExhibitor.getString("name"));
                        exhibitor.setPhone(jsonExhibitor.getString("phone"));
                        exhibitor.setEmail(jsonExhibitor.getString("email"));
                        exhibitor.setWebsite(jsonExhibitor.getString("website"));
                        exhibitor.setStallNo(jsonExhibitor.getString("stall_no"));
                        // The logo value is a file name, and appending it to the uploads path
                        // makes the stored logo a full URL.
                        exhibitor.setLogo("https://www.events.example/uploads/" + jsonExhibitor.getString("logo"));

                        exhibitors.add(exhibitor);
                    }

                }
            }
        } catch (IOException e) {
            AppLog.logDebug(e.getMessage() + " ");
            exhibitors = null;
        } catch (JSONException e) {
            AppLog.logDebug(e.getMessage() + " ");
            exhibitors = null;
        }

        return exhibitors;
    }


}
