/*
 * Shows the signed-in member's own profile so they can edit it, set or clear their stored
 * location, or delete the account. On creation the form fields are themed, limited in length and
 * given validation rules, and the premium-only spinners are hidden for non-premium members. Two
 * requests then run one after the other: the first fills every spinner with option lists, and the
 * second fetches the profile, whose values select entries in the adapters the first one built. The
 * update, location and delete actions each show the shared progress dialog, send one request
 * through the same service interface, and dismiss the dialog from both the response and failure
 * callbacks. Session fields such as currentUsername, currentEmail, basicAuthorization and
 * premiumMember are inherited from the base activity, and a successful update rewrites them.
 */
package com.vellano.general.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.basgeekball.awesomevalidation.AwesomeValidation;
import com.basgeekball.awesomevalidation.ValidationStyle;
import com.vellano.general.R;
import com.vellano.general.helpers.GpsTracker;
import com.vellano.general.models.BodyType;
import com.vellano.general.models.Country;
import com.vellano.general.models.Ethnicity;
import com.vellano.general.models.Gender;
import com.vellano.general.models.Horoscope;
import com.vellano.general.models.LookingFor;
import com.vellano.general.models.Occupation;
import com.vellano.general.models.Relationship;
import com.vellano.general.models.ResponsePopulatePremiumMemberSearchViews;
import com.vellano.general.models.Sexuality;
import com.vellano.general.models.User;
import com.vellano.general.services.GetDataService;
import com.vellano.general.services.RetrofitClientInstance;
import com.google.android.material.navigation.NavigationView;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Extends the shared base activity, which supplies the drawer, the theming and dialog helpers, the
 * shared preferences editor and the session fields this screen reads and rewrites.
 */
public class MemberMyProfileActivity extends BaseActivity
{
    /**
     * One dialog field is shared by every request on this screen. Each showProgressDialog call is
     * passed the current value and its result replaces it, so each callback dismisses whatever the
     * field holds when the callback runs.
     */
    ProgressDialog progressDialog;
    /**
     * A new tracker is created on every UpdateLocation call, and its readings are used only within
     * that call.
     */
    private GpsTracker gpsTracker;

    /**
     * Rules are registered once in onCreate, and UpdateDetails checks them all together with
     * validate(). The BASIC style reports a failing rule on the field itself.
     */
    AwesomeValidation mAwesomeValidation = new AwesomeValidation(ValidationStyle.BASIC);

