/*
 * Shows a paged, vertically scrolling list of user profiles matching a set of search criteria.
 * onCreate reads optional JSON criteria from the intent, wires the adapter, scroll listener and
 * pull-to-refresh, then calls loadFirstPage. The scroll listener advances currentPage and calls
 * loadNextPage while isLoading and isLastPage allow it. Both loaders send the same profile query,
 * built from searchCriteria, the username and currentPage, then append the users and either add a
 * loading footer or mark the last page. A refresh cancels any pending next-page call, resets the
 * paging state and criteria, and reloads from page 1.
 */
package com.vellano.general.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.vellano.general.R;
import com.vellano.general.helpers.HomePaginationAdapter;
import com.vellano.general.helpers.ItemClickListener;
import com.vellano.general.helpers.PaginationScrollListener;
import com.vellano.general.models.ResponseGetUserProfiles;
import com.vellano.general.models.Search;
import com.vellano.general.models.User;
import com.vellano.general.services.GetDataService;
import com.vellano.general.services.RetrofitClientInstance;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;

import java.net.HttpURLConnection;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeActivity extends BaseActivity implements ItemClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home);
        super.onCreateDrawer();

        loadAdMobBanner(R.id.bannerAd);
        createInterstitialAd();
        setLogo();
        setNavigationTitle(R.id.navigationTitle, R.string.nav_home_title);
        navigationView.getMenu().findItem(R.id.nav_home).setChecked(true);
        hideSoftKeyboardClickingOutside(findViewById(R.id.drawer_layout), this);

        // Update firebase token if empty and user already authenticated
        if (firebaseToken == null && authenticated == true) {
            GetDataService getDataService = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                @Override
                public void onComplete(Task<String> task) {
                    // A failed token task ends silently, with nothing sent or stored.
                    if (!task.isSuccessful()) {
                        return;
                    }
                    // Get new FCM registration token
                    String token = task.getResult();
                    getDataService.UpdateDeviceToken(appName, basicAuthorization, currentUsername, token)
                            .enqueue(new Callback<Void>() {
                                @Override
                                public void onResponse(Call<Void> call, final Response<Void> response) {
                                    sharedPreferencesEditor.putString("FirebaseToken", token);
                                    sharedPreferencesEditor.commit();
                                }

                                @Override
                                public void onFailure(Call<Void> call, Throwable t) {
                                }
                            });
                }
            });
        }

        // Get search filter
        Gson gson = new Gson();
        // Criteria arrive as a JSON-serialised Search in the "SearchCriteria" extra. When that
        // extra is absent or empty, defaults are used: ages "18" to "99" and every other filter
        // empty.
        String jsonSearchCriteria = getIntent().getStringExtra("SearchCriteria");
        if (!TextUtils.isEmpty(jsonSearchCriteria)) {
            searchCriteria = gson.fromJson(jsonSearchCriteria, Search.class);
        } else {
            searchCriteria = new Search("", "18", "99", "", "", "", "", "", "", "", "", "", "", "", "");
        }

        // Any non-empty "OpenMenu" extra opens the drawer; LoginActivity sends "True" after a
        // successful sign-in.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("OpenMenu"))) {
            DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
            drawerLayout.openDrawer(Gravity.LEFT);
        }

        recyclerView = findViewById(R.id.home_recycler);
        adapter = new HomePaginationAdapter(this);
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        // Row taps come back to onClick(View, int) below.
        adapter.setClickListener(this);

        // loadMoreItems sets isLoading and advances currentPage before calling loadNextPage, so
        // the request carries the new page number. For example, after page 1 has loaded, the first
        // trigger asks for page 2. The listener reads the flags through the getters below to
        // decide when to trigger.
        recyclerView.addOnScrollListener(new PaginationScrollListener(linearLayoutManager) {
            @Override
            protected void loadMoreItems() {
                isLoading = true;
                currentPage += 1;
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
        swipeRefreshLayout.setColorSchemeColors(secondaryColor, Color.YELLOW, Color.BLUE);
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(primaryColor);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The gesture stays disabled until loadFirstPage's reply re-enables it, so a
                // second pull cannot start an overlapping reload. The swipe spinner is hidden at
                // once because loadFirstPage shows its own progress dialog.
                swipeRefreshLayout.setEnabled(false);
                swipeRefreshLayout.setRefreshing(false);
                if (nextPageCall != null) {
                    nextPageCall.cancel();
                }
                adapter.clear();
                isLoading = false;
                isLastPage = false;
                currentPage = 1;
                // A refresh drops any criteria that came with the intent and goes back to the
                // defaults.
                searchCriteria = new Search("", "18", "99", "", "", "", "", "", "", "", "", "", "", "", "");
                loadFirstPage();
            }
        });

        final TextView textView = findViewById(R.id.home_no_profiles_text_view);
        // Tapping the no-results text opens SearchActivity so the filters can be changed.
        setNoResultsTextView(R.id.home_no_profiles_text_view);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HomeActivity.this, SearchActivity.class);
                startActivity(intent);
            }
        });

        loadFirstPage();
    }

    @Override
    public void onClick(View view, int position) {
        // position indexes the adapter's user list. The chosen user travels to ProfileActivity as
        // JSON in the "User" extra, and the intent is handed to showInterstitial instead of being
        // started directly.
        User user = adapter.getUsers().get(position);
        Intent intent = new Intent(HomeActivity.this, ProfileActivity.class);
        Gson gson = new Gson();
        String jsonUser = gson.toJson(user);
        intent.putExtra("User", jsonUser);
        showInterstitial(intent, false);
    }

    RecyclerView recyclerView;
    HomePaginationAdapter adapter;
    LinearLayoutManager linearLayoutManager;
    /**
     * onCreate replaces this before any load, so this initial value never reaches a request.
     */
    Search searchCriteria = new Search();
    SwipeRefreshLayout swipeRefreshLayout;
    private AdView mAdView;

    /**
     * Stays true from loadMoreItems until a next-page reply or failure arrives, which keeps the
     * scroll listener from asking again meanwhile.
     */
    private boolean isLoading = false;
    /**
     * Set once the paging data reports no further pages; cleared only by a refresh.
     */
    private boolean isLastPage = false;
    private int totalPages;
    /**
     * 1-based page number sent with each request; it is reset to 1 on refresh.
     */
    private int currentPage = 1;
    /**
     * The next-page request last sent; a refresh cancels it so a late reply cannot land in the
     * reloaded list.
     */
    private Call<ResponseGetUserProfiles> nextPageCall;

    /**
     * Shows a progress dialog, then requests page currentPage, which is 1 both on create and after
     * a refresh.
     */
    private void loadFirstPage() {
        progressDialog = showProgressDialog(this, getString(R.string.home_on_load_progress_dialog_text), progressDialog);
        GetDataService getDataService = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);
        // When no user is signed in, this literal is sent as the username instead.
        String username = "dummyuser123";
        if (!TextUtils.isEmpty(currentUsername)) {
            username = currentUsername;
        }

        // The arguments are positional and must keep GetDataService.GetUserProfilesV3's parameter
        // order. The page number is sent as a string, with pageSize taken from the base class.
        getDataService.GetUserProfilesV3(appName, searchCriteria.getGenderId(), searchCriteria.getMinimumAge(),
                searchCriteria.getMaximumAge(), searchCriteria.getSexualityId(), searchCriteria.getCountryId(), searchCriteria.getDistanceId(),
                searchCriteria.getLookingForId(), searchCriteria.getRelationshipId(),
                searchCriteria.getOccupationId(), searchCriteria.getEthnicityId(), searchCriteria.getBodyTypeId(),
                searchCriteria.getHoroscopeId(), searchCriteria.getDrink(), searchCriteria.getSmoke(),
                searchCriteria.getHaveChildren(), username, Integer.toString(currentPage), pageSize)
                .enqueue(new Callback<ResponseGetUserProfiles>() {
                    @Override
                    public void onResponse(Call<ResponseGetUserProfiles> call, final Response<ResponseGetUserProfiles> response) {
                        // Only HTTP 200 counts as success; every other status shows the failure
                        // alert and leaves the list unchanged.
                        if (response.code() == HttpURLConnection.HTTP_OK) {
                            ResponseGetUserProfiles responseGetUserProfiles = response.body();

                            // On an empty first page the list is hidden and the text shown; a
                            // later load that returns users shows the list and hides the text.
                            if (responseGetUserProfiles.Users.size() == 0) {
                                ((RecyclerView) findViewById(R.id.home_recycler)).setVisibility(View.GONE);
                                ((TextView) findViewById(R.id.home_no_profiles_text_view)).setVisibility(View.VISIBLE);
                            } else {
                                ((RecyclerView) findViewById(R.id.home_recycler)).setVisibility(View.VISIBLE);
                                ((TextView) findViewById(R.id.home_no_profiles_text_view)).setVisibility(View.GONE);
                                adapter.addAll(responseGetUserProfiles.Users);
                                // More pages are assumed unless both ShowNextButtonOnly and
                                // ShowBothButtons are exactly "False" (case-sensitive). For
                                // example, "False" and "True" adds a footer and leaves isLastPage
                                // false, so scrolling will call loadNextPage.
                                if (responseGetUserProfiles.Paging.getShowNextButtonOnly().equals("False") && responseGetUserProfiles.Paging.getShowBothButtons().equals("False")) {
                                    isLastPage = true;
                                } else {
                                    adapter.addLoadingFooter();
                                }
                            }

                        } else {
                            showAlertDialog(
                                    HomeActivity.this,
                                    getString(R.string.home_loading_profiles_failure_title_text),
                                    getString(R.string.home_loading_profiles_failure_message_text),
                                    false, true
                            );
                        }

                        progressDialog.dismiss();
                        // Re-enables the pull gesture disabled in onRefresh. This happens after
                        // both success and error replies, as in onFailure below.
                        swipeRefreshLayout.setEnabled(true);
                    }

                    @Override
                    public void onFailure(Call<ResponseGetUserProfiles> call, Throwable t) {
                        showAlertDialog(
                                HomeActivity.this,
                                getString(R.string.home_loading_profiles_failure_title_text),
                                getString(R.string.home_loading_profiles_failure_message_text),
                                false, true
                        );

                        progressDialog.dismiss();
                        swipeRefreshLayout.setEnabled(true);
                    }
                });
    }

    /**
     * Requests page currentPage, already advanced by loadMoreItems, with the same criteria as the
     * first page, and appends the result behind the existing users.
     */
    private void loadNextPage() {
        GetDataService getDataService = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);
        String username = "dummyuser123";
        if (!TextUtils.isEmpty(currentUsername)) {
            username = currentUsername;
        }

        // The call is kept in nextPageCall so onRefresh can cancel it.
        nextPageCall = getDataService.GetUserProfilesV3(appName, searchCriteria.getGenderId(), searchCriteria.getMinimumAge(),
                searchCriteria.getMaximumAge(), searchCriteria.getSexualityId(), searchCriteria.getCountryId(), searchCriteria.getDistanceId(),
                searchCriteria.getLookingForId(), searchCriteria.getRelationshipId(),
                searchCriteria.getOccupationId(), searchCriteria.getEthnicityId(), searchCriteria.getBodyTypeId(),
                searchCriteria.getHoroscopeId(), searchCriteria.getDrink(), searchCriteria.getSmoke(),
                searchCriteria.getHaveChildren(), username, Integer.toString(currentPage), pageSize);
        nextPageCall
                .enqueue(new Callback<ResponseGetUserProfiles>() {
                    @Override
                    public void onResponse(Call<ResponseGetUserProfiles> call, final Response<ResponseGetUserProfiles> response) {
                        if (response.code() == HttpURLConnection.HTTP_OK) {
                            final ResponseGetUserProfiles responseGetUserProfiles = response.body();

                            // isLoading is cleared on every reply; after an error or failure the
                            // page number also goes back, so the next scroll asks for it again.
                            isLoading = false;
                            // The footer is removed before appending so it stays at the end of the
                            // list; it is re-added below only if more pages follow.
                            adapter.removeLoadingFooter();
                            adapter.addAll(responseGetUserProfiles.Users);

                            if (responseGetUserProfiles.Paging.getShowNextButtonOnly().equals("False") && responseGetUserProfiles.Paging.getShowBothButtons().equals("False")) {
                                isLastPage = true;
                            } else {
                                adapter.addLoadingFooter();
                            }
                        } else {
                            isLoading = false;
                            // Steps back the page advanced by loadMoreItems. For example, a failed
                            // page 3 returns currentPage to 2, so the next trigger requests page 3
                            // again.
                            currentPage -= 1;
                            showAlertDialog(
                                    HomeActivity.this,
                                    getString(R.string.home_loading_profiles_failure_title_text),
                                    getString(R.string.home_loading_profiles_failure_message_text),
                                    false, true
                            );
                        }

                        progressDialog.dismiss();
                    }

                    @Override
                    public void onFailure(Call<ResponseGetUserProfiles> call, Throwable t) {
                        // A call cancelled by a refresh has failed nothing.
                        if (call.isCanceled()) {
                            return;
                        }
                        isLoading = false;
                        currentPage -= 1;
                        showAlertDialog(
                                HomeActivity.this,
                                getString(R.string.home_loading_profiles_failure_title_text),
                                getString(R.string.home_loading_profiles_failure_message_text),
                                false, true
                        );

                        progressDialog.dismiss();
                    }
                });
    }
}
