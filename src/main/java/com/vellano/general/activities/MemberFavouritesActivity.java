/*
 * Shows the current user's favourite users as a paged list, with pull-to-refresh, removal of one
 * favourite and removal of all of them. onCreate wires the views, the confirm dialog, the scroll
 * listener and the refresh handler, then calls loadFirstPage. After that, scrolling calls
 * loadNextPage through PaginationScrollListener, which reads the isLoading and isLastPage flags
 * kept here. Both loaders send GetFavouritesV3 for currentPage and append the reply to
 * FavouritesPaginationAdapter, adding a loading footer while the server's paging flags report more
 * pages. Refresh cancels the pending next-page call, clears the adapter, resets the paging state
 * and starts again at page 1.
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
import com.vellano.general.helpers.FavouritesPaginationAdapter;
import com.vellano.general.helpers.ItemClickListener;
import com.vellano.general.helpers.PaginationScrollListener;
import com.vellano.general.models.ResponseGetFavourites;
import com.vellano.general.models.User;
import com.vellano.general.services.GetDataService;
import com.vellano.general.services.RetrofitClientInstance;
import com.google.gson.Gson;

import java.net.HttpURLConnection;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the adapter's ItemClickListener, so taps on a row or on a row's remove icon arrive in
 * onClick with the row position.
 */
public class MemberFavouritesActivity extends BaseActivity implements ItemClickListener {

