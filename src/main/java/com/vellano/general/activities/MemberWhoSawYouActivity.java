/*
 * Shows a paged list of the users who viewed the current user's profile, fetched from a remote
 * service. loadFirstPage fetches page PAGE_START and switches between the list, a no-views message
 * and a delete icon. When scrolling nears the end, the PaginationScrollListener advances
 * currentPage and calls loadNextPage, which appends the next page's rows. The fields isLoading,
 * isLastPage and currentPage are shared by the scroll listener, both loaders and the
 * swipe-to-refresh handler, which resets them and reloads from the first page. The delete icon
 * opens a confirmation dialog whose yes button calls DeleteAllWhos, and tapping a row opens that
 * user's profile.
 */
package com.vellano.general.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.vellano.general.R;
import com.vellano.general.helpers.ItemClickListener;
import com.vellano.general.helpers.PaginationScrollListener;
import com.vellano.general.helpers.WhoSawYouPaginationAdapter;
import com.vellano.general.models.ResponseGetRecentViews;
import com.vellano.general.models.User;
import com.vellano.general.models.Who;
import com.vellano.general.services.GetDataService;
import com.vellano.general.services.RetrofitClientInstance;
import com.google.gson.Gson;

import java.net.HttpURLConnection;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fields such as appName, basicAuthorization, currentUsername, pageSize, progressDialog,
 * navigationView and the colour values are not declared here and are inherited from BaseActivity.
 * The adapter reports row taps through the ItemClickListener interface.
 */
public class MemberWhoSawYouActivity extends BaseActivity implements ItemClickListener {

    WhoSawYouPaginationAdapter adapter;
    LinearLayoutManager linearLayoutManager;
    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefreshLayout;

