/*
 * Shows the signed-in member's matches as a paged list and lets them view and save the criteria
 * those matches come from. Results come from GetMatches. loadFirstPage fetches the first page and
 * decides whether more follow. After that, the scroll listener calls loadNextPage one page at a
 * time, using the isLoading, isLastPage and currentPage fields as shared state. The criteria
 * button swaps the list for a form of spinners, fills them from one request and preselects them
 * from a second, chained request. SaveCriteria reads the spinners back, posts them, and on success
 * resets paging and reloads from page one, as pull-to-refresh does.
 */
package com.vellano.general.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.vellano.general.R;
import com.vellano.general.helpers.ItemClickListener;
import com.vellano.general.helpers.MatchesPaginationAdapter;
import com.vellano.general.helpers.PaginationScrollListener;
import com.vellano.general.models.BodyType;
import com.vellano.general.models.Country;
import com.vellano.general.models.Ethnicity;
import com.vellano.general.models.Gender;
import com.vellano.general.models.Horoscope;
import com.vellano.general.models.LookingFor;
import com.vellano.general.models.Match;
import com.vellano.general.models.Occupation;
import com.vellano.general.models.Relationship;
import com.vellano.general.models.ResponseGetMatches;
import com.vellano.general.models.ResponsePopulatePremiumMemberSearchViews;
import com.vellano.general.models.Sexuality;
import com.vellano.general.models.User;
import com.vellano.general.services.GetDataService;
import com.vellano.general.services.RetrofitClientInstance;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registered as the adapter's click listener, so a tap on a row comes back to onClick with that
 * row's position.
 */
public class MemberMatchesActivity extends BaseActivity implements ItemClickListener {

    /**
     * Wraps the results list. It is disabled while the first page loads and re-enabled in both
     * callbacks of loadFirstPage, whatever the outcome.
     */
    SwipeRefreshLayout swipeRefreshLayout;
    MatchesPaginationAdapter adapter;
    LinearLayoutManager linearLayoutManager;
    RecyclerView recyclerView;
    /**
     * One dialog reference is shared by first-page loading, criteria loading and saving. Each
     * showProgressDialog call receives the current value, and its result replaces it, so later
     * callbacks dismiss whichever dialog was assigned last.
     */
    ProgressDialog progressDialog;

    /**
     * Page numbers start at one. Refresh and a successful save reset currentPage to this value
     * before calling loadFirstPage, which sends it as the page string "1".
     */
    private static final int PAGE_START = 1;
    /**
     * True from the moment loadMoreItems asks for a page until loadNextPage gets a reply or a
     * failure that was not a cancellation. The scroll listener reads it through the isLoading
     * override.
     */
    private boolean isLoading = false;
    /**
     * Set when a page's paging flags both read exactly "False". It is cleared only by a
     * pull-to-refresh or a successful save.
     */
    private boolean isLastPage = false;
    /**
     * Handed to the scroll listener through the getTotalPageCount override.
     */
    private int totalPages;
    /**
     * Page number of the latest request. loadMoreItems increments it before loadNextPage runs, and
     * a failed next-page request decrements it again. After a failure it therefore points back at
     * the last page shown.
     */
    private int currentPage = PAGE_START;
    /**
     * The next-page request last sent; a refresh or a saved criteria cancels it so a late reply
     * cannot land in the reloaded list.
     */
    private Call<ResponseGetMatches> nextPageCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Every findViewById below looks its view up in this layout, so the content view has to be
        // set first.
        setContentView(R.layout.member_matches);

        super.onCreateDrawer(); // base activity sets stuff up

        loadAdMobBanner(R.id.bannerAd);
        createInterstitialAd();

        setLogo();

        // Setting title
        setNavigationTitle(R.id.navigationTitle, R.string.nav_matches_title);

        // Set highlighted menu item
        navigationView.getMenu().findItem(R.id.nav_matches).setChecked(true);

        hideSoftKeyboardClickingOutside(findViewById(R.id.drawer_layout), MemberMatchesActivity.this);

        // Set buttons theme
        setButtonTheme(R.id.member_matches_results_button, primaryColor, secondaryColor);
        setButtonTheme(R.id.member_matches_criteria_button, primaryColor, secondaryColor);
        setButtonTheme(R.id.member_matches_save_criteria_button, primaryColor, secondaryColor);

        // The same LinearLayoutManager instance is given to both the recycler and the scroll
        // listener, so both work from the same item positions. It is vertical and not reversed.
        recyclerView = findViewById(R.id.member_matches_recycler);
        adapter = new MatchesPaginationAdapter(this);
        linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        // Without this registration, row taps would not reach onClick(View, int) in this activity.
        adapter.setClickListener(this);

