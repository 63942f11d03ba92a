/*
 * Shows one member's profile, chosen by a User passed as JSON in the launching Intent, and lets
 * the viewer favourite, block, message or report that member. onCreate first shows or hides
 * controls based on the login and premium flags. It then fetches the full profile and, for a
 * logged-in viewer, makes a second relationship request whose result decides which action buttons
 * stay visible. The favourite and block buttons keep their own state in their label, where "+"
 * means the action has not been done yet, and their handlers flip that label after a successful
 * call. Three boolean fields record what changed so onBackPressed can tell the screen it came from
 * to refresh.
 */
package com.vellano.general.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.basgeekball.awesomevalidation.AwesomeValidation;
import com.basgeekball.awesomevalidation.ValidationStyle;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.vellano.general.R;
import com.vellano.general.helpers.GlideApp;
import com.vellano.general.models.Relationships;
import com.vellano.general.models.ResponseGetRelationships;
import com.vellano.general.models.User;
import com.vellano.general.services.GetDataService;
import com.vellano.general.services.RetrofitClientInstance;
import com.google.gson.Gson;
import com.kobakei.ratethisapp.RateThisApp;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Flags such as authenticated and premiumMember, the colour values, appName, basicAuthorization,
 * currentUsername, the shared preferences and helpers like showProgressDialog and setButtonTheme
 * are not declared here, so they are inherited from BaseActivity.
 */
public class ProfileActivity extends BaseActivity {

    /**
     * Holds the progress dialog currently on screen. Every request replaces it through
     * showProgressDialog, which is handed the previous instance. Each callback path then dismisses
     * whichever dialog this field points to at that moment.
     */
    ProgressDialog progressDialog;
    /**
     * Validator for the message text box. Its rule is registered in onCreate, checked by
     * ActualSendMessage and cleared by CancelSendMessage.
     */
    AwesomeValidation mAwesomeValidation = new AwesomeValidation(ValidationStyle.BASIC);
    /**
     * Starts as an empty User, so getUsername can still be called when the Intent has no "User"
     * extra. The profile callback declares its own local user, so this field keeps the Intent
     * copy, and every favourite, block and message call takes the username from here.
     */
    User user = new User();
    /**
     * Becomes true only after a message is accepted with status 200; onBackPressed reads it when
     * the screen was opened from messages.
     */
    boolean messageSent = false;
    /**
     * Set after either a block or an unblock succeeds; onBackPressed uses it to reopen the blocks
     * list.
     */
    boolean blockAction = false;
    /**
     * Set after either adding or removing a favourite succeeds; onBackPressed uses it to reopen
     * the favourites list.
     */
    boolean favouriteAction = false;
    //Android functions
    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The layout must be inflated before onCreateDrawer, the two banner loads and every
        // findViewById below, because all of them look up views in it.
        setContentView(R.layout.profile);

        super.onCreateDrawer();

        loadAdMobBanner(R.id.bannerAd);

        loadAdMobHeaderBanner(R.id.headerBannerAd);

        Gson gson = new Gson();

        // The extra holds the viewed member serialized as JSON by the caller.
        String userString = getIntent().getStringExtra("User");

        // A missing or empty extra keeps the blank User from the field; otherwise Gson builds a
        // User from the string.
        if(!TextUtils.isEmpty(userString))
            user = gson.fromJson(userString, User.class);

        setLogo();

        ((TextView)findViewById(R.id.navigationTitle)).setText(user.getUsername());

        // The root drawer layout is passed so the helper applies to the whole screen rather than a
        // single view.
        hideSoftKeyboardClickingOutside(findViewById(R.id.drawer_layout),this);

        // The upgrade prompt appears only for a viewer who is logged in but not premium; guests
        // and premium members never see it.
        if(!premiumMember && authenticated)
        {
            TextView upgradeTextView = findViewById(R.id.profile_upgrade_textview);

            upgradeTextView.setVisibility(View.VISIBLE);
        }

        // Logged-in viewers get the message, favourite, block and report controls, while guests
        // get register, login and report instead. For non-premium viewers the relationship
        // callback later hides favourite and block again.
        if(authenticated) {
            Button profileMessageButton = findViewById(R.id.profile_message_button);

            profileMessageButton.setVisibility(View.VISIBLE);

            Button favouriteButton = findViewById(R.id.profile_favourite_button);

            favouriteButton.setVisibility(View.VISIBLE);

            Button blockButton = findViewById(R.id.profile_block_button);

            blockButton.setVisibility(View.VISIBLE);

            // Both branches show the report control; the premium branch also replaces its label
            // with "R".
            if (!premiumMember) {
                TextView reportTextView = findViewById(R.id.profile_report_button);

                reportTextView.setVisibility(View.VISIBLE);
            } else {
                TextView reportTextView = findViewById(R.id.profile_report_button);

                reportTextView.setVisibility(View.VISIBLE);

                reportTextView.setText("R");
            }
        } else {
            Button registerButton = findViewById(R.id.profile_register_button);

            registerButton.setVisibility(View.VISIBLE);

            Button loginButton = findViewById(R.id.profile_login_button);

            loginButton.setVisibility(View.VISIBLE);

            TextView reportTextView = findViewById(R.id.profile_report_button);

            reportTextView.setVisibility(View.VISIBLE);
        }

