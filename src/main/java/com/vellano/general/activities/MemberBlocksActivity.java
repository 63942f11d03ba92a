/*
 * Shows the current user's blocked members in a paged list and lets them unblock one member,
 * unblock everyone, or open a blocked member's profile. onCreate wires up the drawer, ads, a
 * confirmation dialog behind the header icon, and the list with its scroll and swipe-to-refresh
 * listeners, then calls loadFirstPage. Scrolling toward the end runs loadMoreItems, which advances
 * currentPage and calls loadNextPage. A refresh cancels any pending next-page call, resets the
 * paging state and starts again from page 1. The scroll listener and the asynchronous reply
 * callbacks share isLoading, isLastPage and currentPage, and every request sends the inherited
 * appName, basicAuthorization, currentUsername and pageSize.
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
import com.vellano.general.helpers.BlocksPaginationAdapter;
import com.vellano.general.helpers.ItemClickListener;
import com.vellano.general.helpers.PaginationScrollListener;
import com.vellano.general.models.ResponseGetBlocks;
import com.vellano.general.models.User;
import com.vellano.general.services.GetDataService;
import com.vellano.general.services.RetrofitClientInstance;
import com.google.gson.Gson;

import java.net.HttpURLConnection;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements ItemClickListener so the adapter reports each row tap to onClick with the tapped view
 * and its position.
 */
public class MemberBlocksActivity extends BaseActivity implements ItemClickListener {