        // The listener's loadMoreItems hook is what drives paging. The three getters hand it this
        // activity's paging state, so those fields must be kept accurate by every load path below.
        recyclerView.addOnScrollListener(new PaginationScrollListener(linearLayoutManager) {
            @Override
            protected void loadMoreItems() {
                // isLoading is set before the request goes out, so a later scroll event sees a
                // load already in progress. currentPage is advanced first, so loadNextPage asks
                // for the following page: after page one has loaded, this moves it to 2 and
                // requests "2".
                isLoading = true;
                currentPage++;

                loadNextPage();

            }

            @Override
            public int getTotalPageCount() {
                return totalPages;
            }

            @Override
            public boolean isLastPage() {
                return isLastPage;
            }

            @Override
            public boolean isLoading() {
                return isLoading;
            }
        });

        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);

        // Scheme colors for animation
        swipeRefreshLayout.setColorSchemeColors(secondaryColor,
                Color.YELLOW,
                Color.BLUE);

        //Progress view background color
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(primaryColor);

        // A pull hides the swipe spinner at once and shows the progress dialog from loadFirstPage
        // instead. The layout stays disabled until that load replies, so a second pull cannot
        // start an overlapping reload.
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        //Disable pull to refresh till load is complete
                        swipeRefreshLayout.setEnabled(false);

                        swipeRefreshLayout.setRefreshing(false);

                        // Cancelling makes loadNextPage's onFailure see isCanceled and return
                        // early. As a result, it neither decrements the page counter nor shows an
                        // alert after the reset below has already set fresh values.
                        if (nextPageCall != null) {
                            nextPageCall.cancel();
                        }
                        // The list is emptied and every paging field reset before loadFirstPage.
                        // That way the first request uses page 1, and later scrolling asks for
                        // page 2 again.
                        adapter.clear();

                        isLoading = false;
                        isLastPage = false;

                        currentPage = PAGE_START;

                        loadFirstPage();
                    }
                });

        // The no-results text is made visible only when the first page comes back empty. Making it
        // tappable takes the member straight to the criteria form.
        TextView noMatchesTextView = findViewById(R.id.member_matches_no_matches_text_view);
        setNoResultsTextView(R.id.member_matches_no_matches_text_view);

        // Tapping the no results text opens the match criteria
        noMatchesTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A simulated click on the criteria button runs that button's own handler, so both
                // routes load and preselect the form the same way.
                Button matchCriteria = findViewById(R.id.member_matches_criteria_button);
                matchCriteria.performClick();
            }
        });

        // Save criteria button
        final Button saveCriteria = findViewById(R.id.member_matches_save_criteria_button);
        saveCriteria.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // SaveCriteria reads whatever the spinners currently show, so the form must
                // already have been filled by the criteria button.
                SaveCriteria();
            }
        });

        // Returns to the results without reloading. The list keeps whatever was loaded before the
        // form was opened.
        Button seeResults = findViewById(R.id.member_matches_results_button);
        seeResults.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                SwipeRefreshLayout matchResult = findViewById(R.id.swipeRefreshLayout);
                matchResult.setVisibility(View.VISIBLE);
                ScrollView matchCriteria = findViewById(R.id.scroll_view_container);
                matchCriteria.setVisibility(View.GONE);
            }
        });

        // Every tap rebuilds all the spinners and fetches both the option lists and the saved
        // criteria again. Choices made earlier but not saved are replaced by the saved ones.
        Button matchCriteria = findViewById(R.id.member_matches_criteria_button);
        matchCriteria.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ScrollView searchCriteria = findViewById(R.id.scroll_view_container);
                // Scrolling to the top before showing the form makes it open at its first field
                // each time, even if it was left scrolled down.
                searchCriteria.scrollTo(0, 0);
                searchCriteria.setVisibility(View.VISIBLE);
                SwipeRefreshLayout match = findViewById(R.id.swipeRefreshLayout);
                match.setVisibility(View.GONE);

                // Populate spinners for the search criteria
                // Populate start and end age
                ArrayList<String> startAges = new ArrayList<>();
                // Start ages run from 18 to 99 in ascending order, giving 82 items. An age's
                // position is therefore the age minus 18: "30" sits at index 12.
                for (int i = 18; i <= 99; i++)
                {
                    startAges.add(String.valueOf(i));
                }

                // The returned adapters are kept in final locals because the nested user-criteria
                // callback uses them to turn saved names back into positions.
                final ArrayAdapter startAgesArrayAdapter = populateSpinnerWithStringArray(R.id.search_start_age_spinner, MemberMatchesActivity.this, startAges);
                ArrayList<String> endAges = new ArrayList<>();
                // End ages run from 99 down to 18, so an age's position is 99 minus the age. For
                // example, "30" sits at index 69, and the first item is "99".
                for (int i = 99; i >= 18; i--)
                {
                    endAges.add(String.valueOf(i));
                }
                final ArrayAdapter endAgesArrayAdapter = populateSpinnerWithStringArray(R.id.search_end_age_spinner, MemberMatchesActivity.this, endAges);

                // Show progress dialog
                progressDialog = showProgressDialog(MemberMatchesActivity.this, getString(R.string.member_matches_criteria_on_load_progress_dialog_text), progressDialog);

                GetDataService service = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);

                Call<ResponsePopulatePremiumMemberSearchViews> call;
                // This request sends appName and the username but not basicAuthorization, unlike
                // GetMatches and the criteria calls.
                call = service.PopulateAuthenticatedSearchViews(appName, currentUsername);
                call.enqueue(new Callback<ResponsePopulatePremiumMemberSearchViews>()
                {
                    @Override
                    public void onResponse(Call<ResponsePopulatePremiumMemberSearchViews> call, Response<ResponsePopulatePremiumMemberSearchViews> response)
                    {
                        // Only exactly 200 counts as success. Any other code, including other 2xx
                        // codes, takes the alert branch.
                        if (response.code() == HttpURLConnection.HTTP_OK)
                        {
                            ResponsePopulatePremiumMemberSearchViews responsePopulateSearchViews = response.body();

                            // Nine option lists are read from one response. Each becomes a list of
                            // display names with a placeholder string at index 0 and the server's
                            // entries after it, in the server's order.
                            List<Gender> genders = responsePopulateSearchViews.Genders;

                            List<Country> countries = responsePopulateSearchViews.Countries;

                            List<Sexuality> sexualities = responsePopulateSearchViews.Sexualities;

                            List<LookingFor> lookingForList = responsePopulateSearchViews.LookingFor;

                            List<Relationship> relationships = responsePopulateSearchViews.Relationships;

                            List<Occupation> occupations = responsePopulateSearchViews.Occupations;

                            List<Ethnicity> ethnicities = responsePopulateSearchViews.Ethnicities;

                            List<BodyType> bodyTypes = responsePopulateSearchViews.BodyTypes;

                            List<Horoscope> horoscopes = responsePopulateSearchViews.Horoscopes;

                            // Populate countries
                            ArrayList<String> countryNames = new ArrayList<>();
                            // Add the default item
                            countryNames.add(getString(R.string.search_country_spinner_placeholder));
                            // Index 0 of every list-based spinner is the placeholder, and real
                            // options start at index 1. SaveCriteria relies on this to send an
                            // empty string when position 0 is selected.
                            for (Country country : countries)
                            {
                                countryNames.add(country.getName());
                            }
                            // Move United States, when the server sends it, to position 1
                            if (countryNames.remove("United States"))
                            {
                                countryNames.add(1, "United States");
                            }
                            final ArrayAdapter countryNamesArrayAdapter = populateSpinnerWithStringArray(R.id.search_country_spinner, MemberMatchesActivity.this, countryNames);

                            // Populate genders
                            ArrayList<String> genderNames = new ArrayList<>();
                            // Add the default item
                            genderNames.add(getString(R.string.search_gender_spinner_placeholder));

                            for (Gender gender : genders)
                            {
                                genderNames.add(gender.getName());
                            }
                            final ArrayAdapter genderNamesArrayAdapter = populateSpinnerWithStringArray(R.id.search_gender_spinner, MemberMatchesActivity.this, genderNames);

                            // Populate sexualities
                            ArrayList<String> sexualityNames = new ArrayList<>();
                            // Add the default item
                            sexualityNames.add(getString(R.string.search_sexuality_spinner_placeholder));
                            for (Sexuality sexuality : sexualities)
                            {
                                sexualityNames.add(sexuality.getName());
                            }
                            final ArrayAdapter sexualityNamesArrayAdapter = populateSpinnerWithStringArray(R.id.search_sexuality_spinner, MemberMatchesActivity.this, sexualityNames);

                            // Populate looking for
                            ArrayList<String> lookingForNames = new ArrayList<>();
                            // Add the default item
                            lookingForNames.add(getString(R.string.search_looking_for_spinner_placeholder));
                            for (LookingFor lookingFor : lookingForList)
                            {
                                lookingForNames.add(lookingFor.getName());
                            }
                            final ArrayAdapter lookingForNamesArrayAdapter = populateSpinnerWithStringArray(R.id.search_looking_for_spinner, MemberMatchesActivity.this, lookingForNames);

                            // Populate relationships
                            ArrayList<String> relationshipNames = new ArrayList<>();
                            // Add the default item
                            relationshipNames.add(getString(R.string.search_relationship_spinner_placeholder));
                            for (Relationship relationship : relationships)
                            {
                                relationshipNames.add(relationship.getName());
                            }
                            final ArrayAdapter relationshipNamesArrayAdapter = populateSpinnerWithStringArray(R.id.search_relationship_spinner, MemberMatchesActivity.this, relationshipNames);

                            // Populate occupations
                            ArrayList<String> occupationNames = new ArrayList<>();
                            // Add the default item
                            occupationNames.add(getString(R.string.search_occupation_spinner_placeholder));
                            for (Occupation occupation : occupations)
                            {
                                occupationNames.add(occupation.getName());
                            }
                            final ArrayAdapter occupationNamesArrayAdapter = populateSpinnerWithStringArray(R.id.search_occupation_spinner, MemberMatchesActivity.this, occupationNames);

                            // Populate ethnicities
                            ArrayList<String> ethnicityNames = new ArrayList<>();
                            // Add the default item
                            ethnicityNames.add(getString(R.string.search_ethnicity_spinner_placeholder));
                            for (Ethnicity ethnicity : ethnicities)
                            {
                                ethnicityNames.add(ethnicity.getName());
                            }
                            final ArrayAdapter ethnicityNamesArrayAdapter = populateSpinnerWithStringArray(R.id.search_ethnicity_spinner, MemberMatchesActivity.this, ethnicityNames);

                            // Populate body types
                            ArrayList<String> bodyTypeNames = new ArrayList<>();
                            // Add the default item
                            bodyTypeNames.add(getString(R.string.search_body_type_spinner_placeholder));
                            for (BodyType bodyType : bodyTypes)
                            {
                                bodyTypeNames.add(bodyType.getName());
                            }
                            final ArrayAdapter bodyTypeNamesArrayAdapter = populateSpinnerWithStringArray(R.id.search_body_type_spinner, MemberMatchesActivity.this, bodyTypeNames);

                            // Populate horoscopes
                            ArrayList<String> horoscopeNames = new ArrayList<>();
                            // Add the default item
                            horoscopeNames.add(getString(R.string.search_horoscope_spinner_placeholder));
                            for (Horoscope horoscope : horoscopes)
                            {
                                horoscopeNames.add(horoscope.getName());
                            }
                            final ArrayAdapter horoscopeNamesArrayAdapter = populateSpinnerWithStringArray(R.id.search_horoscope_spinner, MemberMatchesActivity.this, horoscopeNames);

                            // Populate drinks, smokes and children spinners
                            // Drink
                            ArrayList<String> drinkNames = new ArrayList<>();
                            // Add the default item
                            drinkNames.add(getString(R.string.search_drink_for_spinner_placeholder));
                            // Add the yes item
                            drinkNames.add(getString(R.string.members_my_profile_visible_spinner_yes));
                            // Add the no item
                            drinkNames.add(getString(R.string.members_my_profile_visible_spinner_no));
                            // The drink, smoke and children spinners have three fixed items:
                            // placeholder at 0, yes at 1, no at 2. They reuse the profile screen's
                            // yes and no strings, which both the preselection below and
                            // SaveCriteria compare against.
                            final ArrayAdapter drinkNamesArrayAdapter = populateSpinnerWithStringArray(R.id.search_drink_for_spinner, MemberMatchesActivity.this, drinkNames);

                            // Smoke
                            ArrayList<String> smokeNames = new ArrayList<>();
                            // Add the default item
                            smokeNames.add(getString(R.string.search_smoke_for_spinner_placeholder));
                            // Add the yes item
                            smokeNames.add(getString(R.string.members_my_profile_visible_spinner_yes));
                            // Add the no item
                            smokeNames.add(getString(R.string.members_my_profile_visible_spinner_no));
                            final ArrayAdapter smokeNamesArrayAdapter = populateSpinnerWithStringArray(R.id.search_smoke_for_spinner, MemberMatchesActivity.this, smokeNames);

                            // Children
                            ArrayList<String> childrenNames = new ArrayList<>();
                            // Add the default item
                            childrenNames.add(getString(R.string.search_children_for_spinner_placeholder));
                            // Add the yes item
                            childrenNames.add(getString(R.string.members_my_profile_visible_spinner_yes));
                            // Add the no item
                            childrenNames.add(getString(R.string.members_my_profile_visible_spinner_no));
                            final ArrayAdapter childrenNamesArrayAdapter = populateSpinnerWithStringArray(R.id.search_children_for_spinner, MemberMatchesActivity.this, childrenNames);

                            // Call the Get web service method

                            Call<User> userCall;
                            // This request is enqueued only after every spinner has its options.
                            // The preselection below looks up positions in those adapters, so
                            // issuing both requests at once could let the saved criteria arrive
                            // before the lists exist.
                            userCall = service.GetUserMatchCriteria(appName, basicAuthorization, currentUsername);
                            userCall.enqueue(new Callback<User>()
                            {
                                @Override
                                public void onResponse(Call<User> call, Response<User> response)
                                {
                                    if (response.code() == HttpURLConnection.HTTP_OK)
                                    {
                                        User user = response.body();

                                        // Each criterion is applied only when its saved value is
                                        // non-empty. Its position comes from
                                        // ArrayAdapter.getPosition, which matches the saved name
                                        // against the item strings with equals, so the names must
                                        // match the option text exactly.
                                        if (!TextUtils.isEmpty(user.getGenderName()))
                                        {
                                            int genderPosition = genderNamesArrayAdapter.getPosition(user.getGenderName());
                                            Spinner genderSpinner = findViewById(R.id.search_gender_spinner);
                                            genderSpinner.setSelection(genderPosition);
                                        }

                                        if (!TextUtils.isEmpty(user.getMinimumAge()))
                                        {
                                            // Ages come back as strings and are matched as text. A
                                            // saved "30" selects index 12 here and index 69 in the
                                            // end-age spinner.
                                            int startAgePosition = startAgesArrayAdapter.getPosition(user.getMinimumAge());
                                            Spinner startAgeSpinner = findViewById(R.id.search_start_age_spinner);
                                            startAgeSpinner.setSelection(startAgePosition);
                                        }

                                        if (!TextUtils.isEmpty(user.getMaximumAge()))
                                        {
                                            int endAgePosition = endAgesArrayAdapter.getPosition(user.getMaximumAge());
                                            Spinner endAgeSpinner = findViewById(R.id.search_end_age_spinner);
                                            endAgeSpinner.setSelection(endAgePosition);
                                        }

                                        if (!TextUtils.isEmpty(user.getSexualityName()))
                                        {
                                            int sexualityPosition = sexualityNamesArrayAdapter.getPosition(user.getSexualityName());
                                            Spinner sexualitySpinner = findViewById(R.id.search_sexuality_spinner);
                                            sexualitySpinner.setSelection(sexualityPosition);
                                        }

                                        if (!TextUtils.isEmpty(user.getCountryName()))
                                        {
                                            // United States may have been moved to index 1, so the
                                            // country position is looked up by name rather than
                                            // taken from the server's list order.
                                            int countryPosition = countryNamesArrayAdapter.getPosition(user.getCountryName());
                                            Spinner countrySpinner = findViewById(R.id.search_country_spinner);
                                            countrySpinner.setSelection(countryPosition);
                                        }

                                        if (!TextUtils.isEmpty(user.getLookingForName()))
                                        {
                                            int lookingForPosition = lookingForNamesArrayAdapter.getPosition(user.getLookingForName());
                                            Spinner lookingForSpinner = findViewById(R.id.search_looking_for_spinner);
                                            lookingForSpinner.setSelection(lookingForPosition);
                                        }

                                        if (!TextUtils.isEmpty(user.getRelationshipName()))
                                        {
                                            int relationshipPosition = relationshipNamesArrayAdapter.getPosition(user.getRelationshipName());
                                            Spinner relationshipSpinner = findViewById(R.id.search_relationship_spinner);
                                            relationshipSpinner.setSelection(relationshipPosition);
                                        }

                                        if (!TextUtils.isEmpty(user.getOccupationName()))
                                        {
                                            int occupationPosition = occupationNamesArrayAdapter.getPosition(user.getOccupationName());
                                            Spinner occupationSpinner = findViewById(R.id.search_occupation_spinner);
                                            occupationSpinner.setSelection(occupationPosition);
                                        }

                                        if (!TextUtils.isEmpty(user.getEthnicityName()))
                                        {
                                            int ethnicityPosition = ethnicityNamesArrayAdapter.getPosition(user.getEthnicityName());
                                            Spinner ethnicitySpinner = findViewById(R.id.search_ethnicity_spinner);
                                            ethnicitySpinner.setSelection(ethnicityPosition);
                                        }

                                        if (!TextUtils.isEmpty(user.getBodyTypeName()))
                                        {
                                            int bodyTypePosition = bodyTypeNamesArrayAdapter.getPosition(user.getBodyTypeName());
                                            Spinner bodyTypeSpinner = findViewById(R.id.search_body_type_spinner);
                                            bodyTypeSpinner.setSelection(bodyTypePosition);
                                        }

                                        if (!TextUtils.isEmpty(user.getHoroscopeName()))
                                        {
                                            int horoscopePosition = horoscopeNamesArrayAdapter.getPosition(user.getHoroscopeName());
                                            Spinner horoscopeSpinner = findViewById(R.id.search_horoscope_spinner);
                                            horoscopeSpinner.setSelection(horoscopePosition);
                                        }

                                        if (!TextUtils.isEmpty(user.getDrinkName()))
                                        {
                                            String drinkName;

                                            // The saved value is lowercased and compared with
                                            // "true". "True" or "TRUE" selects the yes item at
                                            // index 1, and any other non-empty value, such as
                                            // "False", selects the no item at index 2.
                                            if (user.getDrinkName().toLowerCase().equals("true"))
                                            {
                                                drinkName = getString(R.string.members_my_profile_visible_spinner_yes);
                                            }
                                            else
                                            {
                                                drinkName = getString(R.string.members_my_profile_visible_spinner_no);
                                            }

                                            int drinkPosition = drinkNamesArrayAdapter.getPosition(drinkName);
                                            Spinner drinkSpinner = findViewById(R.id.search_drink_for_spinner);
                                            drinkSpinner.setSelection(drinkPosition);
                                        }

                                        if (!TextUtils.isEmpty(user.getSmokeName()))
                                        {
                                            String smokeName;

                                            // Uses the same mapping as drink. SaveCriteria writes
                                            // back "True" or "False" from these same yes and no
                                            // items.
                                            if (user.getSmokeName().toLowerCase().equals("true"))
                                            {
                                                smokeName = getString(R.string.members_my_profile_visible_spinner_yes);
                                            }
                                            else
                                            {
                                                smokeName = getString(R.string.members_my_profile_visible_spinner_no);
                                            }

                                            int smokePosition = smokeNamesArrayAdapter.getPosition(smokeName);
                                            Spinner smokeSpinner = findViewById(R.id.search_smoke_for_spinner);
                                            smokeSpinner.setSelection(smokePosition);
                                        }

                                        if (!TextUtils.isEmpty(user.getChildrenName()))
                                        {
                                            String childrenName;

                                            // Uses the same mapping as drink and smoke, applied to
                                            // the children spinner.
                                            if (user.getChildrenName().toLowerCase().equals("true"))
                                            {
                                                childrenName = getString(R.string.members_my_profile_visible_spinner_yes);
                                            }
                                            else
                                            {
                                                childrenName = getString(R.string.members_my_profile_visible_spinner_no);
                                            }

                                            int childrenPosition = childrenNamesArrayAdapter.getPosition(childrenName);
                                            Spinner childrenSpinner = findViewById(R.id.search_children_for_spinner);
                                            childrenSpinner.setSelection(childrenPosition);
                                        }

                                        // Dismiss progress bar
                                        progressDialog.dismiss();
                                    }
                                    else
                                    {
                                        // Failed
                                        // Alert user failed
                                        showAlertDialog(MemberMatchesActivity.this,
                                                getString(R.string.member_matches_criteria_on_load_progress_title_failure_text),
                                                getString(R.string.member_matches_criteria_on_load_progress_message_failure_text),
                                                false,
                                                true);

                                        // Dismiss progress bar
                                        progressDialog.dismiss();
                                    }
                                }

                                // A transport failure on the second request gets the same alert as
                                // a non-200 reply. The option lists already placed in the spinners
                                // remain there, just not preselected.
                                @Override
                                public void onFailure(Call<User> call, Throwable t)
                                {
                                    showAlertDialog(MemberMatchesActivity.this,
                                            getString(R.string.member_matches_criteria_on_load_progress_title_failure_text),
                                            getString(R.string.member_matches_criteria_on_load_progress_message_failure_text),
                                            false,
                                            true);

                                    // Dismiss progress bar
                                    progressDialog.dismiss();
                                }
                            });
                        }
                        else
                        {
                            // Failed
                            // Alert user failed
                            showAlertDialog(MemberMatchesActivity.this,
                                    getString(R.string.member_matches_criteria_on_load_progress_title_failure_text),
                                    getString(R.string.member_matches_criteria_on_load_progress_message_failure_text),
                                    false,
                                    true);

                            // Dismiss progress bar
                            progressDialog.dismiss();
                        }
                    }

                    // If the option request itself fails, the only spinners filled are the two age
                    // spinners, because they were populated before this request was sent.
                    @Override
                    public void onFailure(Call<ResponsePopulatePremiumMemberSearchViews> call, Throwable t)
                    {
                        showAlertDialog(MemberMatchesActivity.this,
                                getString(R.string.member_matches_criteria_on_load_progress_title_failure_text),
                                getString(R.string.member_matches_criteria_on_load_progress_message_failure_text),
                                false,
                                true);

                        // Dismiss progress bar
                        progressDialog.dismiss();
                    }
                });

            }
        });

        // Call the Get web service method
        loadFirstPage();
    }

    /**
     * The position is used directly as an index into adapter.getMatches(). A new User carrying
     * only the other member's username is serialized with Gson into the "User" extra for
     * ProfileActivity.
     */
    @Override
    public void onClick(View view, int position)
    {
        Match match = adapter.getMatches().get(position);

        User user = new User();
        user.setUsername(match.getOtherUsername());

        Intent intent = new Intent(MemberMatchesActivity.this, ProfileActivity.class);
        intent.putExtra("User", new Gson().toJson(user));

        // The prepared intent is handed to showInterstitial rather than started here.
        showInterstitial(intent, false);
    }

    /**
     * Requests page currentPage, which is 1 on creation and after every reset, using the inherited
     * page size. Each call shows a progress dialog. Both callbacks dismiss it and re-enable
     * pull-to-refresh, whatever the outcome.
     */
    private void loadFirstPage() {

        // Show progress dialog
        progressDialog = showProgressDialog(MemberMatchesActivity.this, getString(R.string.member_matches_on_load_progress_dialog_text), progressDialog);

        GetDataService service = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);

        Call<ResponseGetMatches> call;

        call = service.GetMatches(appName, basicAuthorization, currentUsername, Integer.toString(currentPage), pageSize);

        call.enqueue(new Callback<ResponseGetMatches>() {
            @Override
            public void onResponse(Call<ResponseGetMatches> call, Response<ResponseGetMatches> response) {
                if (response.code() == HttpURLConnection.HTTP_OK)
                {
                    ResponseGetMatches responseGetMatches = response.body();

                    // An empty first page swaps the recycler for the no-results text. No footer is
                    // added on this path, and isLastPage is not set here.
                    if (responseGetMatches.Matches.size() == 0)
                    {
                        RecyclerView matches = findViewById(R.id.member_matches_recycler);
                        matches.setVisibility(View.GONE);
                        TextView noMatches = findViewById(R.id.member_matches_no_matches_text_view);
                        noMatches.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        RecyclerView matches = findViewById(R.id.member_matches_recycler);
                        matches.setVisibility(View.VISIBLE);
                        TextView noMatches = findViewById(R.id.member_matches_no_matches_text_view);
                        noMatches.setVisibility(View.GONE);
                        adapter.addAll(responseGetMatches.Matches);

                        // A footer means more pages follow. It is added unless both
                        // ShowNextButtonOnly and ShowBothButtons equal exactly "False". For
                        // example, ("False", "True") adds the footer, while ("False", "False")
                        // marks the last page. The comparison is case-sensitive, so "false" does
                        // not count as "False".
                        if (!responseGetMatches.Paging.getShowNextButtonOnly().equals("False") || !responseGetMatches.Paging.getShowBothButtons().equals("False")) {
                            adapter.addLoadingFooter();
                        } else {
                            isLastPage = true;
                        }
                    }
                }
                else
                {
                    // Failed
                    // Alert user
                    showAlertDialog(MemberMatchesActivity.this,
                            getString(R.string.member_matches_loading_matches_failure_title_text),
                            getString(R.string.member_matches_loading_matches_failure_message_text),
                            false,
                            true);
                }

                // Dismiss progress bar
                progressDialog.dismiss();

                //Re-enable pull to refresh
                swipeRefreshLayout.setEnabled(true);
            }

            // After a failed reload the adapter stays as the caller left it. After a refresh or
            // save that is empty, and another pull starts over.
            @Override
            public void onFailure(Call<ResponseGetMatches> call, Throwable t) {

                // Failed
                // Alert user failed
                showAlertDialog(MemberMatchesActivity.this,
                        getString(R.string.member_matches_loading_matches_failure_title_text),
                        getString(R.string.member_matches_loading_matches_failure_message_text),
                        false,
                        true);

                // Dismiss progress bar
                progressDialog.dismiss();

                //Re-enable pull to refresh
                swipeRefreshLayout.setEnabled(true);
            }
        });
    }

    /**
     * Requests currentPage, which loadMoreItems has already advanced, and records the call in
     * nextPageCall so a refresh or a save can cancel it. These callbacks are the only place
     * isLoading is cleared after a scroll-triggered load.
     */
    private void loadNextPage() {
        // Call the Get web service method
        GetDataService service = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);

        Call<ResponseGetMatches> call;

        call = service.GetMatches(appName, basicAuthorization, currentUsername, Integer.toString(currentPage), pageSize);
        nextPageCall = call;

        call.enqueue(new Callback<ResponseGetMatches>() {
            @Override
            public void onResponse(Call<ResponseGetMatches> call, Response<ResponseGetMatches> response) {
                if (response.code() == HttpURLConnection.HTTP_OK) {
                    ResponseGetMatches responseGetMatches = response.body();

                    // isLoading is cleared on every reply; after an error or a failed call the
                    // page number also goes back, so the next scroll asks for that page again.
                    isLoading = false;
                    // The footer is removed before the new matches are appended. It is added back
                    // after them only when the same paging-flag test used in loadFirstPage says
                    // more pages follow; otherwise isLastPage stops further loads.
                    adapter.removeLoadingFooter();
                    adapter.addAll(responseGetMatches.Matches);
                    if (!responseGetMatches.Paging.getShowNextButtonOnly().equals("False") || !responseGetMatches.Paging.getShowBothButtons().equals("False"))
                        adapter.addLoadingFooter();
                    else isLastPage = true;
                }
                else
                {
                    // On a non-200 reply the page counter goes back by one, for example from 3 to
                    // 2. The next loadMoreItems then advances it to 3 and requests that page
                    // again.
                    isLoading = false;
                    currentPage--;

                    // Failed
                    // Alert user
                    showAlertDialog(MemberMatchesActivity.this,
                            getString(R.string.member_matches_loading_matches_failure_title_text),
                            getString(R.string.member_matches_loading_matches_failure_message_text),
                            false,
                            true);
                }
            }

            @Override
            public void onFailure(Call<ResponseGetMatches> call, Throwable t) {

                // A call cancelled by a refresh has failed nothing.
                if (call.isCanceled())
                {
                    return;
                }

                // This is reached only for real transport failures. A cancelled call has already
                // returned above, which leaves the values set by the refresh or save reset
                // untouched.
                isLoading = false;
                currentPage--;

                // Failed
                // Alert user failed
                showAlertDialog(MemberMatchesActivity.this,
                        getString(R.string.member_matches_loading_matches_failure_title_text),
                        getString(R.string.member_matches_loading_matches_failure_message_text),
                        false,
                        true);
            }
        });
    }

    /**
     * Reads every criteria spinner, turns placeholder choices into empty strings and yes/no
     * choices into "True" or "False", then posts them with UpdateUserMatchCriteria. On success it
     * shows the results and reloads from page one. The spinners must already hold items, because
     * the age values are read without a placeholder check.
     */
    public void SaveCriteria()
    {
        // Populate parameters
        // Gender
        String gender = "";

        // Position 0 is the placeholder, so it sends an empty string. Any other position sends the
        // option's displayed text. The ages read just below have no placeholder and are always
        // sent as the displayed number, such as "18" or "99".
        if (((Spinner) findViewById(R.id.search_gender_spinner)).getSelectedItemPosition() != 0)
        {
            gender = ((Spinner) findViewById(R.id.search_gender_spinner)).getSelectedItem().toString();
        }

        // Start age
        String startAge = ((Spinner) findViewById(R.id.search_start_age_spinner)).getSelectedItem().toString();

        // End age
        String endAge = ((Spinner) findViewById(R.id.search_end_age_spinner)).getSelectedItem().toString();

        // Country
        String country = "";

        if (((Spinner) findViewById(R.id.search_country_spinner)).getSelectedItemPosition() != 0)
        {
            country = ((Spinner) findViewById(R.id.search_country_spinner)).getSelectedItem().toString();
        }

        // Sexuality
        String sexuality = "";

        if (((Spinner) findViewById(R.id.search_sexuality_spinner)).getSelectedItemPosition() != 0)
        {
            sexuality = ((Spinner) findViewById(R.id.search_sexuality_spinner)).getSelectedItem().toString();
        }

        // Looking For
        String lookingFor = "";

        if (((Spinner) findViewById(R.id.search_looking_for_spinner)).getSelectedItemPosition() != 0)
        {
            lookingFor = ((Spinner) findViewById(R.id.search_looking_for_spinner)).getSelectedItem().toString();
        }

        // Relationship
        String relationship = "";

        if (((Spinner) findViewById(R.id.search_relationship_spinner)).getSelectedItemPosition() != 0)
        {
            relationship = ((Spinner) findViewById(R.id.search_relationship_spinner)).getSelectedItem().toString();
        }

        // Occupation
        String occupation = "";

        if (((Spinner) findViewById(R.id.search_occupation_spinner)).getSelectedItemPosition() != 0)
        {
            occupation = ((Spinner) findViewById(R.id.search_occupation_spinner)).getSelectedItem().toString();
        }

        // Ethnicity
        String ethnicity = "";

        if (((Spinner) findViewById(R.id.search_ethnicity_spinner)).getSelectedItemPosition() != 0)
        {
            ethnicity = ((Spinner) findViewById(R.id.search_ethnicity_spinner)).getSelectedItem().toString();
        }

        // Body Type
        String bodyType = "";

        if (((Spinner) findViewById(R.id.search_body_type_spinner)).getSelectedItemPosition() != 0)
        {
            bodyType = ((Spinner) findViewById(R.id.search_body_type_spinner)).getSelectedItem().toString();
        }

        // Horoscope
        String horoscope = "";

        if (((Spinner) findViewById(R.id.search_horoscope_spinner)).getSelectedItemPosition() != 0)
        {
            horoscope = ((Spinner) findViewById(R.id.search_horoscope_spinner)).getSelectedItem().toString();
        }

        // Drink
        String drink = "";
        // "True" is sent only when the selected text equals the yes string, and "False" is sent
        // for any other non-placeholder item, which in the fixed three-item list means no. This
        // mirrors the "true" test used when preselecting, so a saved value round-trips to the same
        // item.
        if (((Spinner) findViewById(R.id.search_drink_for_spinner)).getSelectedItemPosition() != 0)
        {
            if (((Spinner) findViewById(R.id.search_drink_for_spinner)).getSelectedItem().toString().equals(getString(R.string.members_my_profile_visible_spinner_yes)))
            {
                drink = "True";
            }
            else
            {
                drink = "False";
            }
        }

        // Smoke
        String smoke = "";
        if (((Spinner) findViewById(R.id.search_smoke_for_spinner)).getSelectedItemPosition() != 0)
        {
            if (((Spinner) findViewById(R.id.search_smoke_for_spinner)).getSelectedItem().toString().equals(getString(R.string.members_my_profile_visible_spinner_yes)))
            {
                smoke = "True";
            }
            else
            {
                smoke = "False";
            }
        }

        // Children
        String children = "";
        if (((Spinner) findViewById(R.id.search_children_for_spinner)).getSelectedItemPosition() != 0)
        {
            if (((Spinner) findViewById(R.id.search_children_for_spinner)).getSelectedItem().toString().equals(getString(R.string.members_my_profile_visible_spinner_yes)))
            {
                children = "True";
            }
            else
            {
                children = "False";
            }
        }

        // Show progress dialog
        progressDialog = showProgressDialog(MemberMatchesActivity.this, getString(R.string.member_matches_criteria_save_criteria_button_progress_dialog_text), progressDialog);

        GetDataService service = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);

        Call<Void> call;

        // Arguments follow the order the service method declares. Every criteria value is a
        // string, and each empty one corresponds to a placeholder selection.
        call = service.UpdateUserMatchCriteria(appName, basicAuthorization, currentUsername,
                gender,
                startAge,
                endAge,
                country,
                sexuality,
                lookingFor,
                relationship,
                occupation,
                ethnicity,
                bodyType,
                horoscope,
                drink,
                smoke,
                children);

        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response)
            {
                // Only exactly 200 counts as saved. Any other reply or a transport failure keeps
                // the form open with the chosen values, so the member can try again.
                if (response.code() == HttpURLConnection.HTTP_OK)
                {

                    // The form is hidden and the results shown before the reload, so the progress
                    // dialog from loadFirstPage appears over the list area.
                    SwipeRefreshLayout matchResult = findViewById(R.id.swipeRefreshLayout);
                    matchResult.setVisibility(View.VISIBLE);
                    ScrollView matchCriteria = findViewById(R.id.scroll_view_container);
                    matchCriteria.setVisibility(View.GONE);

                    // Change text for matches button
                    NavigationView navigationView = findViewById(R.id.nav_view);
                    // Sets the drawer's matches entry back to the standard matches title.
                    MenuItem matchesMenuItem = navigationView.getMenu().findItem(R.id.nav_matches);
                    matchesMenuItem.setTitle(getString(R.string.nav_matches_title));

                    // Dismiss progress bar
                    progressDialog.dismiss();

                    // Stop the refresh animation
                    swipeRefreshLayout.setRefreshing(false);

                    // This is the same reset as pull-to-refresh. The pending next-page call is
                    // cancelled so its reply cannot be appended to the reloaded list, and paging
                    // starts again from page 1.
                    if (nextPageCall != null) {
                        nextPageCall.cancel();
                    }
                    adapter.clear();

                    isLoading = false;
                    isLastPage = false;

                    currentPage = PAGE_START;

                    // The recycler is made visible and the no-results text hidden up front.
                    // loadFirstPage swaps them back if the new criteria yield an empty first page.
                    RecyclerView recycler = findViewById(R.id.member_matches_recycler);
                    recycler.setVisibility(View.VISIBLE);
                    TextView noResults = findViewById(R.id.member_matches_no_matches_text_view);
                    noResults.setVisibility(View.GONE);
                    // Runs after the save dialog has been dismissed. loadFirstPage shows its own
                    // dialog and stores it in progressDialog.
                    loadFirstPage();
                }
                else
                {
                    // Dismiss progress bar
                    progressDialog.dismiss();

                    // Alert user failed
                    showAlertDialog(MemberMatchesActivity.this,
                            getString(R.string.member_matches_criteria_save_criteria_button_title_failure_text),
                            getString(R.string.member_matches_criteria_save_criteria_button_message_failure_text),
                            false,
                            true);
                }
            }

            // A failed save leaves both the form and the previously loaded results untouched; only
            // the dialog is dismissed.
            @Override
            public void onFailure(Call<Void> call, Throwable t) {

                // Failed
                // Alert user failed
                showAlertDialog(MemberMatchesActivity.this,
                        getString(R.string.member_matches_criteria_save_criteria_button_title_failure_text),
                        getString(R.string.member_matches_criteria_save_criteria_button_message_failure_text),
                        false,
                        true);

                // Dismiss progress bar
                progressDialog.dismiss();
            }
        });
    }
}
