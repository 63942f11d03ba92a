package com.vellano.general.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.basgeekball.awesomevalidation.AwesomeValidation;
import com.basgeekball.awesomevalidation.ValidationStyle;
import com.vellano.general.R;
import com.vellano.general.models.BodyType;
import com.vellano.general.models.Country;
import com.vellano.general.models.Distance;
import com.vellano.general.models.Ethnicity;
import com.vellano.general.models.Gender;
import com.vellano.general.models.Horoscope;
import com.vellano.general.models.LookingFor;
import com.vellano.general.models.Occupation;
import com.vellano.general.models.Relationship;
import com.vellano.general.models.ResponsePopulateNotPremiumMemberSearchViews;
import com.vellano.general.models.ResponsePopulatePremiumMemberSearchViews;
import com.vellano.general.models.Search;
import com.vellano.general.models.Sexuality;
import com.vellano.general.models.User;
import com.vellano.general.services.GetDataService;
import com.vellano.general.services.RetrofitClientInstance;
import com.google.gson.Gson;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchActivity extends BaseActivity {
    ResponsePopulateNotPremiumMemberSearchViews ResponsePopulateNotPremiumMemberSearchViews;
    ResponsePopulatePremiumMemberSearchViews ResponsePopulatePremiumMemberSearchViews;
    ProgressDialog progressDialog;
    AwesomeValidation mAwesomeValidation = new AwesomeValidation(ValidationStyle.BASIC);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search);
        super.onCreateDrawer();
        loadAdMobBanner(R.id.bannerAd);

        // Load the Ad
        loadAdMobBanner(R.id.bannerAd);

        setLogo();
        setNavigationTitle(R.id.navigationTitle, R.string.nav_search_title);

        // Highlight navigation item
        navigationView.getMenu().findItem(R.id.nav_search).setChecked(true);

        // Enables clicking outside of keyboard to hide the keyboard
        hideSoftKeyboardClickingOutside(findViewById(R.id.drawer_layout), this);

        // Theme search button
        setButtonTheme(R.id.search_button, primaryColor, secondaryColor);

        // Populate the start age spinner with ages 18 to 99
        ArrayList<String> ageList = new ArrayList<String>();
        // Start ages run from 18 to 99 in ascending order, so the default selection is 18.
        for (int i = 18; i < 100; i++) {
            ageList.add(String.valueOf(i));
        }
        populateSpinnerWithStringArray(R.id.search_start_age_spinner, this, ageList);

        // Populate the end age spinner with ages 99 to 18
        ArrayList<String> ageListReverseOrder = new ArrayList<String>();
        // End ages run in descending order, so the default selection is 99. Left untouched, the
        // two spinners give the widest range, 18 to 99.
        for (int i = 99; i >= 18; i--) {
            ageListReverseOrder.add(String.valueOf(i));
        }
        populateSpinnerWithStringArray(R.id.search_end_age_spinner, this, ageListReverseOrder);

        // Show a progress dialog while the search settings load
        progressDialog = showProgressDialog(SearchActivity.this, getString(R.string.search_on_load_progress_dialog_text), progressDialog);

        // Setup web service calls
        GetDataService service = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);

        // Configure UI elements that differ based on whether the user is a premium member or not
        if (!premiumMember) {
            // Premium-only spinners stay hidden, so move the sexuality spinner and the search button up
            ConstraintSet constraintSet = new ConstraintSet();
            ConstraintLayout constraintLayout = findViewById(R.id.search_constraint_layout);
            constraintSet.clone(constraintLayout);
            // The old top constraint is cleared before connecting to the country spinner.
            // Otherwise the sexuality spinner would keep its layout anchor to the hidden
            // premium-only spinners. The 42 is the margin in pixels.
            constraintSet.clear(R.id.search_sexuality_spinner, ConstraintSet.TOP);
            constraintSet.connect(R.id.search_sexuality_spinner, ConstraintSet.TOP, R.id.search_country_spinner, ConstraintSet.BOTTOM, 42);
            constraintSet.applyTo(constraintLayout);
            // The same set is applied twice. The first applyTo moves the sexuality spinner, and
            // the second re-anchors the search button under its new position.
            constraintSet.clear(R.id.search_button, ConstraintSet.TOP);
            constraintSet.connect(R.id.search_button, ConstraintSet.TOP, R.id.search_sexuality_spinner, ConstraintSet.BOTTOM, 42);
            constraintSet.applyTo(constraintLayout);

            // Populate the Search view
            Call<ResponsePopulateNotPremiumMemberSearchViews> call = service.PopulateUnauthenticatedSearchViews(appName);
            call.enqueue(new Callback<ResponsePopulateNotPremiumMemberSearchViews>() {
                @Override
                public void onResponse(Call<ResponsePopulateNotPremiumMemberSearchViews> call, Response<ResponsePopulateNotPremiumMemberSearchViews> response) {
                    if (response.code() == HttpURLConnection.HTTP_OK) {
                        // These responses are kept in fields because Search() later maps the
                        // chosen labels back to IDs using these same lists.
                        ResponsePopulateNotPremiumMemberSearchViews = response.body();

                        // Populate spinners with data
                        ArrayList<String> searchCountries = new ArrayList<String>();
                        // Every list starts with a placeholder item at index 0. Search() relies on
                        // that text to tell "no filter" apart from a real choice.
                        searchCountries.add(getString(R.string.search_country_spinner_placeholder));
                        for (Country country : ResponsePopulateNotPremiumMemberSearchViews.Countries) {
                            searchCountries.add(country.getName());
                        }
                        // United States, when the server sends it, is moved to index 1, straight
                        // after the placeholder, so it heads the list.
                        if (searchCountries.remove("United States")) {
                            searchCountries.add(1, "United States");
                        }
                        populateSpinnerWithStringArray(R.id.search_country_spinner, SearchActivity.this, searchCountries);

                        ArrayList<String> searchGenders = new ArrayList<String>();
                        searchGenders.add(getString(R.string.search_gender_spinner_placeholder));
                        for (Gender gender : ResponsePopulateNotPremiumMemberSearchViews.Genders) {
                            searchGenders.add(gender.getName());
                        }
                        populateSpinnerWithStringArray(R.id.search_gender_spinner, SearchActivity.this, searchGenders);

                        ArrayList<String> searchSexualities = new ArrayList<String>();
                        searchSexualities.add(getString(R.string.search_sexuality_spinner_placeholder));
                        for (Sexuality sexuality : ResponsePopulateNotPremiumMemberSearchViews.Sexualities) {
                            searchSexualities.add(sexuality.getName());
                        }
                        populateSpinnerWithStringArray(R.id.search_sexuality_spinner, SearchActivity.this, searchSexualities);

                        // Close the progress dialog
                        progressDialog.dismiss();
                    } else {
                        // The same alert is shown for non-200 codes and for network failures. In
                        // both cases the spinners are left unfilled.
                        showAlertDialog(SearchActivity.this, getString(R.string.search_on_load_progress_title_failure_text), getString(R.string.search_on_load_progress_message_failure_text), false, true);

                        // Close the progress dialog
                        progressDialog.dismiss();
                    }
                }

                @Override
                public void onFailure(Call<ResponsePopulateNotPremiumMemberSearchViews> call, Throwable t) {
                    showAlertDialog(SearchActivity.this, getString(R.string.search_on_load_progress_title_failure_text), getString(R.string.search_on_load_progress_message_failure_text), false, true);

                    // Close the progress dialog
                    progressDialog.dismiss();
                }
            });
        } else {
            // Spinners that are hidden for non-premium members are made visible. They are populated once the search views load.
            Spinner searchLookingForSpinner = findViewById(R.id.search_looking_for_spinner);
            // These premium-only spinners are hidden by default in the layout and are only shown
            // here for premium members.
            searchLookingForSpinner.setVisibility(View.VISIBLE);
            Spinner searchRelationship = findViewById(R.id.search_relationship_spinner);
            searchRelationship.setVisibility(View.VISIBLE);
            Spinner searchOccupation = findViewById(R.id.search_occupation_spinner);
            searchOccupation.setVisibility(View.VISIBLE);
            Spinner searchEthnicity = findViewById(R.id.search_ethnicity_spinner);
            searchEthnicity.setVisibility(View.VISIBLE);
            Spinner searchBodyType = findViewById(R.id.search_body_type_spinner);
            searchBodyType.setVisibility(View.VISIBLE);
            Spinner searchHoroscope = findViewById(R.id.search_horoscope_spinner);
            searchHoroscope.setVisibility(View.VISIBLE);
            Spinner searchDrinkFor = findViewById(R.id.search_drink_for_spinner);
            searchDrinkFor.setVisibility(View.VISIBLE);
            Spinner searchSmokeFor = findViewById(R.id.search_smoke_for_spinner);
            searchSmokeFor.setVisibility(View.VISIBLE);
            Spinner searchChildrenFor = findViewById(R.id.search_children_for_spinner);
            searchChildrenFor.setVisibility(View.VISIBLE);

            // Populate the Search view
            Call<ResponsePopulatePremiumMemberSearchViews> call = service.PopulateAuthenticatedSearchViews(appName, currentUsername);
            call.enqueue(new Callback<ResponsePopulatePremiumMemberSearchViews>() {
                @Override
                public void onResponse(Call<ResponsePopulatePremiumMemberSearchViews> call, Response<ResponsePopulatePremiumMemberSearchViews> response) {
                    if (response.code() == HttpURLConnection.HTTP_OK) {
                        ResponsePopulatePremiumMemberSearchViews = response.body();

                        // Populate spinners with data
                        ArrayList<String> searchCountries = new ArrayList<String>();
                        searchCountries.add(getString(R.string.search_country_spinner_placeholder));
                        for (Country country : ResponsePopulatePremiumMemberSearchViews.Countries) {
                            searchCountries.add(country.getName());
                        }
                        // Same reordering as for non-premium members: the placeholder stays at 0
                        // and United States goes to 1.
                        if (searchCountries.remove("United States")) {
                            searchCountries.add(1, "United States");
                        }
                        populateSpinnerWithStringArray(R.id.search_country_spinner, SearchActivity.this, searchCountries);

                        ArrayList<String> searchGenders = new ArrayList<String>();
                        searchGenders.add(getString(R.string.search_gender_spinner_placeholder));
                        for (Gender gender : ResponsePopulatePremiumMemberSearchViews.Genders) {
                            searchGenders.add(gender.getName());
                        }
                        populateSpinnerWithStringArray(R.id.search_gender_spinner, SearchActivity.this, searchGenders);

                        ArrayList<String> searchSexualities = new ArrayList<String>();
                        searchSexualities.add(getString(R.string.search_sexuality_spinner_placeholder));
                        for (Sexuality sexuality : ResponsePopulatePremiumMemberSearchViews.Sexualities) {
                            searchSexualities.add(sexuality.getName());
                        }
                        populateSpinnerWithStringArray(R.id.search_sexuality_spinner, SearchActivity.this, searchSexualities);

                        ArrayList<String> searchDistances = new ArrayList<String>();
                        searchDistances.add(getString(R.string.search_distance_spinner_placeholder));
                        for (Distance distance : ResponsePopulatePremiumMemberSearchViews.Distances) {
                            searchDistances.add(distance.getFriendlyDistanceName());
                        }
                        populateSpinnerWithStringArray(R.id.search_distance_spinner, SearchActivity.this, searchDistances);

                        ArrayList<String> searchLookingFor = new ArrayList<String>();
                        searchLookingFor.add(getString(R.string.search_looking_for_spinner_placeholder));
                        for (LookingFor lookingFor : ResponsePopulatePremiumMemberSearchViews.LookingFor) {
                            searchLookingFor.add(lookingFor.getName());
                        }
                        populateSpinnerWithStringArray(R.id.search_looking_for_spinner, SearchActivity.this, searchLookingFor);

                        ArrayList<String> searchRelationships = new ArrayList<String>();
                        searchRelationships.add(getString(R.string.search_relationship_spinner_placeholder));
                        for (Relationship relationship : ResponsePopulatePremiumMemberSearchViews.Relationships) {
                            searchRelationships.add(relationship.getName());
                        }
                        populateSpinnerWithStringArray(R.id.search_relationship_spinner, SearchActivity.this, searchRelationships);

                        ArrayList<String> searchOccupations = new ArrayList<String>();
                        searchOccupations.add(getString(R.string.search_occupation_spinner_placeholder));
                        for (Occupation occupation : ResponsePopulatePremiumMemberSearchViews.Occupations) {
                            searchOccupations.add(occupation.getName());
                        }
                        populateSpinnerWithStringArray(R.id.search_occupation_spinner, SearchActivity.this, searchOccupations);

                        ArrayList<String> searchEthnicities = new ArrayList<String>();
                        searchEthnicities.add(getString(R.string.search_ethnicity_spinner_placeholder));
                        for (Ethnicity ethnicity : ResponsePopulatePremiumMemberSearchViews.Ethnicities) {
                            searchEthnicities.add(ethnicity.getName());
                        }
                        populateSpinnerWithStringArray(R.id.search_ethnicity_spinner, SearchActivity.this, searchEthnicities);

                        ArrayList<String> searchBodyTypes = new ArrayList<String>();
                        searchBodyTypes.add(getString(R.string.search_body_type_spinner_placeholder));
                        for (BodyType bodyType : ResponsePopulatePremiumMemberSearchViews.BodyTypes) {
                            searchBodyTypes.add(bodyType.getName());
                        }
                        populateSpinnerWithStringArray(R.id.search_body_type_spinner, SearchActivity.this, searchBodyTypes);

                        ArrayList<String> searchHoroscopes = new ArrayList<String>();
                        searchHoroscopes.add(getString(R.string.search_horoscope_spinner_placeholder));
                        for (Horoscope horoscope : ResponsePopulatePremiumMemberSearchViews.Horoscopes) {
                            searchHoroscopes.add(horoscope.getName());
                        }
                        populateSpinnerWithStringArray(R.id.search_horoscope_spinner, SearchActivity.this, searchHoroscopes);

                        // Manually add items to these three list views
                        ArrayList<String> searchDrinkFor = new ArrayList<String>();
                        searchDrinkFor.add(getString(R.string.search_drink_for_spinner_placeholder));
                        searchDrinkFor.add(getString(R.string.members_my_profile_visible_spinner_yes));
                        searchDrinkFor.add(getString(R.string.members_my_profile_visible_spinner_no));
                        populateSpinnerWithStringArray(R.id.search_drink_for_spinner, SearchActivity.this, searchDrinkFor);

                        ArrayList<String> searchSmokeFor = new ArrayList<String>();
                        searchSmokeFor.add(getString(R.string.search_smoke_for_spinner_placeholder));
                        searchSmokeFor.add(getString(R.string.members_my_profile_visible_spinner_yes));
                        searchSmokeFor.add(getString(R.string.members_my_profile_visible_spinner_no));
                        populateSpinnerWithStringArray(R.id.search_smoke_for_spinner, SearchActivity.this, searchSmokeFor);

                        ArrayList<String> searchChildrenFor = new ArrayList<String>();
                        searchChildrenFor.add(getString(R.string.search_children_for_spinner_placeholder));
                        searchChildrenFor.add(getString(R.string.members_my_profile_visible_spinner_yes));
                        searchChildrenFor.add(getString(R.string.members_my_profile_visible_spinner_no));
                        populateSpinnerWithStringArray(R.id.search_children_for_spinner, SearchActivity.this, searchChildrenFor);

                        // Determine if the user is able to view the distance search. This is determined by latitude and longitude being in their member record
                        service.GetUserProfile(appName, currentUsername).enqueue(new Callback<User>() {
                            @Override
                            public void onResponse(Call<User> call, Response<User> response) {
                                if (response.code() != HttpURLConnection.HTTP_OK) {
                                    onFailure(call, null);
                                    return;
                                }
                                User user = response.body();

                                // Check to see if the user's latitude and longitude are entered
                                String userLatitude = user.getLatitude();
                                String userLongitude = user.getLongitude();
                                // Distance search is shown only when both coordinates are present
                                // and neither is written as "0" or "0.0". Zero in either form is
                                // treated as a member record with no location. Other forms such as
                                // "0.00" are not caught.
                                if (!TextUtils.isEmpty(userLatitude) && !TextUtils.isEmpty(userLongitude) && !userLatitude.equals("0.0") && !userLatitude.equals("0") && !userLongitude.equals("0.0") && !userLongitude.equals("0")) {
                                    // Unhide distance search
                                    Spinner searchDistanceSpinner = findViewById(R.id.search_distance_spinner);
                                    // The distance spinner is filled in either way, but it stays
                                    // hidden unless the member has a stored location.
                                    searchDistanceSpinner.setVisibility(View.VISIBLE);
                                }

                                // Close the progress dialog
                                progressDialog.dismiss();
                            }

                            @Override
                            public void onFailure(Call<User> call, Throwable t) {
                                showAlertDialog(SearchActivity.this, getString(R.string.search_on_load_progress_title_failure_text), getString(R.string.search_on_load_progress_message_failure_text), false, true);

                                // Close the progress dialog
                                progressDialog.dismiss();
                            }
                        });
                    } else {
                        showAlertDialog(SearchActivity.this, getString(R.string.search_on_load_progress_title_failure_text), getString(R.string.search_on_load_progress_message_failure_text), false, true);

                        // Close the progress dialog
                        progressDialog.dismiss();
                    }
                }

                @Override
                public void onFailure(Call<ResponsePopulatePremiumMemberSearchViews> call, Throwable t) {
                    showAlertDialog(SearchActivity.this, getString(R.string.search_on_load_progress_title_failure_text), getString(R.string.search_on_load_progress_message_failure_text), false, true);

                    // Close the progress dialog
                    progressDialog.dismiss();
                }
            });
        }

        // Call the Search method when the search button is clicked
        Button searchButton = findViewById(R.id.search_button);
        // The button only builds the criteria and opens HomeActivity. The search itself is not
        // performed on this screen.
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Search();
            }
        });
    }

    /**
     * Builds the search criteria from the current spinner selections and opens HomeActivity with
     * them. Each spinner's label is first copied into a User object, and then turned into a server
     * ID. A filter the user left unset ends up as an empty string, which the receiving screen
     * treats as no filter.
     */
    public void Search() {
        User user = new User();

        // Parsing the gender ID happens down below this if statement
        if (((Spinner) findViewById(R.id.search_gender_spinner)).getSelectedItem() != null) {
            user.setGenderName(((Spinner) findViewById(R.id.search_gender_spinner)).getSelectedItem().toString());
        }

        // No IDs need to be parsed for the start or end age spinners as these values are already used in the search model
        if (((Spinner) findViewById(R.id.search_start_age_spinner)).getSelectedItem() != null) {
            // Age labels are used directly as values, with no ID lookup, because the spinner items
            // are the numbers themselves.
            user.setMinimumAge(((Spinner) findViewById(R.id.search_start_age_spinner)).getSelectedItem().toString());
        }
        if (((Spinner) findViewById(R.id.search_end_age_spinner)).getSelectedItem() != null) {
            user.setMaximumAge(((Spinner) findViewById(R.id.search_end_age_spinner)).getSelectedItem().toString());
        }

        // Parsing the country ID happens down below this if statement
        if (((Spinner) findViewById(R.id.search_country_spinner)).getSelectedItem() != null) {
            user.setCountryName(((Spinner) findViewById(R.id.search_country_spinner)).getSelectedItem().toString());
        }

        // Parsing the sexuality ID happens down below this if statement
        if (((Spinner) findViewById(R.id.search_sexuality_spinner)).getSelectedItem() != null) {
            user.setSexualityName(((Spinner) findViewById(R.id.search_sexuality_spinner)).getSelectedItem().toString());
        }

        // Only get the rest of these values if the user is a premium member. IDs need to be parsed for all of these
        if (premiumMember) {
            // The premium-only spinners are read only for premium members. For others they remain
            // hidden and their User fields stay empty.
            if (((Spinner) findViewById(R.id.search_distance_spinner)).getSelectedItem() != null) {
                user.setShowDistance(((Spinner) findViewById(R.id.search_distance_spinner)).getSelectedItem().toString());
            }
            if (((Spinner) findViewById(R.id.search_looking_for_spinner)).getSelectedItem() != null) {
                user.setLookingForName(((Spinner) findViewById(R.id.search_looking_for_spinner)).getSelectedItem().toString());
            }
            if (((Spinner) findViewById(R.id.search_relationship_spinner)).getSelectedItem() != null) {
                user.setRelationshipName(((Spinner) findViewById(R.id.search_relationship_spinner)).getSelectedItem().toString());
            }
            if (((Spinner) findViewById(R.id.search_occupation_spinner)).getSelectedItem() != null) {
                user.setOccupationName(((Spinner) findViewById(R.id.search_occupation_spinner)).getSelectedItem().toString());
            }
            if (((Spinner) findViewById(R.id.search_ethnicity_spinner)).getSelectedItem() != null) {
                user.setEthnicityName(((Spinner) findViewById(R.id.search_ethnicity_spinner)).getSelectedItem().toString());
            }
            if (((Spinner) findViewById(R.id.search_body_type_spinner)).getSelectedItem() != null) {
                user.setBodyTypeName(((Spinner) findViewById(R.id.search_body_type_spinner)).getSelectedItem().toString());
            }
            if (((Spinner) findViewById(R.id.search_horoscope_spinner)).getSelectedItem() != null) {
                user.setHoroscopeName(((Spinner) findViewById(R.id.search_horoscope_spinner)).getSelectedItem().toString());
            }
            if (((Spinner) findViewById(R.id.search_drink_for_spinner)).getSelectedItem() != null) {
                user.setDrinkName(((Spinner) findViewById(R.id.search_drink_for_spinner)).getSelectedItem().toString());
            }
            if (((Spinner) findViewById(R.id.search_smoke_for_spinner)).getSelectedItem() != null) {
                user.setSmokeName(((Spinner) findViewById(R.id.search_smoke_for_spinner)).getSelectedItem().toString());
            }
            if (((Spinner) findViewById(R.id.search_children_for_spinner)).getSelectedItem() != null) {
                user.setChildrenName(((Spinner) findViewById(R.id.search_children_for_spinner)).getSelectedItem().toString());
            }
        }

        // Search Model - This is the model that is passed to the HomeActivity as the search criteria
        Search search = new Search();

        // Parse the first user string into an ID for gender
        if (!TextUtils.isEmpty(user.getGenderName()) && !user.getGenderName().contains(getString(R.string.search_gender_spinner_placeholder))) {
            if (!premiumMember) {
                for (Gender gender : ResponsePopulateNotPremiumMemberSearchViews.Genders) {
                    // The chosen label must equal the name; the loop does not stop at the first
                    // hit.
                    if (gender.getName().equals(user.getGenderName())) {
                        search.setGenderId(gender.getId());
                    }
                }
            } else {
                for (Gender gender : ResponsePopulatePremiumMemberSearchViews.Genders) {
                    if (gender.getName().equals(user.getGenderName())) {
                        search.setGenderId(gender.getId());
                    }
                }
            }
        } else { // User did not want to specifically filter the search by gender
            // An empty string tells the search there is no gender filter.
            search.setGenderId("");
        }

        // No IDs need to be parsed for the start or end age spinners as these values are already used in the search model
        search.setMinimumAge(user.getMinimumAge());
        search.setMaximumAge(user.getMaximumAge());

        // Parse the second user string into an ID for sexuality
        if (!TextUtils.isEmpty(user.getSexualityName()) && !user.getSexualityName().contains(getString(R.string.search_sexuality_spinner_placeholder))) {
            // The sexuality list comes from the response that matches the member's tier, as with
            // gender.
            if (!premiumMember) {
                for (Sexuality sexuality : ResponsePopulateNotPremiumMemberSearchViews.Sexualities) {
                    if (sexuality.getName().equals(user.getSexualityName())) {
                        search.setSexualityId(sexuality.getId());
                    }
                }
            } else {
                for (Sexuality sexuality : ResponsePopulatePremiumMemberSearchViews.Sexualities) {
                    if (sexuality.getName().equals(user.getSexualityName())) {
                        search.setSexualityId(sexuality.getId());
                    }
                }
            }
        } else { // User did not want to specifically filter the search by sexuality
            search.setSexualityId("");
        }

        // Parse the third user string into an ID for country
        if (!TextUtils.isEmpty(user.getCountryName()) && !user.getCountryName().contains(getString(R.string.search_country_spinner_placeholder))) {
            // Country matching uses the same equality rule as the other lookups.
            if (!premiumMember) {
                for (Country country : ResponsePopulateNotPremiumMemberSearchViews.Countries) {
                    if (country.getName().equals(user.getCountryName())) {
                        search.setCountryId(country.getId());
                    }
                }
            } else {
                for (Country country : ResponsePopulatePremiumMemberSearchViews.Countries) {
                    if (country.getName().equals(user.getCountryName())) {
                        search.setCountryId(country.getId());
                    }
                }
            }
        } else { // User did not want to specifically filter the search by country
            search.setCountryId("");
        }

        // Parse the fourth user string into an ID for distance
        if (!TextUtils.isEmpty(user.getShowDistance()) && !user.getShowDistance().contains(getString(R.string.search_distance_spinner_placeholder))) {
            // This only runs for premium members, because showDistance is only filled in inside
            // the premium branch above. For non-premium members the value stays unset and the else
            // branch below runs.
            for (Distance distance : ResponsePopulatePremiumMemberSearchViews.Distances) {
                // Distances are matched on their friendly name, because that is the text the
                // distance spinner shows, not getName.
                if (distance.getFriendlyDistanceName().equals(user.getShowDistance())) {
                    search.setDistanceId(distance.getId());
                }
            }
        } else { // User did not want to specifically filter the search by distance and this search spinner is hidden for non-premium members
            search.setDistanceId("");
        }

        // Note: every field after this point is premium member only, meaning non-premium members are not able to filter by these fields

        // Parse the fifth user string into an ID for looking for
        if (!TextUtils.isEmpty(user.getLookingForName()) && !user.getLookingForName().contains(getString(R.string.search_looking_for_spinner_placeholder))) {
            // From here on, lookups always use the premium response. They only get here when
            // premium members filled in the matching User fields, so for everyone else these
            // fields stay empty and take the else branch.
            for (LookingFor lookingFor : ResponsePopulatePremiumMemberSearchViews.LookingFor) {
                if (lookingFor.getName().equals(user.getLookingForName())) {
                    search.setLookingForId(lookingFor.getId());
                }
            }

        } else { // User did not want to specifically filter the search by looking for
            search.setLookingForId("");
        }

        // Parse the sixth user string into an ID for relationship
        if (!TextUtils.isEmpty(user.getRelationshipName()) && !user.getRelationshipName().contains(getString(R.string.search_relationship_spinner_placeholder))) {
            for (Relationship relationship : ResponsePopulatePremiumMemberSearchViews.Relationships) {
                if (relationship.getName().equals(user.getRelationshipName())) {
                    search.setRelationshipId(relationship.getId());
                }
            }

        } else { // User did not want to specifically filter the search by relationship
            search.setRelationshipId("");
        }

        // Parse the seventh user string into an ID for occupation
        if (!TextUtils.isEmpty(user.getOccupationName()) && !user.getOccupationName().contains(getString(R.string.search_occupation_spinner_placeholder))) {
            for (Occupation occupation : ResponsePopulatePremiumMemberSearchViews.Occupations) {
                if (occupation.getName().equals(user.getOccupationName())) {
                    search.setOccupationId(occupation.getId());
                }
            }
        } else { // User did not want to specifically filter the search by occupation
            search.setOccupationId("");
        }

        // Parse the eighth user string into an ID for ethnicity
        if (!TextUtils.isEmpty(user.getEthnicityName()) && !user.getEthnicityName().contains(getString(R.string.search_ethnicity_spinner_placeholder))) {
            for (Ethnicity ethnicity : ResponsePopulatePremiumMemberSearchViews.Ethnicities) {
                if (ethnicity.getName().equals(user.getEthnicityName())) {
                    search.setEthnicityId(ethnicity.getId());
                }
            }
        } else { // User did not want to specifically filter the search by ethnicity
            search.setEthnicityId("");
        }

        // Parse the ninth user string into an ID for body type
        if (!TextUtils.isEmpty(user.getBodyTypeName()) && !user.getBodyTypeName().contains(getString(R.string.search_body_type_spinner_placeholder))) {
            for (BodyType bodyType : ResponsePopulatePremiumMemberSearchViews.BodyTypes) {
                if (bodyType.getName().equals(user.getBodyTypeName())) {
                    search.setBodyTypeId(bodyType.getId());
                }
            }
        } else { // User did not want to specifically filter the search by body type
            search.setBodyTypeId("");
        }

        // Parse the tenth user string into an ID for horoscope
        if (!TextUtils.isEmpty(user.getHoroscopeName()) && !user.getHoroscopeName().contains(getString(R.string.search_horoscope_spinner_placeholder))) {
            for (Horoscope horoscope : ResponsePopulatePremiumMemberSearchViews.Horoscopes) {
                if (horoscope.getName().equals(user.getHoroscopeName())) {
                    search.setHoroscopeId(horoscope.getId());
                }
            }
        } else { // User did not want to specifically filter the search by horoscope
            search.setHoroscopeId("");
        }

        // Parse the eleventh user string into a string of "True" or "False"
        if (!TextUtils.isEmpty(user.getDrinkName()) && !user.getDrinkName().contains(getString(R.string.search_drink_for_spinner_placeholder))) {
            // The drink, smoke and children spinners hold only three items: placeholder, yes and
            // no. Any non-placeholder choice other than the yes label therefore becomes "False".
            if (user.getDrinkName().equals(getString(R.string.members_my_profile_visible_spinner_yes))) {
                search.setDrink("True");
            } else {
                search.setDrink("False");
            }
        } else { // User did not want to specifically filter the search by drinking
            search.setDrink("");
        }

        // Parse the twelfth user string into a string "True" or "False"
        if (!TextUtils.isEmpty(user.getSmokeName()) && !user.getSmokeName().contains(getString(R.string.search_smoke_for_spinner_placeholder))) {
            // Smoking uses the same yes-to-"True", otherwise-"False" mapping as drinking.
            if (user.getSmokeName().equals(getString(R.string.members_my_profile_visible_spinner_yes))) {
                search.setSmoke("True");
            } else {
                search.setSmoke("False");
            }
        } else { // User did not want to specifically filter the search by smoking
            search.setSmoke("");
        }

        // Parse the thirteenth user string into a string of "True" or "False"
        if (!TextUtils.isEmpty(user.getChildrenName()) && !user.getChildrenName().contains(getString(R.string.search_children_for_spinner_placeholder))) {
            // The children filter follows the same rule: yes becomes "True" and no becomes
            // "False".
            if (user.getChildrenName().equals(getString(R.string.members_my_profile_visible_spinner_yes))) {
                search.setHaveChildren("True");
            } else {
                search.setHaveChildren("False");
            }
        } else { // User did not want to specifically filter the search by having children
            search.setHaveChildren("");
        }

        // Launch the home activity with the search criteria as JSON
        Intent homeActivity = new Intent(this, HomeActivity.class);
        // The whole Search object is passed as JSON under the "SearchCriteria" key. HomeActivity
        // must read it back with that same key and the same model.
        homeActivity.putExtra("SearchCriteria", new Gson().toJson(search));
        startActivity(homeActivity);
    }
}
