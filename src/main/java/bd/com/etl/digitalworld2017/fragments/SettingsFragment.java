/*
 * Builds the settings screen from an XML preference resource and handles taps on four preferences
 * through one click listener keyed on the preference key. Rate and update both open the app's
 * store page, the about entry shows a dialog with the installed version name, and the notification
 * switch shows a toast naming its new state.
 */
package bd.com.etl.digitalworld2017.fragments;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import bd.com.etl.digitalworld2017.R;
import bd.com.etl.digitalworld2017.util.AppLog;

public class SettingsFragment extends PreferenceFragment implements Preference.OnPreferenceClickListener{

    private Preference rateUsPref;
    private Preference updatePref;
    private Preference aboutPref;
    private SwitchPreference notificationPref;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);

        // Each key must exist in R.xml.settings, because the result of each lookup is used right
        // away.
        rateUsPref = findPreference("rate_us_key");
        updatePref = findPreference("update_key");
        aboutPref = findPreference("about_app_key");

        rateUsPref.setOnPreferenceClickListener(this);
        updatePref.setOnPreferenceClickListener(this);
        aboutPref.setOnPreferenceClickListener(this);

        // The cast requires this key to be a SwitchPreference in the resource.
        notificationPref = (SwitchPreference)findPreference("notification_key");
        notificationPref.setOnPreferenceClickListener(this);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {

        // Returning true marks the click as handled; any key without a case returns false.
        boolean result = true;

        switch (preference.getKey()){

            case "rate_us_key":
                openMarket();
                break;
            case "update_key":
                openMarket();
                break;
            case "about_app_key":

                showAboutDialog();
                break;
            case "notification_key":
                // The switch has already toggled when this listener runs, so isChecked gives the
                // new state; only a toast is shown here.
                if(notificationPref.isChecked()){

                    ui.widget.toast.StyledToast.info(getActivity(),"Notification on").show();

                }else{
                    ui.widget.toast.StyledToast.info(getActivity(),"Notification off").show();
                }

                break;

            default:
                result = false;
        }

        return result;
    }

    /*
    * Method to open the application in marketplace
    */
    private void openMarket(){
        // Same store link and fallback toast as MoreFragment's openMarket.
        Uri marketUri = Uri.parse("market://details?id=" + getActivity().getPackageName());
        Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
        try {
            getActivity().startActivity(marketIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), "Couldn't launch the market", Toast.LENGTH_LONG).show();
        }
    }


    private void showAboutDialog(){

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
                R.style.AppCompatAlertDialogStyle);
        // Not cancellable, so only the OK button closes the dialog.
        builder.setCancelable(false);
        final View rootView = getActivity().getLayoutInflater().inflate(R.layout.about_app_dialog,null);

        final TextView versionView = rootView.findViewById(R.id.txtVersion);

        try {
            // Shows the versionName of the installed package; if the package lookup fails, the
            // error is logged and a fixed version string is shown.
            versionView.setText(getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException ex) {
            AppLog.logDebugTagged("error", ""+ex.getMessage());
            versionView.setText("2.7");
        }

        builder.setView(rootView);
        builder.setTitle(getResources().getString(R.string.about_app));
        builder.setCancelable(false);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

}
