package com.vellano.general.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.basgeekball.awesomevalidation.AwesomeValidation;
import com.basgeekball.awesomevalidation.ValidationStyle;
import com.vellano.general.R;
import com.vellano.general.services.GetDataService;
import com.vellano.general.services.RetrofitClientInstance;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Upgrade screen: buys the in-app item through Play Billing, acknowledges the purchase, then marks
 * the member premium on the server and in shared preferences. Purchase updates and acknowledgement
 * results both come back to this activity as listener callbacks.
 */
public class MemberUpgradeActivity extends BaseActivity implements PurchasesUpdatedListener, AcknowledgePurchaseResponseListener
{
    // the element responsible for handling the payements.
    private BillingClient mBillingClient;

    // timestamp of the last purchase click.
    private long mLastPurchaseClickTime = 0;

    // list of all SKUs.
    private List<String> mSkuList = new ArrayList<>();

    // list of all SKUs details.
    private List<SkuDetails> mSkuDetailsList = new ArrayList<>();

    // the ability to validate EDITTEXTS.
    AwesomeValidation mAwesomeValidation = new AwesomeValidation(ValidationStyle.BASIC);

    // the main user interface layout initializer.
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // initialize the layout.
        super.onCreate(savedInstanceState);

        // set the layout content view.
        setContentView(R.layout.member_upgrade);

        // call the method to initialize the navigation drawer from the base class.
        super.onCreateDrawer();

        // load the google admob banner.
        loadAdMobBanner(R.id.bannerAd);

        // set the central logo.
        setLogo();

        // set the navigation title.
        setNavigationTitle(R.id.navigationTitle, R.string.nav_upgrade_title);

        // check if the user reached his limit of messages per day and decide if to show an error message or not.
        String maximumTimesCanSendMessageError = getIntent().getStringExtra("ShowMaximumMessagesError");

        // Any non-empty value of the extra shows the message-limit alert; an absent (null) or
        // empty extra does not.
        if (!TextUtils.isEmpty(maximumTimesCanSendMessageError))
        {
            // notify the user by using an alert dialog.
            showAlertDialog(MemberUpgradeActivity.this, getString(R.string.profile_send_message_button_title_failure_text), getString(R.string.profile_send_message_button_message_maximum_limit), false, true);
        }

        // check the upgrade item on navigation bar.
        navigationView.getMenu().findItem(R.id.nav_upgrade).setChecked(true);

        // hide the keyboard when clicking outside the EDITTEXT.
        hideSoftKeyboardClickingOutside(findViewById(R.id.drawer_layout), MemberUpgradeActivity.this);

        // set the themes to the purchase buttons.
        setButtonTheme(R.id.member_upgrade_purchase_button_one, primaryColor, secondaryColor);
        // Both purchase buttons start the same payment flow.
        setButtonTheme(R.id.member_upgrade_purchase_button_two, primaryColor, secondaryColor);

        // define the plan id inside the plans list.
        mSkuList.add(inAppSKUId);

        // create and setup the billing client.
        setupBillingClient();

        // find the first purchase button.
        Button purchaseButtonOne = findViewById(R.id.member_upgrade_purchase_button_one);

        // assign the onClick interface.
        purchaseButtonOne.setOnClickListener(new View.OnClickListener()
        {
            // Identical to the second button's handler; both call MakePayment.
            @Override
            public void onClick(View view)
            {
                // payment starting method.
                MakePayment();
            }
        });

        // find the second purchase button.
        Button purchaseButtonTwo = findViewById(R.id.member_upgrade_purchase_button_two);

