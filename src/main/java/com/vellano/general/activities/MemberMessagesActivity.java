/*
 * Shows the signed-in member's messages as a paged list and lets them open one conversation or
 * delete them all. onCreate sets up the drawer, a delete button with a confirmation dialog, the
 * list with its scroll listener and pull-to-refresh, then calls loadFirstPage. When the listener
 * asks for more, loadMoreItems sets isLoading, raises currentPage and calls loadNextPage. Its
 * callbacks then clear isLoading and either append rows or roll the page back. isLoading,
 * isLastPage and currentPage are shared between the listener, the refresh handler and the request
 * callbacks. A refresh resets all three and reloads from page 1.
 */
package com.vellano.general.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.vellano.general.R;
import com.vellano.general.helpers.ItemClickListener;
import com.vellano.general.helpers.MessagesPaginationAdapter;
import com.vellano.general.helpers.PaginationScrollListener;
import com.vellano.general.models.Message;
import com.vellano.general.models.ResponseGetMessages;
import com.vellano.general.services.GetDataService;
import com.vellano.general.services.RetrofitClientInstance;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;

import java.net.HttpURLConnection;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is its own item click listener: the adapter receives it through setClickListener,
 * and onClick gets the tapped row's view and its adapter position.
 */
public class MemberMessagesActivity extends BaseActivity implements ItemClickListener {

    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefreshLayout;
    LinearLayoutManager linearLayoutManager;
    MessagesPaginationAdapter adapter;
    /**
     * isLoading blocks the scroll listener from asking for another page while one is in flight; it
     * is set before the request and cleared by its reply.
     */
    private boolean isLoading = false;
    /**
     * Set once a reply's paging flags show no further page; after that the scroll listener sees
     * true through isLastPage() until a refresh resets it to false.
     */
    private boolean isLastPage = false;
    private int totalPages;
    /**
     * One-based page number, sent as a string with each request. loadMoreItems raises it before
     * loadNextPage runs and an error lowers it again. If page 3 fails, it drops back to 2 and the
     * next scroll retries 3.
     */
    private int currentPage = 1;
    /**
     * The next-page request last sent; a refresh cancels it so a late reply cannot land in the
     * reloaded list.
     */
    private Call<ResponseGetMessages> nextPageCall;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only request code 1 with RESULT_OK; the extra ReloadMessagesActivity must be
        // present and equal to the string True for anything to happen.
        if (requestCode == 1) {
            if(resultCode == RESULT_OK) {
                String result = data.getStringExtra("ReloadMessagesActivity");
                if (result.equals("True"))
                {
                    // Finishing and restarting with the same intent replaces this screen with a
                    // fresh copy that loads page 1 again, instead of patching the current list.
                    finish();
                    startActivity(getIntent());
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.member_messages);

        super.onCreateDrawer();
        loadAdMobBanner(R.id.bannerAd);
        setLogo();
        setNavigationTitle(R.id.navigationTitle, R.string.nav_messages_title);

        //set selected item in navigation drawer
        Menu navigationMenu = navigationView.getMenu();
        navigationMenu.findItem(R.id.nav_messages).setChecked(true);

        //hide keyboard when clicking outside
        hideSoftKeyboardClickingOutside(findViewById(R.id.drawer_layout), this);

        // The toolbar icon starts hidden and is turned into the delete button; loadFirstPage shows
        // it only when the first page has at least one message, and it is hidden again on an empty
        // list or after a delete.
        ImageView logoImage = findViewById(R.id.logo_Image_View);
        logoImage.setVisibility(View.GONE);

        logoImage = findViewById(R.id.logo_Image_View);
        logoImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_delete));

