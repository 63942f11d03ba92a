/*
 * Lets a member ask for a verification email to be sent to an address they enter. onCreate sets up
 * the drawer, banner and themed widgets from BaseActivity, and adds an email-format rule to the
 * single text field. For an authenticated member it also fills that field with the current email.
 * Pressing the button runs VerifyEmail, which validates the field, shows a progress dialog and
 * sends the address asynchronously through the Retrofit service. The callback reports the outcome
 * in an alert, saves an accepted address to shared preferences under "Email", and dismisses the
 * progress dialog in each of its paths.
 */
package com.vellano.general.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.basgeekball.awesomevalidation.AwesomeValidation;
import com.basgeekball.awesomevalidation.ValidationStyle;
import com.vellano.general.R;
import com.vellano.general.services.GetDataService;
import com.vellano.general.services.RetrofitClientInstance;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VerifyEmailActivity extends BaseActivity {

    /**
     * Holds the dialog returned by showProgressDialog; VerifyEmail passes the previous instance
     * back in, and every callback path dismisses whatever is stored here.
     */
    ProgressDialog progressDialog;
    /**
     * validate() in VerifyEmail checks every rule added to this object, and the only rule added is
     * the email pattern from onCreate.
     */
    AwesomeValidation mAwesomeValidation = new AwesomeValidation(ValidationStyle.BASIC);

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.verify_email);

        // Add drawer
        super.onCreateDrawer();

        // Load Admob banner
        loadAdMobBanner(R.id.bannerAd);

        // Set logo
        setLogo();

        // Set the title
        setNavigationTitle(R.id.navigationTitle, R.string.nav_verify_email_title);

        // Hide soft keyboard when click outside textfield
        hideSoftKeyboardClickingOutside(findViewById(R.id.drawer_layout), this);

        // Set EditText theme
        setEditTextTheme(R.id.verify_email_edit_text);

        // Set button theme
        setButtonTheme(R.id.verify_email_button, primaryColor, secondaryColor);

        // Set Email max length 100
        setEditTextMaxLength(R.id.verify_email_edit_text, 100);

        // Validate email format
        mAwesomeValidation.addValidation(this, R.id.verify_email_edit_text, Patterns.EMAIL_ADDRESS, R.string.verify_email_edit_text_format_error);

        // authenticated and currentEmail come from BaseActivity; prefilling lets a signed-in
        // member resend to the stored address without retyping it.
        if (authenticated ) {
            // Set member's current email
            ((EditText) findViewById(R.id.verify_email_edit_text)).setText(currentEmail);
        }

        // Every tap goes through VerifyEmail, so an address that fails the pattern never produces
        // a request.
        Button verifyEmail = findViewById(R.id.verify_email_button);
        verifyEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VerifyEmail();
            }
        });
    }

    /**
     * Does nothing unless the email rule passes. The address is read once into a final local, so
     * the value saved on success is the one that was sent, even if the field is edited while the
     * request is pending.
     */
    public void VerifyEmail() {

        if (mAwesomeValidation.validate()) {

            final EditText verifyEmailEditText = findViewById(R.id.verify_email_edit_text);
            final String emailString = verifyEmailEditText.getText().toString();

            // showProgressDialog receives the previous dialog and returns the one that the
            // callbacks dismiss later.
            progressDialog = showProgressDialog(this, getString(R.string.verify_email_button_progress_dialog_text), progressDialog);

            GetDataService service = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);
            // Sends the address along with appName, basicAuthorization and currentUsername from
            // BaseActivity; the call has no response body, so only the status code and error body
            // matter.
            Call<Void> call = service.SendVerificationEmail(appName, basicAuthorization, currentUsername, emailString);
            call.enqueue(new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                    int responseCode = response.code();
                    // Only status 200 counts as success; any other code, including other 2xx
                    // codes, takes the failure branch.
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        verifyEmailEditText.requestFocus();
                        // After the success alert, the stored email is replaced with the sent
                        // address using commit, which writes synchronously.
                        showAlertDialog(VerifyEmailActivity.this, getString(R.string.verify_email_button_title_success_text), getString(R.string.verify_email_button_message_success_text), true, true);

                        // Change the email in SharedPrefernce
                        sharedPreferencesEditor.putString("Email", emailString).commit();

                    } else {
                        // Starts from the generic failure text and replaces it with the Message
                        // field of a JSON error body, so a body of {"Message":"Email already
                        // verified"} shows exactly that string. A non-JSON or unreadable body, or
                        // one without a Message key, throws inside the try and keeps the generic
                        // text.
                        String errorMessage = getString(R.string.verify_email_button_message_failure_text);
                        try {
                            if (response.errorBody() != null) {
                                JSONObject errors = new JSONObject(response.errorBody().string());
                                errorMessage = errors.getString("Message");
                            }
                        } catch (JSONException | IOException ignore) {
                        }

                        showAlertDialog(VerifyEmailActivity.this, getString(R.string.verify_email_button_title_failure_text), errorMessage, false, true);
                    }

                    // Runs after both branches, so the dialog closes whatever status code came
                    // back.
                    progressDialog.dismiss();

                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                    // Reached when no HTTP response arrives, for example on a network error, so
                    // there is no server message and only the generic failure text is shown.
                    showAlertDialog(VerifyEmailActivity.this, getString(R.string.verify_email_button_title_failure_text), getString(R.string.verify_email_button_message_failure_text), false, true);
                    progressDialog.dismiss();
                }

            });

        }
    }


}