        // Themes are applied to every button whatever its current visibility, so a button shown
        // later by a callback already has its colours.
        setButtonTheme(R.id.profile_register_button, greenColor, whiteColor);

        setButtonTheme(R.id.profile_login_button, greenColor, whiteColor);

        setButtonTheme(R.id.profile_report_button, redColor, whiteColor);

        setButtonTheme(R.id.profile_message_button, greenColor, whiteColor);

        setButtonTheme(R.id.profile_favourite_button, primaryColor, secondaryColor);

        setButtonTheme(R.id.profile_block_button, primaryColor, secondaryColor);

        setEditTextTheme(R.id.profile_send_message_edit_text);

        setButtonTheme(R.id.profile_pre_send_message_button, greenColor, whiteColor);

        setButtonTheme(R.id.profile_send_message_button, greenColor, whiteColor);

        setButtonTheme(R.id.profile_cancel_message_button, redColor, whiteColor);

        // Caps the message at 400 characters, so validation only ever sees text up to that length.
        setEditTextMaxLength(R.id.profile_send_message_edit_text,400);

        // The pattern needs at least one non-whitespace character somewhere, so an empty or
        // whitespace-only message fails and shows the required error.
        mAwesomeValidation.addValidation(this, R.id.profile_send_message_edit_text, "(?m)^\\s*\\S+[\\s\\S]*$", R.string.profile_send_message_edit_text_required_error);

        //Show progress dialog while content is loading
        progressDialog = showProgressDialog(ProfileActivity.this, getString(R.string.profile_on_load_progress_dialog_text), progressDialog);

