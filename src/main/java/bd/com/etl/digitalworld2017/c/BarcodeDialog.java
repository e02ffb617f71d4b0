/*
 * Shows a non-cancelable, full-width dialog that collects registration details: a type, name,
 * mobile, email, company, job and address. The fields are prefilled from AppPreferences when the
 * user is already registered. Save runs every validator, checks the network, and starts a
 * RegistrationTask with this dialog as its callback. The task's start, success and error callbacks
 * show or clear a progress dialog and then pass the outcome on to a TshirtRegistrationListener
 * given through setListener. A separate button opens a web page in a Custom Tab.
 */
package bd.com.etl.digitalworld2017.c;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.net.Uri;
import android.os.Bundle;
import android.support.customtabs.CustomTabsIntent;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;

import bd.com.etl.digitalworld2017.R;
import bd.com.etl.digitalworld2017.loaders.RegistrationTask;
import bd.com.etl.digitalworld2017.network.ConnectivityUtils;
import bd.com.etl.digitalworld2017.util.AppPreferences;
import bd.com.etl.digitalworld2017.util.AppLog;
import bd.com.etl.digitalworld2017.util.InputValidator;
import bd.com.etl.digitalworld2017.model.RegistrationField;

public class BarcodeDialog extends DialogFragment implements View.OnClickListener, RegistrationTask.RegistrationListener
{
	private Button saveButton, readMoreButton;
	private EditText nameField, mobileField, emailField, companyField, jobField, addressField;
	private ImageButton closeButton;
	private ProgressDialog progressDialog;
	/**
	 * Optional; when no listener is set, registration results are dropped once the progress dialog
	 * closes.
	 */
	private BarcodeDialog.TshirtRegistrationListener listener;
	private Spinner optionsSpinner;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.tshirt_layout);
		// Not cancelable, so back or an outside tap does not close it; only bt_close or the host
		// can.
		dialog.setCancelable(false);

		// These parameters are copied from the window's current attributes but applied only at the
		// end, after the content is wired.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(dialog.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

		closeButton = dialog.findViewById(R.id.bt_close);
		saveButton = dialog.findViewById(R.id.bt_save);
		optionsSpinner = dialog.findViewById(R.id.spOptions);
		nameField = dialog.findViewById(R.id.etName);
		mobileField = dialog.findViewById(R.id.etMobile);
		emailField = dialog.findViewById(R.id.etEmail);
		companyField = dialog.findViewById(R.id.etCompany);
		jobField = dialog.findViewById(R.id.etJob);
		addressField = dialog.findViewById(R.id.etAddress);
		readMoreButton = dialog.findViewById(R.id.btnReadMore);

		readMoreButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				openUrl("https://goo.gl/mjF642");
			}
		});

		// The same array backs the adapter and the prefill loop, so a spinner position equals an
		// index into optionsList.
		String[] optionsList = getResources().getStringArray(R.array.options);

		ArrayAdapter<String> optionsAdapter = new ArrayAdapter<>(getActivity(), R.layout.simple_spinner_item, optionsList);
		optionsAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
		optionsSpinner.setAdapter(optionsAdapter);
		optionsSpinner.setSelection(0);

		// Caps mobile input at 11 characters. setFilters replaces any filters the layout set on
		// this field.
		int length = 11;

		InputFilter[] filters = new InputFilter[1];
		filters[0] = new InputFilter.LengthFilter(length);

		mobileField.setFilters(filters);

		if (AppPreferences.isUserRegistered(getActivity()))
		{
			RegistrationField registrationField = AppPreferences.getRegistrationField(getActivity());
			nameField.setText(registrationField.getName());
			mobileField.setText(registrationField.getMobile());
			emailField.setText(registrationField.getEmail());
			jobField.setText(registrationField.getJob());
			companyField.setText(registrationField.getCompany());
			addressField.setText(registrationField.getAddress());

			// The type is saved in lowercase (see onClick), so matching ignores case; if no option
			// matches, the selection stays at 0.
			String type = registrationField.getType().toLowerCase();
			for (int i = 0; i < optionsList.length; i++)
			{
				String item = optionsList[i];
				if (item.equalsIgnoreCase(type))
				{
					optionsSpinner.setSelection(i);
					break;
				}
			}

		}

		closeButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);

		dialog.getWindow().setAttributes(lp);

		return dialog;
	}


	private void openUrl(String url)
	{
		try
		{
			CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
			builder.setToolbarColor(ContextCompat.getColor(getActivity(), android.R.color.background_light));
			builder.setSecondaryToolbarColor(ContextCompat.getColor(getActivity(), android.R.color.background_light));
			builder.setStartAnimations(getActivity(), R.anim.slide_in_left, R.anim.slide_out_right);
			builder.setExitAnimations(getActivity(), android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			builder.build().launchUrl(getActivity(), Uri.parse(url));
		}

		catch (ActivityNotFoundException e)
		{
			e.printStackTrace();
		}
	}

	private boolean validateInput()
	{
		// Every validator runs even after one fails, so each invalid field can show its own error
		// at once.
		boolean status = true;

		if (!InputValidator.validateRequired(nameField))
		{
			status = false;
		}

		if (!InputValidator.validateRequired(mobileField))
		{
			status = false;
		}

		if (!InputValidator.validateRequired(emailField))
		{
			status = false;
		}

		if (!InputValidator.validateEmail(emailField, true))
		{
			status = false;
		}

		if (!InputValidator.validateRequired(companyField))
		{
			status = false;
		}

		if (!InputValidator.validateRequired(jobField))
		{
			status = false;
		}

		if (!InputValidator.validateRequired(addressField))
		{
			status = false;
		}

		return status;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.bt_close:
				dismiss();
				break;
			case R.id.bt_save:
				// Invalid input or a missing network keeps the dialog open and sends nothing.
				if (validateInput())
				{
					if (ConnectivityUtils.isNetworkAvailable(getActivity()))
					{
						RegistrationField registrationField = new RegistrationField();
						// The type is sent in lowercase, which the case-insensitive prefill match
						// expects.
						String str = optionsSpinner.getSelectedItem().toString().toLowerCase();
						registrationField.setType(str);
						str = nameField.getText().toString().trim();
						registrationField.setName(str);
						str = mobileField.getText().toString().trim();
						registrationField.setMobile(str);
						str = emailField.getText().toString().trim();
						registrationField.setEmail(str);
						str = companyField.getText().toString().trim();
						registrationField.setCompany(str);
						str = jobField.getText().toString().trim();
						registrationField.setJob(str);
						// The address is the only text value that is not trimmed.
						registrationField.setAddress(addressField.getText().toString());

						// This dialog is the task's RegistrationListener, so the callbacks below
						// receive the task's progress and result.
						RegistrationTask task = new RegistrationTask(this, registrationField);
						task.execute();
					}

					else
					{
						ui.widget.toast.StyledToast.error(getActivity(), "Internet connection is not available").show();
					}
				}
				break;
		}
	}

	@Override
	public void onRegistrationStart()
	{
		// Kept so that dismissProgress can close it; a second start before dismissal would
		// overwrite this reference.
		progressDialog = ProgressDialog.show(getActivity(), "", "Please wait..");
	}

	@Override
	public void onRegistrationSuccess(String msg, RegistrationField registrationField)
	{
		// Only the progress dialog closes here; this dialog stays open for the listener or the
		// user to dismiss.
		dismissProgress();

		if (listener != null)
		{
			listener.onRegistrationSuccess(msg, registrationField);
		}
	}

	@Override
	public void onRegistrationError(String error)
	{
		dismissProgress();

		if (listener != null)
		{
			listener.onRegistrationError(error);
		}
	}

	private void dismissProgress()
	{
		try
		{
			// Dismissing can throw, for example when the window is no longer attached; any
			// exception is logged and swallowed.
			if ((progressDialog != null) && (progressDialog.isShowing()))
			{
				progressDialog.dismiss();
			}
		}

		catch (IllegalArgumentException e)
		{
			AppLog.logDebug(e.getMessage() + " ");
		}

		catch (Exception e)
		{
			AppLog.logDebug(e.getMessage() + " ");
		}

		finally
		{
			// Cleared in finally, so a later call does nothing even if dismiss threw.
			progressDialog = null;
		}
	}


	public void setListener(BarcodeDialog.TshirtRegistrationListener listener)
	{
		this.listener = listener;
	}

	public interface TshirtRegistrationListener
	{
		void onRegistrationSuccess(String msg, RegistrationField registrationField);

		void onRegistrationError(String error);
	}
}
