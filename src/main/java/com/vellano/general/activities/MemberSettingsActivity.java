package com.vellano.general.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.vellano.general.R;
import com.vellano.general.models.ResponseUpdateSettings;
import com.vellano.general.models.User;
import com.vellano.general.services.GetDataService;
import com.vellano.general.services.RetrofitClientInstance;

import java.net.HttpURLConnection;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Settings screen: loads the member's five switches and promotion state from the server when it
 * opens, and sends the switch states back when the update button is pressed.
 */
public class MemberSettingsActivity extends BaseActivity
{
    // the global progress dialog.
    ProgressDialog progressDialog;

    // the main user interface layout initializer.
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // initialize the layout.
        super.onCreate(savedInstanceState);

        // set the layout content view.
        setContentView(R.layout.member_settings);

        // call the method to initialize the navigation drawer from the base class.
        super.onCreateDrawer();

        // load the google admob banner.
        loadAdMobBanner(R.id.bannerAd);

        // set the central logo.
        setLogo();

        // set the navigation title.
        setNavigationTitle(R.id.navigationTitle, R.string.nav_settings_title);

        // check the settings item on navigation bar.
        navigationView.getMenu().findItem(R.id.nav_settings).setChecked(true);

        // hide the keyboard when clicking outside the EDITTEXT.
        hideSoftKeyboardClickingOutside(findViewById(R.id.drawer_layout), MemberSettingsActivity.this);

        // hide or display the promote profile.
        if (!premiumMember)
        {
            // Non-premium members never see the promote row; every branch of the load response
            // that could show it again also requires premiumMember.
            LinearLayout promoteProfileLinearLayout = findViewById(R.id.member_settings_promote_profile_linear_layout);
            promoteProfileLinearLayout.setVisibility(View.GONE);
        }

        // set the theme for all switch buttons.
        setSwitchTheme(R.id.member_settings_promote_profile_switch_button);
        // The promote switch is themed above even when its row is hidden, so every switch looks
        // the same whenever the row is shown.
        setSwitchTheme(R.id.member_settings_general_notifications_switch_button);
        setSwitchTheme(R.id.member_settings_new_message_notification_switch_button);
        setSwitchTheme(R.id.member_settings_daily_matches_notification_switch_button);
        setSwitchTheme(R.id.member_settings_newsletter_notification_switch_button);

        // set the theme of the update button.
        setButtonTheme(R.id.member_settings_update_button, primaryColor, secondaryColor);
        // The theme is applied by id before the button is looked up here; both refer to the same
        // view.
        Button buttonUpdate = findViewById(R.id.member_settings_update_button);

        // assign a onClick listener to the button.
        buttonUpdate.setOnClickListener(new View.OnClickListener()
        {
            // onClick behavior for update button.
            @Override
            public void onClick(View view)
            {
                // Sends the current checked state of all five switches, whatever the load request
                // below has or has not set yet.
                UpdateSettings();
            }
        });

        // progress dialog definition.
        progressDialog = showProgressDialog(MemberSettingsActivity.this, getString(R.string.member_settings_on_load_progress_dialog_text), progressDialog);

