/*
 * Shows a menu list built from the local database and routes each tapped item by its type string
 * to another screen, the app store, or the pass flow. When the user is registered, the pass flow
 * shows their pass with a QR image. Otherwise it shows a registration form whose save button
 * validates input and starts a RegistrationTask with this fragment as its listener. That task
 * reports back through onRegistrationStart, onRegistrationSuccess or onRegistrationError, which
 * drive the progress dialog, store the user info and switch from the form to the pass. While the
 * fragment is resumed, a local broadcast receiver rebuilds the menu from the database.
 */
package bd.com.etl.digitalworld2017.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import bd.com.etl.digitalworld2017.R;
import bd.com.etl.digitalworld2017.activities.AttractionActivity;
import bd.com.etl.digitalworld2017.activities.KeyfactsActivity;
import bd.com.etl.digitalworld2017.activities.NotificationListActivity;
import bd.com.etl.digitalworld2017.activities.PromototedExhibitorsActivity;
import bd.com.etl.digitalworld2017.activities.SettingsActivity;
import bd.com.etl.digitalworld2017.activities.SpeakerListActivity;
import bd.com.etl.digitalworld2017.activities.VenueActivity;
import bd.com.etl.digitalworld2017.adapter.MoreMenuAdapter;
import bd.com.etl.digitalworld2017.b.DatabaseHelper;
import bd.com.etl.digitalworld2017.loaders.RegistrationTask;
import bd.com.etl.digitalworld2017.model.MoreMenu;
import bd.com.etl.digitalworld2017.model.RegistrationField;
import bd.com.etl.digitalworld2017.network.ConnectivityUtils;
import bd.com.etl.digitalworld2017.util.AppLog;
import bd.com.etl.digitalworld2017.util.AppPreferences;
import bd.com.etl.digitalworld2017.util.InputValidator;
import bd.com.etl.digitalworld2017.util.MoreMenuFactory;

