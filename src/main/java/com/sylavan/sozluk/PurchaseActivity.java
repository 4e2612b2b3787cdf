/*
 * Runs the ad-removal subscription screen on top of Google Play Billing. onCreate shows a blocking
 * progress dialog and connects a BillingClient. When setup succeeds and subscriptions are
 * supported, it calls checkPurchases(false, true). That query hands active subscriptions to
 * onQueryCompleted on the UI thread, which shows the current subscription, acknowledges it and
 * saves a preference flag, then loads the two subscription SKUs into the spinner. The buy button
 * launches the billing flow for the spinner's selected SKU. The purchases listener acknowledges
 * the result and sets purchasedNow, which a later check, such as the one onResume runs, reads to
 * show a success dialog.
 */
package com.sylavan.sozluk;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.sylavan.sozluk.utils.GlobalUtils;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PurchaseActivity extends CustomAppCompatActivity {
    /**
     * Editor over appSharedPrefs; onQueryCompleted writes the subscription flag through it.
     */
    SharedPreferences.Editor prefsEditor;
    private SharedPreferences appSharedPrefs;
    Context context = this;
    TextView subInfoTextView, subResultInfoTextView;
    GlobalUtils globalUtils;
    Spinner subSpinner;
    BillingClient billingClient;
    Button subButton, restoreButton;
    /**
     * Spinner labels, kept parallel to skuDetailsListGlobal so that a spinner position is also an
     * index into the SKU details.
     */
    List<String> skuStringList;
    /**
     * Created only when the SKU details response arrives, so it stays null until then.
     */
    List<SkuDetails> skuDetailsListGlobal;
    ArrayAdapter<String> spinnerArrayAdapter;
    ScrollView subScrollView;
    /**
     * One dialog shared by the initial load and the restore flow; the SKU response, the restore
     * callback and onDestroy dismiss it.
     */
    ProgressDialog progressDialog;
    boolean darkModeEnabled;
    /**
     * Set by purchasesUpdatedListener when a purchased entry arrives; onQueryCompleted then shows
     * the success dialog.
     */
    boolean purchasedNow = false;

    @Override
    protected void onResume() {
        // Rechecks subscriptions without the restore alert or SKU loading; checkPurchases does
        // nothing while the client is not yet ready, as it may be right after onCreate.
        super.onResume();
        checkPurchases(false, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Enabling/disabling dark mode
        appSharedPrefs = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
        // The theme has to be chosen before super.onCreate and setContentView so the layout
        // inflates with it.
        darkModeEnabled = appSharedPrefs.getBoolean("ENABLE_DARK_MODE_OPTION", false);
        if (darkModeEnabled)
            setTheme(R.style.AppThemeDark);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase);

        globalUtils = new GlobalUtils(context);
        subScrollView = findViewById(R.id.sub_scroll_view);
        subInfoTextView = findViewById(R.id.info_sub_type);
        subSpinner = findViewById(R.id.sub_spinner);
        subButton = findViewById(R.id.sub_button);
        restoreButton = findViewById(R.id.restore_button);
        subResultInfoTextView = findViewById(R.id.subscription_info);

        prefsEditor = appSharedPrefs.edit();

        skuStringList = new ArrayList<>();

        //////////////////////////////////// Waiting
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(getString(R.string.getting_results));
        progressDialog.setCancelable(false);
        // Not cancelable; it stays up until the SKU details arrive or the screen closes.
        progressDialog.show();

        //////////////////////////////////// Action Bar
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.action_purchase));
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        //////////////////////////////////// Exit if there is no internet
        if (!globalUtils.getInternetAvailability()) {
            globalUtils.showToast(getString(R.string.internet_required_warning));
            // finish() only schedules closing, so the rest of onCreate, including the billing
            // connection, still runs.
            this.finish();

        }

        //////////////////////////////////// BILLING
        billingClient = BillingClient.newBuilder(context).setListener(purchasesUpdatedListener).enablePendingPurchases().build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // OK continues only if subscriptions are supported; every other setup result shows
                // a toast and closes the screen.
                int billingResponseCode = billingResult.getResponseCode();
                if (billingResponseCode == BillingClient.BillingResponseCode.OK) {
                    // Billing can be available while the subscriptions feature is not, so this is
                    // checked separately.
                    BillingResult subSupportedResponse = billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
                    if (subSupportedResponse.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        // Subscriptions are supported.
                        checkPurchases(false, true);
                    } else {
                        globalUtils.showToast(getString(R.string.your_device_does_not_support_inapp_billing));
                        PurchaseActivity.this.finish();
                    }
                } else if (billingResponseCode == BillingClient.BillingResponseCode.BILLING_UNAVAILABLE || billingResponseCode == BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED) {
                    globalUtils.showToast(getString(R.string.your_device_does_not_support_inapp_billing));
                    PurchaseActivity.this.finish();
                } else
                {
                    // The numeric response code is appended to the message to tell failures apart.
                    globalUtils.showToast(getString(R.string.error_occurred_please_try_again) + billingResult.getResponseCode());
                    PurchaseActivity.this.finish();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A dropped connection is not retried; the screen closes instead.
                globalUtils.showToast(getString(R.string.error_occurred_please_try_again));
                PurchaseActivity.this.finish();
            }
        });

        subButton.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Exit if there is no internet
                if (!globalUtils.getInternetAvailability()) {
                    globalUtils.showToast(getString(R.string.internet_required_warning));
                }
                else if (billingClient.isReady())
                {
                    // Works because skuStringList and skuDetailsListGlobal were filled at the same
                    // indexes.
                    int selectedItemPosition = subSpinner.getSelectedItemPosition();
                    SkuDetails skuDetails = skuDetailsListGlobal.get(selectedItemPosition);
                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
                    // Only a failure to launch is handled here; the purchase outcome comes later
                    // through purchasesUpdatedListener.
                    int responseCode = billingClient.launchBillingFlow(PurchaseActivity.this, billingFlowParams).getResponseCode();
                    if (responseCode != BillingClient.BillingResponseCode.OK) {
                        globalUtils.showToast(getString(R.string.error_occurred_please_try_again));
                    }
                }
                else
                {
                    globalUtils.showToast(getString(R.string.error_occurred_please_try_again));
                    PurchaseActivity.this.finish();
                }
            }
        });

        restoreButton.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Exit if there is no internet
                if (!globalUtils.getInternetAvailability()) {
                    globalUtils.showToast(getString(R.string.internet_required_warning));
                } else {
                    //////////////////////////////////// Waiting
                    progressDialog.setMessage(getString(R.string.restore_purchase_dialog_message));
                    progressDialog.show();

                    if (billingClient.isReady())
                    {
                        // The history list itself is ignored; the query only precedes a fresh
                        // checkPurchases that may show the restore alert.
                        billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.SUBS, new PurchaseHistoryResponseListener() {
                            @Override
                            public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> list) {
                                progressDialog.dismiss();
                                // showAlert true and isExecForSkus false: show the restore dialog
                                // unless an active subscription returns early in onQueryCompleted.
                                checkPurchases(true, false);
                            }
                        });
                    }
                    else
                    {
                        progressDialog.dismiss();
                        globalUtils.showToast(getString(R.string.error_occurred_please_try_again));
                    }
                }
            }
        });

        // Reports the screen name to GlobalUtils for tracking.
        globalUtils.setCurrentScreen("Satın Alma Ekranı", "PurchaseActivity");
    }

    /**
     * Acknowledgement results are not examined; the purchase query repeats the acknowledgement
     * while it is still pending.
     */
    AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
        @Override
        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {

        }
    };

    private PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, final List<Purchase> purchases) {
            // A null list with OK falls through and does nothing, as does a list with no PURCHASED
            // entry.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                // After all errors and processes are handled, payment is successful
                if(purchases.size() > 0) {
                    // Entries not yet PURCHASED, such as pending ones, are skipped; the method
                    // returns after the first purchased entry.
                    for (Purchase purchase : purchases) {
                        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                            continue;
                        }
                        // Play refunds purchases that stay unacknowledged for three days, so each
                        // new purchase is acknowledged here.
                        if (!purchase.isAcknowledged()) {
                            AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken()).build();
                            billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
                        }
                        // The success dialog is shown later by onQueryCompleted, not here.
                        purchasedNow = true;
                        return;
                    }
                }
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                // Handle an error caused by a user cancelling the purchase flow.
                globalUtils.showToast(getString(R.string.user_canceled_purchase));
            } else {
                // Handle any other error codes.
                globalUtils.showToast(getString(R.string.error_occurred_please_try_again));
            }
        }
    };

    /**
     * Handles the subscription query result on the UI thread. Each active purchase replaces the
     * purchase controls with a "subscribed since" line, is acknowledged if needed and sets
     * SUBSCRIPTION_CHECK_OPTION. With isExecForSkus false the method returns after the first
     * purchase. A restore with an active subscription therefore skips the restore alert, while a
     * restore with none shows it. With isExecForSkus true it goes on through every purchase and
     * then loads the SKU details even when a subscription exists.
     */
    void onQueryCompleted(BillingResult billingResult, List<Purchase> purchases, final boolean showAlert, final boolean isExecForSkus)
    {
        // For each active subscription, show its info, acknowledge it and save the subscription flag
        if(purchases.size() > 0) {
            for (Purchase purchase : purchases) {

                Date dateFromMillis = new Date(purchase.getPurchaseTime());
                // Uses the device's default locale and date style for the purchase time in
                // milliseconds.
                String purchaseDate = DateFormat.getDateInstance().format(dateFromMillis);
                // Any purchase whose SKUs lack the monthly id is labelled annual.
                String subscriptionType = purchase.getSkus().contains("sku_remove_ads_subscribe_monthly") ? getString(R.string.monthly_sub) : getString(R.string.annually_sub);
                // Hides the plan picker and buttons area in favour of the subscription text.
                subScrollView.setVisibility(View.GONE);
                subResultInfoTextView.setVisibility(View.VISIBLE);
                subResultInfoTextView.setText(String.format(getString(R.string.you_have_subscription_since_date), purchaseDate, subscriptionType));

                if (!purchase.isAcknowledged()) {
                    AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken()).build();
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
                }

                if(purchasedNow)
                {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                    alertDialog.setTitle(getString(R.string.successfully_purchased));
                    alertDialog.setMessage(getString(R.string.alert_after_purchase));
                    alertDialog.setPositiveButton(getString(R.string.okay), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alertDialog.create().show();
                }
                // apply() writes the flag asynchronously; readers of SUBSCRIPTION_CHECK_OPTION see
                // true afterwards.
                prefsEditor.putBoolean("SUBSCRIPTION_CHECK_OPTION", true);
                prefsEditor.apply();
                // A plain check stops after the first subscription; only the initial load goes on
                // to fetch SKUs.
                if(!isExecForSkus) return;
            }
        }

        // Reached on restore only when no subscription was found, or when SKUs are also being
        // loaded.
        if(showAlert)
        {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
            alertDialog.setTitle(getString(R.string.restore_purchase));
            alertDialog.setMessage(getString(R.string.restore_purchase_alert_message));
            alertDialog.setNeutralButton(getString(R.string.subscriptions), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Opens the Play Store subscriptions page so the user can inspect their
                    // subscriptions there.
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/account/subscriptions"));
                    startActivity(i);
                }
            });
            alertDialog.setPositiveButton(getString(R.string.close), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alertDialog.create().show();

        }

        // Only the initial check from onBillingSetupFinished passes true here.
        if(isExecForSkus)
        {
            List<String> skuList = new ArrayList<>();
            skuList.add("sku_remove_ads_subscribe_annual");
            // The order asked for here does not decide the spinner order; the response loop below
            // puts monthly first.
            skuList.add("sku_remove_ads_subscribe_monthly");
            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
            params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS);
            billingClient.querySkuDetailsAsync(params.build(),
                    new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult,
                                                         final List<SkuDetails> skuDetailsList) {
                            // Process the result.
                            runOnUiThread(new Runnable()
                            {
                                public void run() {
                                    skuDetailsListGlobal = new ArrayList<>();
                                    for(SkuDetails skuDetails : skuDetailsList)
                                    {
                                        String skuTitle = skuDetails.getTitle();
                                        // Play titles end with the app name in brackets, e.g.
                                        // "Yearly (Sozluk)" becomes "Yearly ", then "Yearly  - "
                                        // plus the price.
                                        if(skuTitle.contains("(")) skuTitle = skuTitle.split("\\(")[0];
                                        skuTitle = skuTitle.concat(" - ").concat(skuDetails.getPrice());

                                        // Inserting monthly at index 0 of both lists keeps it
                                        // first whatever order the response has, and keeps the two
                                        // lists aligned.
                                        if(skuDetails.getSku().equals("sku_remove_ads_subscribe_monthly"))
                                        {
                                            skuStringList.add(0, skuTitle);
                                            skuDetailsListGlobal.add(0, skuDetails);
                                        }
                                        else
                                        {
                                            skuStringList.add(skuTitle);
                                            skuDetailsListGlobal.add(skuDetails);
                                        }
                                    }
                                    // The lists are complete here; the spinner and the first
                                    // description are built from them.
                                    manageSpinner();
                                    // Ends the blocking wait that onCreate started.
                                    progressDialog.dismiss();
                                }
                            });
                        }
                    });
        }
    }

    /**
     * Queries active subscriptions and passes them to onQueryCompleted on the UI thread,
     * forwarding both flags unchanged. The query is skipped without any callback when the client
     * is null or not connected, so the progress dialog is not dismissed on that path.
     */
    void checkPurchases(final boolean showAlert, final boolean isExecForSkus)
    {
        if(billingClient != null && billingClient.isReady()) {
            billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS,
                    new PurchasesResponseListener() {
                        @Override
                        public void onQueryPurchasesResponse(BillingResult billingResult, final List<Purchase> purchases) {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    onQueryCompleted(billingResult, purchases, showAlert, isExecForSkus);
                                }
                            });
                        }
                    });
        }
    }

    /**
     * Shows the description and price of the SKU at index. An index past the list, e.g. 0 when the
     * SKU response was empty, shows an error and closes the screen instead.
     */
    void putInfoText(int index)
    {
        if(skuDetailsListGlobal.size() <= index)
        {
            try {
                globalUtils.showToast(getString(R.string.error_occurred_please_try_again));
                this.finish();
            }
            catch (Exception e)
            {
            }
            return;
        }
        SkuDetails skuDetails = skuDetailsListGlobal.get(index);
        // e.g. a description plus " - " plus the formatted price string from Play.
        String description = skuDetails.getDescription().concat(" - ").concat(skuDetails.getPrice());
        subInfoTextView.setText(description);
    }

    void manageSpinner()
    {
        // Fills the info text before the adapter exists; the spinner's selection callback then
        // keeps it in step with the chosen plan.
        putInfoText(0);
        // Initializing an ArrayAdapter
        spinnerArrayAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, skuStringList);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Applying the adapter to our spinner
        subSpinner.setAdapter(spinnerArrayAdapter);
        subSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedView, int position, long id)
            {
                putInfoText(position);
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The action bar up arrow behaves like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the dialog from outliving the activity's window; any exception
        // from dismiss is ignored so super.onDestroy still runs.
        try {
            progressDialog.dismiss();
        }
        catch (Exception e)
        {
        }

        super.onDestroy();
    }
}
