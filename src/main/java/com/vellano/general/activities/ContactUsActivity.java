/*
 * Shows a contact form with name, email and enquiry fields inside the shared drawer layout, checks
 * the fields on the device, and sends them through the ContactV3 service call. onCreate themes the
 * fields, caps their lengths, registers the validation rules and prefills name and email from the
 * current user values held by the base activity. The button then calls SendContactEnquiry, which
 * validates, shows a progress dialog and enqueues the request. The asynchronous reply shows a
 * success or failure alert and dismisses the dialog, which is kept in a field shared between the
 * send call and its callbacks.
 */
package com.vellano.general.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.basgeekball.awesomevalidation.AwesomeValidation;
import com.basgeekball.awesomevalidation.ValidationStyle;
import com.vellano.general.R;
import com.vellano.general.services.GetDataService;
import com.vellano.general.services.RetrofitClientInstance;

import java.net.HttpURLConnection;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ContactUsActivity extends BaseActivity{
    /**
     * Held as a field so the callbacks can dismiss the dialog that SendContactEnquiry created; the
     * old value is also passed back into showProgressDialog on each send.
     */
    ProgressDialog progressDialog;

    /**
     * BASIC style validator; the rules added in onCreate are all checked together by validate() in
     * SendContactEnquiry.
     */
    AwesomeValidation mAwesomeValidation = new AwesomeValidation(ValidationStyle.BASIC);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_us);
        super.onCreateDrawer();

        loadAdMobBanner(R.id.bannerAd);

        setLogo();

        setNavigationTitle(R.id.navigationTitle, R.string.nav_contact_us_title);

        navigationView.getMenu().findItem(R.id.nav_contact_us).setChecked(true);

        hideSoftKeyboardClickingOutside(findViewById(R.id.drawer_layout), this);

        setEditTextTheme(R.id.contact_us_name_edit_text);
        setEditTextTheme(R.id.contact_us_email_edit_text);
        setEditTextTheme(R.id.contact_us_enquiry_edit_text);
        setButtonTheme(R.id.contact_us_enquiry_button, primaryColor, secondaryColor);

        // Caps typed length at 100 characters for name and email and 4000 for the enquiry body.
        setEditTextMaxLength(R.id.contact_us_name_edit_text, 100);
        setEditTextMaxLength(R.id.contact_us_email_edit_text, 100);
        setEditTextMaxLength(R.id.contact_us_enquiry_edit_text, 4000);

        // Required-field rule: it needs at least one non-whitespace character, so "   " fails
        // while "  Ann" passes; with (?m), a line after a blank first line also matches.
        mAwesomeValidation.addValidation(this, R.id.contact_us_name_edit_text, "(?m)^\\s*\\S+[\\s\\S]*$", R.string.contact_us_name_edit_text_required_error);
        // Email has two rules: this one rejects blank input, then the standard Android email
        // pattern checks the format, and each has its own error message.
        mAwesomeValidation.addValidation(this, R.id.contact_us_email_edit_text, "(?m)^\\s*\\S+[\\s\\S]*$", R.string.contact_us_email_edit_text_required_error);
        mAwesomeValidation.addValidation(this, R.id.contact_us_email_edit_text, Patterns.EMAIL_ADDRESS, R.string.contact_us_email_edit_text_format_error);
        mAwesomeValidation.addValidation(this, R.id.contact_us_enquiry_edit_text, "(?m)^\\s*\\S+[\\s\\S]*$", R.string.contact_us_enquiry_edit_text_required_error);

        // Prefill only when the base activity holds a non-empty value; the success path below
        // relies on the same checks to decide what to clear.
        if (!TextUtils.isEmpty(currentUsername))
        {
            ((EditText) findViewById(R.id.contact_us_name_edit_text)).setText(currentUsername);
        }
        if (!TextUtils.isEmpty(currentEmail))
        {
            ((EditText) findViewById(R.id.contact_us_email_edit_text)).setText(currentEmail);
        }

        ((Button)findViewById(R.id.contact_us_enquiry_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SendContactEnquiry();
            }
        });
    }

    /**
     * Does nothing if any rule fails, since validate() shows the errors on the fields; otherwise
     * it sends the trimmed-free raw text of all three fields.
     */
    public void SendContactEnquiry(){

        if (mAwesomeValidation.validate()) {

            final EditText contactUsNameEditText = findViewById(R.id.contact_us_name_edit_text);
            final EditText contactUsEmailEditText = findViewById(R.id.contact_us_email_edit_text);
            final EditText contactUsEnquiryEditText = findViewById(R.id.contact_us_enquiry_edit_text);

            // showProgressDialog gets the previous dialog and returns the one to keep, which both
            // callbacks below dismiss.
            progressDialog = showProgressDialog(this, getString(R.string.contact_us_enquiry_button_progress_dialog_text), progressDialog);
            // The call is enqueued, so this method returns at once and the reply arrives in
            // onResponse or onFailure; appName from the base activity is sent with the three field
            // values.
            RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class).ContactV3(appName, contactUsNameEditText.getText().toString(), contactUsEmailEditText.getText().toString(), contactUsEnquiryEditText.getText().toString()).enqueue(new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                    // Only status 200 counts as success; any other code, such as 201 or 500, takes
                    // the failure branch.
                    if (response.code() == HttpURLConnection.HTTP_OK) {
                        // Name and email are cleared only when they were not prefilled, so a user
                        // with stored details keeps them for the next enquiry while the enquiry
                        // text is always cleared.
                        if (TextUtils.isEmpty(currentUsername))
                        {
                            contactUsNameEditText.setText("");
                        }
                        if (TextUtils.isEmpty(currentEmail))
                        {
                            contactUsEmailEditText.setText("");
                        }
                        contactUsEnquiryEditText.setText("");
                        contactUsNameEditText.requestFocus();
                        showAlertDialog(ContactUsActivity.this, getString(R.string.contact_us_enquiry_button_title_success_text), getString(R.string.contact_us_enquiry_button_message_success_text), true, true);
                    }
                    else {
                        showAlertDialog(ContactUsActivity.this, getString(R.string.contact_us_enquiry_button_title_failure_text), getString(R.string.contact_us_enquiry_button_message_failure_text), false, true);
                    }
                    // Reached on both branches, after the alert is shown.
                    progressDialog.dismiss();
                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                    // Network errors and other exceptions in the call end here with the same
                    // failure alert as a non-200 reply.
                    showAlertDialog(ContactUsActivity.this, getString(R.string.contact_us_enquiry_button_title_failure_text), getString(R.string.contact_us_enquiry_button_message_failure_text), false, true);
                    progressDialog.dismiss();
                }
            });
        }
    }
}