import com.pnikosis.materialishprogress.ProgressWheel;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MoreFragment extends Fragment implements MoreMenuAdapter.MoreMenuHolder.MoreMenuClickListener,
        RegistrationTask.RegistrationListener {

    private RecyclerView recyclerView;
    private MoreMenuAdapter adapter;

    /**
     * Menu rows as shown by the adapter; onItemClick reads the tapped row's type from here, so it
     * is replaced together with the adapter's list.
     */
    private ArrayList<MoreMenu> menuItems;
    /**
     * Database handle that MoreMenuFactory reads each time the menu is built or rebuilt.
     */
    private DatabaseHelper menuDatabase;

    /**
     * Registration form dialog, kept as a field so the registration callbacks and the error alert
     * can close it.
     */
    private Dialog passDialog;
    /**
     * Progress dialog shown while registration runs; dismissProgress sets it back to null.
     */
    private ProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.more_fragment_layout, container, false);
        recyclerView = view.findViewById(R.id.rvMore);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        menuDatabase = new DatabaseHelper(getActivity());
        menuItems = new ArrayList<>();
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration.Builder(getActivity())
                .color(Color.parseColor("#DEDEDE"))
                .sizeResId(R.dimen.divider_size)
                .marginResId(R.dimen.divider_left_margin_popular,R.dimen.divider_right_margin)
                .build());

        adapter = new MoreMenuAdapter(getActivity(), this);
        recyclerView.setAdapter(adapter);

        // The empty list created above is replaced by the factory's result, which the adapter then
        // shows.
        menuItems = MoreMenuFactory.buildMoreMenus(menuDatabase);
        adapter.setMenuItems(menuItems);

    }

    @Override
    public void onResume() {
        super.onResume();

        // The receiver listens for local broadcasts with this action only while the fragment is
        // resumed. onPause unregisters it, so the two calls must stay paired.
        LocalBroadcastManager.getInstance(getActivity())
                .registerReceiver(menuReceiver,new IntentFilter("bd.com.etl.digitalworld2017.NOTIFICATIONHANDLER"));
    }

    @Override
    public void onPause() {
        super.onPause();

        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(menuReceiver);
    }

    private BroadcastReceiver menuReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
           // Rebuilds the menu only when one is already loaded; a null or empty list is left
           // alone. The old list is cleared before the new one replaces it.
           if(menuItems != null && menuItems.size()>0){
               menuItems.clear();
               menuItems = MoreMenuFactory.buildMoreMenus(menuDatabase);
               adapter.setMenuItems(menuItems);
           }
        }
    };


    @Override
    public void onItemClick(int position){

        if(menuItems != null && menuItems.size()>0){

            // Each case matches a menu type string carried by the MoreMenu rows; a type matching
            // no case does nothing.
            switch (menuItems.get(position).getType()){

                case "mypass":

                    // A registered user sees the stored pass directly; anyone else gets the
                    // registration form, which shows the pass once registration succeeds.
                    if(AppPreferences.isUserRegistered(getActivity())){
                        showBarcodeDialog(AppPreferences.getUserSummary(getActivity()));
                    }else {
                        showRegistrationDialog();
                    }

                    break;

                case "speakers":

                    // Opens the speaker list; this case and the other screen cases below all use
                    // the same slide-in-left, slide-out-right transition.
                    Intent speakerIntent = new Intent(getActivity(), SpeakerListActivity.class);
                    startActivity(speakerIntent);
                    getActivity().overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);

                    break;

                case "venue":

                    Intent venueIntent = new Intent(getActivity(),VenueActivity.class);
                    startActivity(venueIntent);
                    getActivity().overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);

                    break;
                case "notification":
                    Intent notificationIntent = new Intent(getActivity(), NotificationListActivity.class);
                    startActivity(notificationIntent);
                    getActivity().overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
                    break;
                case "keyfacts":
                    Intent keyfactIntent = new Intent(getActivity(),KeyfactsActivity.class);
                    startActivity(keyfactIntent);
                    getActivity().overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
                    break;

                case "attraction":
                    Intent attractionIntent = new Intent(getActivity(),AttractionActivity.class);
                    startActivity(attractionIntent);
                    getActivity().overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
                    break;

                case "promote":
                    Intent promoteIntent = new Intent(getActivity(),PromototedExhibitorsActivity.class);
                    startActivity(promoteIntent);
                    getActivity().overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
                    break;
                case "rate":

                    // Rating uses the same store link as SettingsFragment's openMarket.
                    openMarket();

                    break;
                case "settings":

                    Intent settingsIntent = new Intent(getActivity(),SettingsActivity.class);
                    startActivity(settingsIntent);
                    getActivity().overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);

                    break;

            }

        }
    }

    /*
    * Method to open the application in marketplace
    */
    private void openMarket(){
        // Builds a market URI from this app's package name. If no installed app handles it, the
        // ActivityNotFoundException is caught and a toast reports it.
        Uri marketUri = Uri.parse("market://details?id=" + getActivity().getPackageName());
        Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
        try {
            getActivity().startActivity(marketIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), "Couldn't launch the market", Toast.LENGTH_LONG).show();
        }
    }

    // show barcode dialog
    private void showBarcodeDialog(String[] userSummary){

        // userSummary must hold at least four entries: name, job title, company, and at index 3
        // the QR image URI. Back presses and outside touches don't cancel the dialog, so only its
        // close button dismisses it.
        final Dialog barcodeDialog = new Dialog(getActivity());
        barcodeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        barcodeDialog.setContentView(R.layout.barcode_dialog_layout);
        barcodeDialog.setCancelable(false);
        Window window = barcodeDialog.getWindow();
        WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
        // The window's current attributes are copied, then set to full width with height fitting
        // the content; they are applied only after show().
        wlp.copyFrom(window.getAttributes());
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        ImageButton closeButton = barcodeDialog.findViewById(R.id.bt_close);

        final ImageView qrImage = barcodeDialog.findViewById(R.id.imgQRCode);
        TextView userNameView = barcodeDialog.findViewById(R.id.txtUserName);
        TextView jobTitleView = barcodeDialog.findViewById(R.id.txtJobTitle);
        TextView companyView = barcodeDialog.findViewById(R.id.txtCompany);

        final ProgressWheel progressWheel = barcodeDialog.findViewById(R.id.progress_wheel);


        // Picasso shows the placeholder drawable while loading and the same drawable on failure.
        // On success the wheel is hidden and the QR image made visible; on error the failure is
        // only logged and both views keep their layout visibility.
        Picasso.with(getActivity()).load(Uri.parse(userSummary[3])).fit().centerCrop()
                .placeholder(R.drawable.plc).error(R.drawable.plc).into(qrImage, new Callback() {
            @Override
            public void onSuccess() {
                progressWheel.setVisibility(View.GONE);
                qrImage.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError() {
                AppLog.logDebugTagged("err","qrcode error");
            }
        });

        userNameView.setText(userSummary[0]);
        jobTitleView.setText(userSummary[1]);
        companyView.setText(userSummary[2]);

        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                barcodeDialog.dismiss();
            }
        });

        barcodeDialog.show();
        // Applies the full-width sizing to the window of the dialog that is now showing.
        barcodeDialog.getWindow().setAttributes(wlp);

    }


    // show registration dialog
    private void showRegistrationDialog(){
        // Stored in passDialog so onRegistrationSuccess and the error alert can dismiss it later;
        // each call replaces the previous dialog in the field.
        passDialog = new Dialog(getActivity());
        passDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        passDialog.setContentView(R.layout.pass_code_layout);
        passDialog.setCancelable(false);
        Window window = passDialog.getWindow();
        WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
        wlp.copyFrom(window.getAttributes());
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        ImageButton closeButton = passDialog.findViewById(R.id.bt_close);
        Button saveButton = passDialog.findViewById(R.id.bt_save);

        // registration user profile field
        final Spinner optionsSpinner = passDialog.findViewById(R.id.spOptions);

        final EditText nameEdit = passDialog.findViewById(R.id.etName);
        final EditText mobileEdit = passDialog.findViewById(R.id.etMobile);
        final EditText emailEdit = passDialog.findViewById(R.id.etEmail);
        final EditText companyEdit = passDialog.findViewById(R.id.etCompany);
        final EditText jobEdit = passDialog.findViewById(R.id.etJob);

        // The options array fills the spinner, starting at entry 0; the save handler treats that
        // entry as no choice and rejects it.
        String[] options = getResources().getStringArray(R.array.options);
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter(getActivity(),R.layout.simple_spinner_item,options);
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        optionsSpinner.setAdapter(adapter);
        optionsSpinner.setSelection(0);

        // Caps the mobile number at 11 characters as it is typed.
        mobileEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                passDialog.dismiss();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // With the first option selected, an empty error marker is set on the spinner's
                // shown text view and nothing is sent.
                if(optionsSpinner == null || optionsSpinner.getSelectedItemPosition() == 0){
                    ((TextView) optionsSpinner.getSelectedView()).setError("");
                }else {

                    // All fields are checked before anything is sent; on failure the dialog stays
                    // open with the input kept.
                    if(validateFields(nameEdit,mobileEdit,emailEdit,companyEdit,jobEdit)){

                        if(ConnectivityUtils.isNetworkAvailable(getActivity())){
                            RegistrationField field = new RegistrationField();
                            // The spinner's chosen text, lowercased, becomes the registration
                            // type, and the address is always the fixed value N/A.
                            field.setType(optionsSpinner.getSelectedItem().toString().toLowerCase());
                            field.setName(nameEdit.getText().toString().trim());
                            field.setMobile(mobileEdit.getText().toString().trim());
                            field.setEmail(emailEdit.getText().toString().trim());
                            field.setCompany(companyEdit.getText().toString().trim());
                            field.setJob(jobEdit.getText().toString().trim());
                            field.setAddress("N/A");

                            // The task reports back to this fragment through the
                            // RegistrationListener callbacks below.
                            new RegistrationTask(MoreFragment.this, field).execute();


                        }else{
                            // Offline, nothing is sent and the form stays open with its input
                            // kept.
                            ui.widget.toast.StyledToast.error(getActivity(),"Internet connection is not available").show();
                        }
                    }
                }


            }
        });

        passDialog.show();
        passDialog.getWindow().setAttributes(wlp);

    }

    private boolean validateFields(EditText nameEdit, EditText mobileEdit,
                                EditText emailEdit, EditText companyEdit, EditText jobEdit){

        // Every check runs without stopping at the first failure, so each validator sees its field
        // in one pass. The email field must both be filled and pass validateEmail.
        boolean isValid = true;

        if(!InputValidator.validateRequired(nameEdit)){
            isValid = false;
        }

        if(!InputValidator.validateRequired(mobileEdit)){
            isValid = false;
        }

        if(!InputValidator.validateRequired(emailEdit)){
            isValid = false;
        }

        if(!InputValidator.validateEmail(emailEdit,true)){
            isValid = false;
        }

        if(!InputValidator.validateRequired(companyEdit)){
            isValid = false;
        }

        if(!InputValidator.validateRequired(jobEdit)){
            isValid = false;
        }

        return isValid;
    }

    private void dismissProgress(){
        // A failure while dismissing is only logged, and finally clears the field so a later call
        // starts from null.
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

        }catch (final IllegalArgumentException e) {
            AppLog.logDebug(e.getMessage()+" ");
        } catch (final Exception e) {
            AppLog.logDebug(e.getMessage()+" ");
        } finally {
            progressDialog = null;
        }
    }

    @Override
    public void onRegistrationStart() {
        // Shows a progress dialog with a wait message; onRegistrationSuccess and
        // onRegistrationError close it through dismissProgress.
        progressDialog = ProgressDialog.show(getActivity(),"","Please wait..");
    }

    @Override
    public void onRegistrationSuccess(String response,RegistrationField field) {

        dismissProgress();

        // The pass is shown only if saveUserInfo reports success; the form is closed either way.
        if( AppPreferences.saveUserInfo(getActivity(),response,field,true,false)){
            showBarcodeDialog(AppPreferences.getUserSummary(getActivity()));
        }

        if(passDialog != null && passDialog.isShowing()){
            passDialog.dismiss();
        }
    }

    @Override
    public void onRegistrationError(String error) {
        dismissProgress();
        // The alert's OK button also closes the registration form, so the user returns to the
        // menu.
        showAlertDialog(getActivity(),"DW17 Registration",error);
    }

    /**
     * Alert that can only be closed with its OK button, which also dismisses the registration form
     * if it is showing.
     */
    private void showAlertDialog(Context context, String title, String msg){

        AlertDialog.Builder alertBuilder = new AlertDialog
                .Builder(getActivity(),R.style.AppCompatAlertDialogStyle);

        alertBuilder.setCancelable(false);
        alertBuilder.setTitle(title);
        alertBuilder.setMessage(msg);
        alertBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                if(passDialog != null && passDialog.isShowing()){
                    passDialog.dismiss();
                }

                dialogInterface.dismiss();

            }
        });

        AlertDialog alert = alertBuilder.create();
        alert.show();

    }
}
