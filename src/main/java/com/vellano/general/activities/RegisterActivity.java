/*
 * Builds the sign-up screen: it themes the form, sets the privacy and terms links for the current
 * appName, registers every validation rule, and asks the server for the gender, country and
 * sexuality options that fill the three spinners. The register button calls Register, which checks
 * all rules, sends the form through the Retrofit service and, on HTTP 200, stores the returned
 * token with the user's name and email before opening HomeActivity. Both network calls share the
 * progressDialog field: it is shown just before each enqueue and dismissed in every callback
 * branch, success or failure.
 */
package com.vellano.general.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.basgeekball.awesomevalidation.AwesomeValidation;
import com.basgeekball.awesomevalidation.ValidationStyle;
import com.vellano.general.R;
import com.vellano.general.models.Country;
import com.vellano.general.models.Gender;
import com.vellano.general.models.ResponsePopulateNotPremiumMemberSearchViews;
import com.vellano.general.models.ResponseRegister;
import com.vellano.general.models.Sexuality;
import com.vellano.general.services.GetDataService;
import com.vellano.general.services.RetrofitClientInstance;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class RegisterActivity extends BaseActivity {

    /**
     * Shared by the option-loading call in onCreate and the sign-up call in Register; each show
     * passes the current value back in, and each callback branch dismisses it.
     */
    ProgressDialog progressDialog;
    /**
     * Holds every rule added in onCreate; Register calls validate() on it, so rules must be
     * registered before the button can be pressed.
     */
    AwesomeValidation mAwesomeValidation = new AwesomeValidation(ValidationStyle.BASIC);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register);

        // Sets up the navigation drawer, which must exist before navigationView is used below to
        // mark the register entry as checked.
        super.onCreateDrawer();
        loadAdMobBanner(R.id.bannerAd);
        setLogo();
        setNavigationTitle(R.id.navigationTitle, R.string.nav_register_title);

        navigationView.getMenu().findItem(R.id.nav_register).setChecked(true);
        // Tapping anywhere in the drawer layout outside a field closes the soft keyboard.
        hideSoftKeyboardClickingOutside(findViewById(R.id.drawer_layout), RegisterActivity.this);
        setEditTextTheme(R.id.register_username_edit_text);
        setEditTextTheme(R.id.register_password_edit_text);
        setEditTextTheme(R.id.register_email_edit_text);
        setEditTextTheme(R.id.register_date_of_birth_picker);
        // The date of birth field is an EditText styled like the others and then given picker
        // behaviour, so its value arrives as text and is checked by a text rule further down.
        setDatePickerThemeAndFunctionality(RegisterActivity.this, R.id.register_date_of_birth_picker);
        setEditTextTheme(R.id.register_about_you_edit_text);
        setButtonTheme(R.id.register_button, primaryColor, secondaryColor);

        // Masking with 0xFFFFFF drops the alpha byte so the colour fits an HTML font tag, e.g.
        // 0xFF3366CC gives "#3366CC"; %06X keeps leading zeros, so 0xFF0000FF gives "#0000FF".
        String hex = String.format("#%06X", 0xFFFFFF & primaryColor);
        // Both addresses stay at their initial value when appName matches none of the branches
        // below.
        String PrivacyUrl = "";
        String TermsUrl = "";

        // Exact, case-sensitive match on appName chooses one pair of policy addresses; the first
        // match wins and the chain has no final else.
        if (appName.equals("bbwmatch")) {
            PrivacyUrl = "https://www.brand01.example/EN/Privacy";
            TermsUrl = "https://www.brand01.example/EN/Terms";
        } else if (appName.equals("christianamen")) {
            PrivacyUrl = "https://www.brand02.example/EN/Privacy";
            TermsUrl = "https://www.brand02.example/EN/Terms";
        } else if (appName.equals("deafanddating")) {
            PrivacyUrl = "https://www.brand03.example/EN/Privacy";
            TermsUrl = "https://www.brand03.example/EN/Terms";
        } else if (appName.equals("disabilitymatching")) {
            PrivacyUrl = "https://www.brand04.example/EN/Privacy";
            TermsUrl = "https://www.brand04.example/EN/Terms";
        } else if (appName.equals("militarymix")) {
            PrivacyUrl = "https://www.brand05.example/EN/Privacy";
            TermsUrl = "https://www.brand05.example/EN/Terms";
        } else if (appName.equals("mormonmatch")) {
            PrivacyUrl = "https://www.brand06.example/EN/Privacy";
            TermsUrl = "https://www.brand06.example/EN/Terms";
        } else if (appName.equals("sexynblack")) {
            PrivacyUrl = "https://www.brand07.example/EN/Privacy";
            TermsUrl = "https://www.brand07.example/EN/Terms";
        } else if (appName.equals("singleanddivorced")) {
            PrivacyUrl = "https://www.brand08.example/EN/Privacy";
            TermsUrl = "https://www.brand08.example/EN/Terms";
        } else if (appName.equals("elderlychatdating")) {
            PrivacyUrl = "https://www.brand09.example/EN/Privacy";
            TermsUrl = "https://www.brand09.example/EN/Terms";
        } else if (appName.equals("arabdatingsingles")) {
            PrivacyUrl = "https://www.portal.example/EN/Privacy?PassedSiteName=SiteTen";
            TermsUrl = "https://www.portal.example/EN/Terms?PassedSiteName=SiteTen";
        } else if (appName.equals("bikersinglesmeet")) {
            PrivacyUrl = "http://www.portal.example/EN/Privacy?PassedSiteName=SiteEleven";
            TermsUrl = "http://www.portal.example/EN/Terms?PassedSiteName=SiteEleven";
        } else if (appName.equals("usasinglesdating")) {
            PrivacyUrl = "https://www.brand12.example/EN/Privacy";
            TermsUrl = "https://www.brand12.example/EN/Terms";
        } else if (appName.equals("chinameetsingles")) {
            PrivacyUrl = "https://www.portal.example/EN/Privacy?PassedSiteName=SiteThirteen";
            TermsUrl = "https://www.portal.example/EN/Terms?PassedSiteName=SiteThirteen";
        } else if (appName.equals("germandatechat")) {
            PrivacyUrl = "http://www.portal.example/EN/Privacy?PassedSiteName=SiteFourteen";
            TermsUrl = "http://www.portal.example/EN/Terms?PassedSiteName=SiteFourteen";
        } else if (appName.equals("farmercowboydating")) {
            PrivacyUrl = "http://www.portal.example/EN/Privacy?PassedSiteName=SiteFifteen";
            TermsUrl = "http://www.portal.example/EN/Terms?PassedSiteName=SiteFifteen";
        } else if (appName.equals("britishandsingle")) {
            PrivacyUrl = "https://www.portal.example/EN/Privacy?PassedSiteName=SiteSixteen";
            TermsUrl = "https://www.portal.example/EN/Terms?PassedSiteName=SiteSixteen";
        } else if (appName.equals("koreansingleschat")) {
            PrivacyUrl = "https://www.brand17.example/EN/Privacy";
            TermsUrl = "https://www.brand17.example/EN/Terms";
        } else if (appName.equals("frenchsocialdating")) {
            PrivacyUrl = "https://www.brand18.example/EN/Privacy";
            TermsUrl = "https://www.brand18.example/EN/Terms";
        } else if (appName.equals("swissdatingchat")) {
            PrivacyUrl = "https://www.brand19.example/EN/Privacy";
            TermsUrl = "https://www.brand19.example/EN/Terms";
        } else if (appName.equals("canadasocialdate")) {
            PrivacyUrl = "https://www.brand20.example/EN/Privacy";
            TermsUrl = "https://www.brand20.example/EN/Terms";
        } else if (appName.equals("mexicandatingchat")) {
            PrivacyUrl = "https://www.brand21.example/EN/Privacy";
            TermsUrl = "https://www.brand21.example/EN/Terms";
        } else if (appName.equals("japantokyodating")) {
            PrivacyUrl = "http://www.portal.example/EN/Privacy?PassedSiteName=SiteTwentyTwo";
            TermsUrl = "http://www.portal.example/EN/Terms?PassedSiteName=SiteTwentyTwo";
        } else if (appName.equals("brazilchatdate")) {
            PrivacyUrl = "https://www.brand23.example/EN/Privacy";
            TermsUrl = "https://www.brand23.example/EN/Terms";
        } else if (appName.equals("aussiesingleschat")) {
            PrivacyUrl = "https://www.brand24.example/EN/Privacy";
            TermsUrl = "https://www.brand24.example/EN/Terms";
        }

        // Builds one HTML string from four string resources: both links are wrapped in a font tag
        // coloured with the primary colour, and the privacy and terms texts surround the two
        // anchors.
        setHTMLForTextView(R.id.register_privacy_and_terms_text_view,
                getString(R.string.register_privacy_and_terms_text_view_text_one) + " " +
                        "<font color=\"" + hex + "\"><a target=\"blank\" href=\"" + PrivacyUrl + "\">" + getString(R.string.register_privacy_and_terms_text_view_text_two) + "</a></font> " + getString(R.string.register_privacy_and_terms_text_view_text_three) + " " +
                        "<font color=\"" + hex + "\"><a target=\"blank\" href=\"" + TermsUrl + "\">" + getString(R.string.register_privacy_and_terms_text_view_text_four) + "</a></font>");

        // Length caps set on the fields themselves; the validation rules below set lower limits
        // and formats on top of them.
        setEditTextMaxLength(R.id.register_username_edit_text, 15);
        setEditTextMaxLength(R.id.register_password_edit_text, 20);
        setEditTextMaxLength(R.id.register_email_edit_text, 100);
        setEditTextMaxLength(R.id.register_about_you_edit_text, 400);

        //validation for username
        //regex for username
        String username = "^[^\\s@]+$"; //no spaces or @ symbols allowed
        // The username field carries two rules, and validation fails if either one fails, each
        // showing its own error message.
        mAwesomeValidation.addValidation(RegisterActivity.this, R.id.register_username_edit_text, username, R.string.register_username_edit_text_format_error);
        // Reuses the same variable for a second pattern that allows letters, digits, whitespace,
        // comma and hyphen with a repeat count of at least five.
        username = "^[a-zA-Z0-9\\s,-]{5,}"; //minimum 5 characters
        mAwesomeValidation.addValidation(RegisterActivity.this, R.id.register_username_edit_text, username, R.string.register_username_edit_text_minimum_error);

        //validation for password
        //regex for password
        String password = "^[a-zA-Z0-9\\s,-]{5,}"; //minimum 5 characters
        // The password is capped at 20 characters above, so with this rule it must be between 5
        // and 20 characters long.
        mAwesomeValidation.addValidation(RegisterActivity.this, R.id.register_password_edit_text, password, R.string.register_password_edit_text_minimum_error);

        //validation for email
        mAwesomeValidation.addValidation(RegisterActivity.this, R.id.register_email_edit_text, Patterns.EMAIL_ADDRESS, R.string.register_email_edit_text_format_error);

        //validation for spinners
        addValidationToSpinner(mAwesomeValidation, RegisterActivity.this, R.id.register_gender_spinner, getString(R.string.register_gender_spinner_placeholder).toLowerCase(), R.string.register_gender_spinner_required_error);
        // Each spinner rule gets the lowercased placeholder text, the same string that sits at
        // index 0 of the list built in the load callback, along with its own error message.
        addValidationToSpinner(mAwesomeValidation, RegisterActivity.this, R.id.register_country_spinner, getString(R.string.register_country_spinner_placeholder).toLowerCase(), R.string.register_country_spinner_required_error);
        addValidationToSpinner(mAwesomeValidation, RegisterActivity.this, R.id.register_sexuality_spinner, getString(R.string.register_sexuality_spinner_placeholder).toLowerCase(), R.string.register_sexuality_spinner_required_error);

        // Passes only when the text has at least one non-whitespace character: "" and "   " fail,
        // "  hi" passes.
        String requiredFieldRegex = "(?m)^\\s*\\S+[\\s\\S]*$"; //required field regex
        mAwesomeValidation.addValidation(RegisterActivity.this, R.id.register_about_you_edit_text, requiredFieldRegex, R.string.register_about_you_edit_text_required_error);
        // The date field has no format rule here, only the non-blank check, so any non-empty text
        // from the picker passes.
        mAwesomeValidation.addValidation(RegisterActivity.this, R.id.register_date_of_birth_picker, requiredFieldRegex, R.string.register_date_of_birth_picker_age_error);

        Button registerButton = findViewById(R.id.register_button);
        // Every press runs the full validation in Register; there is no guard against pressing
        // again while a request is still pending.
        registerButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Register();
            }
        });

        final EditText emailEditText = findViewById(R.id.register_email_edit_text);

        final Spinner registerGenderSpinner = findViewById(R.id.register_gender_spinner);
        // Moves the user from the email field straight into the gender spinner, since a spinner
        // cannot take text focus from the keyboard's Next key on its own.
        emailEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Next action is handled; the keyboard is hidden first so the opened
                // spinner list is not covered.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    hideSoftKeyboard(RegisterActivity.this);
                    v.clearFocus();
                    registerGenderSpinner.requestFocus();
                    registerGenderSpinner.performClick();
                }
                // Returns true for every action, so no other editor action from this field reaches
                // the default handling.
                return true;
            }
        });

        // Shown before the options request is queued so the form cannot be used until the spinners
        // are filled or the failure dialog appears.
        progressDialog = showProgressDialog(RegisterActivity.this, getString(R.string.register_on_load_progress_dialog_text), progressDialog);

        Retrofit retrofit = RetrofitClientInstance.getRetrofitInstance();
        GetDataService service = retrofit.create(GetDataService.class);

        // The options are requested per appName; Retrofit runs the callbacks below on the main
        // thread, so they may touch views directly.
        Call<ResponsePopulateNotPremiumMemberSearchViews> call = service.PopulateUnauthenticatedSearchViews(appName);

        call.enqueue(new Callback<ResponsePopulateNotPremiumMemberSearchViews>() {
            @Override
            public void onResponse(Call<ResponsePopulateNotPremiumMemberSearchViews> call, Response<ResponsePopulateNotPremiumMemberSearchViews> response) {
                // Only HTTP 200 counts as success; any other status code shows the load failure
                // dialog instead.
                if (response.code() == HttpURLConnection.HTTP_OK) {
                    //populate the arrays for the gender, country and sexuality spinners with the result
                    ResponsePopulateNotPremiumMemberSearchViews responsePopulateNotPremiumMemberSearchViews = response.body();

                    List<Gender> genders = responsePopulateNotPremiumMemberSearchViews.Genders;
                    List<Country> countries = responsePopulateNotPremiumMemberSearchViews.Countries;
                    List<Sexuality> sexualities = responsePopulateNotPremiumMemberSearchViews.Sexualities;

                    ArrayList<String> countriesStringList = new ArrayList<>();
                    // The placeholder goes in first at index 0 in each of the three lists, and
                    // server entries follow in the order received.
                    countriesStringList.add(getString(R.string.register_country_spinner_placeholder));
                    for (Country country : countries) {
                        countriesStringList.add(country.getName());
                    }
                    // Moves "United States" to index 1, right under the placeholder, when the
                    // server sends it.
                    if (countriesStringList.remove("United States")) {
                        countriesStringList.add(1, "United States");
                    }

                    // Each spinner is filled as soon as its list is ready; the country list goes
                    // first only because it is built first.
                    populateSpinnerWithStringArray(R.id.register_country_spinner, RegisterActivity.this, countriesStringList);

                    ArrayList<String> gendersStringList = new ArrayList<>();
                    gendersStringList.add(getString(R.string.register_gender_spinner_placeholder));
                    for (Gender gender : genders) {
                        gendersStringList.add(gender.getName());
                    }
                    populateSpinnerWithStringArray(R.id.register_gender_spinner, RegisterActivity.this, gendersStringList);

                    ArrayList<String> sexualitiesStringList = new ArrayList<>();
                    sexualitiesStringList.add(getString(R.string.register_sexuality_spinner_placeholder));
                    for (Sexuality sexuality : sexualities) {
                        sexualitiesStringList.add(sexuality.getName());
                    }
                    populateSpinnerWithStringArray(R.id.register_sexuality_spinner, RegisterActivity.this, sexualitiesStringList);

                    // Dismissed only after all three spinners are filled, so the form stays
                    // covered until every list is in place.
                    progressDialog.dismiss();
                } else {
                    // The failure dialog shows first and the progress dialog is dismissed after
                    // it, in both this branch and onFailure.
                    showAlertDialog(RegisterActivity.this, getString(R.string.register_on_load_progress_title_failure_text), getString(R.string.register_on_load_progress_message_failure_text), false, true);
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<ResponsePopulateNotPremiumMemberSearchViews> call, Throwable t) {
                //alert dialog for onFailure
                //close dialog
                showAlertDialog(RegisterActivity.this, getString(R.string.register_on_load_progress_title_failure_text), getString(R.string.register_on_load_progress_message_failure_text), false, true);
                // onFailure covers requests that never produced an HTTP response, such as a
                // network error; a non-200 status is handled in onResponse.
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Reads the whole form, checks it, and on success sends one Register request; on failure it
     * only adjusts the date field's error display.
     */
    public void Register() {
        EditText registerUsernameEditText = findViewById(R.id.register_username_edit_text);
        // Clears any error mark and resets the text colour left on the username and date fields by
        // an earlier attempt, before validate() marks fields again.
        registerUsernameEditText.setError(null);
        registerUsernameEditText.setTextColor(Color.BLACK);
        EditText registerDateOfBirthEditText = findViewById(R.id.register_date_of_birth_picker);
        registerDateOfBirthEditText.setError(null);
        registerDateOfBirthEditText.setTextColor(Color.BLACK);

        // validate() checks every registered rule at once; the request is built and sent only when
        // all of them pass.
        if (mAwesomeValidation.validate()) {
            final String username = ((EditText) findViewById(R.id.register_username_edit_text)).getText().toString();
            final String password = ((EditText) findViewById(R.id.register_password_edit_text)).getText().toString();
            final String email = ((EditText) findViewById(R.id.register_email_edit_text)).getText().toString();
            String date_of_birth = ((EditText) findViewById(R.id.register_date_of_birth_picker)).getText().toString();
            // Reformats the picker text from the month/day/year pattern to a day, month-name, year
            // pattern before it is sent.
            date_of_birth = convertToAnotherDateFormat(date_of_birth, "MM/dd/yyyy", "dd MMMM yyyy");
            // The spinners hold plain strings, so toString gives the displayed name as sent; the
            // sexuality choice is passed in the seeking_gender_type slot.
            String gender_type = ((Spinner) findViewById(R.id.register_gender_spinner)).getSelectedItem().toString();
            String country_name = ((Spinner) findViewById(R.id.register_country_spinner)).getSelectedItem().toString();
            String seeking_gender_type = ((Spinner) findViewById(R.id.register_sexuality_spinner)).getSelectedItem().toString();
            String about_me = ((EditText) findViewById(R.id.register_about_you_edit_text)).getText().toString();

            // Reuses the shared progressDialog field, which the load call in onCreate has
            // dismissed by this point.
            progressDialog = showProgressDialog(RegisterActivity.this, getString(R.string.register_button_progress_dialog_text), progressDialog);

            Retrofit retrofit = RetrofitClientInstance.getRetrofitInstance();
            GetDataService service = retrofit.create(GetDataService.class);

            // Arguments are positional and must match the service method's parameter order; the
            // last one is a fixed platform tag.
            Call<ResponseRegister> call = service.Register(appName, username, password, email, date_of_birth, gender_type, country_name, seeking_gender_type, about_me, "Android");

            call.enqueue(new Callback<ResponseRegister>() {
                @Override
                public void onResponse(Call<ResponseRegister> call, Response<ResponseRegister> response) {
                    // On 200 the token from the body is saved and HomeActivity opens; any other
                    // status shows the server's message if one can be read.
                    if (response.code() == HttpURLConnection.HTTP_OK) {
                        String token = response.body().getToken();

                        sharedPreferencesEditor.putString("Username", username);
                        sharedPreferencesEditor.putString("Email", email);
                        sharedPreferencesEditor.putString("Token", token);
                        // A new account is stored as neither premium nor verified until those
                        // flags are changed later.
                        sharedPreferencesEditor.putBoolean("Premium", false);
                        sharedPreferencesEditor.putBoolean("Verified", false);
                        // commit writes synchronously, so all five values are stored before
                        // HomeActivity is started below.
                        sharedPreferencesEditor.commit();

                        Intent intent = new Intent(RegisterActivity.this, HomeActivity.class);
                        // The extra is the string "True", not a boolean, so the receiving screen
                        // has to compare it as text.
                        intent.putExtra("OpenMenu", "True");
                        startActivity(intent);
                    } else {
                        // Default message, kept when there is no error body, it is not a JSON
                        // object, or it has no "Message" key.
                        String message = getString(R.string.register_button_message_failure_text);
                        try {
                            if (response.errorBody() != null) {
                                // string() reads the error body to its end, and it can be read
                                // only once.
                                String json = response.errorBody().string();
                                JSONObject jsonObject = new JSONObject(json);
                                // getString throws JSONException when the key is missing, which
                                // the catch below swallows; e.g. a body of {"Message":"Name
                                // taken"} shows "Name taken".
                                message = jsonObject.getString("Message");
                            }
                        } catch (JSONException | IOException e) {
                            // keep the default failure message
                        }
                        showAlertDialog(RegisterActivity.this, getString(R.string.register_button_title_failure_text), message, false, true);
                    }

                    // Runs after either branch; this activity is not finished on success, so Back
                    // from HomeActivity returns to this form.
                    progressDialog.dismiss();
                }

                @Override
                public void onFailure(Call<ResponseRegister> call, Throwable t) {
                    //alert dialog for onFailure
                    //close dialog
                    showAlertDialog(RegisterActivity.this, getString(R.string.register_button_title_failure_text), getString(R.string.register_button_message_failure_text), false, true);

                    progressDialog.dismiss();
                }
            });
        } else {
            // When validation fails, a date field with any text has its error mark and colour
            // cleared again, so only an empty date field stays marked.
            if (!(TextUtils.isEmpty(registerDateOfBirthEditText.getText()))) {
                registerDateOfBirthEditText.setError(null);
                registerDateOfBirthEditText.setTextColor(Color.BLACK);
            }
        }
    }
}