        //Delete messages
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(getString(R.string.member_messages_delete_are_you_sure_title));
        alertDialogBuilder.setMessage(getString(R.string.member_messages_delete_are_you_sure_message));
        alertDialogBuilder.setPositiveButton(getString(R.string.member_messages_delete_are_you_sure_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DeleteAllMessages();
            }
        });
        alertDialogBuilder.setNegativeButton(getString(R.string.member_messages_delete_are_you_sure_no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // The dialog is built once and reused on every tap of the icon; Yes sends the delete
        // request, No only closes it.
        final AlertDialog alert = alertDialogBuilder.create();
        logoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alert.show();
            }
        });

        //listeners
        recyclerView = findViewById(R.id.member_messages_recycler);
        adapter = new MessagesPaginationAdapter(this);
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        adapter.setClickListener(this);

        // The listener calls loadMoreItems to ask for more, and reads isLoading and isLastPage
        // through these overrides to decide whether it may ask.
        recyclerView.addOnScrollListener(new PaginationScrollListener(linearLayoutManager) {
            @Override
            protected void loadMoreItems() {
                // isLoading is set before the page rises and the request leaves, so scroll events
                // during the request do not start a second one.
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
                // Pulling is disabled at once and the spinner hidden, because loadFirstPage shows
                // its own progress dialog and re-enables pulling in both of its callbacks; this
                // keeps two refreshes from overlapping.
                swipeRefreshLayout.setEnabled(false);
                swipeRefreshLayout.setRefreshing(false);
                if (nextPageCall != null) {
                    nextPageCall.cancel();
                }
                // Clearing the adapter and resetting the three paging fields puts the screen back
                // in its starting state, so loadFirstPage requests page 1 into an empty list.
                adapter.clear();
                isLoading = false;
                isLastPage = false;
                currentPage = 1;
                loadFirstPage();
            }
        });

        final TextView noMessagesTextView = findViewById(R.id.member_messages_no_messages_text_view);
        setNoResultsTextView(R.id.member_messages_no_messages_text_view);
        // Tapping the empty-list text opens HomeActivity.
        noMessagesTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MemberMessagesActivity.this, HomeActivity.class);
                startActivity(intent);
            }
        });

        loadFirstPage();
    }

    @Override
    public void onClick(View view, int position) {
        // The tapped row is restyled at once to plain black text at 54% opacity, without waiting
        // for the server.
        TextView messageTextView = view.findViewById(R.id.member_messages_message_textview);
        messageTextView.setTextColor(Color.parseColor("#000000"));
        messageTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

        messageTextView.setAlpha((float) 0.54);

        // The message is looked up by adapter position and passed to MemberConversationActivity as
        // a Gson JSON string under the extra key Message.
        Message message = adapter.getMessages().get(position);
        Intent intent = new Intent(MemberMessagesActivity.this, MemberConversationActivity.class);
        Gson gson = new Gson();
        String messageJson = gson.toJson(message);
        intent.putExtra("Message", messageJson);
        startActivity(intent);
    }

    /**
     * Requests currentPage, which is 1 after onCreate or a refresh, while a progress dialog is
     * shown; unlike loadNextPage it does not keep its call in nextPageCall.
     */
    private void loadFirstPage() {
        progressDialog = showProgressDialog(this, getString(R.string.member_messages_on_load_progress_dialog_text), progressDialog);
        GetDataService service = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);
        Call<ResponseGetMessages> call = service.GetAllMessagesV3(appName, basicAuthorization, currentUsername, Integer.toString(currentPage), pageSize);
        call.enqueue(new Callback<ResponseGetMessages>() {
            @Override
            public void onResponse(Call<ResponseGetMessages> call, Response<ResponseGetMessages> response) {
                if (response.code() == HttpURLConnection.HTTP_OK) {
                    ResponseGetMessages responseGetMessages = response.body();

                    // An empty first page is the no-messages case: the list and the delete icon
                    // are hidden and the explanatory text shown instead.
                    if (responseGetMessages.Messages.size() == 0)
                    {
                        RecyclerView messagesRecycler = findViewById(R.id.member_messages_recycler);
                        messagesRecycler.setVisibility(View.GONE);

                        TextView noMessagesTextView = findViewById(R.id.member_messages_no_messages_text_view);
                        noMessagesTextView.setVisibility(View.VISIBLE);

                        ImageView logoImage = findViewById(R.id.logo_Image_View);
                        logoImage.setVisibility(View.GONE);
                    }
                    else
                    {
                        RecyclerView messagesRecycler = findViewById(R.id.member_messages_recycler);
                        messagesRecycler.setVisibility(View.VISIBLE);

                        TextView noMessagesTextView = findViewById(R.id.member_messages_no_messages_text_view);
                        noMessagesTextView.setVisibility(View.GONE);

                        ImageView logoImage = findViewById(R.id.logo_Image_View);
                        logoImage.setVisibility(View.VISIBLE);

                        adapter.addAll(responseGetMessages.Messages);
                        // The paging flags are compared as strings; this is the last page only
                        // when ShowNextButtonOnly and ShowBothButtons both read False. For
                        // example, False and False sets isLastPage and adds no footer, while True
                        // and False adds a loading footer row, which loadNextPage removes later.
                        if (responseGetMessages.Paging.getShowNextButtonOnly().equals("False") && responseGetMessages.Paging.getShowBothButtons().equals("False"))
                            isLastPage = true;
                        else
                            adapter.addLoadingFooter();
                    }
                } else {
                    showAlertDialog(MemberMessagesActivity.this, getString(R.string.member_messages_loading_messages_failure_title_text), getString(R.string.member_messages_loading_messages_failure_message_text), false, true);
                }

                // The dialog is dismissed and pulling re-enabled on both success and error, so a
                // refresh that disabled pulling always gets it back once a reply or failure
                // arrives.
                progressDialog.dismiss();
                swipeRefreshLayout.setEnabled(true);
            }

            @Override
            public void onFailure(Call<ResponseGetMessages> call, Throwable t) {
                showAlertDialog(MemberMessagesActivity.this, getString(R.string.member_messages_loading_messages_failure_title_text), getString(R.string.member_messages_loading_messages_failure_message_text), false, true);
                progressDialog.dismiss();
                swipeRefreshLayout.setEnabled(true);
            }
        });
    }

    /**
     * Fetches currentPage, which loadMoreItems has already raised. On a 200 reply the footer is
     * swapped for the new rows. On an error the footer stays and the page number goes back, so the
     * next scroll asks for that page again.
     */
    private void loadNextPage() {
        GetDataService service = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);
        Call<ResponseGetMessages> call = service.GetAllMessagesV3(appName, basicAuthorization, currentUsername, Integer.toString(currentPage), pageSize);
        nextPageCall = call;
        call.enqueue(new Callback<ResponseGetMessages>() {
            @Override
            public void onResponse(Call<ResponseGetMessages> call, Response<ResponseGetMessages> response) {
                if (response.code() == HttpURLConnection.HTTP_OK) {
                    ResponseGetMessages responseGetMessages = response.body();

                    // The footer is removed before addAll so the new messages follow the old ones
                    // rather than the footer. A new footer is added only if the flags show more
                    // pages remain.
                    isLoading = false;
                    adapter.removeLoadingFooter();
                    adapter.addAll(responseGetMessages.Messages);

                    if (responseGetMessages.Paging.getShowNextButtonOnly().equals("False") && responseGetMessages.Paging.getShowBothButtons().equals("False"))
                        isLastPage = true;
                    else
                        adapter.addLoadingFooter();
                } else {
                    isLoading = false;
                    currentPage -= 1;
                    showAlertDialog(MemberMessagesActivity.this, getString(R.string.member_messages_loading_messages_failure_title_text), getString(R.string.member_messages_loading_messages_failure_message_text), false, true);
                }
            }

            @Override
            public void onFailure(Call<ResponseGetMessages> call, Throwable t) {
                // A call cancelled by a refresh has failed nothing.
                if (call.isCanceled()) {
                    return;
                }
                isLoading = false;
                currentPage -= 1;
                showAlertDialog(MemberMessagesActivity.this, getString(R.string.member_messages_loading_messages_failure_title_text), getString(R.string.member_messages_loading_messages_failure_message_text), false, true);
            }
        });
    }

    /**
     * Asks the server to clear every message of currentUsername. On a 200 reply it switches the
     * screen to the same empty state as an empty first page, without reloading. It also sets the
     * drawer's messages item back to its plain title string.
     */
    public void DeleteAllMessages()
    {
        progressDialog = showProgressDialog(this, getString(R.string.member_messages_delete_button_progress_dialog_text), progressDialog);
        GetDataService service = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);
        Call<Void> call = service.ClearAllMessages(appName, basicAuthorization, currentUsername);
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.code() == HttpURLConnection.HTTP_OK)
                {
                    RecyclerView messagesRecycler = findViewById(R.id.member_messages_recycler);
                    messagesRecycler.setVisibility(View.GONE);

                    TextView noMessagesTextView = findViewById(R.id.member_messages_no_messages_text_view);
                    noMessagesTextView.setVisibility(View.VISIBLE);

                    ImageView logoImage = findViewById(R.id.logo_Image_View);
                    logoImage.setVisibility(View.GONE);

                    // Get all items from the menu
                    NavigationView navigationView = findViewById(R.id.nav_view);
                    Menu navigationViewMenu = navigationView.getMenu();
                    navigationViewMenu.findItem(R.id.nav_messages).setTitle(getString(R.string.nav_messages_title));
                }
                else
                    showAlertDialog(MemberMessagesActivity.this, getString(R.string.member_messages_delete_button_title_failure_text), getString(R.string.member_messages_delete_button_message_failure_text), false, true);

                // The progress dialog is dismissed whether the delete succeeded or not; on failure
                // the list is left as it was and an alert is shown.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                showAlertDialog(MemberMessagesActivity.this, getString(R.string.member_messages_delete_button_title_failure_text), getString(R.string.member_messages_delete_button_message_failure_text), false, true);
                progressDialog.dismiss();
            }
        });
    }
}
