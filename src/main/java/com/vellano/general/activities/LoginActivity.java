/*
 * Sign-in screen that requires non-blank username and password fields before posting them to the
 * login service. On HTTP 200 it stores username, email, token, premium and verified flags in
 * shared preferences, then opens HomeActivity with the drawer open. On any other status it shows
 * the server's "Message" from a JSON error body when one can be read, otherwise a generic failure
 * text; network failures show the generic text too. A link opens the forgot-password screen.
 */
package com.vellano.general.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.basgeekball.awesomevalidation.AwesomeValidation;
import com.basgeekball.awesomevalidation.ValidationStyle;
import com.vellano.general.R;
import com.vellano.general.models.ResponseLogin;
import com.vellano.general.services.GetDataService;
import com.vellano.general.services.RetrofitClientInstance;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        super.onCreateDrawer();

        loadAdMobBanner(R.id.bannerAd);
        setLogo();
        setNavigationTitle(R.id.navigationTitle, R.string.nav_login_title);
        navigationView.getMenu().findItem(R.id.nav_login).setChecked(true);
        hideSoftKeyboardClickingOutside(findViewById(R.id.drawer_layout), this);
        setEditTextTheme(R.id.login_username_edit_text);
        setEditTextTheme(R.id.login_password_edit_text);
        setButtonTheme(R.id.login_button, primaryColor, secondaryColor);
        setTextViewLink(R.id.login_forgot_password_text_view);
        // Input is capped at 15 characters for the username and 20 for the password.
        setEditTextMaxLength(R.id.login_username_edit_text, 15);
        setEditTextMaxLength(R.id.login_password_edit_text, 20);

        // In multiline mode the pattern needs some line holding a non-whitespace character. For
        // example, "  bob" passes, while an empty or spaces-only field fails and gets the
        // required-field error.
        mAwesomeValidation.addValidation(this, R.id.login_username_edit_text, "(?m)^\\s*\\S+[\\s\\S]*$", R.string.login_username_edit_text_required_error);
        mAwesomeValidation.addValidation(this, R.id.login_password_edit_text, "(?m)^\\s*\\S+[\\s\\S]*$", R.string.login_password_edit_text_required_error);

        Button button = findViewById(R.id.login_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Login();
            }
        });

        TextView forgotPassword = findViewById(R.id.login_forgot_password_text_view);
        forgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginActivity.this, ForgotPasswordActivity.class);
                startActivity(intent);
            }
        });
    }

    ProgressDialog progressDialog;

    /**
     * Collects the two rules added in onCreate; Login() checks them together before sending
     * anything.
     */
    AwesomeValidation mAwesomeValidation = new AwesomeValidation(ValidationStyle.BASIC);


    public void Login() {
        // When any rule fails, Login does nothing further and no request is made.
        if (mAwesomeValidation.validate()) {
            final String username = ((EditText) findViewById(R.id.login_username_edit_text)).getText().toString();
            // The values are sent as typed, not trimmed, so leading spaces accepted by the rule
            // reach the server.
            String password = ((EditText) findViewById(R.id.login_password_edit_text)).getText().toString();

            progressDialog = showProgressDialog(this, getString(R.string.login_button_progress_dialog_text), progressDialog);
            GetDataService getDataService = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);
            getDataService.Login(appName, username, password)
                    .enqueue(new Callback<ResponseLogin>() {
                        @Override
                        public void onResponse(Call<ResponseLogin> call, final Response<ResponseLogin> response) {
                            if (response.code() == HttpURLConnection.HTTP_OK) {
                                ResponseLogin responseLogin = response.body();
                                String token = responseLogin.getToken();
                                Boolean premium = responseLogin.getPremium();
                                String userEmail = responseLogin.getUserEmail();
                                Boolean verified = responseLogin.getVerified();

                                // The stored username is the one typed, not one returned by the
                                // server.
                                sharedPreferencesEditor.putString("Username", username);
                                sharedPreferencesEditor.putString("Email", userEmail);
                                sharedPreferencesEditor.putString("Token", token);
                                sharedPreferencesEditor.putBoolean("Premium", premium);
                                sharedPreferencesEditor.putBoolean("Verified", verified);
                                sharedPreferencesEditor.commit();

                                Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                                // HomeActivity opens its drawer for any non-empty "OpenMenu"
                                // extra.
                                intent.putExtra("OpenMenu", "True");
                                startActivity(intent);

                            } else {
                                // This default remains when the error body is missing, is not JSON
                                // or lacks "Message". Parse and read exceptions are swallowed so
                                // the dialog still appears.
                                String message = getString(R.string.login_button_message_failure_text);

                                try {
                                    if (response.errorBody() != null) {
                                        String errorBody = response.errorBody().string();
                                        JSONObject jsonObject = new JSONObject(errorBody);
                                        message = jsonObject.getString("Message");
                                    }
                                } catch (JSONException | IOException e) {
                                }

                                showAlertDialog(
                                        LoginActivity.this,
                                        getString(R.string.login_button_title_failure_text),
                                        message,
                                        false, true
                                );
                            }

                            // The dialog is dismissed after both the success and error branches;
                            // onFailure does the same.
                            progressDialog.dismiss();
                        }

                        @Override
                        public void onFailure(Call<ResponseLogin> call, Throwable t) {
                            showAlertDialog(
                                    LoginActivity.this,
                                    getString(R.string.login_button_title_failure_text),
                                    getString(R.string.login_button_message_failure_text),
                                    false, true
                            );

                            progressDialog.dismiss();
                        }
                    });
        }
    }
}