    private static final int PAGE_START = 1;
    /**
     * True from the moment loadMoreItems starts a request until loadNextPage receives a reply or a
     * non-cancel failure.
     */
    private boolean isLoading = false;
    /**
     * Becomes true once a reply's Paging marks the end of the data. From then on isLastPage()
     * reports it to the scroll listener, and only a refresh sets it back to false.
     */
    private boolean isLastPage = false;
    /**
     * The page number sent with each request, as a decimal string. For example, after two scroll
     * loads it is 3; if that third request fails it is moved back to 2.
     */
    private int currentPage = PAGE_START;
    /**
     * Handed to the scroll listener through getTotalPageCount.
     */
    private int totalPages;
    /**
     * The next-page request last sent; a refresh cancels it so a late reply cannot land in the
     * reloaded list.
     */
    private Call<ResponseGetRecentViews> nextPageCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.member_who_saw_you);

        super.onCreateDrawer();
        loadAdMobBanner(R.id.bannerAd);
        createInterstitialAd();
        setLogo();

        setNavigationTitle(R.id.navigationTitle, R.string.nav_who_saw_you_title);

        // Marks this screen's entry as selected in the navigation drawer menu.
        navigationView.getMenu().findItem(R.id.nav_who_saw_you).setChecked(true);

        hideSoftKeyboardClickingOutside(findViewById(R.id.drawer_layout), this); // hides the soft keyboard when clicking outside an input

        //Initialize logo image view
        ImageView logo = findViewById(R.id.logo_Image_View);

        //Hide the "delete" logo until loading is complete.
        logo.setVisibility(View.GONE);

        //Set deleteWho logo to logo.
        logo = findViewById(R.id.logo_Image_View);
        // The logo view is reused as the delete button. It stays hidden until loadFirstPage finds
        // at least one view.
        logo.setImageDrawable(getResources().getDrawable(R.drawable.ic_delete));

        //Prepare the Alert Dialog for the "deleteWho" image.
        AlertDialog.Builder areYouSureDeleteAlertDialogBuilder = new AlertDialog.Builder(this);
        areYouSureDeleteAlertDialogBuilder.setTitle(getString(R.string.member_who_delete_are_you_sure_title));
        areYouSureDeleteAlertDialogBuilder.setMessage(getString(R.string.member_who_delete_are_you_sure_message));
        // After the yes button is tapped, the dialog closes on its own, and DeleteAllWhos shows
        // its own progress dialog.
        areYouSureDeleteAlertDialogBuilder.setPositiveButton(getString(R.string.member_who_delete_are_you_sure_yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                DeleteAllWhos();
            }
        });

        areYouSureDeleteAlertDialogBuilder.setNegativeButton(getString(R.string.member_who_delete_are_you_sure_no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // Built once here and shown again on every tap of the icon.
        final AlertDialog alertDialogDeleteYouSure = areYouSureDeleteAlertDialogBuilder.create();

        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialogDeleteYouSure.show(); // displays the delete confirmation

            }
        });

        recyclerView = findViewById(R.id.member_who_recycler);
        adapter = new WhoSawYouPaginationAdapter(this);
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        adapter.setClickListener(this); // item clicks are handled in onClick(View, int) below

        // The listener calls loadMoreItems based on its own view of the layout manager's position
        // and the three state accessors below.
        recyclerView.addOnScrollListener(new PaginationScrollListener(linearLayoutManager) {
            @Override
            protected void loadMoreItems() {
                // Setting isLoading before the request makes isLoading() return true, so further
                // scroll events do not start another load for the same page. It is reset by the
                // reply in loadNextPage.
                isLoading = true;
                // The page is advanced before the request is made. If the request fails,
                // loadNextPage moves currentPage back, so the next scroll asks for it again.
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
                // Swiping stays disabled until loadFirstPage's reply or failure turns it back on,
                // so a second swipe cannot start an overlapping first-page load. The built-in
                // spinner is stopped because the progress dialog shows the loading state instead.
                swipeRefreshLayout.setEnabled(false);
                swipeRefreshLayout.setRefreshing(false);

                if (nextPageCall != null) {
                    nextPageCall.cancel();
                }
                // The old rows are cleared so that the first page's results start a fresh list and
                // are not appended after stale entries.
                adapter.clear();

                isLoading = false;
                isLastPage = false;
                // loadFirstPage requests whatever currentPage holds, so it must be reset to 1
                // before that call.
                currentPage = PAGE_START;

                loadFirstPage();
            }
        });

        //Show message no whos
        TextView noWhos = findViewById(R.id.member_who_no_who_text_view);
        setNoResultsTextView(R.id.member_who_no_who_text_view);
        // Tapping the no-views message takes the user to HomeActivity.
        noWhos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MemberWhoSawYouActivity.this, HomeActivity.class);
                startActivity(intent);
            }
        });

        // Initial load, with currentPage still at PAGE_START.
        loadFirstPage();
    }

    @Override
    public void onClick(View view, int position) {
        // The position indexes the adapter's list directly, and only the other user's username is
        // taken from the row.
        Who who = adapter.getWhoSawYou().get(position);

        //Store the clicked other name as the current other name
        User selectedUser = new User();
        selectedUser.setUsername(who.getOtherUsername());
        Intent activityIntent = new Intent(this, ProfileActivity.class);
        // ProfileActivity receives a User with only the username set, serialized as JSON under the
        // "User" extra. The intent goes to showInterstitial instead of being started here.
        activityIntent.putExtra("User", new Gson().toJson(selectedUser));
        showInterstitial(activityIntent, false);
    }

    /**
     * Fetches page currentPage with pageSize rows and shows a progress dialog until the reply
     * arrives. The reply decides whether the list or the no-views message is shown.
     */
    private void loadFirstPage() {
        //Start show progress dialog
        progressDialog = showProgressDialog(this, getString(R.string.member_who_on_load_progress_dialog_text), progressDialog);

        GetDataService service = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);
        Call<ResponseGetRecentViews> call = service.GetRecentViews(appName, basicAuthorization, currentUsername, Integer.toString(currentPage), pageSize);
        call.enqueue(new Callback<ResponseGetRecentViews>() {
            @Override
            public void onResponse(Call<ResponseGetRecentViews> call, Response<ResponseGetRecentViews> response) {
                // Only HTTP 200 counts as success. Any other status shows the failure dialog and
                // leaves the views and adapter as they were.
                if (response.code() == HttpURLConnection.HTTP_OK) {
                    ResponseGetRecentViews responseGetRecentViews = response.body();
                    // An empty first page means nobody has viewed the profile, so the empty state
                    // is shown instead of the list.
                    if (responseGetRecentViews.Whos.size() == 0) {
                        //No whos: hide the list and delete icon, show the message
                        RecyclerView recyclerView = findViewById(R.id.member_who_recycler);
                        recyclerView.setVisibility(View.GONE);
                        TextView noWhos = findViewById(R.id.member_who_no_who_text_view);
                        noWhos.setVisibility(View.VISIBLE);
                        ImageView deleteIcon = findViewById(R.id.logo_Image_View);
                        deleteIcon.setVisibility(View.GONE);
                    } else {
                        //Show delete icon
                        RecyclerView recyclerView = findViewById(R.id.member_who_recycler);
                        // Both views are shown, and the no-views message hidden, explicitly because
                        // an earlier empty load or delete may have switched them.
                        recyclerView.setVisibility(View.VISIBLE);
                        TextView noWhos = findViewById(R.id.member_who_no_who_text_view);
                        noWhos.setVisibility(View.GONE);
                        ImageView deleteIcon = findViewById(R.id.logo_Image_View);
                        deleteIcon.setVisibility(View.VISIBLE);

                        //load data to Recycler View
                        adapter.addAll(responseGetRecentViews.Whos);
                        // The Paging flags are compared as the exact strings "False", so the
                        // comparison is case-sensitive. This is the last page only when both flags
                        // are "False". For example, if ShowNextButtonOnly is "True", a loading
                        // footer is added and further scroll loads stay enabled.
                        if ((responseGetRecentViews.Paging.getShowNextButtonOnly().equals("False")) && (responseGetRecentViews.Paging.getShowBothButtons().equals("False"))) {
                            isLastPage = true;
                        } else {
                            // Puts a loading row at the end of the list. loadNextPage removes it
                            // before appending the next page.
                            adapter.addLoadingFooter();
                        }
                    }
                } else {
                    showAlertDialog(MemberWhoSawYouActivity.this, getString(R.string.member_who_loading_failure_title_text), getString(R.string.member_who_loading_failure_message_text), false, true);
                }
                //Close
                progressDialog.dismiss();

                //Enable swipe refresh
                swipeRefreshLayout.setEnabled(true);
            }

            @Override
            public void onFailure(Call<ResponseGetRecentViews> call, Throwable t) {
                showAlertDialog(MemberWhoSawYouActivity.this, getString(R.string.member_who_loading_failure_title_text), getString(R.string.member_who_loading_failure_message_text), false, true);
                //Close
                progressDialog.dismiss();
                //Enable swipe refresh
                swipeRefreshLayout.setEnabled(true);
            }
        });
    }

    /**
     * Called only from loadMoreItems, after currentPage has been advanced and isLoading set. The
     * request is kept in nextPageCall so that a refresh can cancel it.
     */
    private void loadNextPage() {
        GetDataService service = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);
        Call<ResponseGetRecentViews> call = service.GetRecentViews(appName, basicAuthorization, currentUsername, Integer.toString(currentPage), pageSize);
        nextPageCall = call;
        call.enqueue(new Callback<ResponseGetRecentViews>() {
            @Override
            public void onResponse(Call<ResponseGetRecentViews> call, Response<ResponseGetRecentViews> response) {
                if (response.code() == HttpURLConnection.HTTP_OK) {
                    ResponseGetRecentViews responseGetRecentViews = response.body();

                    // Cleared so the scroll listener can ask for the following page.
                    isLoading = false;

                    // The footer is removed before the new rows are appended and added back
                    // afterwards unless this was the last page. This keeps it as the final row.
                    adapter.removeLoadingFooter();
                    adapter.addAll(responseGetRecentViews.Whos);

                    // Uses the same end-of-data test as loadFirstPage.
                    if ((responseGetRecentViews.Paging.getShowNextButtonOnly().equals("False")) && (responseGetRecentViews.Paging.getShowBothButtons().equals("False"))) {
                        isLastPage = true;
                    } else {
                        adapter.addLoadingFooter();
                    }
                } else {
                    isLoading = false;
                    // Undoes the advance made in loadMoreItems. For example, if a request for page
                    // 3 fails, currentPage returns to 2, and the next scroll asks for page 3
                    // again.
                    currentPage -= 1;
                    showAlertDialog(MemberWhoSawYouActivity.this, getString(R.string.member_who_loading_failure_title_text), getString(R.string.member_who_loading_failure_message_text), false, true);
                }
            }

            @Override
            public void onFailure(Call<ResponseGetRecentViews> call, Throwable t) {
                // A call cancelled by a refresh has failed nothing.
                if (call.isCanceled()) {
                    // The refresh has already reset isLoading and currentPage. Decrementing here
                    // would turn a freshly reset page 1 into 0, and the user would see a failure
                    // dialog for a request they abandoned.
                    return;
                }
                isLoading = false;
                currentPage -= 1;
                showAlertDialog(MemberWhoSawYouActivity.this, getString(R.string.member_who_loading_failure_title_text), getString(R.string.member_who_loading_failure_message_text), false, true);
            }
        });
    }

    //Clears all recent views of the current user
    public void DeleteAllWhos() {
        //Start show progress dialog
        progressDialog = showProgressDialog(this, getString(R.string.member_who_delete_button_progress_dialog_text), progressDialog);
        GetDataService service = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);
        Call<Void> call = service.ClearAllRecentViews(appName, basicAuthorization, currentUsername);
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                // Only HTTP 200 switches the screen to the empty state. Other codes show the
                // delete-failure dialog and leave the list visible.
                if (response.code() == HttpURLConnection.HTTP_OK) {
                    //Hide the recyclerView
                    RecyclerView recyclerView = findViewById(R.id.member_who_recycler);
                    recyclerView.setVisibility(View.GONE);
                    //Show/Display the message that there are no whos
                    TextView noWhos = findViewById(R.id.member_who_no_who_text_view);
                    noWhos.setVisibility(View.VISIBLE);
                    //Hide delete icon
                    ImageView deleteIcon = findViewById(R.id.logo_Image_View);
                    deleteIcon.setVisibility(View.GONE);
                } else {
                    showAlertDialog(MemberWhoSawYouActivity.this, getString(R.string.member_who_delete_button_title_failure_text), getString(R.string.member_who_delete_button_message_failure_text), false, true);
                }
                //Close
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                // A network or conversion failure shows the same delete-failure dialog, and the
                // list stays as it was.
                showAlertDialog(MemberWhoSawYouActivity.this, getString(R.string.member_who_delete_button_title_failure_text), getString(R.string.member_who_delete_button_message_failure_text), false, true);
                //Close
                progressDialog.dismiss();
            }
        });

    }
}