        // assign the onClick interface.
        purchaseButtonTwo.setOnClickListener(new View.OnClickListener()
        {
            // Same behaviour as the first button.
            @Override
            public void onClick(View view)
            {
                // payment starting method.
                MakePayment();
            }
        });
    }

    // initializing and setting up the client billing.
    private void setupBillingClient()
    {
        // create the object used to contact with Google Play Billing API.
        mBillingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener(this).build();

        //start connection.
        mBillingClient.startConnection(new BillingClientStateListener()
        {
            // when the connection to Google Play Billing API service is established.
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) 
            {
                // Products are only queried after a successful setup; on any other code the
                // details list stays empty and the purchase buttons do nothing.
                int billingResponseCode = billingResult.getResponseCode();
                
                // Purchases are delivered through onPurchasesUpdated, so the list returned by
                // queryPurchases below is not used.
                if (billingResponseCode == BillingClient.BillingResponseCode.OK) // everything went just fine.
                {
                    // display all the available plans.
                    getAvailableProducts();

                    // query the existing in-app purchases.
                    mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
                }
            }

            // if the connection to Google Play Billing API service is interrupted
            @Override
            public void onBillingServiceDisconnected() {}
        });
    }

    //query for available products.
    private void getAvailableProducts()
    {
        // create the query.
        if (mBillingClient.isReady())
        {
            // the current query.
            SkuDetailsParams query = SkuDetailsParams.newBuilder().setSkusList(mSkuList).setType(BillingClient.SkuType.INAPP).build();

            // add the query to queue.
            mBillingClient.querySkuDetailsAsync(query, new SkuDetailsResponseListener()
            {
                // Only a zero response code replaces the details list; otherwise the previous
                // list, initially empty, is kept.
                @Override
                public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list)
                {
                    // the query was successful.
                    if (billingResult.getResponseCode() == 0)
                    {
                        // update the plan details.
                        mSkuDetailsList = list;
                    }
                }
            });
        }
    }

    // method which starts the payment.
    public void MakePayment()
    {
        // find each plan inside the details list.
        for (SkuDetails skuDetails : mSkuDetailsList)
        {
            // build the billing flow parameters for this plan.
            BillingFlowParams purchaseParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();

            // intializing the payment action.
            mBillingClient.launchBillingFlow(this, purchaseParams);
        }
    }

    // called once the purchase acknowledgement has finished.
    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult)
    {
        // The server upgrade runs only after Play confirms the acknowledgement, so a failed
        // acknowledgement never marks the member premium.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
        {
            // progress dialog definition.
            progressDialog = showProgressDialog(MemberUpgradeActivity.this, getString(R.string.member_upgrade_update_profile_progress_dialog_text), progressDialog);

            // instantiating the connection interface.
            GetDataService getDataService = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);

            // linking the connection interface and the server function responsible for upgrading the current member's membership status.
            Call<Void> call = getDataService.UpdateUserPremiumMembership(appName, basicAuthorization, currentUsername);

            // attempt to make the post request.
            call.enqueue(new Callback<Void>()
            {
                // when we get any sort of response code from the server.
                @Override
                public void onResponse(Call<Void> call, Response<Void> response)
                {
                    // Only 200 counts as success. The Premium flag is saved locally before
                    // HomeActivity starts, so the next screen can read it.
                    if (response.code() == 200) // everything went just fine.
                    {
                        // save this membership status for later.
                        sharedPreferencesEditor.putBoolean("Premium", true).commit();

                        // remove the progress dialog.
                        progressDialog.dismiss();

                        // create a new intent instance.
                        Intent intent = new Intent();

                        // inform the user that the payment was successful.
                        intent = new Intent(MemberUpgradeActivity.this, HomeActivity.class);
                        // HomeActivity receives the string "True" rather than a boolean.
                        intent.putExtra("PaymentSuccessful", "True");
                        startActivity(intent);
                    }
                    else // something went wrong.
                    {
                        // alert the user using a normal alert dialog.
                        showAlertDialog(MemberUpgradeActivity.this, getString(R.string.member_upgrade_update_profile_title_failure_text), getString(R.string.member_upgrade_update_profile_message_failure_text), false, true);
                    }

                    // remove the progress dialog.
                    progressDialog.dismiss();
                }

                // nothing can be done, possible reasons, no network connection.
                @Override
                public void onFailure(Call<Void> call, Throwable t)
                {
                    // alert the user using a normal alert dialog.
                    showAlertDialog(MemberUpgradeActivity.this, getString(R.string.member_upgrade_update_profile_title_failure_text), getString(R.string.member_upgrade_update_profile_message_failure_text), false, true);

                    // remove the progress dialog.
                    progressDialog.dismiss();
                }
            });
        }
        else // the purchase could not be acknowledged.
        {
            // alert the user using a normal alert dialog.
            showAlertDialog(MemberUpgradeActivity.this, getString(R.string.member_upgrade_payment_title_failure_text), getString(R.string.member_upgrade_payment_message_failure_text), false, true);
        }
    }

    // when the purchase is done.
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases)
    {
        // Any result other than OK with a non-null list shows the payment failure alert, and that
        // includes a purchase the user cancelled.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null)
        {
            // Every purchase in the update is handled, not only the one for the configured SKU.
            for (Purchase purchase : purchases)
            {
                // Only a purchased, unacknowledged item is acknowledged; the server upgrade
                // depends on that acknowledgement.
                handlePurchase(purchase);
            }
        }
        else // user failed to purchase the plan.
        {
            // alert the user using a normal alert dialog.
            showAlertDialog(MemberUpgradeActivity.this, getString(R.string.member_upgrade_payment_title_failure_text), getString(R.string.member_upgrade_payment_message_failure_text), false, true);
        }
    }

    /**
     * Acknowledges a purchased item that has not been acknowledged yet.
     */
    private void handlePurchase(Purchase purchase) {
        // Pending purchases are allowed by enablePendingPurchases but are skipped here; they are
        // neither acknowledged nor upgraded.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED)
        {
            // An already-acknowledged purchase is not acknowledged again, so it does not trigger
            // the server upgrade in onAcknowledgePurchaseResponse.
            if (!purchase.isAcknowledged())
            {
                // The acknowledgement is keyed by the purchase token.
                AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                // The result arrives in onAcknowledgePurchaseResponse on this activity.
                mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, this);
            }
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