        // instantiating the connection interface.
        GetDataService getDataServiceOnLoad = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);

        // linking the connection interface and the server function responsible for receiving this user's settings.
        Call<User> call = getDataServiceOnLoad.GetUserSettings(appName, basicAuthorization, currentUsername);

        // attempt to make the post request to receive the user settings.
        call.enqueue(new Callback<User>()
        {
            // when we get any sort of response code from the server.
            @Override
            public void onResponse(Call<User> call, Response<User> response)
            {
                // Only exactly 200 counts as success; any other code, including other 2xx codes,
                // falls through to the failure alert.
                if (response.code() == HttpURLConnection.HTTP_OK) // the operation was successful.
                {
                    // getting the response body.
                    User userSettings = response.body();

                    // asigning each setting value to the corresponding switch button.
                    if (userSettings.getPromoteProfile().toLowerCase().equals("true"))
                    {
                        // Settings arrive as strings; any casing of "true" checks the switch.
                        // Switches are only ever turned on here, so any other value leaves the
                        // layout default.
                        Switch promoteProfileSwitch = findViewById(R.id.member_settings_promote_profile_switch_button);
                        promoteProfileSwitch.setChecked(true);
                    }

                    // Same rule as the promote switch: a case-insensitive "true" checks it,
                    // anything else is left untouched.
                    if (userSettings.getNotificationGeneral().toLowerCase().equals("true"))
                    {
                        Switch generalNotificationSwitch = findViewById(R.id.member_settings_general_notifications_switch_button);
                        generalNotificationSwitch.setChecked(true);
                    }

                    if (userSettings.getNotificationNewMessage().toLowerCase().equals("true"))
                    {
                        Switch newMessageNotificationSwitch = findViewById(R.id.member_settings_new_message_notification_switch_button);
                        newMessageNotificationSwitch.setChecked(true);
                    }

                    if (userSettings.getNotificationDailyMatches().toLowerCase().equals("true"))
                    {
                        Switch dailyMatchesNotificationSwitch = findViewById(R.id.member_settings_daily_matches_notification_switch_button);
                        dailyMatchesNotificationSwitch.setChecked(true);
                    }

                    if (userSettings.getNewsletter().toLowerCase().equals("true"))
                    {
                        Switch newsletterNotificationSwitch = findViewById(R.id.member_settings_newsletter_notification_switch_button);
                        newsletterNotificationSwitch.setChecked(true);
                    }

                    // Waiting for a promotion to expire takes precedence over a still-active
                    // promotion. A null or empty flag skips the branch, because TextUtils.isEmpty
                    // treats null as empty.
                    if (!TextUtils.isEmpty(userSettings.getStillWaitingForPromotionToExpire()) && userSettings.getStillWaitingForPromotionToExpire().toLowerCase().equals("true") && premiumMember)
                    {
                        // get the promoting textview.
                        TextView promotingTextview = findViewById(R.id.member_settings_promoting_textview);

                        // get the string representation of the remaining time until user can promote again.
                        String timeRemainingUntilCanPromote = userSettings.getHowLongRemainingUntilUserCanPromoteAgain();

                        // its red because user still waiting for promotion to expire.
                        promotingTextview.setText(getString(R.string.member_settings_promotion_expires_text_one) + " " + timeRemainingUntilCanPromote + " " + getString(R.string.member_settings_promotion_expires_text_two));
                        // Red marks the wait period; the promote row is hidden because a new
                        // promotion cannot be started yet.
                        promotingTextview.setBackgroundColor(redColor);
                        promotingTextview.setVisibility(View.VISIBLE);

                        // since he cant promote, hide the perform promotion linearlayout.
                        LinearLayout promoteProfileLinearLayout = findViewById(R.id.member_settings_promote_profile_linear_layout);
                        promoteProfileLinearLayout.setVisibility(View.GONE);
                    }
                    else if (!TextUtils.isEmpty(userSettings.getIsProfileStillPromoted()) && userSettings.getIsProfileStillPromoted().toLowerCase().equals("true") && premiumMember)
                    {
                        // get the promoting textview.
                        TextView promotingTextview = findViewById(R.id.member_settings_promoting_textview);

                        // get the string representation of remaining time until promotion ends.
                        String timeRemainingUntilPromotionEnds = userSettings.getHowLongRemainingUntilPromotionEnds();

                        // its green because the profile is still promoted.
                        promotingTextview.setText(getString(R.string.member_settings_promotion_ends_text_one) + " " + timeRemainingUntilPromotionEnds + ". " + getString(R.string.member_settings_promotion_ends_text_two));
                        // Green marks an active promotion. Unlike the red text, this message puts
                        // ". " after the remaining time.
                        promotingTextview.setBackgroundColor(greenColor);
                        promotingTextview.setVisibility(View.VISIBLE);

                        // since he cant promote, hide the perform promotion linearlayout.
                        LinearLayout promoteProfileLinearLayout = findViewById(R.id.member_settings_promote_profile_linear_layout);
                        promoteProfileLinearLayout.setVisibility(View.GONE);
                    }
                    else
                    {
                        // The promote row is shown again only when neither promotion flag is
                        // "true" and the member is premium.
                        if (premiumMember)
                        {
                            // since he can promote, display the perform promotion linearlayout.
                            LinearLayout promoteProfileLinearLayout = findViewById(R.id.member_settings_promote_profile_linear_layout);
                            promoteProfileLinearLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    // remove the progress dialog.
                    progressDialog.dismiss();
                }
                else // operation failed.
                {
                    // user is informed.
                    showAlertDialog(MemberSettingsActivity.this, getString(R.string.member_settings_on_load_progress_title_failure_text), getString(R.string.member_settings_on_load_progress_message_failure_text), false, true);

                    // remove the progress dialog.
                    progressDialog.dismiss();
                }
            }

            // nothing can be done, possible reasons, no network connection.
            @Override
            public void onFailure(Call<User> call, Throwable t)
            {
                // user is informed.
                showAlertDialog(MemberSettingsActivity.this, getString(R.string.member_settings_on_load_progress_title_failure_text), getString(R.string.member_settings_on_load_progress_message_failure_text), false, true);

                // remove the progress dialog.
                progressDialog.dismiss();
            }
        });
    }

    // method which updates the user's settings.
    public void UpdateSettings()
    {
        // getting the status of the settings.
        Switch promoteProfileSwitch = findViewById(R.id.member_settings_promote_profile_switch_button);
        // Boolean.toString yields lowercase "true" or "false", which matches the case-insensitive
        // check applied when settings are loaded.
        boolean promoteProfileSwitchValue = promoteProfileSwitch.isChecked();
        String promoteProfileStringValue = Boolean.toString(promoteProfileSwitchValue);

        Switch generalNotificationSwitch = findViewById(R.id.member_settings_general_notifications_switch_button);
        boolean generalNotificationSwitchValue = generalNotificationSwitch.isChecked();
        String generalNotificationStringValue = Boolean.toString(generalNotificationSwitchValue);

        Switch newMessageNotificationSwitch = findViewById(R.id.member_settings_new_message_notification_switch_button);
        boolean newMessageNotificationSwitchValue = newMessageNotificationSwitch.isChecked();
        String newMessageNotificationStringValue = Boolean.toString(newMessageNotificationSwitchValue);

        Switch dailyMatchesNotificationSwitch = findViewById(R.id.member_settings_daily_matches_notification_switch_button);
        boolean dailyMatchesNotificationSwitchValue = dailyMatchesNotificationSwitch.isChecked();
        String dailyMatchesNotificationStringValue = Boolean.toString(dailyMatchesNotificationSwitchValue);

        Switch newsletterNotificationSwitch = findViewById(R.id.member_settings_newsletter_notification_switch_button);
        boolean newsletterNotificationSwitchValue = newsletterNotificationSwitch.isChecked();
        // The server call below sends general, new message, the fixed string "True", daily
        // matches, newsletter and promote, in that order; the third value never depends on a
        // switch.
        String newsletterNotificationStringValue = Boolean.toString(newsletterNotificationSwitchValue);

        // progress dialog definition.
        progressDialog = showProgressDialog(MemberSettingsActivity.this, getString(R.string.member_settings_update_button_progress_dialog_text), progressDialog);

        // instantiating the connection interface.
        GetDataService getDataServiceOnClick = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);

        // linking the connection interface and the server function responsible for updating this user's settings.
        Call<ResponseUpdateSettings> call = getDataServiceOnClick.UpdateSettings(appName, basicAuthorization, currentUsername, generalNotificationStringValue, newMessageNotificationStringValue, "True", dailyMatchesNotificationStringValue, newsletterNotificationStringValue, promoteProfileStringValue);

        // attempt to make the post request.
        call.enqueue(new Callback<ResponseUpdateSettings>()
        {
            // when we get any sort of response code from the server.
            @Override
            public void onResponse(Call<ResponseUpdateSettings> call, Response<ResponseUpdateSettings> response)
            {
                // As on load, only exactly 200 is treated as success.
                if (response.code() == HttpURLConnection.HTTP_OK) // update process was successful.
                {
                    // getting the response body.
                    ResponseUpdateSettings communicator = response.body();


                    // getting the remaining time until the promotion ends.
                    String timeRemainingUntilPromotionEnds = communicator.HowLongRemaining;

                    // A null or empty remaining time leaves the promotion text and row unchanged,
                    // while the success alert is still shown.
                    if (!TextUtils.isEmpty(timeRemainingUntilPromotionEnds)) // we have a value, which means that the user wants to promote his account.
                    {
                        // get the promoting textview.
                        TextView promotingTextview = findViewById(R.id.member_settings_promoting_textview);

                        // its green because the profile is now promoted.
                        promotingTextview.setText(getString(R.string.member_settings_promotion_ends_text_one) + " " + timeRemainingUntilPromotionEnds + ". " + getString(R.string.member_settings_promotion_ends_text_two));
                        // Matches the active-promotion styling used on load, so the screen shows
                        // the same state it would after reopening.
                        promotingTextview.setBackgroundColor(greenColor);
                        promotingTextview.setVisibility(View.VISIBLE);

                        // since he cant promote, hide the perform promotion linearlayout.
                        LinearLayout promoteProfileLinearLayout = findViewById(R.id.member_settings_promote_profile_linear_layout);
                        // Hiding the row stops a second promotion from being requested while one
                        // is running.
                        promoteProfileLinearLayout.setVisibility(View.GONE);
                    }

                    // the settings were updated.
                    showAlertDialog(MemberSettingsActivity.this, getString(R.string.member_settings_update_button_title_success_text), getString(R.string.member_settings_update_button_message_success_text), true, true);
                }
                else // operation failed.
                {
                    // informing the user that the settings werent updated.
                    showAlertDialog(MemberSettingsActivity.this, getString(R.string.member_settings_update_button_title_failure_text), getString(R.string.member_settings_update_button_message_failure_text), false, true);
                }

                // remove the progress dialog.
                progressDialog.dismiss();
            }

            // nothing can be done, possible reasons, no network connection.
            @Override
            public void onFailure(Call<ResponseUpdateSettings> call, Throwable t)
            {
                // the settings werent updated.
                showAlertDialog(MemberSettingsActivity.this, getString(R.string.member_settings_update_button_title_failure_text), getString(R.string.member_settings_update_button_message_failure_text), false, true);

                // remove the progress dialog.
                progressDialog.dismiss();
            }
        });
    }
}