        // GetUserProfile needs only the app name and username and no credentials, so this request
        // runs for guests as well.
        GetDataService service = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);

        Call<User> call = service.GetUserProfile(appName, user.getUsername());

        // Retrofit on Android delivers these callbacks on the main thread, which is why they
        // update views directly. The progress dialog stays open until the last request in the
        // chain ends.
        call.enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {

                // Only exactly 200 counts as success; any other status, including other 2xx codes,
                // takes the failure dialog branch.
                if (response.code() == HttpURLConnection.HTTP_OK) {

                    // This local user is the server's copy and shadows the field only inside this
                    // callback.
                    User user = response.body();

                    // Reparses the server timestamp and keeps only month, day and year for
                    // display.
                    setHTMLForTextView(R.id.profile_last_online_textview, "<b>" + getString(R.string.profile_last_online_textview_text) + "</b> " +convertToAnotherDateFormat(user.getLastActivityDate(), "yyyy-MM-dd'T'hh:mm:ss", "MM/dd/yyyy"));

                    // Age, gender, sexuality, country and about-me are always written. The
                    // optional fields below stay in their layout state unless the server sends a
                    // non-empty value.
                    setHTMLForTextView(R.id.profile_age_textview, "<b>" + getString(R.string.profile_age_textview_text) + "</b> " + user.getAge());

                    setHTMLForTextView(R.id.profile_gender_textview, "<b>" + getString(R.string.profile_gender_textview_text) + "</b> " + user.getGenderName());

                    setHTMLForTextView(R.id.profile_sexuality_textview, "<b>" + getString(R.string.profile_sexuality_textview_text) + "</b> " + user.getSexualityName());

                    setHTMLForTextView(R.id.profile_country_textview, "<b>" + getString(R.string.profile_country_textview_text) + "</b> " + user.getCountryName());

                    // The line break puts the about-me text on its own line under the bold label.
                    setHTMLForTextView(R.id.profile_about_me_textview, "<b>" + getString(R.string.profile_about_me_textview_text) + "</b><br> " + user.getAboutMe());

                    // Each optional field is filled and made visible only when its value is
                    // neither null nor empty; TextUtils.isEmpty covers both cases.
                    if(!TextUtils.isEmpty(user.getLookingForName())) {

                        setHTMLForTextView(R.id.profile_looking_for_textview, "<b>" + getString(R.string.profile_looking_for_textview_text) + "</b> " + user.getLookingForName());

                        ((TextView) findViewById(R.id.profile_looking_for_textview)).setVisibility(View.VISIBLE);
                    }

                    if(!TextUtils.isEmpty(user.getRelationshipName())) {

                        setHTMLForTextView(R.id.profile_relationship_for_textview, "<b>" + getString(R.string.profile_relationship_for_textview_text) + "</b> " + user.getRelationshipName());

                        ((TextView) findViewById(R.id.profile_relationship_for_textview)).setVisibility(View.VISIBLE);
                    }

                    if(!TextUtils.isEmpty(user.getOccupationName())) {

                        setHTMLForTextView(R.id.profile_occupation_for_textview, "<b>" + getString(R.string.profile_occupation_for_textview_text) + "</b> " + user.getOccupationName());

                        ((TextView) findViewById(R.id.profile_occupation_for_textview)).setVisibility(View.VISIBLE);
                    }

                    if(!TextUtils.isEmpty(user.getEthnicityName())) {

                        setHTMLForTextView(R.id.profile_ethnicity_for_textview, "<b>" + getString(R.string.profile_ethnicity_for_textview_text) + "</b> " + user.getEthnicityName());

                        ((TextView) findViewById(R.id.profile_ethnicity_for_textview)).setVisibility(View.VISIBLE);
                    }

                    if(!TextUtils.isEmpty(user.getBodyTypeName())) {

                        setHTMLForTextView(R.id.profile_body_type_for_textview, "<b>" + getString(R.string.profile_body_type_for_textview_text) + "</b> " + user.getBodyTypeName());

                        ((TextView) findViewById(R.id.profile_body_type_for_textview)).setVisibility(View.VISIBLE);
                    }

                    if(!TextUtils.isEmpty(user.getHoroscopeName())) {

                        setHTMLForTextView(R.id.profile_horoscope_for_textview, "<b>" + getString(R.string.profile_horoscope_for_textview_text) + "</b> " + user.getHoroscopeName());

                        ((TextView) findViewById(R.id.profile_horoscope_for_textview)).setVisibility(View.VISIBLE);
                    }

                    // Drink, smoke and children come as text flags. "true" in any letter case
                    // shows "Yes", and every other non-empty value, such as "False", shows "No".
                    if(!TextUtils.isEmpty(user.getDrinkName())) {

                        String drinkAnswer = "No";

                        if(user.getDrinkName().toLowerCase().equals("true"))
                            drinkAnswer = "Yes";

                        setHTMLForTextView(R.id.profile_drink_for_textview, "<b>" + getString(R.string.profile_drink_for_textview_text) + "</b> " + drinkAnswer);

                        ((TextView) findViewById(R.id.profile_drink_for_textview)).setVisibility(View.VISIBLE);
                    }

                    // Same "true"/other mapping as drink.
                    if(!TextUtils.isEmpty(user.getSmokeName())) {

                        String smokeAnswer = "No";

                        if(user.getSmokeName().toLowerCase().equals("true"))
                            smokeAnswer = "Yes";

                        setHTMLForTextView(R.id.profile_smoke_for_textview, "<b>" + getString(R.string.profile_smoke_for_textview_text) + "</b> " + smokeAnswer);

                        ((TextView) findViewById(R.id.profile_smoke_for_textview)).setVisibility(View.VISIBLE);
                    }

                    // Same "true"/other mapping as drink.
                    if(!TextUtils.isEmpty(user.getChildrenName())) {

                        String childrenAnswer = "No";

                        if(user.getChildrenName().toLowerCase().equals("true"))
                            childrenAnswer = "Yes";

                        setHTMLForTextView(R.id.profile_children_for_textview, "<b>" + getString(R.string.profile_children_for_textview_text) + "</b> " + childrenAnswer);

                        ((TextView) findViewById(R.id.profile_children_for_textview)).setVisibility(View.VISIBLE);
                    }

                    // The online icon is made visible only for "true" in any case; any other value
                    // leaves it in its layout state.
                    ImageView onlineIcon = findViewById(R.id.profile_online_icon);

                    if(user.getUserOnline().toLowerCase().equals("true"))
                        onlineIcon.setVisibility(View.VISIBLE);

                    ImageView profileImageView = findViewById(R.id.profile_imageview);

                    // The placeholder defaults to the female image. Only a gender of "male" in any
                    // letter case switches it, so "Male" gives the male placeholder and every
                    // other value keeps the female one.
                    int profileDefaultImageId = R.drawable.placeholder_female;

                    if(user.getGenderName().toLowerCase().equals("male"))
                        profileDefaultImageId = R.drawable.placeholder_male;

                    // The placeholder shows while the large image loads, and the listener is
                    // attached to the same request.
                    GlideApp.with(profileImageView).load(user.getLargeImageName()).placeholder(profileDefaultImageId).listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Returning false leaves Glide to handle the failure in its usual way.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Returning false lets Glide set the loaded drawable on the view
                            // itself.
                            return false;
                        }
                    }).into(profileImageView);

                    // The relationship lookup needs basic authorization, so it runs only for
                    // logged-in viewers. In that case the progress dialog is closed by its
                    // callback rather than here.
                    if(authenticated) {

                        // Sends the viewer's username and the viewed member's username, so the
                        // server can answer for this particular pair.
                        Call<ResponseGetRelationships> relationshipsCall = service.GetRelationships(appName, basicAuthorization, currentUsername, user.getUsername());

                        relationshipsCall.enqueue(new Callback<ResponseGetRelationships>() {
                            @Override
                            public void onResponse(Call<ResponseGetRelationships> call, Response<ResponseGetRelationships> response) {

                                if (response.code() == HttpURLConnection.HTTP_OK) {

                                    // The relationship flags come back as strings and are compared
                                    // case-insensitively with "true" or "false".
                                    Relationships relationShips = response.body().Relationship;

                                    // The checks run in order: first blocked by the viewed member,
                                    // then viewer has blocked them, then favourite, then no
                                    // relation. Being blocked hides the whole action row and shows
                                    // only the blocked notice.
                                    if(relationShips.getHaveBeenBlockedByTheProfileTheyAreViewing().toLowerCase().equals("true")) {

                                        LinearLayout profileActionGroupButtonsLinearLayout = findViewById(R.id.profile_action_group_buttons_linear_layout);

                                        profileActionGroupButtonsLinearLayout.setVisibility(View.GONE);

                                        TextView blockedTextView = findViewById(R.id.profile_blocked_textview);

                                        blockedTextView.setVisibility(View.VISIBLE);
                                    }
                                    else {
                                        // The viewer has blocked this member. The action row shows
                                        // just the unblock button, matching the layout
                                        // BlockButtonAction produces after a successful block.
                                        if(relationShips.getIsUserBlocked().toLowerCase().equals("true")){

                                            LinearLayout profileActionGroupButtonsLinearLayout = findViewById(R.id.profile_action_group_buttons_linear_layout);

                                            profileActionGroupButtonsLinearLayout.setVisibility(View.VISIBLE);

                                            Button messageButton = findViewById(R.id.profile_message_button);

                                            messageButton.setVisibility(View.GONE);

                                            Button favouriteButton = findViewById(R.id.profile_favourite_button);

                                            favouriteButton.setVisibility(View.GONE);

                                            Button blockButton = findViewById(R.id.profile_block_button);

                                            blockButton.setText(R.string.profile_unblock_button_text);

                                            // Red marks the button as undoing a block, the same
                                            // colours the block success path uses.
                                            setButtonTheme(R.id.profile_block_button, redColor, whiteColor);

                                            // Removing the left margin and letting the width wrap
                                            // its text lets the unblock label sit alone in the row
                                            // without the fixed width it shares with favourite.
                                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) blockButton.getLayoutParams();
                                            params.setMargins(0, params.topMargin, params.rightMargin, params.bottomMargin);
                                            params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                                            blockButton.setLayoutParams(params);
                                        }
                                        else
                                        {
                                            // An existing favourite shows the button as "-" in
                                            // red, so the next tap takes the delete branch of
                                            // FavouriteButtonAction.
                                            if(relationShips.getIsUserFriends().toLowerCase().equals("true")) {

                                                LinearLayout profileActionGroupButtonsLinearLayout = findViewById(R.id.profile_action_group_buttons_linear_layout);

                                                profileActionGroupButtonsLinearLayout.setVisibility(View.VISIBLE);

                                                Button favouriteButton = findViewById(R.id.profile_favourite_button);

                                                favouriteButton.setText("-");

                                                setButtonTheme(R.id.profile_favourite_button, redColor, whiteColor);
                                            } else {

                                                // With no block or favourite, the row shows with the
                                                // buttons' layout labels.
                                                LinearLayout profileActionGroupButtonsLinearLayout = findViewById(R.id.profile_action_group_buttons_linear_layout);

                                                profileActionGroupButtonsLinearLayout.setVisibility(View.VISIBLE);
                                            }
                                        }

                                    }

                                    // This runs after the branches above, so for non-premium
                                    // viewers favourite and block are hidden whatever state was
                                    // just set, including the unblock-only layout.
                                    if(!premiumMember){
                                        Button favouriteButton = findViewById(R.id.profile_favourite_button);

                                        Button blockButton = findViewById(R.id.profile_block_button);

                                        favouriteButton.setVisibility(View.GONE);

                                        blockButton.setVisibility(View.GONE);
                                    }

                                    if(authenticated) {
                                        // Shows the verify-email prompt only when the flag is
                                        // "false"; any other value leaves it hidden.
                                        if(relationShips.getCurrentLoggedInUserIsVerified().toLowerCase().equals("false")) {

                                            TextView verifyEmailTextView = findViewById(R.id.profile_verify_email_textview);

                                            verifyEmailTextView.setVisibility(View.VISIBLE);
                                        }
                                    }

                                    // The distance is shown only when the server sends a non-empty
                                    // value, placed between two localized text parts.
                                    if(!TextUtils.isEmpty(relationShips.getDistanceBetweenTwoUsers())){

                                        TextView distanceWithin = findViewById(R.id.profile_distance_within);
                                        distanceWithin.setVisibility(View.VISIBLE);
                                        distanceWithin.setText(getString(R.string.profile_distance_within_text_one) + " " + relationShips.getDistanceBetweenTwoUsers() + " " + getString(R.string.profile_distance_within_text_two));
                                    }

                                    // The success path of the authenticated chain closes the
                                    // dialog only here, after both responses have been applied.
                                    progressDialog.dismiss();
                                }
                                else
                                {
                                    //Show failure message dialog and dismiss content loading progress dialog
                                    showAlertDialog(ProfileActivity.this, getString(R.string.profile_on_load_progress_title_failure_text), getString(R.string.profile_on_load_progress_message_failure_text), false, true);
                                    progressDialog.dismiss();
                                }
                            }

                            @Override
                            public void onFailure(Call<ResponseGetRelationships> call, Throwable t) {
                                //Show failure message dialog and dismiss content loading progress dialog
                                showAlertDialog(ProfileActivity.this, getString(R.string.profile_on_load_progress_title_failure_text), getString(R.string.profile_on_load_progress_message_failure_text), false, true);
                                progressDialog.dismiss();
                            }
                        });
                    }
                    else {
                        // Guests skip the relationship lookup. Their row holds register, login and
                        // report, so it is shown straight away and the dialog closed.
                        LinearLayout profileActionGroupButtonsLinearLayout = findViewById(R.id.profile_action_group_buttons_linear_layout);

                        profileActionGroupButtonsLinearLayout.setVisibility(View.VISIBLE);

                        progressDialog.dismiss();
                    }
                }
                else
                {
                    //Show failure message dialog and dismiss content loading progress dialog
                    showAlertDialog(ProfileActivity.this, getString(R.string.profile_on_load_progress_title_failure_text), getString(R.string.profile_on_load_progress_message_failure_text), false, true);
                    // A non-200 profile response leaves every profile field unfilled and the
                    // action row in its layout state.
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                //Show failure message dialog and dismiss content loading progress dialog
                showAlertDialog(ProfileActivity.this, getString(R.string.profile_on_load_progress_title_failure_text), getString(R.string.profile_on_load_progress_message_failure_text), false, true);
                // Network or conversion failures end up here and show the same dialog as a non-200
                // response.
                progressDialog.dismiss();
            }
        });

        // Listeners are attached right away without waiting for the profile load; which buttons
        // can actually be tapped depends on the visibility set above and in the callbacks.
        Button registerButton = findViewById(R.id.profile_register_button);
        registerButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(ProfileActivity.this, RegisterActivity.class);
                startActivity(intent);
            }
        });

        Button loginButton = findViewById(R.id.profile_login_button);
        loginButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(ProfileActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        });

        Button reportButton = findViewById(R.id.profile_report_button);
        reportButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(ProfileActivity.this, ReportActivity.class);
                startActivity(intent);
            }
        });

        // Tapping favourite adds or removes the favourite depending on the button's current label.
        Button favouriteButton = findViewById(R.id.profile_favourite_button);
        favouriteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FavouriteButtonAction();
            }
        });

        // Tapping block blocks or unblocks depending on the button's current label.
        Button blockButton = findViewById(R.id.profile_block_button);
        blockButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                BlockButtonAction();
            }
        });

        // Tapping message only opens the compose view; nothing is sent until ActualSendMessage
        // runs.
        Button messageButton = findViewById(R.id.profile_message_button);
        messageButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SendMessage();
            }
        });

        Button cancelSendMessageButton = findViewById(R.id.profile_cancel_message_button);
        cancelSendMessageButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CancelSendMessage();
            }
        });

        // Both the send and pre-send buttons call ActualSendMessage, so either one submits the
        // validated text.
        Button sendMessageButton = findViewById(R.id.profile_send_message_button);
        sendMessageButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ActualSendMessage();
            }
        });

        Button preSendMessageButton = findViewById(R.id.profile_pre_send_message_button);
        preSendMessageButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ActualSendMessage();
            }
        });

        // The prompt is made visible only by the relationship callback for unverified viewers.
        TextView verifyEmailTextView = findViewById(R.id.profile_verify_email_textview);
        verifyEmailTextView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(ProfileActivity.this, VerifyEmailActivity.class);
                startActivity(intent);
            }
        });

        TextView upgradeTextView = findViewById(R.id.profile_upgrade_textview);
        upgradeTextView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(ProfileActivity.this, MemberUpgradeActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Toggles this member in the viewer's favourites. The button label holds the state, and it
     * changes only after a 200 response, so a failed call leaves the button as it was.
     */
    public void FavouriteButtonAction() {
        Button favouriteButton = findViewById(R.id.profile_favourite_button);

        String favouriteButtonText = favouriteButton.getText().toString();

        // "+" means not yet a favourite and leads to a create call; any other label, normally "-",
        // leads to a delete call.
        if(favouriteButtonText.toLowerCase().equals("+")){

            progressDialog = showProgressDialog(ProfileActivity.this, getString(R.string.profile_add_favourite_button_progress_dialog_text), progressDialog);

            GetDataService service = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);

            // The viewer's credentials and username go with the viewed username, so the favourite
            // is recorded for the viewer.
            Call<Void> call = service.CreateFavourite(appName, basicAuthorization, currentUsername, user.getUsername());

            call.enqueue(new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {

                    if (response.code() == HttpURLConnection.HTTP_OK) {
                        // This is recorded only on success, so onBackPressed sends the viewer back
                        // to a rebuilt favourites list only when something actually changed.
                        favouriteAction = true;
                        Button favouriteButton = findViewById(R.id.profile_favourite_button);

                        // Switching to "-" in red means the next tap removes the favourite.
                        favouriteButton.setText("-");

                        setButtonTheme(R.id.profile_favourite_button, redColor, whiteColor);
                    }
                    else
                    {
                        //Show failure message dialog
                        showAlertDialog(ProfileActivity.this, getString(R.string.profile_add_favourite_button_title_failure_text), getString(R.string.profile_add_favourite_button_message_failure_text), false, true);
                    }

                    //Dismiss progress dialog
                    progressDialog.dismiss();
                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                    //Show failure message dialog
                    showAlertDialog(ProfileActivity.this, getString(R.string.profile_add_favourite_button_title_failure_text), getString(R.string.profile_add_favourite_button_message_failure_text), false, true);

                    //Dismiss progress dialog
                    progressDialog.dismiss();
                }
            });
        }
        else
        {
            // Reached for any label other than "+", including the "-" set by the relationship
            // callback or a previous add.
            progressDialog = showProgressDialog(ProfileActivity.this, getString(R.string.profile_remove_favourite_button_progress_dialog_text), progressDialog);

            GetDataService service = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);

            Call<Void> call = service.DeleteFavourite(appName, basicAuthorization, currentUsername, user.getUsername());

            call.enqueue(new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {

                    if (response.code() == HttpURLConnection.HTTP_OK) {
                        // This is also set on removal; onBackPressed checks only whether any
                        // favourite change happened.
                        favouriteAction = true;
                        Button favouriteButton = findViewById(R.id.profile_favourite_button);

                        // Restoring "+" and the default colours puts the button back in the add
                        // state.
                        favouriteButton.setText("+");

                        setButtonTheme(R.id.profile_favourite_button, primaryColor, secondaryColor);
                    }
                    else
                    {
                        //Show failure message dialog
                        showAlertDialog(ProfileActivity.this, getString(R.string.profile_remove_favourite_button_title_failure_text), getString(R.string.profile_remove_favourite_button_message_failure_text), false, true);
                    }

                    //Dismiss progress dialog
                    progressDialog.dismiss();
                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                    //Show failure message dialog
                    showAlertDialog(ProfileActivity.this, getString(R.string.profile_remove_favourite_button_title_failure_text), getString(R.string.profile_remove_favourite_button_message_failure_text), false, true);

                    //Dismiss progress dialog
                    progressDialog.dismiss();
                }
            });
        }
    }

    /**
     * Blocks or unblocks this member, again keyed on the button label. After a block the label
     * becomes the unblock string, so the next tap takes the else branch.
     */
    public void BlockButtonAction() {
        Button blockButton = findViewById(R.id.profile_block_button);

        String blockButtonText = blockButton.getText().toString();

        // Only the literal "+" starts a block; the unblock string or any other label leads to
        // DeleteBlock.
        if(blockButtonText.toLowerCase().equals("+")){

            progressDialog = showProgressDialog(ProfileActivity.this, getString(R.string.profile_add_block_button_progress_dialog_text), progressDialog);

            GetDataService service = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);

            Call<Void> call = service.CreateBlock(appName, basicAuthorization, currentUsername, user.getUsername());

            call.enqueue(new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {

                    if (response.code() == HttpURLConnection.HTTP_OK) {
                        // After a block, messaging and favouriting are hidden, leaving only the
                        // unblock control, the same layout the relationship callback builds.
                        blockAction = true;
                        Button messageButton = findViewById(R.id.profile_message_button);
                        messageButton.setVisibility(View.GONE);

                        Button favouriteButton = findViewById(R.id.profile_favourite_button);
                        favouriteButton.setVisibility(View.GONE);

                        Button blockButton = findViewById(R.id.profile_block_button);

                        blockButton.setText(R.string.profile_unblock_button_text);

                        setButtonTheme(R.id.profile_block_button, redColor, whiteColor);

                        // The left margin is set to zero and the width to wrap content so the
                        // longer unblock label fits alone; the other margins are kept as they are.
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) blockButton.getLayoutParams();

                        params.setMargins(0, params.topMargin, params.rightMargin, params.bottomMargin);

                        params.width = LinearLayout.LayoutParams.WRAP_CONTENT;

                        blockButton.setLayoutParams(params);

                    }
                    else
                    {
                        //Show failure message dialog
                        showAlertDialog(ProfileActivity.this, getString(R.string.profile_add_block_button_title_failure_text), getString(R.string.profile_add_block_button_message_failure_text), false, true);
                    }

                    //Dismiss progress dialog
                    progressDialog.dismiss();
                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                    //Show failure message dialog
                    showAlertDialog(ProfileActivity.this, getString(R.string.profile_add_block_button_title_failure_text), getString(R.string.profile_add_block_button_message_failure_text), false, true);

                    //Dismiss progress dialog
                    progressDialog.dismiss();
                }
            });
        }
        else
        {
            // The unblock request uses the same arguments as the block request.
            progressDialog = showProgressDialog(ProfileActivity.this, getString(R.string.profile_remove_block_button_progress_dialog_text), progressDialog);

            GetDataService service = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);

            Call<Void> call = service.DeleteBlock(appName, basicAuthorization, currentUsername, user.getUsername());

            call.enqueue(new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {

                    if (response.code() == HttpURLConnection.HTTP_OK) {
                        // Unblocking brings back the message and favourite buttons and resets the
                        // layout that the block path changed.
                        blockAction = true;
                        Button messageButton = findViewById(R.id.profile_message_button);
                        messageButton.setVisibility(View.VISIBLE);

                        Button favouriteButton = findViewById(R.id.profile_favourite_button);
                        favouriteButton.setVisibility(View.VISIBLE);

                        Button blockButton = findViewById(R.id.profile_block_button);

                        blockButton.setText("+");

                        setButtonTheme(R.id.profile_block_button, primaryColor, secondaryColor);

                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) blockButton.getLayoutParams();
                        // setMargins takes pixels, so the 10 here is raw pixels, while the width
                        // below is converted from dp.
                        params.setMargins(10, params.topMargin, params.rightMargin, params.bottomMargin);
                        // The 65 dp width is scaled by screen density; at a density of 2.0 it
                        // becomes 130 pixels, and the cast drops any fraction.
                        params.width = (int) (65 * getResources().getDisplayMetrics().density);
                        blockButton.setLayoutParams(params);

                        // The favourite button always returns to "+" with the default colours,
                        // whatever favourite state it had before the block.
                        favouriteButton.setText("+");

                        setButtonTheme(R.id.profile_favourite_button, primaryColor, secondaryColor);


                        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) favouriteButton.getLayoutParams();
                        params2.setMargins(10, params2.topMargin, params2.rightMargin, params2.bottomMargin);
                        // 68 dp gives 136 pixels at a density of 2.0.
                        params2.width = (int) (68 * getResources().getDisplayMetrics().density);
                        favouriteButton.setLayoutParams(params2);
                    }
                    else
                    {
                        //Show failure message dialog
                        showAlertDialog(ProfileActivity.this, getString(R.string.profile_remove_block_button_title_failure_text), getString(R.string.profile_remove_block_button_message_failure_text), false, true);
                    }

                    //Dismiss progress dialog
                    progressDialog.dismiss();
                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                    //Show failure message dialog
                    showAlertDialog(ProfileActivity.this, getString(R.string.profile_remove_block_button_title_failure_text), getString(R.string.profile_remove_block_button_message_failure_text), false, true);

                    //Dismiss progress dialog
                    progressDialog.dismiss();
                }
            });
        }
    }

    /**
     * Only swaps the profile view for the compose view; no request is made here.
     */
    public void SendMessage() {
        ConstraintLayout profileConstraintLayout = findViewById(R.id.profile_constraint_layout);

        profileConstraintLayout.setVisibility(View.GONE);

        ConstraintLayout profileSendMessageConstraintLayout = findViewById(R.id.profile_send_message_constraint_layout);

        profileSendMessageConstraintLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Clears the typed text and any validation error shown, then swaps back to the profile view,
     * so reopening compose starts empty.
     */
    public void CancelSendMessage() {
        TextView profileSendMessageEditText = findViewById(R.id.profile_send_message_edit_text);

        profileSendMessageEditText.setText("");

        mAwesomeValidation.clear();

        ConstraintLayout profileConstraintLayout = findViewById(R.id.profile_constraint_layout);

        profileConstraintLayout.setVisibility(View.VISIBLE);

        ConstraintLayout profileSendMessageConstraintLayout = findViewById(R.id.profile_send_message_constraint_layout);

        profileSendMessageConstraintLayout.setVisibility(View.GONE);
    }

    /**
     * Sends the typed message to this member, but only when validation passes; a failing check
     * shows the field error and returns without a request.
     */
    public void ActualSendMessage() {
        if(mAwesomeValidation.validate()) {

            EditText profileSendMessageEditText = findViewById(R.id.profile_send_message_edit_text);

            // The text is read once before the call, so later edits do not change what is sent.
            String message =  profileSendMessageEditText.getText().toString();

            progressDialog = showProgressDialog(ProfileActivity.this, getString(R.string.profile_send_message_button_progress_dialog_text), progressDialog);

            GetDataService service = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);

            Call<Void> call = service.SendMessage(appName, basicAuthorization, currentUsername, user.getUsername(), message);

            call.enqueue(new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {

                    // Compares with the literal 200, which is the same value as HTTP_OK used
                    // elsewhere.
                    if (response.code() == 200) {
                        messageSent = true;
                        // On success the box is emptied and the profile view restored, the same as
                        // cancelling.
                        TextView profileSendMessageEditText = findViewById(R.id.profile_send_message_edit_text);

                        profileSendMessageEditText.setText("");

                        ConstraintLayout profileConstraintLayout = findViewById(R.id.profile_constraint_layout);

                        profileConstraintLayout.setVisibility(View.VISIBLE);

                        ConstraintLayout profileSendMessageConstraintLayout = findViewById(R.id.profile_send_message_constraint_layout);

                        profileSendMessageConstraintLayout.setVisibility(View.GONE);

                        // A running count of successful sends is kept in preferences as a string;
                        // a missing key means this is the first one.
                        if(sharedPreferences != null && sharedPreferences.getString("NumberOfMessagesSent",null) != null)
                        {
                            int numberOfMessagesSent = Integer.parseInt(sharedPreferences.getString("NumberOfMessagesSent",null));

                            // A stored "5" becomes 6 here, which reaches the rating threshold
                            // below if the popup has not been answered yet.
                            numberOfMessagesSent = numberOfMessagesSent + 1;

                            sharedPreferencesEditor.putString("NumberOfMessagesSent", Integer.toString(numberOfMessagesSent));

                            // commit writes synchronously, so the new count is saved before the
                            // rating check reads preferences again.
                            sharedPreferencesEditor.commit();

                            // This flag is true when the popup has already been
                            // answered, and that suppresses it.
                            boolean ratePopupShown = false;

                            // The stored flag matches in any letter case, so both "True", as the
                            // callbacks write it, and "true" count.
                            if(sharedPreferences != null && sharedPreferences.getString("RatePopupShown",null) != null && sharedPreferences.getString("RatePopupShown",null).toLowerCase().equals("true"))
                                ratePopupShown = true;

                            // The rating dialog appears on the sixth successful send and every
                            // later one until the viewer answers yes or no.
                            if(numberOfMessagesSent >= 6 && !ratePopupShown){

                                RateThisApp.onCreate(ProfileActivity.this);

                                RateThisApp.Config config = new RateThisApp.Config();

                                // The rating link comes from the inherited googlePlayLink value.
                                config.setUrl(googlePlayLink);

                                RateThisApp.init(config);

                                RateThisApp.showRateDialog(ProfileActivity.this);

                                // The callback is registered after the dialog is shown and applies
                                // to its buttons.
                                RateThisApp.setCallback(new RateThisApp.Callback() {
                                    public void onYesClicked() {
                                        // Yes and no both store "True", which stops the popup on
                                        // later sends.
                                        sharedPreferencesEditor.putString("RatePopupShown", "True");

                                        sharedPreferencesEditor.commit();
                                    }
                                    public void onNoClicked() {
                                        sharedPreferencesEditor.putString("RatePopupShown", "True");

                                        sharedPreferencesEditor.commit();
                                    }
                                    // Cancelling stores nothing, so the popup comes back on the
                                    // next successful send.
                                    public void onCancelClicked() { }
                                });
                            }
                        }
                        else {
                            // With no stored count this send starts the count at "1".
                            sharedPreferencesEditor.putString("NumberOfMessagesSent", "1");

                            sharedPreferencesEditor.commit();
                        }

                        //Show success message dialog
                        showAlertDialog(ProfileActivity.this, getString(R.string.profile_send_message_button_title_success_text), getString(R.string.profile_send_message_button_message_success_text), true, true);

                    }
                    else {

                        // The default text is used unless the error body gives a readable
                        // "Message".
                        String errorMessage = getString(R.string.profile_send_message_button_message_failure_text);

                        try {
                            if (response.errorBody() != null) {
                                // The error body is read as a JSON object and its "Message" string
                                // replaces the default.
                                String errorJson = response.errorBody().string();
                                JSONObject jObjError = new JSONObject(errorJson);
                                errorMessage = jObjError.getString("Message");
                            }
                        } catch (JSONException | IOException e) {}

                        // A server message containing "maximum daily" in any letter case sends the
                        // viewer to the upgrade screen instead of showing an error dialog.
                        if(errorMessage.toLowerCase().contains("maximum daily")) {
                            new Intent();
                            Intent memberUpgradeIntent = new Intent(ProfileActivity.this, MemberUpgradeActivity.class);
                            // The extra tells MemberUpgradeActivity the viewer came here after
                            // hitting the message limit.
                            memberUpgradeIntent.putExtra("ShowMaximumMessagesError","True");
                            progressDialog.dismiss();
                            startActivity(memberUpgradeIntent);
                        }
                        else
                        {
                            //Show failure message dialog
                            showAlertDialog(ProfileActivity.this, getString(R.string.profile_send_message_button_title_failure_text), errorMessage, false, true);
                        }
                    }

                    //Dismiss progress dialog
                    progressDialog.dismiss();
                }

                // Network failures always show the default failure text, since there is no server
                // message to read.
                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                    //Show failure message dialog
                    showAlertDialog(ProfileActivity.this, getString(R.string.profile_send_message_button_title_failure_text), getString(R.string.profile_send_message_button_message_failure_text), false, true);

                    //Dismiss progress dialog
                    progressDialog.dismiss();
                }
            });
        }
    }

    @Override
    public void onBackPressed(){
        // The caller names its own screen in this extra; a missing or empty value skips every
        // refresh branch.
        final String prevActivityString = getIntent().getStringExtra("FromActivity");

        if(!TextUtils.isEmpty(prevActivityString)) {
            // Returning to messages after a successful send sets RESULT_OK with a reload flag for
            // the caller, then finishes this screen.
            if (messageSent && prevActivityString.toLowerCase().equals("messages")) {
                Intent reloadConversationActivityIntent = new Intent();
                reloadConversationActivityIntent.putExtra("ReloadConversationActivity", "True");
                setResult(RESULT_OK, reloadConversationActivityIntent);
                finish();
            }
            else if(favouriteAction && prevActivityString.toLowerCase().equals("favourites")) {
                // A favourite change starts a new favourites screen so the list is built again,
                // and the call below then closes this profile.
                Intent memberFavouritesIntent = new Intent(this, MemberFavouritesActivity.class);
                startActivity(memberFavouritesIntent);
            }
            else if(blockAction && prevActivityString.toLowerCase().equals("blocks")) {
                // Works the same way for block changes and the blocks list.
                Intent memberBlocksIntent = new Intent(this, MemberBlocksActivity.class);
                startActivity(memberBlocksIntent);
            }
        }

        // This runs on every path, so the profile screen always closes after any refresh step
        // above.
        super.onBackPressed();
    }
}
