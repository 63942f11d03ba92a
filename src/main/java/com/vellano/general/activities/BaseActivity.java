/*
 * Sets up the shared base screen for the app. onCreate takes an app key from the package name,
 * applies that key's colours and ad unit ids, and loads the stored member's username, email,
 * tokens and flags from SharedPreferences into static fields that every screen reads. For a
 * signed-in member it requests home notifications in the background and marks drawer items with
 * badges through setBadge. The remaining helpers find views by id in the current layout and use
 * the shared colours: onCreateDrawer, banner and interstitial ads, widget styling, spinner and
 * validation setup, dialogs and location text. setAppCustomisations must run before the colours or
 * ad ids are read, and onCreate calls it before MobileAds.initialize for that reason.
 */
package com.vellano.general.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.basgeekball.awesomevalidation.AwesomeValidation;
import com.basgeekball.awesomevalidation.ValidationHolder;
import com.basgeekball.awesomevalidation.utility.custom.CustomErrorReset;
import com.basgeekball.awesomevalidation.utility.custom.CustomValidation;
import com.basgeekball.awesomevalidation.utility.custom.CustomValidationCallback;
import com.basgeekball.awesomevalidation.utility.custom.SimpleCustomValidation;
import com.vellano.general.R;
import com.vellano.general.models.Notification;
import com.vellano.general.models.ResponseGetMembersHomeNotification;
import com.vellano.general.services.GetDataService;
import com.vellano.general.services.RetrofitClientInstance;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.IOException;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the drawer item listener so onCreateDrawer can register the activity itself. Most
 * state is held in static fields, so values written by one instance are visible to every other
 * instance of any subclass until the next onCreate overwrites them.
 */