    RecyclerView recyclerView;
    LinearLayoutManager linearLayoutManager;
    BlocksPaginationAdapter adapter;
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Set only in loadMoreItems and cleared by every reply in loadNextPage or by a refresh.
     */
    private boolean isLoading = false;
    /**
     * Set true when a reply's Paging flags show no further page, and handed to the scroll listener
     * through isLastPage(); only a refresh sets it back to false.
     */
    private boolean isLastPage = false;
    private int totalPages;
    /**
     * 1-based page number sent to the server. It is advanced before the request is made, and a
     * failed next-page load moves it back so the next scroll asks for that page again.
     */
    private int currentPage = 1;
    /**
     * The next-page request last sent; a refresh cancels it so a late reply cannot land in the
     * reloaded list.
     */
    private Call<ResponseGetBlocks> nextPageCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.member_blocks);

        //Nav Drawer
        super.onCreateDrawer();

        //Ad Mob Banner
        super.loadAdMobBanner(R.id.bannerAd);
        super.createInterstitialAd();

        super.setLogo();
        super.setNavigationTitle(R.id.navigationTitle , R.string.nav_blocks_title);
        navigationView.getMenu().findItem(R.id.nav_blocks).setChecked(true);

        hideSoftKeyboardClickingOutside(findViewById(R.id.drawer_layout), this);

        // The header logo view doubles as the delete-all button: it starts hidden, is given the
        // delete icon, and becomes visible only once a first page with at least one user arrives.
        findViewById(R.id.logo_Image_View).setVisibility(View.GONE);
        final ImageView imgView = findViewById(R.id.logo_Image_View);
        ((ImageView) findViewById(R.id.logo_Image_View)).setImageDrawable(getResources().getDrawable(R.drawable.ic_delete));
        // The confirmation dialog is built once and shown again on each icon tap; only its
        // positive button reaches DeleteAllBlocks, and the negative button just closes it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.member_blocks_delete_are_you_sure_title));
        builder.setMessage(getString(R.string.member_blocks_delete_are_you_sure_message));
        builder.setPositiveButton(getString(R.string.member_blocks_delete_are_you_sure_yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                DeleteAllBlocks();
            }
        });
        builder.setNegativeButton(getString(R.string.member_blocks_delete_are_you_sure_no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        final AlertDialog alert = builder.create();
        imgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.show();
            }
        });

        recyclerView = findViewById(R.id.member_blocks_recycler);
        adapter = new BlocksPaginationAdapter(this);
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        //Set linearLayout to the recyclerview
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        adapter.setClickListener(this);

        // The overrides below hand the listener totalPages, isLastPage and isLoading.
        // loadMoreItems raises isLoading before it sends the request, so the flag is already set
        // while that page is in flight.
        recyclerView.addOnScrollListener(new PaginationScrollListener(linearLayoutManager) {
            @Override
            protected void loadMoreItems() {
                isLoading = true;
                // Example: after page 1 has loaded, a scroll sets currentPage to 2 and
                // loadNextPage asks for page 2.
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
                // Refresh stays disabled until loadFirstPage's reply or failure enables it again,
                // so a second pull cannot start an overlapping reload. The spinner is stopped at
                // once because the progress dialog shows the load instead.
                swipeRefreshLayout.setEnabled(false);
                swipeRefreshLayout.setRefreshing(false);
                // The pending call is cancelled before the adapter is cleared and currentPage is
                // reset; otherwise its reply could append an old page after the new page 1.
                if (nextPageCall != null) nextPageCall.cancel();
                adapter.clear();
                isLoading = false;
                isLastPage=false;
                currentPage = 1;
                loadFirstPage();
            }
        });

        // This text is shown when the list is empty, and tapping it opens HomeActivity;
        // setNoResultsTextView also registers it with the base class.
        TextView txtNoBlocks = findViewById(R.id.member_blocks_no_blocks_text_view);
        super.setNoResultsTextView(R.id.member_blocks_no_blocks_text_view);
        txtNoBlocks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MemberBlocksActivity.this, HomeActivity.class);
                startActivity(intent);
            }
        });
        loadFirstPage();
    }

    @Override
    public void onClick(View view, int position) {
        // Any progress dialog still open is dismissed before the tap is handled.
        progressDialog.dismiss();
        // Negative positions are ignored; only 0 and above are used to index adapter.getBlocks().
        if(position>-1) {
            final User block = adapter.getBlocks().get(position);
            // A tap on the remove icon unblocks that one member on the server; a tap anywhere else
            // in the row opens their profile.
            if(view.getId() == R.id.member_blocks_remove_icon)
            {
                progressDialog = super.showProgressDialog(this, getString(R.string.member_blocks_remove_block_progress_dialog_text), progressDialog);

                // Each request builds its GetDataService from the shared Retrofit instance.
                GetDataService service = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);
                Call<Void> call = service.DeleteBlock(appName, basicAuthorization, currentUsername, block.getUsername());

                call.enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        // Only HTTP 200 counts as success. The row is then removed locally rather
                        // than reloading the list. If it was the last row, the empty-state text
                        // replaces the list and the delete-all icon is hidden.
                        if (response.code() == HttpURLConnection.HTTP_OK) {
                            adapter.remove(block);
                            if(adapter.isEmpty())
                            {
                                findViewById(R.id.member_blocks_recycler).setVisibility(View.GONE);
                                findViewById(R.id.member_blocks_no_blocks_text_view).setVisibility(View.VISIBLE);
                                findViewById(R.id.logo_Image_View).setVisibility(View.GONE);
                            }
                        } else {
                            // Any other status code leaves the row in place and shows an error
                            // alert; the progress dialog is dismissed either way.
                            showAlertDialog(MemberBlocksActivity.this, getString(R.string.member_blocks_remove_block_title_failure_text), getString(R.string.member_blocks_remove_block_message_failure_text), false, true);
                        }
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                        showAlertDialog(MemberBlocksActivity.this, getString(R.string.member_blocks_remove_block_title_failure_text), getString(R.string.member_blocks_remove_block_message_failure_text), false, true);
                        progressDialog.dismiss();
                    }
                });
            }
            else
            {
                Intent i = new Intent(MemberBlocksActivity.this, ProfileActivity.class);
                // The profile screen receives the member as a Gson JSON string under "User", with
                // "FromActivity" set to "Blocks". The intent is started through showInterstitial
                // with false.
                i.putExtra("User", new Gson().toJson(block));
                i.putExtra("FromActivity", "Blocks");
                super.showInterstitial(i, false);
            }
        }
    }

    /**
     * Requests page currentPage, which is 1 both at creation and after a refresh, under a progress
     * dialog. Every outcome, whether success, error code or network failure, dismisses that dialog
     * and enables swipe refresh again.
     */
    private void loadFirstPage() {
        progressDialog = super.showProgressDialog(this, getString(R.string.member_blocks_on_load_progress_dialog_text), progressDialog);

        GetDataService service = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);
        Call<ResponseGetBlocks> call = service.GetBlocksV3(appName, basicAuthorization, currentUsername, Integer.toString(currentPage), pageSize);

        call.enqueue(new Callback<ResponseGetBlocks>() {
            @Override
            public void onResponse(Call<ResponseGetBlocks> call, Response<ResponseGetBlocks> response) {
                if(response.code() == HttpURLConnection.HTTP_OK)
                {
                    ResponseGetBlocks result = response.body();
                    // An empty first page switches to the empty-state text and keeps the
                    // delete-all icon hidden. Any users show the list and the icon, then fill the
                    // adapter.
                    if(result.Users.size()==0)
                    {
                        findViewById(R.id.member_blocks_recycler).setVisibility(View.GONE);
                        findViewById(R.id.member_blocks_no_blocks_text_view).setVisibility(View.VISIBLE);
                        findViewById(R.id.logo_Image_View).setVisibility(View.GONE);
                    }
                    else
                    {
                        findViewById(R.id.member_blocks_recycler).setVisibility(View.VISIBLE);
                        findViewById(R.id.member_blocks_no_blocks_text_view).setVisibility(View.GONE);
                        findViewById(R.id.logo_Image_View).setVisibility(View.VISIBLE);
                        adapter.addAll(result.Users);

                        // The server signals further pages through two string flags, and this is
                        // the last page only when both equal "False" exactly. Example:
                        // ShowNextButtonOnly "True" with ShowBothButtons "False" adds the loading
                        // footer and leaves isLastPage false.
                        if(result.Paging.getShowNextButtonOnly().equals("False") && result.Paging.getShowBothButtons().equals("False")) isLastPage = true;
                        else adapter.addLoadingFooter();
                    }
                }
                else {
                    showAlertDialog(MemberBlocksActivity.this, getString(R.string.member_blocks_loading_blocks_failure_title_text), getString(R.string.member_blocks_loading_blocks_failure_message_text), false, true);
                }
                progressDialog.dismiss();
                swipeRefreshLayout.setEnabled(true);
            }

            @Override
            public void onFailure(Call<ResponseGetBlocks> call, Throwable t) {
                showAlertDialog(MemberBlocksActivity.this, getString(R.string.member_blocks_loading_blocks_failure_title_text), getString(R.string.member_blocks_loading_blocks_failure_message_text), false, true);
                progressDialog.dismiss();
                swipeRefreshLayout.setEnabled(true);
            }
        });
    }

    /**
     * Unlike loadFirstPage, this shows no progress dialog. The loading footer added by the
     * previous reply is the only sign that a page is loading.
     */
    private void loadNextPage() {

        GetDataService service = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);

        Call<ResponseGetBlocks> call = service.GetBlocksV3(appName, basicAuthorization, currentUsername, Integer.toString(currentPage), pageSize);
        // Kept so that onRefresh can cancel this call.
        nextPageCall = call;

        call.enqueue(new Callback<ResponseGetBlocks>() {
            @Override
            public void onResponse(Call<ResponseGetBlocks> call, Response<ResponseGetBlocks> response) {
                if(response.code() == HttpURLConnection.HTTP_OK)
                {
                    ResponseGetBlocks result = response.body();
                    isLoading = false;
                    // The footer is removed before the new users are appended so it never sits
                    // between two pages. It is added back after them only if the flags show more
                    // pages.
                    adapter.removeLoadingFooter();
                    adapter.addAll(result.Users);

                    if(result.Paging.getShowNextButtonOnly().equals("False") && result.Paging.getShowBothButtons().equals("False")) isLastPage = true;
                    else adapter.addLoadingFooter();
                }
                else {
                    isLoading = false;
                    // Example: a failed request for page 3 puts currentPage back to 2, so the next
                    // loadMoreItems asks for page 3 again.
                    currentPage -= 1;
                    showAlertDialog(MemberBlocksActivity.this, getString(R.string.member_blocks_loading_blocks_failure_title_text), getString(R.string.member_blocks_loading_blocks_failure_message_text), false, true);
                }
            }

            @Override
            public void onFailure(Call<ResponseGetBlocks> call, Throwable t) {
                // A call cancelled by a refresh has failed nothing.
                if (call.isCanceled()) return;
                isLoading = false;
                currentPage -= 1;
                showAlertDialog(MemberBlocksActivity.this, getString(R.string.member_blocks_loading_blocks_failure_title_text), getString(R.string.member_blocks_loading_blocks_failure_message_text), false, true);
            }
        });
    }

    /**
     * Asks the server to remove every block for currentUsername, and is reached only from the
     * confirmation dialog's positive button. On HTTP 200 the empty-state text replaces the list
     * and the delete-all icon is hidden. Any other code or a network failure shows an error alert,
     * and both callbacks dismiss the progress dialog.
     */
    public void DeleteAllBlocks()
    {
        progressDialog = super.showProgressDialog(this, getString(R.string.member_blocks_delete_button_progress_dialog_text), progressDialog);

        GetDataService service = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);
        Call<Void> call = service.ClearAllBlocks(appName, basicAuthorization, currentUsername);

        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.code() == HttpURLConnection.HTTP_OK) {
                    findViewById(R.id.member_blocks_recycler).setVisibility(View.GONE);
                    findViewById(R.id.member_blocks_no_blocks_text_view).setVisibility(View.VISIBLE);
                    findViewById(R.id.logo_Image_View).setVisibility(View.GONE);
                } else {
                    showAlertDialog(MemberBlocksActivity.this, getString(R.string.member_blocks_delete_button_title_failure_text), getString(R.string.member_blocks_delete_button_message_failure_text), false, true);
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                showAlertDialog(MemberBlocksActivity.this, getString(R.string.member_blocks_delete_button_title_failure_text), getString(R.string.member_blocks_delete_button_message_failure_text), false, true);
                progressDialog.dismiss();
            }
        });
    }
}
