/*
 * Lets a user request a password reset by email. onCreate themes the single email field and
 * button, caps the field's length and registers an email-format rule, and the button calls
 * ForgotPassword. That method validates, shows a progress dialog and enqueues ForgotPasswordV3
 * with appName and the typed address. On HTTP 200 the field is cleared and a success alert is
 * shown; otherwise the server's error message is shown if it can be read. The progress dialog,
 * kept in a field, is dismissed on every outcome.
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

public class ForgotPasswordActivity extends BaseActivity {
    /**
     * Field so the asynchronous callbacks can dismiss the dialog that ForgotPassword created.
     */
    ProgressDialog progressDialog;

    AwesomeValidation mAwesomeValidation = new AwesomeValidation(ValidationStyle.BASIC);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgot_password);
        super.onCreateDrawer();

        loadAdMobBanner(R.id.bannerAd);

        setLogo();

        setNavigationTitle(R.id.navigationTitle, R.string.nav_forgot_password_title);

        hideSoftKeyboardClickingOutside(findViewById(R.id.drawer_layout), this);

        setEditTextTheme(R.id.forgot_password_email_edit_text);
        setButtonTheme(R.id.forgot_password_button, primaryColor, secondaryColor);

        setEditTextMaxLength(R.id.forgot_password_email_edit_text, 100);

        // The email pattern is the only rule here; unlike the contact form there is no separate
        // required-field message.
        mAwesomeValidation.addValidation(this, R.id.forgot_password_email_edit_text, Patterns.EMAIL_ADDRESS, R.string.forgot_password_email_edit_text_format_error);

        ((Button)findViewById(R.id.forgot_password_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ForgotPassword();
            }
        });
    }

    /**
     * Returns without sending when the address fails the pattern.
     */
    public void ForgotPassword(){

        if (mAwesomeValidation.validate()) {

            final EditText forgotPasswordEmailEditText = findViewById(R.id.forgot_password_email_edit_text);

            // Read once before the request, so the address sent is the one just validated.
            String forgotPasswordText = forgotPasswordEmailEditText.getText().toString();

            progressDialog = showProgressDialog(this, getString(R.string.forgot_password_button_progress_dialog_text), progressDialog);
            RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class).ForgotPasswordV3(appName, forgotPasswordText).enqueue(new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                    // Only status 200 is success; every other code goes to the error-message
                    // branch.
                    if (response.code() == HttpURLConnection.HTTP_OK) {
                        forgotPasswordEmailEditText.setText("");
                        forgotPasswordEmailEditText.requestFocus();
                        showAlertDialog(ForgotPasswordActivity.this, getString(R.string.forgot_password_button_title_success_text), getString(R.string.forgot_password_button_message_success_text), true, true);
                    }
                    else {
                        // Default text, kept when there is no error body or it cannot be parsed.
                        String errorMessage = getString(R.string.forgot_password_button_message_failure_text);
                        try {
                            if (response.errorBody() != null) {
                                // Expects a JSON object with a string Message field, e.g.
                                // {"Message":"No account found"} shows that text. A non-JSON body
                                // or a missing key throws JSONException, and an unreadable body
                                // throws IOException; both are ignored so the default message
                                // stays.
                                errorMessage = (new JSONObject(response.errorBody().string()).getString("Message"));
                            }
                        } catch (JSONException | IOException e) {
                        }
                        showAlertDialog(ForgotPasswordActivity.this, getString(R.string.forgot_password_button_title_failure_text), errorMessage, false, true);
                    }
                    // Dismissed after the alert in both branches.
                    progressDialog.dismiss();
                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                    // Transport failures have no server text, so the default failure message is
                    // shown.
                    showAlertDialog(ForgotPasswordActivity.this, getString(R.string.forgot_password_button_title_failure_text), getString(R.string.forgot_password_button_message_failure_text), false, true);
                    progressDialog.dismiss();
                }
            });
        }
    }
}