    FavouritesPaginationAdapter adapter;
    LinearLayoutManager linearLayoutManager;

    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * The paging state is shared between the scroll listener, the refresh handler and both
     * loaders, and is reset only by the refresh handler.
     */
    private boolean isLoading = false;
    private boolean isLastPage = false;
    private int totalPages;
    /**
     * Pages are numbered from 1, and the number is sent to the service as a string.
     */
    private int currentPage = 1;
    // The next-page request last sent; a refresh cancels it so a late reply cannot land in the
    // reloaded list.
    private Call<ResponseGetFavourites> nextPageCall;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.member_favourites);

        super.onCreateDrawer();

        loadAdMobBanner(R.id.bannerAd);
        createInterstitialAd();

        setLogo();

        setNavigationTitle(R.id.navigationTitle, R.string.nav_favourites_title);

        navigationView.getMenu().findItem(R.id.nav_favourites).setChecked(true);

        hideSoftKeyboardClickingOutside(findViewById(R.id.drawer_layout), MemberFavouritesActivity.this);

        //Logo Image View
        ImageView logoImageView = findViewById(R.id.logo_Image_View);

        // Hidden until loadFirstPage gets at least one favourite, because this view becomes the
        // delete-all button.
        logoImageView.setVisibility(View.GONE);

        // Looks up the same logo_Image_View as above, so the logo slot is turned into a delete-all
        // button with a delete icon.
        ImageView removeAllActionImageView = findViewById(R.id.logo_Image_View);
        removeAllActionImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_delete));

        // Delete All Favourites
        AlertDialog.Builder builder = new AlertDialog.Builder(MemberFavouritesActivity.this);
        builder.setTitle(getString(R.string.member_favourites_delete_are_you_sure_title));
        builder.setMessage(getString(R.string.member_favourites_delete_are_you_sure_message));
        builder.setPositiveButton(getString(R.string.member_favourites_delete_are_you_sure_yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                DeleteAllFavourites();
            }});

        builder.setNegativeButton(getString(R.string.member_favourites_delete_are_you_sure_no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }});

        // The dialog is built once and shown again on each tap of the delete icon; only its Yes
        // button calls DeleteAllFavourites.
        final AlertDialog alert = builder.create();

        removeAllActionImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.show();
            }
        });

        recyclerView = findViewById(R.id.member_favourites_recycler);
        adapter = new FavouritesPaginationAdapter(this);
        linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);

        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        adapter.setClickListener(this);

        recyclerView.addOnScrollListener(new PaginationScrollListener(linearLayoutManager) {
            // Runs when the listener asks for more. For example, with page 1 shown, currentPage
            // becomes 2 and page 2 is requested; isLoading stays true until that reply or failure
            // arrives, which keeps the listener from asking again.
            @Override protected void loadMoreItems() {
                isLoading = true;
                currentPage += 1;

                loadNextPage();
            }

            @Override public int getTotalPageCount() {
                return totalPages; }

            @Override public boolean isLastPage() { return isLastPage; }

            @Override public boolean isLoading() { return isLoading; }
        });

        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeColors(secondaryColor, Color.YELLOW, Color.BLUE);
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(primaryColor);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Swiping stays disabled until loadFirstPage's callback turns it back on, so a
                // second pull cannot start a parallel first-page load. The spinner is stopped
                // because the progress dialog shows the load instead.
                swipeRefreshLayout.setEnabled(false);
                swipeRefreshLayout.setRefreshing(false);

                if (nextPageCall != null)
                    nextPageCall.cancel();
                // Clearing before the flags are reset means the list is empty when page 1 arrives,
                // and setting isLastPage to false lets scrolling load pages again.
                adapter.clear();

                isLoading = false;
                isLastPage = false;
                currentPage = 1;

                loadFirstPage();
            }
        });

        TextView textView = findViewById(R.id.member_favourites_no_favourites_text_view);
        setNoResultsTextView(R.id.member_favourites_no_favourites_text_view);

        // The empty-state text doubles as a link back to HomeActivity.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent loadHome = new Intent(MemberFavouritesActivity.this, HomeActivity.class);
                startActivity(loadHome);
            }
        });

        // The first load uses currentPage, which is still 1 here.
        loadFirstPage();
    }

    @Override public void onClick(View view, int position) {
        // Dismisses whatever dialog the shared progressDialog field holds before a new one may be
        // shown; loadFirstPage has already set the field in onCreate.
        progressDialog.dismiss();

        // Taps with a negative position, such as RecyclerView.NO_POSITION (-1), are ignored.
        if (position > -1) {
            // The reply handler removes this User object rather than the position, so an index
            // that shifts during the request is not reused.
            User favourite = adapter.getFavourites().get(position);

            if (view.getId() == R.id.member_favourites_remove_icon) {
                progressDialog = showProgressDialog(MemberFavouritesActivity.this,
                        getString(R.string.member_favourites_remove_favourite_progress_dialog_text), progressDialog);

                GetDataService service = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);
                Call<Void> call = service.DeleteFavourite(appName, basicAuthorization, currentUsername, favourite.getUsername());
                call.enqueue(new Callback<Void>() {
                    @Override public void onResponse(Call<Void> call, Response<Void> response) {
                        if (response.code() == HttpURLConnection.HTTP_OK) {
                            // After the removal, an empty adapter means the last favourite is
                            // gone, so the screen switches to the empty state and hides the
                            // delete-all button.
                            adapter.remove(favourite);
                            if (adapter.isEmpty()) {
                                RecyclerView recyclerView = MemberFavouritesActivity.this.findViewById(R.id.member_favourites_recycler);
                                recyclerView.setVisibility(View.GONE);

                                TextView noResultsTextView = MemberFavouritesActivity.this.findViewById(R.id.member_favourites_no_favourites_text_view);
                                noResultsTextView.setVisibility(View.VISIBLE);

                                ImageView logoImageView = MemberFavouritesActivity.this.findViewById(R.id.logo_Image_View);
                                logoImageView.setVisibility(View.GONE);
                            }
                        }

                        else
                            showAlertDialog(MemberFavouritesActivity.this,
                                    getString(R.string.member_favourites_remove_favourite_title_failure_text),
                                    getString(R.string.member_favourites_remove_favourite_message_failure_text),
                                    false, true);

                        progressDialog.dismiss();
                    }

                    @Override public void onFailure(Call<Void> call, Throwable t) {
                        showAlertDialog(MemberFavouritesActivity.this,
                                getString(R.string.member_favourites_remove_favourite_title_failure_text),
                                getString(R.string.member_favourites_remove_favourite_message_failure_text),
                                false, true);

                        progressDialog.dismiss();
                    }
                });
            }

            else {
                Intent loadProfile = new Intent(MemberFavouritesActivity.this, ProfileActivity.class);
                // The tapped user goes to ProfileActivity as a Gson JSON string under "User", with
                // "FromActivity" set to "Favourites".
                loadProfile.putExtra("User", new Gson().toJson(favourite));
                loadProfile.putExtra("FromActivity", "Favourites");
                showInterstitial(loadProfile, false);
            }
        }
    }

    private void loadFirstPage() {
        progressDialog = showProgressDialog(MemberFavouritesActivity.this,
                getString(R.string.member_favourites_on_load_progress_dialog_text), progressDialog);

        GetDataService service = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);
        // Uses the same endpoint as loadNextPage. This call is not kept in nextPageCall, but
        // swiping stays disabled while it runs, so a refresh cannot overlap it.
        Call<ResponseGetFavourites> call = service.GetFavouritesV3(appName, basicAuthorization, currentUsername, Integer.toString(currentPage), pageSize);
        call.enqueue(new Callback<ResponseGetFavourites>() {
            @Override public void onResponse(Call<ResponseGetFavourites> call, Response<ResponseGetFavourites> response) {
                if (response.code() == HttpURLConnection.HTTP_OK) {
                    ResponseGetFavourites responseGetFavourites = response.body();

                    // An empty first page shows the empty-state text and hides both the list and
                    // the delete-all button, since there is nothing to delete.
                    if (responseGetFavourites.Users.size() == 0 ) {
                        RecyclerView recyclerView = MemberFavouritesActivity.this.findViewById(R.id.member_favourites_recycler);
                        recyclerView.setVisibility(View.GONE);

                        TextView noResultsTextView = MemberFavouritesActivity.this.findViewById(R.id.member_favourites_no_favourites_text_view);
                        noResultsTextView.setVisibility(View.VISIBLE);

                        ImageView logoImageView = MemberFavouritesActivity.this.findViewById(R.id.logo_Image_View);
                        logoImageView.setVisibility(View.GONE);
                    }

                    else {
                        RecyclerView recyclerView = MemberFavouritesActivity.this.findViewById(R.id.member_favourites_recycler);
                        recyclerView.setVisibility(View.VISIBLE);

                        TextView noResultsTextView = MemberFavouritesActivity.this.findViewById(R.id.member_favourites_no_favourites_text_view);
                        noResultsTextView.setVisibility(View.GONE);

                        ImageView logoImageView = MemberFavouritesActivity.this.findViewById(R.id.logo_Image_View);
                        logoImageView.setVisibility(View.VISIBLE);

                        adapter.addAll(responseGetFavourites.Users);

                        // The flags are compared with the exact string "False". Only when both are
                        // "False" is this the last page; for example, ShowNextButtonOnly "True"
                        // adds the footer, and scrolling will ask for page 2.
                        if (responseGetFavourites.Paging.getShowNextButtonOnly().equals("False") && responseGetFavourites.Paging.getShowBothButtons().equals("False"))
                            isLastPage = true;
                        else
                            adapter.addLoadingFooter();
                    }
                }

                else
                    showAlertDialog(MemberFavouritesActivity.this,
                            getString(R.string.member_favourites_loading_favourites_failure_title_text),
                            getString(R.string.member_favourites_loading_favourites_failure_message_text),
                            false, true);

                // Every path of both callbacks ends by dismissing the dialog and enabling swipe
                // again, so swiping is blocked only while this request is in flight.
                progressDialog.dismiss();
                swipeRefreshLayout.setEnabled(true);
            }

            @Override public void onFailure(Call<ResponseGetFavourites> call, Throwable t) {
                showAlertDialog(MemberFavouritesActivity.this,
                        getString(R.string.member_favourites_loading_favourites_failure_title_text),
                        getString(R.string.member_favourites_loading_favourites_failure_message_text),
                        false, true);

                progressDialog.dismiss();
                swipeRefreshLayout.setEnabled(true);
            }
        });
    }

    private void loadNextPage() {
        GetDataService service = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);
        Call<ResponseGetFavourites> call = service.GetFavouritesV3(appName, basicAuthorization, currentUsername, Integer.toString(currentPage), pageSize);
        // Only the most recent next-page call is kept, which is the one the refresh handler
        // cancels.
        nextPageCall = call;
        call.enqueue(new Callback<ResponseGetFavourites>() {
            @Override public void onResponse(Call<ResponseGetFavourites> call, Response<ResponseGetFavourites> response) {
                if (response.code() == HttpURLConnection.HTTP_OK) {
                    ResponseGetFavourites responseGetFavourites = response.body();

                    // isLoading goes back to false on every reply. After an error reply or a
                    // failure the page number also goes back, so the next scroll asks for that
                    // page again.
                    isLoading = false;

                    // The footer is removed before the new rows are added, so that when another
                    // page follows, addLoadingFooter puts it back as the last row.
                    adapter.removeLoadingFooter();
                    adapter.addAll(responseGetFavourites.Users);

                    if (responseGetFavourites.Paging.getShowNextButtonOnly().equals("False") && responseGetFavourites.Paging.getShowBothButtons().equals("False"))
                        isLastPage = true;
                    else
                        adapter.addLoadingFooter();
                }

                else {
                    isLoading = false;
                    // For example, a failed page 3 puts currentPage back to 2, so the next scroll
                    // increments it to 3 and asks for page 3 again. The loading footer is left in
                    // place.
                    currentPage -= 1;
                    showAlertDialog(MemberFavouritesActivity.this,
                            getString(R.string.member_favourites_loading_favourites_failure_title_text),
                            getString(R.string.member_favourites_loading_favourites_failure_message_text),
                            false, true);
                }
            }

            // Without the early return, a refresh that cancels a page-3 request would first set
            // currentPage to 1, and this callback would then lower it to 0 and show a failure
            // alert for a request nobody is waiting on.
            @Override public void onFailure(Call<ResponseGetFavourites> call, Throwable t) {
                // A call cancelled by a refresh has failed nothing.
                if (call.isCanceled())
                    return;

                isLoading = false;
                currentPage -= 1;
                showAlertDialog(MemberFavouritesActivity.this,
                        getString(R.string.member_favourites_loading_favourites_failure_title_text),
                        getString(R.string.member_favourites_loading_favourites_failure_message_text),
                        false, true);
            }
        });
    }

    /**
     * Called from the confirm dialog's Yes button. It uses the shared progressDialog field, like
     * the single-item removal in onClick.
     */
    public void DeleteAllFavourites() {
        progressDialog = showProgressDialog(MemberFavouritesActivity.this,
                getString(R.string.member_favourites_delete_button_progress_dialog_text), progressDialog);

        GetDataService service = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);
        Call<Void> call = service.ClearAllFavourites(appName, basicAuthorization, currentUsername);
        call.enqueue(new Callback<Void>() {
            @Override public void onResponse(Call<Void> call, Response<Void> response) {
                // On success only visibility changes: the list and the delete-all button are
                // hidden and the empty-state text is shown. The adapter keeps its rows until a
                // refresh clears them.
                if (response.code() == HttpURLConnection.HTTP_OK) {
                    RecyclerView recyclerView = MemberFavouritesActivity.this.findViewById(R.id.member_favourites_recycler);
                    recyclerView.setVisibility(View.GONE);

                    TextView noResultsTextView = MemberFavouritesActivity.this.findViewById(R.id.member_favourites_no_favourites_text_view);
                    noResultsTextView.setVisibility(View.VISIBLE);

                    ImageView logoImageView = MemberFavouritesActivity.this.findViewById(R.id.logo_Image_View);
                    logoImageView.setVisibility(View.GONE);
                }

                else
                    showAlertDialog(MemberFavouritesActivity.this,
                            getString(R.string.member_favourites_delete_button_title_failure_text),
                            getString(R.string.member_favourites_delete_button_message_failure_text),
                            false, true);

                progressDialog.dismiss();
            }

            @Override public void onFailure(Call<Void> call, Throwable t) {
                showAlertDialog(MemberFavouritesActivity.this,
                        getString(R.string.member_favourites_delete_button_title_failure_text),
                        getString(R.string.member_favourites_delete_button_message_failure_text),
                        false, true);

                progressDialog.dismiss();
            }
        });
    }
}