    /**
     * Builds and themes the form, attaches validation and button handlers, and then starts the
     * chained option-list and profile loads that fill the fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or every lookup returns null.
        setContentView(R.layout.member_my_profile);

        onCreateDrawer();

        loadAdMobBanner(R.id.bannerAd);

        setLogo();
        setNavigationTitle(R.id.navigationTitle, R.string.nav_my_profile_title);

        // Marks this screen's entry as the current one in the drawer menu.
        navigationView.getMenu().findItem(R.id.nav_my_profile).setChecked(true);

        hideSoftKeyboardClickingOutside(findViewById(R.id.drawer_layout),this);

        // For non-premium members, the nine premium spinners are hidden. The load callbacks still
        // fill them and set their selections, so UpdateDetails still reads whatever those hidden
        // spinners hold.
        if (!premiumMember)
        {
            Spinner lookingForSpinner = findViewById(R.id.members_my_profile_looking_for_spinner);
            lookingForSpinner.setVisibility(View.GONE);

            Spinner relationshipSpinner = findViewById(R.id.members_my_profile_relationship_spinner);
            relationshipSpinner.setVisibility(View.GONE);

            Spinner occupationSpinner = findViewById(R.id.members_my_profile_occupation_spinner);
            occupationSpinner.setVisibility(View.GONE);

            Spinner ethnicitySpinner = findViewById(R.id.members_my_profile_ethnicity_spinner);
            ethnicitySpinner.setVisibility(View.GONE);

            Spinner bodyTypeSpinner = findViewById(R.id.members_my_profile_body_type_spinner);
            bodyTypeSpinner.setVisibility(View.GONE);

            Spinner horoscopeSpinner = findViewById(R.id.members_my_profile_horoscope_spinner);
            horoscopeSpinner.setVisibility(View.GONE);

            Spinner drinkForSpinner = findViewById(R.id.members_my_profile_drink_for_spinner);
            drinkForSpinner.setVisibility(View.GONE);

            Spinner smokeForSpinner = findViewById(R.id.members_my_profile_smoke_for_spinner);
            smokeForSpinner.setVisibility(View.GONE);

            Spinner childrenForSpinner = findViewById(R.id.members_my_profile_children_for_spinner);
            childrenForSpinner.setVisibility(View.GONE);

            // With the premium fields hidden, attach the update button directly below the visible spinner
            ConstraintSet set = new ConstraintSet();
            // Copies the layout's current constraints so that only the update button's top anchor
            // changes.
            ConstraintLayout layout = findViewById(R.id.members_my_profile_constraint_layout);
            set.clone(layout);
            // The old top anchor is cleared first. Without this, the button would keep its
            // constraint to the hidden spinners along with the new one.
            set.clear(R.id.members_my_profile_update_standard_button, ConstraintSet.TOP);
            // Anchors the button 42 pixels below the visible spinner. ConstraintSet margins are
            // raw pixels, not dp, so the gap changes with screen density.
            set.connect(R.id.members_my_profile_update_standard_button, ConstraintSet.TOP, R.id.members_my_profile_visible_spinner, ConstraintSet.BOTTOM, 42);
            set.applyTo(layout);
        }

        setEditTextTheme(R.id.members_my_profile_username_edit_text);
        setEditTextTheme(R.id.members_my_profile_password_edit_text);
        setEditTextTheme(R.id.members_my_profile_email_edit_text);
        setEditTextTheme(R.id.members_my_profile_date_of_birth_picker);
        // The date field holds text in MM/dd/yyyy form. The profile callback writes it in that
        // form and UpdateDetails parses it in that form, so any change to the picker's output
        // format must match both places.
        setDatePickerThemeAndFunctionality(this, R.id.members_my_profile_date_of_birth_picker);
        setEditTextTheme(R.id.members_my_profile_about_you_edit_text);


        setButtonTheme(R.id.members_my_profile_update_standard_button, primaryColor, secondaryColor);
        setButtonTheme(R.id.members_my_profile_update_location_button, blueColor, whiteColor);
        setButtonTheme(R.id.members_my_profile_remove_location_button, redColor, whiteColor);


        // These limits, combined with the five-character minimum in the username rule below, keep
        // usernames between 5 and 15 characters. Password, email and about-you are capped at 20,
        // 100 and 400.
        setEditTextMaxLength(R.id.members_my_profile_username_edit_text, 15);
        setEditTextMaxLength(R.id.members_my_profile_password_edit_text, 20);
        setEditTextMaxLength(R.id.members_my_profile_email_edit_text, 100);
        setEditTextMaxLength(R.id.members_my_profile_about_you_edit_text, 400);

        // The username must contain at least one character, with no whitespace and no @ anywhere.
        // For example, "jo hn" and "jo@hn" both fail.
        mAwesomeValidation.addValidation(this, R.id.members_my_profile_username_edit_text, "^[^\\s@]+$", R.string.register_username_edit_text_format_error);
        // The username must also begin with at least five characters drawn from letters, digits,
        // whitespace, commas and hyphens. "abcd" fails on length, while "abcde" passes both
        // username rules.
        mAwesomeValidation.addValidation(this, R.id.members_my_profile_username_edit_text, "^[a-zA-Z0-9\\s,-]{5,}", R.string.register_username_edit_text_minimum_error);
        // The email is checked against Android's built-in email address pattern.
        mAwesomeValidation.addValidation(this, R.id.members_my_profile_email_edit_text, Patterns.EMAIL_ADDRESS, R.string.register_email_edit_text_format_error);
        // Each spinner rule is given the lowercased placeholder text. That placeholder is also
        // item 0 of the list the load callback builds for the same spinner, so the two strings
        // must stay the same resource.
        addValidationToSpinner(mAwesomeValidation, this, R.id.members_my_profile_gender_spinner, getString(R.string.register_gender_spinner_placeholder).toLowerCase(), R.string.register_gender_spinner_required_error);
        addValidationToSpinner(mAwesomeValidation, this, R.id.members_my_profile_country_spinner, getString(R.string.register_country_spinner_placeholder).toLowerCase(), R.string.register_country_spinner_required_error);
        addValidationToSpinner(mAwesomeValidation, this, R.id.members_my_profile_sexuality_spinner, getString(R.string.register_sexuality_spinner_placeholder).toLowerCase(), R.string.register_sexuality_spinner_required_error);
        // Multiline mode lets the rule match at the start of any line, and it requires at least
        // one non-whitespace run. Text of only spaces or blank lines fails, while "  hi" passes.
        mAwesomeValidation.addValidation(this, R.id.members_my_profile_about_you_edit_text, "(?m)^\\s*\\S+[\\s\\S]*$", R.string.register_about_you_edit_text_required_error);
        addValidationToSpinner(mAwesomeValidation, this, R.id.members_my_profile_visible_spinner, getString(R.string.members_my_profile_visible_spinner_placeholder).toLowerCase(), R.string.members_my_profile_visible_spinner_required_error);

        // The logo image view doubles as the delete profile button on this screen
        ImageView deleteProfileImageView = findViewById(R.id.logo_Image_View);
        // On this screen the header logo view is swapped for the delete icon and acts as the
        // delete button.
        deleteProfileImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_delete));

        // The confirmation dialog is built once here, and each tap on the delete icon shows this
        // same instance again.
        AlertDialog.Builder deleteProfileDialogBuilder = new AlertDialog.Builder(this);
        deleteProfileDialogBuilder.setTitle(getString(R.string.members_my_profile_delete_are_you_sure_title));
        deleteProfileDialogBuilder.setMessage(getString(R.string.members_my_profile_delete_are_you_sure_message));
        // Only the positive choice starts the delete request. The negative choice just closes the
        // dialog and sends nothing.
        deleteProfileDialogBuilder.setPositiveButton(getString(R.string.members_my_profile_delete_are_you_sure_yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        DeleteProfile();
                    }
                });
        deleteProfileDialogBuilder.setNegativeButton(getString(R.string.members_my_profile_delete_are_you_sure_no),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        // Declared final so the anonymous click listener below can capture it.
        final AlertDialog alert = deleteProfileDialogBuilder.create();

        deleteProfileImageView.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                alert.show();
            }
        });

        // Validation and the update request both run inside UpdateDetails, so the button only
        // forwards the tap.
        Button updateDetailsButton = findViewById(R.id.members_my_profile_update_standard_button);
        updateDetailsButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                UpdateDetails();
            }
        });

        // UpdateLocation is also called again from onRequestPermissionsResult when the permission
        // is granted.
        Button updateLocationButton = findViewById(R.id.members_my_profile_update_location_button);
        updateLocationButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                UpdateLocation();
            }
        });

        // This button starts hidden or shown according to the loaded profile. The location
        // callbacks toggle it as coordinates are set or cleared.
        Button removeLocationButton = findViewById(R.id.members_my_profile_remove_location_button);
        removeLocationButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                RemoveLocation();
            }
        });

        // The dialog stays up across both chained loads. Every exit path of the two requests,
        // whether success, non-200 or failure, dismisses it.
        progressDialog = showProgressDialog(this, getString(R.string.members_my_profile_on_load_progress_dialog_text), progressDialog);

        GetDataService service = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);
        // Fetches the option lists for every spinner. The profile request is sent only after this
        // one succeeds.
        Call<ResponsePopulatePremiumMemberSearchViews> populateAuthenticatedSearchViewsCall = service.PopulateAuthenticatedSearchViews(appName, currentUsername);
        populateAuthenticatedSearchViewsCall.enqueue(new Callback<ResponsePopulatePremiumMemberSearchViews>()
        {
            @Override
            public void onResponse(Call<ResponsePopulatePremiumMemberSearchViews> call, Response<ResponsePopulatePremiumMemberSearchViews> responsePopulateAuthenticatedSearchViews)
            {
                // Only HTTP 200 counts as success. Any other code, such as 201 or 204, takes the
                // else branch and shows the load failure alert.
                if (responsePopulateAuthenticatedSearchViews.code() == HttpURLConnection.HTTP_OK)
                {
                    ResponsePopulatePremiumMemberSearchViews populateAuthenticatedSearchData  = responsePopulateAuthenticatedSearchViews.body();

                    List<Gender> genders = populateAuthenticatedSearchData.Genders;
                    List<Country> countries = populateAuthenticatedSearchData.Countries;
                    List<Sexuality> sexualities = populateAuthenticatedSearchData.Sexualities;
                    List<LookingFor> lookingForList = populateAuthenticatedSearchData.LookingFor;
                    List<Relationship> relationships = populateAuthenticatedSearchData.Relationships;
                    List<Occupation> occupations = populateAuthenticatedSearchData.Occupations;
                    List<Ethnicity> ethnicities = populateAuthenticatedSearchData.Ethnicities;
                    List<BodyType> bodyTypes = populateAuthenticatedSearchData.BodyTypes;
                    List<Horoscope> horoscopes = populateAuthenticatedSearchData.Horoscopes;

                    // Each list puts the placeholder at index 0 and the server's names after it in
                    // their received order. UpdateDetails relies on this when it treats position 0
                    // as no value.
                    ArrayList<String> countryNameList = new ArrayList<>();
                    countryNameList.add(getString(R.string.register_country_spinner_placeholder));
                    for (Country country : countries)
                    {
                        countryNameList.add(country.getName());
                    }
                    // Move the United States right below the placeholder
                    if (countryNameList.remove("United States"))
                    {
                        countryNameList.add(1, "United States");
                    }
                    // The adapter is kept so the profile callback can look up the saved country's
                    // position in it.
                    ArrayAdapter countryNamesArrayAdapter = populateSpinnerWithStringArray(R.id.members_my_profile_country_spinner, MemberMyProfileActivity.this, countryNameList);

                    ArrayList<String> genderNameList = new ArrayList<>();
                    genderNameList.add(getString(R.string.register_gender_spinner_placeholder));
                    for (Gender gender : genders)
                    {
                        genderNameList.add(gender.getName());
                    }
                    ArrayAdapter genderNamesArrayAdapter = populateSpinnerWithStringArray(R.id.members_my_profile_gender_spinner, MemberMyProfileActivity.this, genderNameList);

                    ArrayList<String> sexualityNameList = new ArrayList<>();
                    sexualityNameList.add(getString(R.string.register_sexuality_spinner_placeholder));
                    for (Sexuality sexuality : sexualities)
                    {
                        sexualityNameList.add(sexuality.getName());
                    }
                    ArrayAdapter sexualityNamesArrayAdapter = populateSpinnerWithStringArray(R.id.members_my_profile_sexuality_spinner, MemberMyProfileActivity.this, sexualityNameList);

                    // Fixed order: placeholder at 0, yes at 1, no at 2. The profile callback
                    // selects these by index rather than by text.
                    ArrayList<String> visibleList = new ArrayList<>();
                    visibleList.add(getString(R.string.members_my_profile_visible_spinner_placeholder));
                    visibleList.add(getString(R.string.members_my_profile_visible_spinner_yes));
                    visibleList.add(getString(R.string.members_my_profile_visible_spinner_no));
                    // No adapter reference is kept, because this spinner's selection is set by
                    // fixed index.
                    populateSpinnerWithStringArray(R.id.members_my_profile_visible_spinner, MemberMyProfileActivity.this, visibleList);

                    ArrayList<String> lookingForNameList = new ArrayList<>();
                    lookingForNameList.add(getString(R.string.search_looking_for_spinner_placeholder));
                    for (LookingFor lookingFor : lookingForList)
                    {
                        lookingForNameList.add(lookingFor.getName());
                    }
                    ArrayAdapter lookingForNamesArrayAdapter = populateSpinnerWithStringArray(R.id.members_my_profile_looking_for_spinner, MemberMyProfileActivity.this, lookingForNameList);

                    ArrayList<String> relationshipNameList = new ArrayList<>();
                    relationshipNameList.add(getString(R.string.search_relationship_spinner_placeholder));
                    for (Relationship relationship : relationships)
                    {
                        relationshipNameList.add(relationship.getName());
                    }
                    ArrayAdapter relationshipNamesArrayAdapter = populateSpinnerWithStringArray(R.id.members_my_profile_relationship_spinner, MemberMyProfileActivity.this, relationshipNameList);

                    ArrayList<String> occupationNameList = new ArrayList<>();
                    occupationNameList.add(getString(R.string.search_occupation_spinner_placeholder));
                    for (Occupation occupation : occupations)
                    {
                        occupationNameList.add(occupation.getName());
                    }
                    ArrayAdapter occupationNamesArrayAdapter = populateSpinnerWithStringArray(R.id.members_my_profile_occupation_spinner, MemberMyProfileActivity.this, occupationNameList);

                    ArrayList<String> ethnicityNameList = new ArrayList<>();
                    ethnicityNameList.add(getString(R.string.search_ethnicity_spinner_placeholder));
                    for (Ethnicity ethnicity : ethnicities)
                    {
                        ethnicityNameList.add(ethnicity.getName());
                    }
                    ArrayAdapter ethnicityNamesArrayAdapter = populateSpinnerWithStringArray(R.id.members_my_profile_ethnicity_spinner, MemberMyProfileActivity.this, ethnicityNameList);

                    ArrayList<String> bodyTypeNameList = new ArrayList<>();
                    bodyTypeNameList.add(getString(R.string.search_body_type_spinner_placeholder));
                    for (BodyType bodyType : bodyTypes)
                    {
                        bodyTypeNameList.add(bodyType.getName());
                    }
                    ArrayAdapter bodyTypeNamesArrayAdapter = populateSpinnerWithStringArray(R.id.members_my_profile_body_type_spinner, MemberMyProfileActivity.this, bodyTypeNameList);

                    ArrayList<String> horoscopeNameList = new ArrayList<>();
                    horoscopeNameList.add(getString(R.string.search_horoscope_spinner_placeholder));
                    for (Horoscope horoscope : horoscopes)
                    {
                        horoscopeNameList.add(horoscope.getName());
                    }
                    ArrayAdapter horoscopeNamesArrayAdapter = populateSpinnerWithStringArray(R.id.members_my_profile_horoscope_spinner, MemberMyProfileActivity.this, horoscopeNameList);

                    // The drink, smoke and children lists reuse the visible spinner's yes and no
                    // strings. Both the profile callback and UpdateDetails compare against those
                    // same resources.
                    ArrayList<String> drinkForYesNoList = new ArrayList<>();
                    drinkForYesNoList.add(getString(R.string.members_my_profile_drink_for_spinner_placeholder));
                    drinkForYesNoList.add(getString(R.string.members_my_profile_visible_spinner_yes));
                    drinkForYesNoList.add(getString(R.string.members_my_profile_visible_spinner_no));
                    ArrayAdapter drinkNamesArrayAdapter = populateSpinnerWithStringArray(R.id.members_my_profile_drink_for_spinner, MemberMyProfileActivity.this, drinkForYesNoList);

                    ArrayList<String> smokeForYesNoList = new ArrayList<>();
                    smokeForYesNoList.add(getString(R.string.members_my_profile_smoke_for_spinner_placeholder));
                    smokeForYesNoList.add(getString(R.string.members_my_profile_visible_spinner_yes));
                    smokeForYesNoList.add(getString(R.string.members_my_profile_visible_spinner_no));
                    ArrayAdapter smokeNamesArrayAdapter = populateSpinnerWithStringArray(R.id.members_my_profile_smoke_for_spinner, MemberMyProfileActivity.this, smokeForYesNoList);

                    ArrayList<String> childrenForYesNoList = new ArrayList<>();
                    childrenForYesNoList.add(getString(R.string.members_my_profile_children_for_spinner_placeholder));
                    childrenForYesNoList.add(getString(R.string.members_my_profile_visible_spinner_yes));
                    childrenForYesNoList.add(getString(R.string.members_my_profile_visible_spinner_no));
                    ArrayAdapter childrenNamesArrayAdapter = populateSpinnerWithStringArray(R.id.members_my_profile_children_for_spinner, MemberMyProfileActivity.this, childrenForYesNoList);

                    // Nested inside the first callback so every adapter above exists before the
                    // profile's names are looked up in it.
                    Call<User> getUserProfileCall = service.GetUserProfile(appName, currentUsername);
                    getUserProfileCall.enqueue(new Callback<User>() {
                        @Override
                        public void onResponse(Call<User> call, Response<User> responseGetUserProfile) {
                            if (responseGetUserProfile.code() == HttpURLConnection.HTTP_OK) {
                                User user = responseGetUserProfile.body();

                                String latitude = user.getLatitude();
                                String longitude = user.getLongitude();

                                // A location is shown only when both coordinates are non-empty and
                                // neither is "0" or "0.0". For example, "51.5" with "0" counts as
                                // no location, and the remove button stays hidden.
                                if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude) && !latitude.equals("0.0") && !latitude.equals("0") && !longitude.equals("0.0") && !longitude.equals("0"))
                                {
                                    Button removeLocationButton = findViewById(R.id.members_my_profile_remove_location_button);
                                    removeLocationButton.setVisibility(View.VISIBLE);

                                    TextView currentLocationTextView = findViewById(R.id.members_my_profile_current_location_textview);
                                    currentLocationTextView.setText(GetLocationString(latitude, longitude));
                                }

                                // The location section becomes visible on every successful profile
                                // load, whether or not coordinates were found.
                                LinearLayout memberMyProfileLocationLinearLayout = findViewById(R.id.member_my_profile_location_linear_layout);
                                memberMyProfileLocationLinearLayout.setVisibility(View.VISIBLE);

                                EditText usernameEditText = findViewById(R.id.members_my_profile_username_edit_text);
                                usernameEditText.setText(user.getUsername());

                                EditText emailEditText = findViewById(R.id.members_my_profile_email_edit_text);
                                emailEditText.setText(user.getEmail());

                                // The position comes from an exact string match between the
                                // profile's name and the adapter's entries, so case and spelling
                                // must match what the option list returned.
                                int genderNamesArrayAdapterPosition = genderNamesArrayAdapter.getPosition(user.getGenderName());
                                Spinner genderSpinner = findViewById(R.id.members_my_profile_gender_spinner);
                                genderSpinner.setSelection(genderNamesArrayAdapterPosition);

                                int countryNamesArrayAdapterPosition = countryNamesArrayAdapter.getPosition(user.getCountryName());
                                Spinner countrySpinner = findViewById(R.id.members_my_profile_country_spinner);
                                countrySpinner.setSelection(countryNamesArrayAdapterPosition);

                                int sexualityNamesArrayAdapterPosition = sexualityNamesArrayAdapter.getPosition(user.getSexualityName());
                                Spinner sexualitySpinner = findViewById(R.id.members_my_profile_sexuality_spinner);
                                sexualitySpinner.setSelection(sexualityNamesArrayAdapterPosition);

                                EditText aboutYouEditText = findViewById(R.id.members_my_profile_about_you_edit_text);
                                aboutYouEditText.setText(user.getAboutMe());

                                EditText dateOfBirthDatePicker = findViewById(R.id.members_my_profile_date_of_birth_picker);
                                // Converts the server's date-time text into the picker's display
                                // form. For example, 1990-04-12T00:00:00 is shown as 04/12/1990.
                                dateOfBirthDatePicker.setText(convertToAnotherDateFormat(user.getBirthday(), "yyyy-MM-dd'T'hh:mm:ss", "MM/dd/yyyy"));

                                // The comparison ignores case, so "True" or "TRUE" selects index 1
                                // (yes), and any other text selects index 2 (no).
                                if (user.getVisible().toLowerCase().equals("true"))
                                {
                                    Spinner visibleSpinner = findViewById(R.id.members_my_profile_visible_spinner);
                                    visibleSpinner.setSelection(1);
                                }
                                else
                                {
                                    Spinner visibleSpinner = findViewById(R.id.members_my_profile_visible_spinner);
                                    visibleSpinner.setSelection(2);
                                }

                                // Optional premium fields change the selection only when the
                                // profile has a value. Otherwise the spinner stays on its
                                // placeholder at index 0.
                                if (!TextUtils.isEmpty(user.getLookingForName()))
                                {
                                    int lookingForNamesArrayAdapterPosition = lookingForNamesArrayAdapter.getPosition(user.getLookingForName());
                                    Spinner lookingForSpinner = findViewById(R.id.members_my_profile_looking_for_spinner);
                                    lookingForSpinner.setSelection(lookingForNamesArrayAdapterPosition);
                                }

                                if (!TextUtils.isEmpty(user.getRelationshipName()))
                                {
                                    int relationshipNamesArrayAdapterPosition = relationshipNamesArrayAdapter.getPosition(user.getRelationshipName());
                                    Spinner relationshipSpinner = findViewById(R.id.members_my_profile_relationship_spinner);
                                    relationshipSpinner.setSelection(relationshipNamesArrayAdapterPosition);
                                }

                                if (!TextUtils.isEmpty(user.getOccupationName()))
                                {
                                    int occupationNamesArrayAdapterPosition = occupationNamesArrayAdapter.getPosition(user.getOccupationName());
                                    Spinner occupationSpinner = findViewById(R.id.members_my_profile_occupation_spinner);
                                    occupationSpinner.setSelection(occupationNamesArrayAdapterPosition);
                                }

                                if (!TextUtils.isEmpty(user.getEthnicityName()))
                                {
                                    int ethnicityNamesArrayAdapterPosition = ethnicityNamesArrayAdapter.getPosition(user.getEthnicityName());
                                    Spinner ethnicitySpinner = findViewById(R.id.members_my_profile_ethnicity_spinner);
                                    ethnicitySpinner.setSelection(ethnicityNamesArrayAdapterPosition);
                                }

                                if (!TextUtils.isEmpty(user.getBodyTypeName()))
                                {
                                    int bodyTypeNamesArrayAdapterPosition = bodyTypeNamesArrayAdapter.getPosition(user.getBodyTypeName());
                                    Spinner bodyTypeSpinner = findViewById(R.id.members_my_profile_body_type_spinner);
                                    bodyTypeSpinner.setSelection(bodyTypeNamesArrayAdapterPosition);
                                }

                                if (!TextUtils.isEmpty(user.getHoroscopeName()))
                                {
                                    int horoscopeNamesArrayAdapterPosition = horoscopeNamesArrayAdapter.getPosition(user.getHoroscopeName());
                                    Spinner horoscopeSpinner = findViewById(R.id.members_my_profile_horoscope_spinner);
                                    horoscopeSpinner.setSelection(horoscopeNamesArrayAdapterPosition);
                                }

                                // Drink is stored as boolean text. "true" in any case selects the
                                // yes entry, and any other non-empty value, such as "False",
                                // selects no.
                                if (!TextUtils.isEmpty(user.getDrinkName()))
                                {
                                    int drinkNamesArrayAdapterPosition;
                                    if (user.getDrinkName().toLowerCase().equals("true"))
                                    {
                                        drinkNamesArrayAdapterPosition = drinkNamesArrayAdapter.getPosition(getString(R.string.members_my_profile_visible_spinner_yes));
                                    }
                                    else
                                    {
                                        drinkNamesArrayAdapterPosition = drinkNamesArrayAdapter.getPosition(getString(R.string.members_my_profile_visible_spinner_no));
                                    }
                                    Spinner drinkForSpinner = findViewById(R.id.members_my_profile_drink_for_spinner);
                                    drinkForSpinner.setSelection(drinkNamesArrayAdapterPosition);
                                }

                                // Decoded the same way as drink: "true" in any case means yes, and
                                // anything else non-empty means no.
                                if (!TextUtils.isEmpty(user.getSmokeName()))
                                {
                                    int smokeNamesArrayAdapterPosition;
                                    if (user.getSmokeName().toLowerCase().equals("true"))
                                    {
                                        smokeNamesArrayAdapterPosition = smokeNamesArrayAdapter.getPosition(getString(R.string.members_my_profile_visible_spinner_yes));
                                    }
                                    else
                                    {
                                        smokeNamesArrayAdapterPosition = smokeNamesArrayAdapter.getPosition(getString(R.string.members_my_profile_visible_spinner_no));
                                    }
                                    Spinner smokeForSpinner = findViewById(R.id.members_my_profile_smoke_for_spinner);
                                    smokeForSpinner.setSelection(smokeNamesArrayAdapterPosition);
                                }

                                // Decoded the same way as drink and smoke.
                                if (!TextUtils.isEmpty(user.getChildrenName()))
                                {
                                    int childrenNamesArrayAdapterPosition;
                                    if (user.getChildrenName().toLowerCase().equals("true"))
                                    {
                                        childrenNamesArrayAdapterPosition = childrenNamesArrayAdapter.getPosition(getString(R.string.members_my_profile_visible_spinner_yes));
                                    }
                                    else
                                    {
                                        childrenNamesArrayAdapterPosition = childrenNamesArrayAdapter.getPosition(getString(R.string.members_my_profile_visible_spinner_no));
                                    }
                                    Spinner childrenForSpinner = findViewById(R.id.members_my_profile_children_for_spinner);
                                    childrenForSpinner.setSelection(childrenNamesArrayAdapterPosition);
                                }
                                // The dialog closes only after every field has been filled, so the
                                // form never shows half-loaded values behind it.
                                progressDialog.dismiss();
                            }
                            else
                            {
                                // The profile request returned something other than 200. The user
                                // gets the same alert as any other load failure.
                                showAlertDialog(MemberMyProfileActivity.this, getString(R.string.members_my_profile_on_load_progress_title_failure_text), getString(R.string.members_my_profile_on_load_progress_message_failure_text), false , true);
                                progressDialog.dismiss();
                            }
                        }

                        @Override
                        public void onFailure(Call<User> call, Throwable t) {
                            // A network or conversion failure on the profile request shows the
                            // same load failure alert.
                            showAlertDialog(MemberMyProfileActivity.this, getString(R.string.members_my_profile_on_load_progress_title_failure_text), getString(R.string.members_my_profile_on_load_progress_message_failure_text), false , true);
                            progressDialog.dismiss();
                        }
                    });
                }
                else
                {
                    // The option-list request returned something other than 200, so the profile
                    // request is never sent.
                    showAlertDialog(MemberMyProfileActivity.this, getString(R.string.members_my_profile_on_load_progress_title_failure_text), getString(R.string.members_my_profile_on_load_progress_message_failure_text), false , true);
                    progressDialog.dismiss();
                }
            }
            @Override
            public void onFailure(Call<ResponsePopulatePremiumMemberSearchViews> call, Throwable t)
            {
                // A transport failure on the option-list request also stops the profile request
                // from being sent.
                showAlertDialog(MemberMyProfileActivity.this, getString(R.string.members_my_profile_on_load_progress_title_failure_text), getString(R.string.members_my_profile_on_load_progress_message_failure_text), false , true);
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Validates every rule first. If all pass, it reads the form, turns spinner selections into
     * the strings the server expects, and sends one update request. If any rule fails, it only
     * clears a stale error on the date field.
     */
    public void UpdateDetails()
    {
        if (mAwesomeValidation.validate())
        {
            String newUsername = ((EditText) findViewById(R.id.members_my_profile_username_edit_text)).getText().toString();
            String newPassword = ((EditText) findViewById(R.id.members_my_profile_password_edit_text)).getText().toString();
            String newEmail = ((EditText) findViewById(R.id.members_my_profile_email_edit_text)).getText().toString();
            String newDateOfBirthText = ((EditText) findViewById(R.id.members_my_profile_date_of_birth_picker)).getText().toString();
            // The date is re-encoded from the picker's MM/dd/yyyy into day, full month name and
            // year. In an English locale, 04/12/1990 is sent as "12 April 1990".
            String newDateOfBirth = convertToAnotherDateFormat(newDateOfBirthText, "MM/dd/yyyy", "dd MMMM yyyy");
            // These three spinners have passed their placeholder rules, so their selected text is
            // sent as it is.
            String newGender = ((Spinner) findViewById(R.id.members_my_profile_gender_spinner)).getSelectedItem().toString();
            String newCountry = ((Spinner) findViewById(R.id.members_my_profile_country_spinner)).getSelectedItem().toString();
            String newSexuality = ((Spinner) findViewById(R.id.members_my_profile_sexuality_spinner)).getSelectedItem().toString();
            String newAboutYou = ((EditText) findViewById(R.id.members_my_profile_about_you_edit_text)).getText().toString();
            // Visible is sent as "True" or "False" with a capital first letter. The validated
            // spinner cannot still be on its placeholder here.
            String newVisible = ((Spinner) findViewById(R.id.members_my_profile_visible_spinner)).getSelectedItem().toString().equals(getString(R.string.members_my_profile_visible_spinner_yes)) ? "True" : "False";
            // For each optional spinner, position 0 is the placeholder and is sent as an empty
            // string, meaning no value. Any other position sends the selected name.
            String newLookingFor = ((Spinner) findViewById(R.id.members_my_profile_looking_for_spinner)).getSelectedItemPosition() != 0 ? ((Spinner) findViewById(R.id.members_my_profile_looking_for_spinner)).getSelectedItem().toString() : "";
            String newRelationship = ((Spinner) findViewById(R.id.members_my_profile_relationship_spinner)).getSelectedItemPosition() != 0 ? ((Spinner) findViewById(R.id.members_my_profile_relationship_spinner)).getSelectedItem().toString() : "";
            String newOccupation = ((Spinner) findViewById(R.id.members_my_profile_occupation_spinner)).getSelectedItemPosition() != 0 ? ((Spinner) findViewById(R.id.members_my_profile_occupation_spinner)).getSelectedItem().toString() : "";
            String newEthnicity = ((Spinner) findViewById(R.id.members_my_profile_ethnicity_spinner)).getSelectedItemPosition() != 0 ? ((Spinner) findViewById(R.id.members_my_profile_ethnicity_spinner)).getSelectedItem().toString() : "";
            String newBodyType = ((Spinner) findViewById(R.id.members_my_profile_body_type_spinner)).getSelectedItemPosition() != 0 ? ((Spinner) findViewById(R.id.members_my_profile_body_type_spinner)).getSelectedItem().toString() : "";
            String newHoroscope = ((Spinner) findViewById(R.id.members_my_profile_horoscope_spinner)).getSelectedItemPosition() != 0 ? ((Spinner) findViewById(R.id.members_my_profile_horoscope_spinner)).getSelectedItem().toString() : "";
            // Drink is tri-state: empty when the placeholder is selected, "True" for the yes
            // entry, and "False" for any other selection. Smoke and children below follow the same
            // pattern.
            String newDrink = "";
            if (((Spinner) findViewById(R.id.members_my_profile_drink_for_spinner)).getSelectedItemPosition() != 0)
            {
                if (((Spinner) findViewById(R.id.members_my_profile_drink_for_spinner)).getSelectedItem().toString().equals(getString(R.string.members_my_profile_visible_spinner_yes)))
                {
                    newDrink = "True";
                }
                else
                {
                    newDrink = "False";
                }
            }

            String newSmoke = "";
            if (((Spinner) findViewById(R.id.members_my_profile_smoke_for_spinner)).getSelectedItemPosition() != 0)
            {
                if (((Spinner) findViewById(R.id.members_my_profile_smoke_for_spinner)).getSelectedItem().toString().equals(getString(R.string.members_my_profile_visible_spinner_yes)))
                {
                    newSmoke = "True";
                }
                else
                {
                    newSmoke = "False";
                }
            }

            String newChildren = "";
            if (((Spinner) findViewById(R.id.members_my_profile_children_for_spinner)).getSelectedItemPosition() != 0)
            {
                if (((Spinner) findViewById(R.id.members_my_profile_children_for_spinner)).getSelectedItem().toString().equals(getString(R.string.members_my_profile_visible_spinner_yes)))
                {
                    newChildren = "True";
                }
                else
                {
                    newChildren = "False";
                }
            }

            // True only for premium members who set at least one premium field. For example, a
            // premium member who chose only a horoscope gets true, and a non-premium member always
            // gets false, whatever the hidden spinners hold.
            boolean haveEnteredAtLeastOnePremiumProfileDetail = (!TextUtils.isEmpty(newLookingFor)
                    || !TextUtils.isEmpty(newRelationship)
                    || !TextUtils.isEmpty(newOccupation)
                    || !TextUtils.isEmpty(newEthnicity)
                    || !TextUtils.isEmpty(newBodyType)
                    || !TextUtils.isEmpty(newHoroscope)
                    || !TextUtils.isEmpty(newDrink)
                    || !TextUtils.isEmpty(newSmoke)
                    || !TextUtils.isEmpty(newChildren))
                    && premiumMember;

            progressDialog = showProgressDialog(this, getString(R.string.members_my_profile_update_button_progress_dialog_text), progressDialog);

            GetDataService service = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);
            // The current username and email identify the account, and the new values replace
            // them. No rule covers the password field, so its text is sent as typed, even when
            // empty.
            Call<Void> updateProfileCall = service.UpdateProfile(appName, basicAuthorization, currentUsername, currentEmail,
                    newUsername, newPassword, newEmail, newDateOfBirth, newGender, newCountry, newSexuality, newAboutYou, newVisible, newLookingFor,
                    newRelationship, newOccupation, newEthnicity, newBodyType, newHoroscope, newDrink, newSmoke, newChildren);
            updateProfileCall.enqueue(new Callback<Void>()
            {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response)
                {
                    if (response.code() == HttpURLConnection.HTTP_OK)
                    {
                        // The new username and email are saved to preferences, and commit writes
                        // them synchronously before the session fields change.
                        sharedPreferencesEditor.putString("Username", newUsername);
                        sharedPreferencesEditor.putString("Email", newEmail);
                        sharedPreferencesEditor.commit();
                        // currentUsername must be updated before the header is rebuilt on the next
                        // line. Otherwise later location and delete requests would still carry the
                        // old username.
                        currentUsername = newUsername;
                        currentEmail = newEmail;
                        basicAuthorization = "Basic " + currentUsername + ":" + token;

                        showAlertDialog(MemberMyProfileActivity.this, getString(R.string.members_my_profile_update_button_title_success_text), getString(R.string.members_my_profile_update_button_message_success_text), true, true);

                        NavigationView navigationView = findViewById(R.id.nav_view);
                        Menu menu = navigationView.getMenu();

                        // After a successful save, the drawer entry gets its plain title back. A
                        // premium member who left every premium field empty also gets a "!" badge
                        // on it, while non-premium members see no change.
                        if (haveEnteredAtLeastOnePremiumProfileDetail)
                        {
                            menu.findItem(R.id.nav_my_profile).setTitle(getString(R.string.nav_my_profile_title));
                        }
                        else
                        {
                            if (premiumMember)
                            {
                                menu.findItem(R.id.nav_my_profile).setTitle(getString(R.string.nav_my_profile_title));
                                MenuItem myProfileTitle = menu.findItem(R.id.nav_my_profile);
                                setBadge(myProfileTitle, "!");
                            }
                        }
                    }
                    else
                    {
                        // The default failure text is used unless the error body parses as JSON
                        // with a "Message" key. If reading or parsing fails, the default text
                        // stays.
                        String message = getString(R.string.members_my_profile_update_button_message_failure_text);
                        try
                        {
                            if (response.errorBody() != null)
                            {
                                JSONObject jObjError = new JSONObject(response.errorBody().string());
                                message = jObjError.getString("Message");
                            }
                        }
                        catch (JSONException | IOException e)
                        {
                        }
                        showAlertDialog(MemberMyProfileActivity.this, getString(R.string.members_my_profile_update_button_title_failure_text), message, false, true);
                    }
                    // Runs after both branches, so the dialog closes on any HTTP status.
                    progressDialog.dismiss();
                }
                @Override
                public void onFailure(Call<Void> call, Throwable t)
                {
                    showAlertDialog(MemberMyProfileActivity.this, getString(R.string.members_my_profile_update_button_title_failure_text), getString(R.string.members_my_profile_update_button_message_failure_text), false, true);
                    progressDialog.dismiss();
                }
            });
        }
        else
        {
            // Validation failed. If the date field already has text, its error marker is cleared
            // and its colour is reset to black, so only the failing rules stay flagged.
            EditText dateOfBirthDatePicker = findViewById(R.id.members_my_profile_date_of_birth_picker);
            if (!TextUtils.isEmpty(dateOfBirthDatePicker.getText()))
            {
                dateOfBirthDatePicker.setError(null);
                dateOfBirthDatePicker.setTextColor(Color.BLACK);
            }
        }
    }

    /**
     * Handles every request code the same way. A grant in the first result retries UpdateLocation.
     * An empty result array, which happens when the request is cancelled, or a denial shows the
     * denied-location alert.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
        {
            UpdateLocation();
        }
        else
        {
            showAlertDialog(MemberMyProfileActivity.this, getString(R.string.members_my_profile_deny_location_button_title_failure_text), getString(R.string.members_my_profile_deny_location_button_message_failure_text), false, true);
        }
    }

    /**
     * Reads a fresh GPS fix and, if a non-zero one is available, sends it as the member's
     * location. If no fix is available or either coordinate is exactly 0.0, nothing is sent and no
     * dialog appears.
     */
    public void UpdateLocation()
    {
        gpsTracker = new GpsTracker(this);
        // A reading of exactly 0.0 on either axis counts as no fix, so a point on the equator or
        // the prime meridian is never sent.
        Boolean locationFound = gpsTracker.getLatitude() != 0.0 && gpsTracker.getLongitude() != 0.0;

        if (gpsTracker.canGetLocation() && locationFound)
        {
            // The coordinates are captured in final locals so the callback displays the same
            // values that were sent.
            final double latitude = gpsTracker.getLatitude();
            final double longitude = gpsTracker.getLongitude();

            if (latitude != 0.00 && longitude != 0.00)
            {
                progressDialog = showProgressDialog(this, getString(R.string.members_my_profile_update_location_button_progress_dialog_text), progressDialog);

                GetDataService service = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);
                // Coordinates travel as Double.toString text. For example, 51.5074 is sent as
                // "51.5074".
                Call<Void> updateLocationCall = service.UpdateLocation(appName, basicAuthorization, currentUsername, Double.toString(latitude), Double.toString(longitude));
                updateLocationCall.enqueue(new Callback<Void>()
                {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response)
                    {
                        if (response.code() == HttpURLConnection.HTTP_OK)
                        {
                            Button removeLocationButton = findViewById(R.id.members_my_profile_remove_location_button);
                            removeLocationButton.setVisibility(View.VISIBLE);

                            TextView currentLocationTextView = findViewById(R.id.members_my_profile_current_location_textview);
                            // On success, the displayed location is built from the same strings
                            // that were sent, and the remove button is shown.
                            currentLocationTextView.setText(GetLocationString(Double.toString(latitude), Double.toString(longitude)));
                        }
                        else
                        {
                            showAlertDialog(MemberMyProfileActivity.this, getString(R.string.members_my_profile_update_location_button_title_failure_text), getString(R.string.members_my_profile_update_location_button_message_failure_text), false, true);
                        }
                        // The dialog is dismissed whatever the HTTP status.
                        progressDialog.dismiss();
                    }
                    @Override
                    public void onFailure(Call<Void> call, Throwable t)
                    {
                        showAlertDialog(MemberMyProfileActivity.this, getString(R.string.members_my_profile_update_location_button_title_failure_text), getString(R.string.members_my_profile_update_location_button_message_failure_text), false, true);
                        progressDialog.dismiss();
                    }
                });
            }
        }
    }

    /**
     * Clears the stored location through the same endpoint UpdateLocation uses, by sending empty
     * strings for both coordinates.
     */
    public void RemoveLocation()
    {
        progressDialog = showProgressDialog(this, getString(R.string.members_my_profile_remove_location_button_progress_dialog_text), progressDialog);

        GetDataService service = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);
        Call<Void> updateLocationCall = service.UpdateLocation(appName, basicAuthorization, currentUsername, "", "");
        updateLocationCall.enqueue(new Callback<Void>()
        {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response)
            {
                // On success, the remove button is hidden and the location text returns to its
                // default resource, matching a profile loaded with no coordinates.
                if (response.code() == HttpURLConnection.HTTP_OK)
                {
                    Button removeLocationButton = findViewById(R.id.members_my_profile_remove_location_button);
                    removeLocationButton.setVisibility(View.GONE);

                    TextView currentLocationTextView = findViewById(R.id.members_my_profile_current_location_textview);
                    currentLocationTextView.setText(R.string.members_my_profile_update_location_current_location_text);
                }
                else
                {
                    showAlertDialog(MemberMyProfileActivity.this, getString(R.string.members_my_profile_remove_location_button_title_failure_text), getString(R.string.members_my_profile_remove_location_button_message_failure_text), false, true);
                }
                progressDialog.dismiss();
            }
            @Override
            public void onFailure(Call<Void> call, Throwable t)
            {
                showAlertDialog(MemberMyProfileActivity.this, getString(R.string.members_my_profile_remove_location_button_title_failure_text), getString(R.string.members_my_profile_remove_location_button_message_failure_text), false, true);
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Sends the delete request for the current account. On HTTP 200 it clears the stored session
     * keys and opens HomeActivity.
     */
    public void DeleteProfile()
    {
        progressDialog = showProgressDialog(this, getString(R.string.members_my_profile_delete_button_progress_dialog_text), progressDialog);

        GetDataService service = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);
        Call<Void> deleteProfileCall = service.DeleteProfile(appName, basicAuthorization, currentUsername);
        deleteProfileCall.enqueue(new Callback<Void>()
        {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response)
            {
                if (response.code() == HttpURLConnection.HTTP_OK)
                {
                    // Removes all six session keys together, so no stale username, token or flag
                    // remains for the next screen.
                    sharedPreferencesEditor.remove("Username");
                    sharedPreferencesEditor.remove("Email");
                    sharedPreferencesEditor.remove("Token");
                    sharedPreferencesEditor.remove("FirebaseToken");
                    sharedPreferencesEditor.remove("Premium");
                    sharedPreferencesEditor.remove("Verified");

                    // commit writes synchronously, so the keys are gone from preferences before
                    // HomeActivity starts.
                    sharedPreferencesEditor.commit();

                    Intent i = new Intent();
                    i.setClass(MemberMyProfileActivity.this, HomeActivity.class);
                    startActivity(i);
                }
                else
                {
                    // Any non-200 status keeps the member on this screen with a failure alert, and
                    // their session is left in place.
                    showAlertDialog(MemberMyProfileActivity.this, getString(R.string.members_my_profile_delete_button_title_failure_text), getString(R.string.members_my_profile_delete_button_message_failure_text), false, true);
                }
                progressDialog.dismiss();
            }
            @Override
            public void onFailure(Call<Void> call, Throwable t)
            {
                // A transport failure also leaves every stored session key unchanged.
                showAlertDialog(MemberMyProfileActivity.this, getString(R.string.members_my_profile_delete_button_title_failure_text), getString(R.string.members_my_profile_delete_button_message_failure_text), false, true);
                progressDialog.dismiss();
            }
        });
    }
}
