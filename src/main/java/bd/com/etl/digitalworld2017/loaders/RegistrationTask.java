/*
 * Sends one registration to the API off the main thread and reports the outcome through
 * RegistrationListener. onRegistrationStart runs before the request. The raw response body then
 * goes through deliverResult on the main thread, which calls either onRegistrationSuccess with the
 * returned code or onRegistrationError.
 */
package bd.com.etl.digitalworld2017.loaders;

import android.os.AsyncTask;

import bd.com.etl.digitalworld2017.model.RegistrationField;
import bd.com.etl.digitalworld2017.network.ApiClientFactory;
import bd.com.etl.digitalworld2017.network.ETLApiClient;
import bd.com.etl.digitalworld2017.util.AppLog;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationTask extends AsyncTask<Void, Void, String> {

    private RegistrationListener listener;
    private RegistrationField registration;

    public RegistrationTask(RegistrationListener listener, RegistrationField registration) {
        this.listener = listener;
        this.registration = registration;
    }


    @Override
    protected void onPreExecute() {
        listener.onRegistrationStart();
    }

    @Override
    protected String doInBackground(Void... voids) {

        try {

            ETLApiClient apiClient = ApiClientFactory
                    .createService(ETLApiClient.class, "https://events.example/");

            // The fields are passed by position in this order: type, name, email, mobile, company,
            // job, address.
            String str = apiClient.sendRegistration(
                            registration.getType(),
                            registration.getName(),
                            registration.getEmail(),
                            registration.getMobile(),
                            registration.getCompany(),
                            registration.getJob(),
                            registration.getAddress()).execute().body();

            if (str != null) {
                AppLog.logDebugTagged("str", str);
                return str;
            }

        } catch (IOException e) {
            // A network failure is only logged; the method then returns null, which deliverResult
            // reports as an error.
            AppLog.logDebug(e.getMessage() + " ");
        }

        return null;
    }


    @Override
    protected void onPostExecute(String str) {
        deliverResult(str);
    }

    /**
     * Success requires a JSON "status" equal to "SUCCESS", ignoring case, and a "CODE" field,
     * which is passed on as the pass code. Every other outcome gives the same error message.
     */
    protected void deliverResult(String str) {

        if (str != null) {
            try {
                JSONObject json = new JSONObject(str);

                // For example, {"status":"success","CODE":"A1"} gives success with "A1", and
                // {"status":"FAILED"} gives the error. A success without CODE throws at getString
                // and lands in the catch.
                if(json.getString("status").equalsIgnoreCase("SUCCESS") ){
                    listener.onRegistrationSuccess(json.getString("CODE"), registration);
                } else {
                    listener.onRegistrationError("Your Registration has been failed");
                }

            } catch (JSONException e) {
                AppLog.logDebug(e.getMessage() + " ");
                listener.onRegistrationError("Your Registration has been failed");
            }
        } else {
            listener.onRegistrationError("Your Registration has been failed");
        }
    }


    /**
     * In this class, every callback runs on the main thread, because onPreExecute and
     * onPostExecute are the only callers.
     */
    public interface RegistrationListener {
        void onRegistrationStart();
        void onRegistrationSuccess(String passCode, RegistrationField registration);
        void onRegistrationError(String error);
    }


}
