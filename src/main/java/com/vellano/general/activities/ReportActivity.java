/*
 * Shows a form for reporting a user, reusing the contact form's view ids for name, email and
 * message. The fields are validated, the name and email are prefilled from the signed-in user when
 * known, and the form is sent with appName through the ContactV3 call. The progressDialog field is
 * shown before the call and dismissed in each callback. After a successful send only the fields
 * that were not prefilled are cleared, along with the message text.
 */
package com.vellano.general.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.basgeekball.awesomevalidation.AwesomeValidation;
import com.basgeekball.awesomevalidation.ValidationStyle;
import com.vellano.general.R;
import com.vellano.general.services.GetDataService;
import com.vellano.general.services.RetrofitClientInstance;

import java.net.HttpURLConnection;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReportActivity extends BaseActivity {

    /**
     * Shown just before the ContactV3 call and dismissed in both callbacks.
     */
    ProgressDialog progressDialog;
    AwesomeValidation mAwesomeValidation = new AwesomeValidation(ValidationStyle.BASIC);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report);

        super.onCreateDrawer();
        loadAdMobBanner(R.id.bannerAd);
        setLogo();
        TextView navigationTitle = findViewById(R.id.navigationTitle);
        // The title is set as fixed text rather than through setNavigationTitle with a string
        // resource.
        navigationTitle.setText("Report User");

        hideSoftKeyboardClickingOutside(findViewById(R.id.drawer_layout), ReportActivity.this);

        setEditTextTheme(R.id.contact_us_name_edit_text);
        setEditTextTheme(R.id.contact_us_email_edit_text);
        setEditTextTheme(R.id.contact_us_enquiry_edit_text);
        setButtonTheme(R.id.contact_us_enquiry_button, primaryColor, secondaryColor);

        setEditTextMaxLength(R.id.contact_us_name_edit_text, 100);
        setEditTextMaxLength(R.id.contact_us_email_edit_text, 100);
        // Length caps on the fields; the message allows up to 4000 characters.
        setEditTextMaxLength(R.id.contact_us_enquiry_edit_text, 4000);
        // Passes only when at least one non-whitespace character is present, so a field holding
        // only spaces fails.
        String requiredFieldRegex = "(?m)^\\s*\\S+[\\s\\S]*$"; //required field regex
        mAwesomeValidation.addValidation(ReportActivity.this, R.id.contact_us_name_edit_text, requiredFieldRegex, R.string.contact_us_name_edit_text_required_error);
        mAwesomeValidation.addValidation(ReportActivity.this, R.id.contact_us_email_edit_text, requiredFieldRegex, R.string.contact_us_email_edit_text_required_error);
        // The email field has two rules: the first fails on a blank field, and the second rejects
        // text that does not look like an email address.
        mAwesomeValidation.addValidation(ReportActivity.this, R.id.contact_us_email_edit_text, Patterns.EMAIL_ADDRESS, R.string.contact_us_email_edit_text_format_error);
        mAwesomeValidation.addValidation(ReportActivity.this, R.id.contact_us_enquiry_edit_text, requiredFieldRegex, R.string.report_edit_text_required_error);

        // Prefills from the signed-in user; the same emptiness checks decide later which fields
        // are cleared after a send.
        if (!TextUtils.isEmpty(currentUsername)) {
            EditText name = findViewById(R.id.contact_us_name_edit_text);
            name.setText(currentUsername);
        }
        if (!TextUtils.isEmpty(currentEmail)) {
            EditText email = findViewById(R.id.contact_us_email_edit_text);
            email.setText(currentEmail);
        }

        Button enquiryButton = findViewById(R.id.contact_us_enquiry_button);
        enquiryButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SendContactEnquiry();
            }
        });
    }

    public void SendContactEnquiry() {
        // Nothing is sent, and no dialog is shown, unless all four rules pass.
        if (mAwesomeValidation.validate()) {
            final EditText contactUsNameEditText = findViewById(R.id.contact_us_name_edit_text);
            final EditText contactUsEmailEditText = findViewById(R.id.contact_us_email_edit_text);
            final EditText contactUsEnquiryEditText = findViewById(R.id.contact_us_enquiry_edit_text);

            progressDialog = showProgressDialog(ReportActivity.this, getString(R.string.contact_us_enquiry_button_progress_dialog_text), progressDialog);

            retrofit2.Retrofit retrofit = RetrofitClientInstance.getRetrofitInstance();
            GetDataService service = retrofit.create(GetDataService.class);

            // Sends appName followed by the name, email and message text exactly as typed; the
            // response has no body, so only its status code is checked.
            Call<Void> call = service.ContactV3(appName, contactUsNameEditText.getText().toString(),
                    contactUsEmailEditText.getText().toString(), contactUsEnquiryEditText.getText().toString());

            call.enqueue(new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                    if (response.code() == HttpURLConnection.HTTP_OK) {
                        // Prefilled name and email are kept after a send; only values the user
                        // typed into empty fields are cleared.
                        if (TextUtils.isEmpty(currentUsername)) {
                            contactUsNameEditText.setText("");
                        }
                        if (TextUtils.isEmpty(currentEmail)) {
                            contactUsEmailEditText.setText("");
                        }
                        contactUsEnquiryEditText.setText("");
                        // Returns focus to the first field so another report can be typed.
                        contactUsNameEditText.requestFocus();

                        showAlertDialog(ReportActivity.this, getString(R.string.report_button_title_success_text), getString(R.string.report_button_message_success_text), true, true);
                    } else {
                        showAlertDialog(ReportActivity.this, getString(R.string.contact_us_enquiry_button_title_failure_text), getString(R.string.report_button_message_failure_text), false, true);
                    }
                    // Dismissed whichever dialog was shown, success or failure.
                    progressDialog.dismiss();
                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                    //alert dialog for onFailure
                    //close dialog
                    showAlertDialog(ReportActivity.this, getString(R.string.contact_us_enquiry_button_title_failure_text), getString(R.string.report_button_message_failure_text), false, true);
                    progressDialog.dismiss();
                }
            });
        }
    }
}
