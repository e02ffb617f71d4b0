/*
 * Shows a non-cancelable, full-width registration dialog with a type spinner and name, mobile,
 * email, company and job fields, and no prefill. Save runs every validator, checks connectivity,
 * and starts a RegistrationTask with this dialog as its callback. The task's callbacks show or
 * clear a progress dialog and then forward the outcome to an optional
 * RegistrationDialog.RegistrationListener.
 */
package bd.com.etl.digitalworld2017.c;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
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
import bd.com.etl.digitalworld2017.util.AppLog;
import bd.com.etl.digitalworld2017.util.InputValidator;
import bd.com.etl.digitalworld2017.model.RegistrationField;

public class RegistrationDialog extends DialogFragment implements View.OnClickListener, RegistrationTask.RegistrationListener
{
	private Button saveButton;
	private EditText nameField, mobileField, emailField, companyField, jobField;
	private ImageButton closeButton;
	private ProgressDialog progressDialog;
	/**
	 * Optional; results are dropped when no listener is set.
	 */
	private RegistrationDialog.RegistrationListener listener;	
	private Spinner optionsSpinner;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.pass_code_layout);
		// Back and outside taps do not close the dialog; only bt_close or the host can.
		dialog.setCancelable(false);
		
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
		
		

		String[] optionsList = getResources().getStringArray(R.array.options);

		ArrayAdapter<String> optionsAdapter = new ArrayAdapter<>(getActivity(), R.layout.simple_spinner_item, optionsList);
		optionsAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
		optionsSpinner.setAdapter(optionsAdapter);
		// The spinner always starts on the first option, since no saved registration is loaded.
		optionsSpinner.setSelection(0);

		// Mobile input is capped at 11 characters, replacing any filters set in the layout.
		int length = 11;
		
		InputFilter[]	filters = new InputFilter[1];
		filters[0] = new InputFilter.LengthFilter(length);

		mobileField.setFilters(filters);

		closeButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);

		dialog.getWindow().setAttributes(lp);		

		return dialog;
	}

	private boolean validateInput()
	{
		// Every check runs without stopping early, so all invalid fields are flagged in one pass.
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
			if (validateInput())
			{
				if (ConnectivityUtils.isNetworkAvailable(getActivity()))
				{
					RegistrationField registrationField = new RegistrationField();
					// The selected option is sent in lowercase.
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
					// The layout has no address field, so the fixed text "N/A" is sent as the
					// address.
					registrationField.setAddress("N/A");
					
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
		// Kept so that dismissProgress can close it once the task reports back.
		progressDialog = ProgressDialog.show(getActivity(), "", "Please wait..");
	}

	@Override
	public void onRegistrationSuccess(String msg, RegistrationField registrationField)
	{
		// Only the progress dialog closes; this dialog stays open for the listener to handle.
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
			// Any exception from dismissing, such as one from a detached window, is logged rather
			// than rethrown.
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
			// Cleared whatever happens, so a repeated call does nothing.
			progressDialog = null;
		}
	}

	public void setListener(RegistrationDialog.RegistrationListener listener)
	{
		try
		{
			this.listener = listener;
		}

		catch (ClassCastException e)
		{
			throw new ClassCastException(listener.toString() + " must implement RegistrationDialog.RegistrationListener");
		}
	}

	public interface RegistrationListener
	{
		void onRegistrationSuccess(String msg, RegistrationField registrationField);
		void onRegistrationError(String error);
	}
}