public class BaseActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Set in onCreate. It is read by setAppCustomisations to choose a branch, by setLogo to pick a
     * drawable, and as the first argument of the notification request.
     */
    public static String appName;
    /**
     * These ad ids are instance fields filled by setAppCustomisations. adMobId goes to
     * MobileAds.initialize, and the other three go to loadAdMobBanner, loadAdMobHeaderBanner and
     * createInterstitialAd. They stay null when appName matches no branch.
     */
    String adMobId;
    String adMobBannerId;
    String adMobHeaderId;
    String adMobInterstitialId;
    /**
     * Built only when a token is stored, as "Basic " plus username, a colon and the token, with no
     * further encoding. For example, username "ann" and token "t1" give "Basic ann:t1". It is null
     * when no token is stored.
     */
    public static String basicAuthorization;
    public static String currentUsername;
    public static String currentEmail;
    public static String token;
    public static String firebaseToken;
    /**
     * True only when a "Username" preference exists. It decides which drawer items onCreateDrawer
     * shows and whether onCreate requests notifications.
     */
    public static Boolean authenticated;
    /**
     * Read from the "Premium" preference, with a missing key counting as false. When true, no
     * banners or interstitials load, and the favourites, blocks, matches and who-saw-you items
     * open their own screens instead of the upgrade screen.
     */
    public static Boolean premiumMember;
    public static Boolean verifiedMember;
    public static String inAppSKUId;
    /**
     * Kept as a string. onCreate sets it to "15" on every create.
     */
    public static String pageSize;
    public static String lastOnlineText;
    public static String lastViewedText;

    public AdView mAdView;
    /**
     * Replaced by each createInterstitialAd call. showInterstitial calls methods on it once the
     * view counter reaches four, so createInterstitialAd must have run before that point.
     */
    public InterstitialAd mInterstitialAd;
    public static String googlePlayLink;
    /**
     * Static handle to the private "SharedPreferences" file. A single editor, made once per
     * onCreate, is shared by every write in this class, and each write here is committed straight
     * away.
     */
    public static SharedPreferences sharedPreferences;
    public static SharedPreferences.Editor sharedPreferencesEditor;
    /**
     * The colour fields are filled by setAppCustomisations. primaryColor styles the toolbar,
     * drawer background, links, switch thumbs and progress spinners. secondaryColor and
     * tertiaryColor colour the drawer items. The two notification colours style the badges drawn
     * by setBadge.
     */
    public static int greenColor;
    public static int blueColor;
    public static int whiteColor;
    public static int redColor;
    public static int primaryColor;
    public static int secondaryColor;
    public static int tertiaryColor;
    public static int notificationBackgroundColor;
    public static int notificationForegroundColor;
    String deviceId;
    ProgressDialog progressDialog;
    /**
     * Assigned in onCreateDrawer, so it is null until that method has run.
     */
    NavigationView navigationView;
    /**
     * Holds the padding listener added by the last loadAdMobBanner call, so
     * removeSmartBannerAndReload can detach that exact instance. Each loadAdMobBanner call
     * overwrites it.
     */
    ViewTreeObserver.OnGlobalLayoutListener bannerLayoutListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The package name feeds both the store page link and appName.
        String packageName = getApplication().getPackageName();
        // The store link is the store's details address with the package name appended as the id
        // parameter.
        googlePlayLink = "https://play.google.com/store/apps/details?id=" + packageName;
        // lastIndexOf returns -1 when the name has no dot, so substring(0) then keeps the whole
        // package name as appName.
        int i = packageName.lastIndexOf('.');
        // appName is the last dot-separated segment of the package name, trimmed. For example,
        // "com.vellano.general" gives "general". That value picks the branch in
        // setAppCustomisations and the "logo_" drawable in setLogo.
        appName = packageName.substring(i + 1).trim();

        // deviceId is the MD5 of ANDROID_ID, upper-cased. Each digest byte is masked to 0..255 and
        // appended as two hex digits by md5.
        deviceId = md5(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID)).toUpperCase();

        // This must come before MobileAds.initialize because it sets adMobId. Colours and ad ids
        // are set only for names that match one of its branches.
        setAppCustomisations();

        MobileAds.initialize(BaseActivity.this, adMobId);

        // Crash report collection is switched on at every create, whatever the member state.
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);

        // Private mode keeps the file local to the app. The editor created next is stored
        // statically and reused by showInterstitial and the log-out branch of
        // onNavigationItemSelected.
        sharedPreferences = getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
        sharedPreferencesEditor = sharedPreferences.edit();

        pageSize = "15";

        // The presence of a stored username alone decides whether the member counts as signed in.
        // The email, token and flags below are loaded separately and are not checked against it.
        if (sharedPreferences != null) {
            if (sharedPreferences.getString("Username", null) != null) {
                currentUsername = sharedPreferences.getString("Username", null);
                authenticated = true;
            } else {
                currentUsername = null;
                authenticated = false;
            }
        } else {
            currentUsername = null;
            authenticated = false;
        }

        if (sharedPreferences != null) {
            if (sharedPreferences.getString("Email", null) != null) {
                currentEmail = sharedPreferences.getString("Email", null);
            } else {
                currentEmail = null;
            }
        } else {
            currentEmail = null;
        }

        // This block must follow the username block, because it reads currentUsername to build the
        // authorization header.
        if (sharedPreferences != null) {
            if (sharedPreferences.getString("Token", null) != null) {
                token = sharedPreferences.getString("Token", null);
                basicAuthorization = "Basic " + currentUsername + ":" + token;
            } else {
                token = null;
                basicAuthorization = null;
            }
        } else {
            token = null;
            basicAuthorization = null;
        }

        if (sharedPreferences != null) {
            if (sharedPreferences.getString("FirebaseToken", null) != null) {
                firebaseToken = sharedPreferences.getString("FirebaseToken", null);
            } else {
                firebaseToken = null;
            }
        } else {
            firebaseToken = null;
        }

        // getBoolean returns the default false for a missing key, so a member with no stored flag
        // counts as non-premium. The "Verified" block below behaves the same way.
        if (sharedPreferences != null) {
            if (sharedPreferences.getBoolean("Premium", false)) {
                premiumMember = true;
            } else {
                premiumMember = false;
            }
        } else {
            premiumMember = false;
        }

        if (sharedPreferences != null) {
            if (sharedPreferences.getBoolean("Verified", false)) {
                verifiedMember = true;
            } else {
                verifiedMember = false;
            }
        } else {
            verifiedMember = false;
        }

        // These texts are reloaded from resources on every create, so they follow the current
        // locale.
        lastViewedText = getString(R.string.member_who_last_viewed_text);
        lastOnlineText = getString(R.string.member_matches_last_online_text);

        // The request is enqueued asynchronously, so onCreate returns before any badge appears. A
        // failed call is ignored and leaves the menu unchanged.
        if (authenticated) {
            GetDataService service = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);
            Call<ResponseGetMembersHomeNotification> callGetMembersHomeNotification = service.GetMembersHomeNotification(appName, basicAuthorization, currentUsername);
            callGetMembersHomeNotification.enqueue(new Callback<ResponseGetMembersHomeNotification>() {
                @Override
                public void onResponse(Call<ResponseGetMembersHomeNotification> call, Response<ResponseGetMembersHomeNotification> response) {
                    // Only HTTP 200 is handled. Any other status code leaves every drawer item
                    // without a badge.
                    if (response.code() == HttpURLConnection.HTTP_OK) {
                        Notification notification = response.body().Notifications;

                        // nav_view is looked up when the response arrives, so the layout set by
                        // the subclass must contain it by then.
                        NavigationView navView = findViewById(R.id.nav_view);
                        final Menu menuNav = navView.getMenu();

                        // The upgrade badge depends only on the premium flag, not on anything in
                        // the response.
                        if (!premiumMember) {
                            MenuItem navUpgradeMenu = menuNav.findItem(R.id.nav_upgrade);
                            setBadge(navUpgradeMenu, "!");
                        }

                        // The response flags arrive as strings and are lower-cased before
                        // comparing, so "True" and "TRUE" also match. The photo check below
                        // triggers on "false" rather than "true".
                        if (notification.getHaveNotFilledInPremiumDetails().toLowerCase().equals("true")) {
                            MenuItem navMyProfileMenu = menuNav.findItem(R.id.nav_my_profile);
                            setBadge(navMyProfileMenu, "!");
                        }

                        if (notification.getHasAPrimaryImageBeenUploaded().toLowerCase().equals("false")) {
                            MenuItem navMyPhotoMenu = menuNav.findItem(R.id.nav_my_photo);
                            setBadge(navMyPhotoMenu, "!");
                        }

                        // The message badge shows the count itself. For example, 3 new messages
                        // give a badge text of "  3  ".
                        if (notification.getNumberOfNewMessages() > 0) {
                            MenuItem navMessagesMenu = menuNav.findItem(R.id.nav_messages);
                            setBadge(navMessagesMenu, Integer.toString(notification.getNumberOfNewMessages()));
                        }

                        if (notification.getHaveNotFilledInMatchCriteria().toLowerCase().equals("true")) {
                            MenuItem navMatchesMenu = menuNav.findItem(R.id.nav_matches);
                            setBadge(navMatchesMenu, "!");
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseGetMembersHomeNotification> call, Throwable t) {
                }
            });
        }
    }

    /**
     * Appends a padded badge to the item's current title and colours only the badge part. For
     * title "Messages" and badge "3", menuItemText is "Messages  " (10 chars) and fullMenu is
     * "Messages    3  " (15 chars), so both spans cover positions 10 to 15. Because it starts from
     * the current title, a second call on the same item adds a second badge after the first.
     */
    public void setBadge(MenuItem menuItem, String strBadge) {
        String menuItemText = menuItem.getTitle().toString() + "  ";
        String badgeText = "  " + strBadge + "  ";
        String fullMenu = menuItemText + badgeText;

        SpannableString sColored = new SpannableString(fullMenu);
        sColored.setSpan(new BackgroundColorSpan(notificationBackgroundColor), menuItemText.length(), fullMenu.length(), 0);
        sColored.setSpan(new ForegroundColorSpan(notificationForegroundColor), menuItemText.length(), fullMenu.length(), 0);

        menuItem.setTitle(sColored);
    }

    /**
     * Returns 32 lowercase hex characters for the MD5 digest of the string's bytes in the platform
     * default charset. Masking with 0xFF turns a negative byte such as -1 into 255, which formats
     * as "ff". If MD5 is unavailable, the empty string is returned.
     */
    public String md5(String s) {
        try {
            // Create MD5 Hash
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++)
                hexString.append(String.format("%02x", 0xFF & messageDigest[i]));
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Does nothing for premium members. Otherwise it adds a smart banner, centred at the bottom of
     * relative_layout_container, which must exist in the current layout. The bannerAd id lets
     * removeSmartBannerAndReload find the banner again later.
     */
    public void loadAdMobBanner(int resourceId) {

        if (!premiumMember) {
            final AdView adView = new AdView(BaseActivity.this);
            RelativeLayout layout = findViewById(R.id.relative_layout_container);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            adView.setLayoutParams(params);
            adView.setId(R.id.bannerAd);
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(adMobBannerId);

            // The view is attached before the ad request is sent. The padding listener then reads
            // its height once layout has measured it.
            layout.addView(adView);

            AdRequest adRequest = new AdRequest.Builder().build();

            adView.loadAd(adRequest);

            // This adds bottom padding equal to the ad height so the scroll or linear container
            // does not sit under the banner. Layout passes before measuring report height 0 and
            // are skipped. The listener runs again on later layouts until the banner is removed
            // for a reload.
            bannerLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int viewHeight = adView.getHeight();

                    if (viewHeight > 0) {
                        ScrollView scrollView = findViewById(R.id.scroll_view_container);
                        if (scrollView != null) {
                            scrollView.setPadding(scrollView.getPaddingLeft(), scrollView.getPaddingTop(), scrollView.getPaddingRight(), viewHeight);
                        }

                        LinearLayout linearLayout = findViewById(R.id.linear_layout_container);
                        if (linearLayout != null) {
                            linearLayout.setPadding(linearLayout.getPaddingLeft(), linearLayout.getPaddingTop(), linearLayout.getPaddingRight(), viewHeight);
                        }
                    }
                }
            };
            // The listener is stored in the field before it is registered, so a later removal
            // detaches this same instance.
            adView.getViewTreeObserver().addOnGlobalLayoutListener(bannerLayoutListener);
        }
    }

    /**
     * Works like loadAdMobBanner but places the banner in bannerHeaderRelativeLayout with the
     * headerBannerAd id. It adds no padding listener, so content under the header is not shifted.
     */
    public void loadAdMobHeaderBanner(int resourceId) {

        if (!premiumMember) {
            final AdView adView = new AdView(BaseActivity.this);
            RelativeLayout layout = findViewById(R.id.bannerHeaderRelativeLayout);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            adView.setLayoutParams(params);
            adView.setId(R.id.headerBannerAd);
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(adMobHeaderId);

            layout.addView(adView);

            AdRequest adRequest = new AdRequest.Builder().build();

            adView.loadAd(adRequest);
        }
    }

    /**
     * Does nothing when no view with the bannerAd id is in the layout, for example for premium
     * members. Otherwise it detaches the padding listener, removes and destroys the old banner,
     * and then builds a new one, which registers a fresh listener.
     */
    public void removeSmartBannerAndReload() {
        AdView adView = findViewById(R.id.bannerAd);

        if (adView != null) {
            RelativeLayout layoutParent = (RelativeLayout) adView.getParent();

            // The listener is removed before the view is detached from its parent, so the old
            // instance stops adjusting padding. The reload that follows replaces the field.
            adView.getViewTreeObserver().removeOnGlobalLayoutListener(bannerLayoutListener);
            layoutParent.removeView(adView);
            adView.destroy();

            loadAdMobBanner(R.id.bannerAd);
        }
    }

    /**
     * Same sequence as removeSmartBannerAndReload for the header banner, minus the listener step,
     * since loadAdMobHeaderBanner registers none.
     */
    public void removeHeaderSmartBannerAndReload() {
        AdView adView = findViewById(R.id.headerBannerAd);

        if (adView != null) {
            RelativeLayout layoutParent = (RelativeLayout) adView.getParent();

            layoutParent.removeView(adView);
            adView.destroy();

            loadAdMobHeaderBanner(R.id.headerBannerAd);
        }
    }

    /**
     * Replaces mInterstitialAd with a new instance and starts loading it. The load finishes
     * asynchronously, so isLoaded may still be false when showInterstitial next checks it.
     */
    public void createInterstitialAd() {
        mInterstitialAd = new InterstitialAd(BaseActivity.this);

        mInterstitialAd.setAdUnitId(adMobInterstitialId);

        AdRequest adRequest = new AdRequest.Builder().build();

        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Starts the intent, placing an interstitial before every fourth call for non-premium members.
     * The counter is stored as a string: the first call writes "1", and the next calls raise it to
     * "2" and "3". The call that reaches 4 writes "0" and shows the ad. The following calls write
     * "1" to "3" again, and the eighth call shows the next ad.
     */
    public void showInterstitial(final Intent intent, final Boolean setResultActivity) {

        if (!BaseActivity.premiumMember) {
            // Count viewed profiles and show an interstitial on every fourth one
            if (sharedPreferences != null && sharedPreferences.getString("NumberOfProfilesViewed", null) != null) {
                // The stored count is only ever written here as a decimal string, so parseInt
                // reads back what was saved.
                int numberOfProfilesViewed = Integer.parseInt(sharedPreferences.getString("NumberOfProfilesViewed", null));

                numberOfProfilesViewed++;

                if (numberOfProfilesViewed >= 4) {
                    // commit writes synchronously, so the reset is on disk before the ad is shown.
                    sharedPreferencesEditor.putString("NumberOfProfilesViewed", "0");
                    sharedPreferencesEditor.commit();

                    // The intent starts from the ad callbacks, after the ad closes or fails, so
                    // navigation waits for the ad. Each callback also requests a new ad for the
                    // next round.
                    mInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            createInterstitialAd();

                            // When setResultActivity is true the screen opens with request code 1,
                            // so the caller's onActivityResult receives its result. This choice
                            // repeats on every path below.
                            if (setResultActivity) {
                                startActivityForResult(intent, 1);
                            } else {
                                startActivity(intent);
                            }
                        }

                        @Override
                        public void onAdClosed() {
                            createInterstitialAd();

                            if (setResultActivity) {
                                startActivityForResult(intent, 1);
                            } else {
                                startActivity(intent);
                            }
                        }
                    });

                    // If no ad is ready, the intent starts at once and a fresh load is requested.
                    // That fourth view then passes without an ad, because the counter is already
                    // reset. The unready ad loses the listener, so its late failure starts nothing.
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    } else {
                        mInterstitialAd.setAdListener(new AdListener() {});
                        createInterstitialAd();

                        if (setResultActivity) {
                            startActivityForResult(intent, 1);
                        } else {
                            startActivity(intent);
                        }
                    }
                } else {
                    // Below the threshold, the count is saved and the intent starts at once with
                    // no ad.
                    sharedPreferencesEditor.putString("NumberOfProfilesViewed", Integer.toString(numberOfProfilesViewed)).commit();

                    if (setResultActivity) {
                        startActivityForResult(intent, 1);
                    } else {
                        startActivity(intent);
                    }
                }
            } else {
                // With no stored count, this call counts as the first view.
                sharedPreferencesEditor.putString("NumberOfProfilesViewed", "1").commit();

                if (setResultActivity) {
                    startActivityForResult(intent, 1);
                } else {
                    startActivity(intent);
                }
            }
        } else {
            // Premium members skip counting and ads entirely.
            if (setResultActivity) {
                startActivityForResult(intent, 1);
            } else {
                startActivity(intent);
            }
        }
    }

    /**
     * Must be called after a layout containing toolbar, drawer_layout and nav_view has been set,
     * because each is found by id with no null check. The toolbar title is cleared, so the toolbar
     * shows no title text.
     */
    protected void onCreateDrawer() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(primaryColor);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // syncState makes the toolbar's drawer icon match the drawer's current open or closed
        // state.
        toggle.syncState();

        // ColorStateList uses the first row whose states match. A checked item therefore gets
        // tertiaryColor, and any other enabled item gets secondaryColor from the second row.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_checked},
                new int[]{android.R.attr.state_enabled},
                new int[]{android.R.attr.state_pressed},
                new int[]{android.R.attr.state_focused},
                new int[]{android.R.attr.state_pressed}
        };

        int[] colors = new int[]{
                tertiaryColor,
                secondaryColor,
                secondaryColor,
                secondaryColor,
                secondaryColor
        };

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // setBackground exists from API 16. Older versions use the deprecated
        // setBackgroundDrawable to get the same colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            navigationView.setBackground(new ColorDrawable(primaryColor));
        } else {
            navigationView.setBackgroundDrawable(new ColorDrawable(primaryColor));
        }

        navigationView.setItemBackground(new ColorDrawable(primaryColor));

        ColorStateList itemTextColors = new ColorStateList(states, colors);
        ColorStateList itemIconColors = new ColorStateList(states, colors);
        navigationView.setItemTextColor(itemTextColors);
        navigationView.setItemIconTintList(itemIconColors);

        // This code only ever sets items visible and never hides any. Items not listed for a case
        // keep the visibility given in the menu resource. The upgrade item is shown only to
        // signed-in members who are not premium.
        if (!authenticated) {
            navigationView.getMenu().findItem(R.id.nav_home).setVisible(true);
            navigationView.getMenu().findItem(R.id.nav_login).setVisible(true);
            navigationView.getMenu().findItem(R.id.nav_register).setVisible(true);
            navigationView.getMenu().findItem(R.id.nav_search).setVisible(true);
            navigationView.getMenu().findItem(R.id.nav_contact_us).setVisible(true);
        } else {
            navigationView.getMenu().findItem(R.id.nav_home).setVisible(true);

            if (!premiumMember) {
                navigationView.getMenu().findItem(R.id.nav_upgrade).setVisible(true);
            }

            navigationView.getMenu().findItem(R.id.nav_search).setVisible(true);
            navigationView.getMenu().findItem(R.id.nav_my_profile).setVisible(true);
            navigationView.getMenu().findItem(R.id.nav_my_photo).setVisible(true);
            navigationView.getMenu().findItem(R.id.nav_settings).setVisible(true);
            navigationView.getMenu().findItem(R.id.nav_messages).setVisible(true);
            navigationView.getMenu().findItem(R.id.nav_favourites).setVisible(true);
            navigationView.getMenu().findItem(R.id.nav_blocks).setVisible(true);
            navigationView.getMenu().findItem(R.id.nav_matches).setVisible(true);
            navigationView.getMenu().findItem(R.id.nav_who_saw_you).setVisible(true);
            navigationView.getMenu().findItem(R.id.nav_contact_us).setVisible(true);
            navigationView.getMenu().findItem(R.id.nav_log_out).setVisible(true);
        }
    }

    /**
     * Walks the view tree recursively and gives every view that is not an EditText a touch
     * listener that hides the keyboard. The listener returns false, so the touch still reaches the
     * view's normal handling. Each setOnTouchListener call replaces any listener already set, and
     * views added after this call get none.
     */
    public static void hideSoftKeyboardClickingOutside(View view, final Activity activity) {
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    hideSoftKeyboard(activity);
                    return false;
                }
            });
        }

        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                hideSoftKeyboardClickingOutside(innerView, activity);
            }
        }
    }

    /**
     * Hides the keyboard using the window token of the activity's root decor view, with flags 0.
     */
    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(
                activity.getWindow().getDecorView().getRootView().getWindowToken(), 0);
    }

    /**
     * The system calls this only for configuration changes the activity declares it handles
     * itself. The banners are rebuilt so the new ad requests use the new screen size.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Close SoftKeyboard onRotate
        hideSoftKeyboard(this);

        if (!premiumMember) {
            removeSmartBannerAndReload();
            removeHeaderSmartBannerAndReload();
        }
    }

    /**
     * A back press closes an open drawer first and leaves the screen only when the drawer is
     * already closed.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * value is passed to setText(int), so it must be a string resource id, not a number to
     * display.
     */
    public void setNavigationTitle(int resource, int value) {
        TextView textView = findViewById(resource);
        textView.setText(value);
    }

    /**
     * LinkMovementMethod makes links in the HTML respond to taps.
     */
    public void setHTMLForTextView(int resource, String html) {
        TextView textView = findViewById(resource);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            textView.setText(Html.fromHtml(html));
        } else {
            textView.setText(Html.fromHtml(html));
        }

        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * The source pattern is parsed with the default locale and the result is formatted with
     * Locale.US. For example, "2000-01-31" with "yyyy-MM-dd" and "MM/dd/yyyy" gives "01/31/2000".
     * A value that does not fit the source pattern is returned as it is.
     */
    public String convertToAnotherDateFormat(String startDateValue, String startDateFormat, String endDateFormat) {
        // SimpleDateFormat parses leniently by default, so an out-of-range field rolls over
        // instead of failing. For example, "2000-01-32" with "yyyy-MM-dd" parses as 1 February
        // 2000.
        DateFormat originalFormat = new SimpleDateFormat(startDateFormat);
        DateFormat targetFormat = new SimpleDateFormat(endDateFormat, Locale.US);
        Date date = null;

        try {
            date = originalFormat.parse(startDateValue);
        } catch (ParseException e) {
            e.printStackTrace();
            return startDateValue;
        }

        return targetFormat.format(date);
    }

    /**
     * setTextSize(float) uses scaled pixels, while the padding, stroke width and corner radius are
     * raw pixels, so they look different in size on screens of different density.
     */
    public void setEditTextTheme(int resource) {
        EditText editText = findViewById(resource);
        editText.setTextSize(18);
        editText.setPadding(20, 20, 20, 20);

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.parseColor("#00ffffff")); // Changes this drawbale to use a single color instead of a gradient
        gradientDrawable.setStroke(2, Color.parseColor("#ffcccccc")); //use this if u want border
        gradientDrawable.setCornerRadius(12); //make sure its not zer0 ofcourse
        editText.setBackground(gradientDrawable);
    }

    /**
     * The underline covers the text the view holds at call time, so call this after the text is
     * set. A later setText replaces the underlined text.
     */
    public void setTextViewLink(int resource) {
        TextView textView = findViewById(resource);
        textView.setTextColor(primaryColor);
        textView.setTextSize(18);
        SpannableString content = new SpannableString(textView.getText());
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        textView.setText(content);
    }

    /**
     * The no-results label gets white bold text on a rounded red background, with the corner
     * radius in pixels.
     */
    public void setNoResultsTextView(int resource) {
        TextView textView = findViewById(resource);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(18);
        textView.setTypeface(textView.getTypeface(), Typeface.BOLD);

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.RED); // Changes this drawbale to use a single color instead of a gradient
        gradientDrawable.setCornerRadius(12); //make sure its not zer0 ofcourse
        textView.setBackground(gradientDrawable);
    }

    /**
     * The state rows are matched first to last, and the empty row matches any state, so it must
     * stay last. A disabled switch takes the first row even when checked. Tints are applied only
     * on Android N and later; on older versions the switch keeps its default look.
     */
    public void setSwitchTheme(int resource) {
        Switch switchToggle = findViewById(resource);

        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_enabled}, // disabled
                new int[]{android.R.attr.state_checked}, // on
                new int[]{} // off
        };
        int thumbColors[] = new int[]{primaryColor, primaryColor, Color.parseColor("#ececec")};
        ColorStateList myList = new ColorStateList(states, thumbColors);

        int[][] trackStates = new int[][]{
                new int[]{-android.R.attr.state_enabled}, // disabled
                new int[]{} // enabled
        };
        int trackColors[] = new int[]{Color.parseColor("#3e3e3d"), Color.parseColor("#b9b8b8")};

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            switchToggle.setThumbTintList(myList);
            switchToggle.setTrackTintList(new ColorStateList(trackStates, trackColors));
            switchToggle.setTrackTintMode(PorterDuff.Mode.OVERLAY);
        }
    }

    /**
     * TYPE_NULL keeps the keyboard from opening, so the field is edited only through the dialog.
     * Each click opens a picker seeded from the field's MM/dd/yyyy text, or from today when the
     * field is empty. If the text fails to parse, selectedCalendar keeps the current time, so the
     * picker opens on today.
     */
    public void setDatePickerThemeAndFunctionality(final Activity activity, int datePickerEditTextResource) {
        final EditText dateField = findViewById(datePickerEditTextResource);
        dateField.setInputType(InputType.TYPE_NULL);

        dateField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR) ;
                int month = calendar.get(Calendar.MONTH) ;
                int day = calendar.get(Calendar.DAY_OF_MONTH) ;

                String selectedDate = dateField.getText().toString();

                if (!TextUtils.isEmpty(selectedDate)) {
                    Calendar selectedCalendar = Calendar.getInstance();
                    SimpleDateFormat srcDf = new SimpleDateFormat("MM/dd/yyyy", Locale.US);

                    try {
                        selectedCalendar.setTime(srcDf.parse(selectedDate));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // Calendar months are zero-based, which is what DatePickerDialog expects, so
                    // no adjustment is made here.
                    year = selectedCalendar.get(Calendar.YEAR) ;
                    month = selectedCalendar.get(Calendar.MONTH) ;
                    day = selectedCalendar.get(Calendar.DATE) ;
                }

                final DatePickerDialog datePickerDialog = new DatePickerDialog(activity, R.style.datepicker, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                        DecimalFormat mFormat= new DecimalFormat("00");
                        mFormat.setRoundingMode(RoundingMode.DOWN);
                        // The picker's month is zero-based, hence the +1, and "00" pads to two
                        // digits. For example, year 2000, month 0, day 5 gives "01/05/2000", the
                        // same format the click handler parses.
                        dateField.setText(mFormat.format(Double.valueOf(month + 1)) + "/" + mFormat.format(Double.valueOf(dayOfMonth)) + "/" + year);
                    }
                }, year, month, day);

                View vDP = datePickerDialog.getDatePicker().getTouchables().get(0);
                vDP.performClick();

                datePickerDialog.show();
            }
        });
    }

    /**
     * backgroundColorId and textColorId are used directly as colour values, not resource ids. A
     * gradient with the same colour at both ends draws a solid fill with 12-pixel corners.
     */
    public void setButtonTheme(int resource, int backgroundColorId, int textColorId) {
        Button button = findViewById(resource);
        button.setTextColor(textColorId);

        int[] colors = {backgroundColorId, backgroundColorId};
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        gradientDrawable.setCornerRadius(12 /* radius in pixels */);
        button.setBackground(gradientDrawable);
    }

    /**
     * setFilters replaces every existing filter on the field with this single length limit.
     */
    public void setEditTextMaxLength(int resource, int maxLength) {
        EditText editText = findViewById(resource);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    /**
     * Sets up a spinner whose first item acts as a hint: it is disabled and shown grey unless the
     * spinner is in the exception lists below. The touch listener clicks on ACTION_UP when the
     * spinner lacks focus. Being focusable in touch mode, the first tap would otherwise only give
     * focus. The returned adapter is the one attached to the spinner.
     */
    public ArrayAdapter<String> populateSpinnerWithStringArray(final int spinnerId, final Activity activity, ArrayList<String> stringArrayList) {
        final Spinner spinner = findViewById(spinnerId);
        spinner.setFocusable(true);
        spinner.setFocusableInTouchMode(true);

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, stringArrayList) {
            @Override
            public boolean isEnabled(int position) {
                // Each spinner listed here keeps its first item selectable. Every other spinner
                // disables position 0.
                if (position == 0 && spinnerId != R.id.members_my_profile_looking_for_spinner && spinnerId != R.id.members_my_profile_relationship_spinner && spinnerId != R.id.members_my_profile_ethnicity_spinner && spinnerId != R.id.members_my_profile_occupation_spinner && spinnerId != R.id.members_my_profile_body_type_spinner && spinnerId != R.id.members_my_profile_horoscope_spinner &&
                        spinnerId != R.id.members_my_profile_drink_for_spinner && spinnerId != R.id.members_my_profile_smoke_for_spinner && spinnerId != R.id.members_my_profile_children_for_spinner && spinnerId != R.id.search_start_age_spinner && spinnerId != R.id.search_end_age_spinner && spinnerId != R.id.search_gender_spinner && spinnerId != R.id.search_country_spinner && spinnerId != R.id.search_distance_spinner && spinnerId != R.id.search_sexuality_spinner && spinnerId != R.id.search_looking_for_spinner && spinnerId != R.id.search_relationship_spinner && spinnerId != R.id.search_occupation_spinner && spinnerId != R.id.search_ethnicity_spinner && spinnerId != R.id.search_body_type_spinner && spinnerId != R.id.search_horoscope_spinner && spinnerId != R.id.search_drink_for_spinner && spinnerId != R.id.search_smoke_for_spinner && spinnerId != R.id.search_children_for_spinner) {
                    // Disable the first item from Spinner
                    // First item will be used for hint
                    return false;
                } else {
                    return true;
                }
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                // Only the two age spinners show their first dropdown entry in black. Other
                // spinners grey it out as a hint.
                if (position == 0 && spinnerId != R.id.search_start_age_spinner && spinnerId != R.id.search_end_age_spinner) {
                    // Set the hint text color gray
                    tv.setTextColor(Color.GRAY);
                } else {
                    tv.setTextColor(Color.BLACK);
                }
                return view;
            }
        };

        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);

        spinner.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (!v.hasFocus()) {
                        v.performClick();
                    }
                }
                return false;
            }
        });

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView,
                                       int position, long id) {

                // Selecting position 0 changes nothing: no colour update and no age check.
                if (position != 0) {
                    TextView txtSelectedView = (TextView) spinner.getSelectedView();
                    if (txtSelectedView != null) {
                        txtSelectedView.setTextColor(Color.BLACK);
                    }

                    // Age items are parsed as integers. For example, start "40" with end "30"
                    // gives 40 > 30, so the start spinner goes back to position 0 and an error
                    // alert with an OK button appears. The end-age branch below resets the end
                    // spinner instead.
                    if (spinnerId == R.id.search_start_age_spinner) {
                        // Start age must not exceed end age
                        Spinner spinStartAge = findViewById(R.id.search_start_age_spinner);
                        String startAge = spinStartAge.getSelectedItem().toString();

                        Spinner spinEndAge = findViewById(R.id.search_end_age_spinner);
                        String endAge = spinEndAge.getSelectedItem().toString();

                        if (!TextUtils.isEmpty(startAge) && !TextUtils.isEmpty(endAge)) {
                            if (Integer.parseInt(startAge) > Integer.parseInt(endAge)) {
                                spinStartAge.setSelection(0);
                                showAlertDialog(activity, getString(R.string.search_age_title_error), getString(R.string.search_start_age_edit_text_error), false, true);
                            }
                        }
                    } else if (spinnerId == R.id.search_end_age_spinner) {
                        // Start age must not exceed end age
                        Spinner spinStartAge = findViewById(R.id.search_start_age_spinner);
                        String startAge = spinStartAge.getSelectedItem().toString();

                        Spinner spinEndAge = findViewById(R.id.search_end_age_spinner);
                        String endAge = spinEndAge.getSelectedItem().toString();

                        if (!TextUtils.isEmpty(startAge) && !TextUtils.isEmpty(endAge)) {
                            if (Integer.parseInt(startAge) > Integer.parseInt(endAge)) {
                                spinEndAge.setSelection(0);
                                showAlertDialog(activity, getString(R.string.search_age_title_error), getString(R.string.search_end_age_edit_text_error), false, true);
                            }
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });

        return dataAdapter;
    }

    /**
     * The check fails when the first input is at least maxLength long and equals the second field
     * ignoring case, or when an exception is thrown. It passes otherwise. With maxLength 3: "Anna"
     * against "anna" fails, "Anna" against "bob" passes, "An" passes, and "Anna" with an empty
     * second field passes.
     */
    public void addCompareValidationForTwoStrings(AwesomeValidation awesomeValidation, final Activity activity, int firstInputId, final int secondInputId, int errorStringId, final int maxLength) {
        awesomeValidation.addValidation(activity, firstInputId, new SimpleCustomValidation() {
            @Override
            public boolean compare(String input) {
                try {
                    if (input.length() >= maxLength) {
                        EditText editText = findViewById(secondInputId);
                        if (TextUtils.isEmpty(editText.getText())) {
                            return true;
                        } else {
                            String secondText = editText.getText().toString().toLowerCase();
                            if (!input.toLowerCase().equals(secondText)) {
                                return true;
                            } else {
                                return false;
                            }
                        }
                    } else {
                        return true;
                    }
                } catch (Exception ex) {
                }

                return false;
            }
        }, errorStringId);
    }

    /**
     * The selected item is lower-cased before comparing, but invalidDefaultSpinnerValue is used as
     * given, so only a lowercase value can match. For example, selected "Select" fails against
     * "select". A spinner with no selected item also fails. The error message is set on the
     * selected item's TextView.
     */
    public void addValidationToSpinner(AwesomeValidation awesomeValidation, final Activity activity, final int spinnerId, final String invalidDefaultSpinnerValue, int errorStringId) {
        awesomeValidation.addValidation(activity, spinnerId, new CustomValidation() {
            @Override
            public boolean compare(ValidationHolder validationHolder) {
                if (((Spinner) validationHolder.getView()).getSelectedItem() != null) {
                    if (!((Spinner) validationHolder.getView()).getSelectedItem().toString().toLowerCase().equals(invalidDefaultSpinnerValue)) {
                        return true;
                    } else {
                        return false;
                    }
                }

                return false;
            }
        }, new CustomValidationCallback() {
            @Override
            public void execute(ValidationHolder validationHolder) {
                TextView errorTextView = ((TextView) ((Spinner) validationHolder.getView()).getSelectedView());
                if (errorTextView != null) {
                    errorTextView.setError(validationHolder.getErrMsg());
                }
            }
        }, new CustomErrorReset() {
            @Override
            public void reset(ValidationHolder validationHolder) {
                TextView errorTextView = ((TextView) ((Spinner) validationHolder.getView()).getSelectedView());
            }
        }, errorStringId);
    }

    /**
     * Builds and shows a new dialog that cannot be cancelled. The dialog passed in is not used, so
     * callers must keep the returned one in order to dismiss it. The message is wrapped in HTML,
     * so markup characters in it are interpreted. The progress bar exists only after show, which
     * is why it is tinted afterwards.
     */
    public ProgressDialog showProgressDialog(Activity activity, String message, ProgressDialog progressDialog) {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(Html.fromHtml("<font><b><big>" + message + "</big></b></font>"));
        progressDialog.setCancelable(false);
        progressDialog.show();
        ProgressBar progressBar = progressDialog.findViewById(android.R.id.progress);
        progressBar.getIndeterminateDrawable().setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);

        return progressDialog;
    }

    /**
     * success only chooses the colour of the title and OK button: red when false, green when
     * true. The message view exists only after builder.show, so the padding and centring are
     * applied after it.
     */
    public void showAlertDialog(Activity activity, String alertTitle, String alertMessage, Boolean success, Boolean showOKButton) {
        String hexColor;

        if (!success) {
            hexColor = "#FF080F";
        } else {
            hexColor = "#06a350";
        }

        TextView title = new TextView(activity);
        title.setText(alertTitle);
        title.setPadding(30, 30, 30, 30);
        title.setTextSize(20);
        title.setBackgroundColor(Color.parseColor(hexColor));
        title.setTextColor(Color.WHITE);
        title.setGravity(Gravity.CENTER);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCustomTitle(title);
        builder.setMessage(alertMessage);

        // With a null listener the OK button just dismisses the dialog. Without it, the dialog has
        // no buttons.
        if (showOKButton) {
            builder.setPositiveButton(Html.fromHtml("<font size='40' color='" + hexColor + "'><b><Big>OK</Big></b></font>"), null);
        }

        AlertDialog dialog = builder.show();

        TextView messageText = dialog.findViewById(android.R.id.message);
        messageText.setPadding(30, 20, 30, 20);
        messageText.setGravity(Gravity.CENTER);
        dialog.show();
    }

    /**
     * Parses the coordinates as floats and asks the Geocoder for one address. It returns the
     * current-location label followed by city, state and country, each added only if present. For
     * example, city "Leeds", state "England", country "UK" gives "<label> Leeds, England, UK".
     * With no city the result reads "<label> , England, UK". It returns "" when there is no
     * address or an IOException occurs. A non-numeric coordinate throws NumberFormatException,
     * which is not caught here.
     */
    public String GetLocationString(String latitude, String longitude) {
        String location = "";
        List<Address> addresses = null;
        Geocoder geocoder;

        geocoder = new Geocoder(this, Locale.getDefault());

        try {
            addresses = geocoder.getFromLocation(Float.parseFloat(latitude), Float.parseFloat(longitude), 1);

            if (addresses != null && !addresses.isEmpty()) {
                String city = addresses.get(0).getLocality();
                String state = addresses.get(0).getAdminArea();
                String country = addresses.get(0).getCountryName();

                location = getString(R.string.members_my_profile_current_location_text) + " ";

                if (!TextUtils.isEmpty(city)) {
                    location += city;
                }

                if (!TextUtils.isEmpty(state)) {
                    location += ", " + state;
                }

                if (!TextUtils.isEmpty(country)) {
                    location += ", " + country;
                }
            }
        } catch (IOException e) {
        }

        return location;
    }

    /**
     * Each drawer id maps to one screen. For non-premium members, the favourites, blocks, matches
     * and who-saw-you items open the upgrade screen instead. Log out removes the six stored member
     * keys and opens the home screen. The static fields keep their old values until the next
     * onCreate reloads them from the now-empty preferences.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        Intent intent = new Intent();

        if (id == R.id.nav_home) {
            intent = new Intent(BaseActivity.this, HomeActivity.class);
        } else if (id == R.id.nav_login) {
            intent = new Intent(BaseActivity.this, LoginActivity.class);
        } else if (id == R.id.nav_register) {
            intent = new Intent(BaseActivity.this, RegisterActivity.class);
        } else if (id == R.id.nav_upgrade) {
            intent = new Intent(BaseActivity.this, MemberUpgradeActivity.class);
        } else if (id == R.id.nav_search) {
            intent = new Intent(BaseActivity.this, SearchActivity.class);
        } else if (id == R.id.nav_contact_us) {
            intent = new Intent(BaseActivity.this, ContactUsActivity.class);
        } else if (id == R.id.nav_my_profile) {
            intent = new Intent(BaseActivity.this, MemberMyProfileActivity.class);
        } else if (id == R.id.nav_my_photo) {
            intent = new Intent(BaseActivity.this, MemberMyPhotoActivity.class);
        } else if (id == R.id.nav_settings) {
            intent = new Intent(BaseActivity.this, MemberSettingsActivity.class);
        } else if (id == R.id.nav_messages) {
            intent = new Intent(BaseActivity.this, MemberMessagesActivity.class);
        } else if (id == R.id.nav_favourites) {
            if (!premiumMember) {
                intent = new Intent(BaseActivity.this, MemberUpgradeActivity.class);
            } else {
                intent = new Intent(BaseActivity.this, MemberFavouritesActivity.class);
            }
        } else if (id == R.id.nav_blocks) {
            if (!premiumMember) {
                intent = new Intent(BaseActivity.this, MemberUpgradeActivity.class);
            } else {
                intent = new Intent(BaseActivity.this, MemberBlocksActivity.class);
            }
        } else if (id == R.id.nav_matches) {
            if (!premiumMember) {
                intent = new Intent(BaseActivity.this, MemberUpgradeActivity.class);
            } else {
                intent = new Intent(BaseActivity.this, MemberMatchesActivity.class);
            }
        } else if (id == R.id.nav_who_saw_you) {
            if (!premiumMember) {
                intent = new Intent(BaseActivity.this, MemberUpgradeActivity.class);
            } else {
                intent = new Intent(BaseActivity.this, MemberWhoSawYouActivity.class);
            }
        } else if (id == R.id.nav_log_out) {
            sharedPreferencesEditor.remove("Username");
            sharedPreferencesEditor.remove("Email");
            sharedPreferencesEditor.remove("Token");
            sharedPreferencesEditor.remove("FirebaseToken");
            sharedPreferencesEditor.remove("Premium");
            sharedPreferencesEditor.remove("Verified");
            // commit writes synchronously, so the keys are gone before HomeActivity's onCreate
            // reads them.
            sharedPreferencesEditor.commit();

            intent = new Intent(BaseActivity.this, HomeActivity.class);
        }

        // The drawer is closed after the next screen starts. Returning true marks the tapped item
        // as selected.
        startActivity(intent);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);

        return true;
    }

    /**
     * getIdentifier returns 0 when no drawable has that name, and getDrawable(0) then throws
     * Resources.NotFoundException.
     */
    public Drawable GetImage(Context context, String nameFile){
        Resources resources = context.getResources();
        final int resourceId = resources.getIdentifier(nameFile, "drawable",
                context.getPackageName());

        return context.getResources().getDrawable(resourceId);
    }

    /**
     * Loads the drawable named "logo_" plus appName into logo_Image_View. For example, appName
     * "general" needs a drawable called "logo_general".
     */
    public void setLogo(){
        ImageView imgLogo = findViewById(R.id.logo_Image_View);
        imgLogo.setImageDrawable(GetImage(getApplicationContext(), "logo_" + appName));
    }

    /**
     * Sets the shared colours first, then picks the per-app branch by exact, case-sensitive match
     * on appName. Each branch sets primary, secondary and tertiary colours, the four ad ids and
     * inAppSKUId. An unmatched name leaves those static colours at their previous values (0 before
     * any match) and the instance ad ids null.
     */
    public void setAppCustomisations() {
        greenColor = Color.parseColor("#0c7e2b");
        blueColor = Color.parseColor("#2fa0fc");
        redColor = Color.parseColor("#ff0000");
        whiteColor = Color.parseColor("#ffffff");
        notificationBackgroundColor = Color.parseColor("#ff0000");
        notificationForegroundColor = Color.parseColor("#ffffff");

        if (appName.equals("general")) {
            primaryColor = Color.parseColor("#9c469d");
            secondaryColor = Color.parseColor("#FFFFFF");
            tertiaryColor = Color.parseColor("#000000");

            adMobId = "YOUR_ADMOB_APP_ID";
            adMobBannerId = "YOUR_ADMOB_BANNER_ID";
            adMobHeaderId = "YOUR_ADMOB_HEADER_ID";
            adMobInterstitialId = "YOUR_ADMOB_INTERSTITIAL_ID";
            inAppSKUId = "android.test.purchased";
        } else if (appName.equals("bbwmatch")) {
            primaryColor = Color.parseColor("#6955a3");
            secondaryColor = Color.parseColor("#ffffff");
            tertiaryColor = Color.parseColor("#000000");

            adMobId = "YOUR_ADMOB_APP_ID";
            adMobBannerId = "YOUR_ADMOB_BANNER_ID";
            adMobHeaderId = "YOUR_ADMOB_HEADER_ID";
            adMobInterstitialId = "YOUR_ADMOB_INTERSTITIAL_ID";
            inAppSKUId = "bbwchatpremiummember1";
        } else if (appName.equals("christianamen")) {
            primaryColor = Color.parseColor("#1b75bc");
            secondaryColor = Color.parseColor("#ffffff");
            tertiaryColor = Color.parseColor("#ffffff");

            adMobId = "YOUR_ADMOB_APP_ID";
            adMobBannerId = "YOUR_ADMOB_BANNER_ID";
            adMobHeaderId = "YOUR_ADMOB_HEADER_ID";
            adMobInterstitialId = "YOUR_ADMOB_INTERSTITIAL_ID";
            inAppSKUId = "christiansinglespremiummember1";
        } else if (appName.equals("deafanddating")) {
            primaryColor = Color.parseColor("#ecba21");
            secondaryColor = Color.parseColor("#000000");
            tertiaryColor = Color.parseColor("#ffffff");

            adMobId = "YOUR_ADMOB_APP_ID";
            adMobBannerId = "YOUR_ADMOB_BANNER_ID";
            adMobHeaderId = "YOUR_ADMOB_HEADER_ID";
            adMobInterstitialId = "YOUR_ADMOB_INTERSTITIAL_ID";
            inAppSKUId = "deafdatingpremiummember1";
        } else if (appName.equals("disabilitymatching")) {
            primaryColor = Color.parseColor("#009E3C");
            secondaryColor = Color.parseColor("#ffffff");
            tertiaryColor = Color.parseColor("#000000");

            adMobId = "YOUR_ADMOB_APP_ID";
            adMobBannerId = "YOUR_ADMOB_BANNER_ID";
            adMobHeaderId = "YOUR_ADMOB_HEADER_ID";
            adMobInterstitialId = "YOUR_ADMOB_INTERSTITIAL_ID";
            inAppSKUId = "disabilitydatingpremiummember1";
        } else if (appName.equals("militarymix")) {
            primaryColor = Color.parseColor("#21a859");
            secondaryColor = Color.parseColor("#000000");
            tertiaryColor = Color.parseColor("#ffffff");

            adMobId = "YOUR_ADMOB_APP_ID";
            adMobBannerId = "YOUR_ADMOB_BANNER_ID";
            adMobHeaderId = "YOUR_ADMOB_HEADER_ID";
            adMobInterstitialId = "YOUR_ADMOB_INTERSTITIAL_ID";
            inAppSKUId = "militarydatepremiummember1";
        } else if (appName.equals("mormonmatch")) {
            primaryColor = Color.parseColor("#093451");
            secondaryColor = Color.parseColor("#000000");
            tertiaryColor = Color.parseColor("#ffffff");

            adMobId = "YOUR_ADMOB_APP_ID";
            adMobBannerId = "YOUR_ADMOB_BANNER_ID";
            adMobHeaderId = "YOUR_ADMOB_HEADER_ID";
            adMobInterstitialId = "YOUR_ADMOB_INTERSTITIAL_ID";
            inAppSKUId = "mormonsinglespremiummember1";
        } else if (appName.equals("sexynblack")) {
            primaryColor = Color.parseColor("#000000");
            secondaryColor = Color.parseColor("#fedf23");
            tertiaryColor = Color.parseColor("#ffffff");

            adMobId = "YOUR_ADMOB_APP_ID";
            adMobBannerId = "YOUR_ADMOB_BANNER_ID";
            adMobHeaderId = "YOUR_ADMOB_HEADER_ID";
            adMobInterstitialId = "YOUR_ADMOB_INTERSTITIAL_ID";
            inAppSKUId = "sexynblackdatingpremiummember1";
        } else if (appName.equals("singleanddivorced")) {
            primaryColor = Color.parseColor("#3960aa");
            secondaryColor = Color.parseColor("#ffffff");
            tertiaryColor = Color.parseColor("#000000");

            adMobId = "YOUR_ADMOB_APP_ID";
            adMobBannerId = "YOUR_ADMOB_BANNER_ID";
            adMobInterstitialId = "YOUR_ADMOB_INTERSTITIAL_ID";
            adMobHeaderId = "YOUR_ADMOB_HEADER_ID";
            inAppSKUId = "divorcedsinglesdatingpremiummember1";
        } else if (appName.equals("elderlychatdating")) {
            primaryColor = Color.parseColor("#D1702E");
            secondaryColor = Color.parseColor("#504A92");
            tertiaryColor = Color.parseColor("#000000");

            adMobId = "YOUR_ADMOB_APP_ID";
            adMobBannerId = "YOUR_ADMOB_BANNER_ID";
            adMobHeaderId = "YOUR_ADMOB_HEADER_ID";
            adMobInterstitialId = "YOUR_ADMOB_INTERSTITIAL_ID";
            inAppSKUId = "olderdatingpremiummember1";
        } else if (appName.equals("arabdatingsingles")) {
            primaryColor = Color.parseColor("#00732e");
            secondaryColor = Color.parseColor("#ffffff");
            tertiaryColor = Color.parseColor("#000000");

            adMobId = "YOUR_ADMOB_APP_ID";
            adMobBannerId = "YOUR_ADMOB_BANNER_ID";
            adMobHeaderId = "YOUR_ADMOB_HEADER_ID";
            adMobInterstitialId = "YOUR_ADMOB_INTERSTITIAL_ID";
            inAppSKUId = "arabchatpremiummember1";
        } else if (appName.equals("bikersinglesmeet")) {
            primaryColor = Color.parseColor("#000000");
            secondaryColor = Color.parseColor("#f3781f");
            tertiaryColor = Color.parseColor("#ffffff");

            adMobId = "YOUR_ADMOB_APP_ID";
            adMobBannerId = "YOUR_ADMOB_BANNER_ID";
            adMobHeaderId = "YOUR_ADMOB_HEADER_ID";
            adMobInterstitialId = "YOUR_ADMOB_INTERSTITIAL_ID";
            inAppSKUId = "bikersmeetpremiummember1";
        } else if (appName.equals("usasinglesdating")) {
            primaryColor = Color.parseColor("#1A5184");
            secondaryColor = Color.parseColor("#ffffff");
            tertiaryColor = Color.parseColor("#BE2B52");

            adMobId = "YOUR_ADMOB_APP_ID";
            adMobBannerId = "YOUR_ADMOB_BANNER_ID";
            adMobHeaderId = "YOUR_ADMOB_HEADER_ID";
            adMobInterstitialId = "YOUR_ADMOB_INTERSTITIAL_ID";
            inAppSKUId = "usadatingsinglespremiummember1";
        } else if (appName.equals("chinameetsingles")) {
            primaryColor = Color.parseColor("#eada14");
            secondaryColor = Color.parseColor("#000000");
            tertiaryColor = Color.parseColor("#ffffff");

            adMobId = "YOUR_ADMOB_APP_ID";
            adMobBannerId = "YOUR_ADMOB_BANNER_ID";
            adMobHeaderId = "YOUR_ADMOB_HEADER_ID";
            adMobInterstitialId = "YOUR_ADMOB_INTERSTITIAL_ID";
            inAppSKUId = "chinadatepremiummember1";
        } else if (appName.equals("germandatechat")) {
            primaryColor = Color.parseColor("#fcd95d");
            secondaryColor = Color.parseColor("#000000");
            tertiaryColor = Color.parseColor("#d02e3e");

            adMobId = "YOUR_ADMOB_APP_ID";
            adMobBannerId = "YOUR_ADMOB_BANNER_ID";
            adMobHeaderId = "YOUR_ADMOB_HEADER_ID";
            adMobInterstitialId = "YOUR_ADMOB_INTERSTITIAL_ID";
            inAppSKUId = "germandatingpremiummember1";
        } else if (appName.equals("farmercowboydating")) {
            primaryColor = Color.parseColor("#f09348");
            secondaryColor = Color.parseColor("#000000");
            tertiaryColor = Color.parseColor("#ffffff");

            adMobId = "YOUR_ADMOB_APP_ID";
            adMobBannerId = "YOUR_ADMOB_BANNER_ID";
            adMobHeaderId = "YOUR_ADMOB_HEADER_ID";
            adMobInterstitialId = "YOUR_ADMOB_INTERSTITIAL_ID";
            inAppSKUId = "farmerschatcowboydatingpremiummember1";
        } else if (appName.equals("britishandsingle")) {
            primaryColor = Color.parseColor("#006bb4");
            secondaryColor = Color.parseColor("#ffffff");
            tertiaryColor = Color.parseColor("#000000");

            adMobId = "YOUR_ADMOB_APP_ID";
            adMobBannerId = "YOUR_ADMOB_BANNER_ID";
            adMobHeaderId = "YOUR_ADMOB_HEADER_ID";
            adMobInterstitialId = "YOUR_ADMOB_INTERSTITIAL_ID";
            inAppSKUId = "britishsinglespremiummember1";
        } else if (appName.equals("koreansingleschat")) {
            primaryColor = Color.parseColor("#d02e3e");
            secondaryColor = Color.parseColor("#ffffff");
            tertiaryColor = Color.parseColor("#000000");

            adMobId = "YOUR_ADMOB_APP_ID";
            adMobBannerId = "YOUR_ADMOB_BANNER_ID";
            adMobHeaderId = "YOUR_ADMOB_HEADER_ID";
            adMobInterstitialId = "YOUR_ADMOB_INTERSTITIAL_ID";
            inAppSKUId = "koreansingleschatpremiummember1";
        } else if (appName.equals("frenchsocialdating")) {
            primaryColor = Color.parseColor("#006bb4");
            secondaryColor = Color.parseColor("#ffffff");
            tertiaryColor = Color.parseColor("#000000");

            adMobId = "YOUR_ADMOB_APP_ID";
            adMobBannerId = "YOUR_ADMOB_BANNER_ID";
            adMobHeaderId = "YOUR_ADMOB_HEADER_ID";
            adMobInterstitialId = "YOUR_ADMOB_INTERSTITIAL_ID";
            inAppSKUId = "frenchsocialdatingpremiummember1";
        } else if (appName.equals("swissdatingchat")) {
            primaryColor = Color.parseColor("#d23443");
            secondaryColor = Color.parseColor("#ffffff");
            tertiaryColor = Color.parseColor("#000000");

            adMobId = "YOUR_ADMOB_APP_ID";
            adMobBannerId = "YOUR_ADMOB_BANNER_ID";
            adMobHeaderId = "YOUR_ADMOB_HEADER_ID";
            adMobInterstitialId = "YOUR_ADMOB_INTERSTITIAL_ID";
            inAppSKUId = "swissdatingchatpremiummember1";
        } else if (appName.equals("canadasocialdate")) {
            primaryColor = Color.parseColor("#d12f3e");
            secondaryColor = Color.parseColor("#ffffff");
            tertiaryColor = Color.parseColor("#000000");

            adMobId = "YOUR_ADMOB_APP_ID";
            adMobBannerId = "YOUR_ADMOB_BANNER_ID";
            adMobHeaderId = "YOUR_ADMOB_HEADER_ID";
            adMobInterstitialId = "YOUR_ADMOB_INTERSTITIAL_ID";
            inAppSKUId = "canadasocialdatepremiummember1";
        } else if (appName.equals("mexicandatingchat")) {
            primaryColor = Color.parseColor("#7fad5a");
            secondaryColor = Color.parseColor("#ffffff");
            tertiaryColor = Color.parseColor("#d02e3e");

            adMobId = "YOUR_ADMOB_APP_ID";
            adMobBannerId = "YOUR_ADMOB_BANNER_ID";
            adMobHeaderId = "YOUR_ADMOB_HEADER_ID";
            adMobInterstitialId = "YOUR_ADMOB_INTERSTITIAL_ID";
            inAppSKUId = "mexicandatingchatpremiummember1";
        } else if (appName.equals("japantokyodating")) {
            primaryColor = Color.parseColor("#de3d56");
            secondaryColor = Color.parseColor("#ffffff");
            tertiaryColor = Color.parseColor("#000000");

            adMobId = "YOUR_ADMOB_APP_ID";
            adMobBannerId = "YOUR_ADMOB_BANNER_ID";
            adMobHeaderId = "YOUR_ADMOB_HEADER_ID";
            adMobInterstitialId = "YOUR_ADMOB_INTERSTITIAL_ID";
            inAppSKUId = "japandatingpremiummember1";
        } else if (appName.equals("brazilchatdate")) {
            primaryColor = Color.parseColor("#fdd95d");
            secondaryColor = Color.parseColor("#7eac59");
            tertiaryColor = Color.parseColor("#000000");

            adMobId = "YOUR_ADMOB_APP_ID";
            adMobBannerId = "YOUR_ADMOB_BANNER_ID";
            adMobHeaderId = "YOUR_ADMOB_HEADER_ID";
            adMobInterstitialId = "YOUR_ADMOB_INTERSTITIAL_ID";
            inAppSKUId = "brazilchatdatepremiummember1";
        } else if (appName.equals("aussiesingleschat")) {
            primaryColor = Color.parseColor("#005faa");
            secondaryColor = Color.parseColor("#ffffff");
            tertiaryColor = Color.parseColor("#000000");

            adMobId = "YOUR_ADMOB_APP_ID";
            adMobBannerId = "YOUR_ADMOB_BANNER_ID";
            adMobHeaderId = "YOUR_ADMOB_HEADER_ID";
            adMobInterstitialId = "YOUR_ADMOB_INTERSTITIAL_ID";
            inAppSKUId = "aussiesingleschatpremiummember1";
        }
    }
}
