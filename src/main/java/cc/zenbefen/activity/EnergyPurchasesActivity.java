/*
 * Shows a screen for buying one of five energy packs through Google Play Billing and credits the
 * bought energy through server actions. onCreate fills the pack rows from parallel static arrays
 * and builds the BillingClient. onVisible connects the client, and a successful setup queries SKU
 * details so that store prices replace the placeholder labels. A buy click starts the billing
 * flow, and purchase updates reach handlePurchases, which sends an AddEnergyAction. An
 * AddEnergyResponse updates the balance, consumes the purchase token and sets the activity result.
 * Billing errors that arrive while the screen is not visible are stored in a pending flag and code
 * and are shown on the next onVisible.
 */
package cc.zenbefen.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.qrshare.BatteryLevels;

import billing.BillingStateCallback;
import billing.ConsumeCallback;
import billing.ConsumeRequest;
import billing.PurchasesCallback;
import billing.SkuDetailsCallback;

import cc.zenbefen.AppAnalytics;
import cc.zenbefen.R;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.zenbefen.android.activity.BaseActivity;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.user.AddEnergyAction;
import com.zenbefen.android.model.protocol.action.user.GetEnergyAction;
import com.zenbefen.android.model.protocol.response.AddEnergyResponse;
import com.zenbefen.android.model.protocol.response.GetEnergyResponse;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;
import com.zenbefen.android.themes.styles.Battery;
import com.zenbefen.android.themes.styles.Purchases;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.themes.styles.WidgetBox;
import com.zenbefen.android.widget.themed.ThemedButton;
import com.zenbefen.android.widget.themed.ThemedTextView;

import app.resources.AppLog;
import app.resources.ZenbefenApplication;

import app.base.ConfirmRemoveDialog;
import dialogs.MessageDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.slf4j.Logger;

import app.billing.dialog.BillingErrorDialog;

import app.util.BleErrorMessages;
import app.util.FormatUtils;

/**
 * Receives ConfirmRemoveDialog events, but reacts only to the dialog id alert_disconnected:
 * confirming it reconnects billing, and dismissing or cancelling it finishes the screen with
 * RESULT_CANCELED.
 */
public final class EnergyPurchasesActivity extends BaseActivity
        implements ConfirmRemoveDialog.DismissListener,
        ConfirmRemoveDialog.ConfirmRemoveListener,
        ConfirmRemoveDialog.CancelListener {

    private final Logger logger = AppLog.getLoggerFactory().getLogger("EnergyPurchasesActivity");

    /**
     * The four id arrays and the three data arrays below are parallel, with five entries each:
     * index i describes the same pack in every array, from smallest to largest. Every loop in this
     * class indexes them together, so they must keep the same length and order.
     */
    private static final int[] batteryIconIds = new int[] {R.id.battery_s,
            R.id.battery_m, R.id.battery_l,
            R.id.battery_xl, R.id.battery_xxl};
    private static final int[] actionAddIds = new int[] {R.id.action_add_s,
            R.id.action_add_m, R.id.action_add_l,
            R.id.action_add_xl, R.id.action_add_xxl};
    private static final int[] priceIds = new int[] {R.id.price_s,
            R.id.price_m, R.id.price_l,
            R.id.price_xl, R.id.price_xxl};
    private static final int[] energyIds = new int[] {R.id.energy_s,
            R.id.energy_m, R.id.energy_l,
            R.id.energy_xl, R.id.energy_xxl};
    /**
     * Prices shown before SKU details arrive. onSkuDetailsReceived overwrites them with store
     * prices, and onThemeApplied writes these labels into the price views again.
     */
    private static final String[] priceLabels = new String[] {"0.99", "1.99", "3.99", "9.99", "19.99"};
    /**
     * Energy credited for the SKU at the same index; for example, battery_xl at index 3 adds
     * 13000.
     */
    private static final int[] energyAmounts = new int[] {1000, 2400, 5000, 13000, 28000};
    /**
     * Ids sent in the SKU details query, also used as button tags and as priceViews keys, so a buy
     * click maps straight to a store product.
     */
    private static final String[] skuIds = new String[] {"battery_s", "battery_m", "battery_l",
            "battery_xl", "battery_xxl"};

    private ImageView batteryState;
    private ImageView batteryPower;
    private TextView batteryTitle;
    private TextView batteryUpdateNotice;
    private TextView energyTitle;
    private TextView purchasesTitle;

    /**
     * Holds one AddEnergyAction built while the application is not ready; a later one replaces it.
     * onWindowFocusChanged sends it when focus returns and then clears it.
     */
    private AddEnergyAction pendingAddEnergyAction;

    /**
     * Billing error saved while the screen was hidden and replayed by onVisible. The code -1 marks
     * a disconnect from onDisconnected; any other value is a BillingResponseCode.
     */
    private boolean hasPendingBillingResult = false;
    private int pendingBillingResultCode = 0;

    /**
     * Maps each SKU id to its price TextView; onCreate fills it and onSkuDetailsReceived reads it.
     */
    private HashMap<String, TextView> priceViews = new HashMap<>();
    /**
     * The SKU details from the last successful query. launchPurchase and handlePurchases search
     * it, and it stays empty until a query succeeds.
     */
    private ArrayList<SkuDetails> skuDetailsList = new ArrayList<>();

    /**
     * Callback used to receive SKU details from BillingClient.
     */
    private final SkuDetailsCallback skuDetailsListener = new SkuDetailsCallback() {
        @Override
        public void onSkuDetailsReceived(BillingResult billingResult, List<SkuDetails> skuDetailsList_) {
            // Only an OK result replaces the stored details and prices; on failure the old list
            // and labels stay. The connect progress is dismissed either way.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                skuDetailsList.clear();
                skuDetailsList.addAll(skuDetailsList_);

                for (SkuDetails skuDetails : skuDetailsList_) {
                    String skuId = skuDetails.getSku();
                    TextView priceView = priceViews.get(skuId);
                    // SKUs that have no price view are skipped.
                    if (priceView != null) {
                        priceView.setText(skuDetails.a());
                    }
                }
            }
            dismissConnectProgress();
        }
    };

    /**
     * Passed to startConnection by onVisible and by reconnectBilling.
     */
    private final BillingStateCallback billingStateListener = new BillingStateCallback() {
        @Override
        public void onSetupFinished(BillingResult billingResult) {
            int responseCode = billingResult.getResponseCode();
            // On success the progress stays up until skuDetailsListener dismisses it after the
            // price query.
            if (responseCode == BillingClient.BillingResponseCode.OK) {
                //load prices
                billingClient.querySkuDetailsAsync(SkuDetailsParams.newBuilder()
                        .setSkusList(Arrays.asList(skuIds))
                        .setType(BillingClient.SkuType.INAPP)
                        .build(), skuDetailsListener);
            } else {
                dismissConnectProgress();
                // A hidden screen cannot show dialogs, so the code is kept for onVisible.
                if (visible) {
                    if (responseCode == BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE) {
                        showNetworkOffAlert();
                    } else {
                        showFailedAlert(responseCode);
                    }
                } else {
                    hasPendingBillingResult = true;
                    pendingBillingResultCode = responseCode;
                }
            }
        }

        // Records the disconnect with the -1 marker, which onVisible turns back into the
        // disconnected alert.
        @Override
        public void onDisconnected() {
            //we have disconnect
            if (visible) {
                showDisconnectedAlert();
            } else {
                hasPendingBillingResult = true;
                pendingBillingResultCode = -1;
            }
        }
    };


    //buy

    private final View.OnClickListener buyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBuyClick(v);
        }
    };

    /**
     * Registered on the BillingClient in onCreate; it receives the outcome of every billing flow
     * this client starts.
     */
    private final PurchasesCallback purchasesUpdatedListener = new PurchasesCallback() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            int responseCode = billingResult.getResponseCode();
            // Analytics are logged first for every code; reportPurchases logs nothing for OK.
            reportPurchases(responseCode, purchases);

            if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
                //nothing
            } else if (responseCode == BillingClient.BillingResponseCode.OK || responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                if (purchases != null) {
                    handlePurchases(purchases);
                }
            } else {
                if (visible) {
                    if (responseCode == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED) {
                        showDisconnectedAlert();
                    } else if (responseCode == BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE) {
                        showNetworkOffAlert();
                    } else {
                        showFailedAlert(responseCode);
                    }
                } else {
                    hasPendingBillingResult = true;
                    pendingBillingResultCode = responseCode;
                }
            }
        }
    };

    /**
     * Left package-visible so that PurchaseHistoryCallback can consume tokens through it.
     */
    BillingClient billingClient;

    /**
     * Running sum of the amounts confirmed by successful AddEnergyResponses. It is saved across
     * recreation and returned as the energy extra; for example, battery_s then battery_m gives
     * 1000 + 2400 = 3400 if the server confirms those amounts.
     */
    private int energyAddedTotal = 0;

    /**
     * Sends the credit now when the application reports ready. Otherwise it parks the action in
     * pendingAddEnergyAction, replacing any earlier one.
     */
    private void addEnergy(int amount, String productId, String orderId, String purchaseToken, String purchaseTime) {
        boolean isAuthorized = ((ZenbefenApplication) getApplication()).isReady();
        if (isAuthorized) {
            AddEnergyAction action = new AddEnergyAction(amount, productId, orderId, purchaseToken, purchaseTime);
            sendServerAction(action);
        } else {
            pendingAddEnergyAction = new AddEnergyAction(amount, productId, orderId, purchaseToken, purchaseTime);
        }
    }

    /**
     * Shows the notice at full opacity, waits 800 ms, then fades it to invisible over 400 ms.
     */
    private void showUpdateNoticeAnimation() {
        batteryUpdateNotice.setAlpha(1f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(ObjectAnimator.ofFloat(batteryUpdateNotice, "alpha", 1f, 0f));
        animatorSet.setStartDelay(800);
        animatorSet.setDuration(400);
        animatorSet.start();
    }

    /**
     * Starts purchase flow
     *
     * @param sku                    - sku to buy
     * @param checkAlreadyOwnedError - if true, an already owned purchase of this sku is consumed and the purchase retried
     */
    final void launchPurchase(String sku, boolean checkAlreadyOwnedError) {
        // Returns silently when the SKU is not in the queried details, as happens before the query
        // succeeds or for an id the store did not return.
        SkuDetails sd = null;
        for (SkuDetails skuDetails : skuDetailsList) {
            if (TextUtils.equals(sku, skuDetails.getSku())) {
                sd = skuDetails;
                break;
            }
        }

        if (sd == null) {
            return;
        }

        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(sd)
                .build();
        // OK only means the flow started; its result arrives in purchasesUpdatedListener. Every
        // other code is logged to analytics and, except for USER_CANCELED, shown to the user.
        int responseCode = billingClient.launchBillingFlow(EnergyPurchasesActivity.this, flowParams).getResponseCode();
        if (responseCode == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED) {
            ((AppAnalytics) getApp().analytics).logPurchaseFailed(sku, responseCode);
            showDisconnectedAlert();
        } else if (responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            if (checkAlreadyOwnedError) {
                // The owned copy is looked up and consumed, and RetryPurchaseCallback relaunches
                // with the flag false. A second ITEM_ALREADY_OWNED then goes to the failed alert
                // instead of looping.
                billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP, new PurchaseHistoryCallback(this, sku, responseCode));
            } else {
                ((AppAnalytics) getApp().analytics).logPurchaseFailed(sku, responseCode);
                showFailedAlert(responseCode);
            }
        } else if (responseCode == BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE) {
            ((AppAnalytics) getApp().analytics).logPurchaseFailed(sku, responseCode);
            showNetworkOffAlert();
        } else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            ((AppAnalytics) getApp().analytics).logPurchaseCanceled(sku);
        } else if (responseCode != BillingClient.BillingResponseCode.OK) {
            ((AppAnalytics) getApp().analytics).logPurchaseFailed(sku, responseCode);
            showFailedAlert(responseCode);
        }
    }

    /**
     * Logs analytics only: each SKU of each purchase is logged as canceled for USER_CANCELED or as
     * failed for any code other than OK. A null list logs nothing.
     */
    private void reportPurchases(int resultCode, List<Purchase> purchases) {
        if (resultCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            if (purchases != null) {
                AppAnalytics analytics = (AppAnalytics) getApp().analytics;
                for (Purchase purchase : purchases) {
                    List<String> skus = purchase.getSkus();
                    for (String sku : skus) {
                        analytics.logPurchaseCanceled(sku);
                    }
                }
            }
        } else if (resultCode != BillingClient.BillingResponseCode.OK) {
            if (purchases != null) {
                AppAnalytics analytics = (AppAnalytics) getApp().analytics;
                for (Purchase purchase : purchases) {
                    List<String> skus = purchase.getSkus();
                    for (String sku : skus) {
                        analytics.logPurchaseFailed(sku, resultCode);
                    }
                }
            }
        }
    }

    /**
     * The tag is the SKU id set in onCreate; a view with no tag falls back to the test product id.
     */
    private void onBuyClick(View v) {
        String sendProduct = (String) v.getTag();
        if (sendProduct == null) {
            //debug
            sendProduct = "android.test.purchased";
        }
        launchPurchase(sendProduct, true);
    }

    /**
     * For each SKU of each purchase, the purchase is logged with its details when they are known,
     * and the energy at the SKU's index in skuIds is credited. For example, battery_l credits
     * energyAmounts[2] = 5000, and the test product credits 200. SKUs found in neither place are
     * ignored.
     */
    private void handlePurchases(List<Purchase> purchases) {
        for (Purchase purchase : purchases) {
            List<String> skuList = purchase.getSkus();
            for (String purchasedSku : skuList) {
                //notify analytics
                for (SkuDetails skuDetails : skuDetailsList) {
                    if (TextUtils.equals(skuDetails.getSku(), purchasedSku)) {
                        ((AppAnalytics) getApp().analytics).logPurchaseBought(purchase, skuDetails);
                        break;
                    }
                }

                //add energy
                for (int i = 0; i < skuIds.length; i++) {
                    String skuId = skuIds[i];
                    if (skuId.equals(purchasedSku)) {
                        // purchase.b(), purchase.d() and purchase.a() go into the orderId,
                        // purchaseToken and purchaseTime parameters of addEnergy, in that order.
                        addEnergy(energyAmounts[i], purchasedSku, purchase.b(), purchase.d(), purchase.a());
                        break;
                    }
                }

                if (purchasedSku.equals("android.test.purchased")) {
                    //debug
                    addEnergy(200, "android.test.purchased", purchase.b(), purchase.d(), purchase.a());
                }
            }

        }
    }

    /**
     * Ends a ready connection first so that startConnection begins afresh. The progress shown here
     * is dismissed by the setup or SKU details callbacks.
     */
    private void reconnectBilling() {
        ((AppAnalytics) getApp().analytics).logPurchaseReconnect();
        if (billingClient.isReady()) {
            billingClient.endConnection();
        }
        showConnectProgress();
        billingClient.startConnection(billingStateListener);
    }

    /**
     * Dialog id and tag alert_disconnected are the values that onConfirmRemove, onDialogDismissed
     * and onDialogCancelled compare against.
     */
    private void showDisconnectedAlert() {
        ConfirmRemoveDialog.newInstance("alert_disconnected",
                getString(R.string.prompt_billing_disconnected),
                R.string.action_reconnect,
                R.string.action_cancel)
                .showNow(getSupportFragmentManager(), "alert_disconnected");
    }

    private void showMessage(String message) {
        MessageDialog.newInstance(message)
                .showNow(getSupportFragmentManager(), "alert_message");
    }

    private void showNetworkOffAlert() {
        showMessage(getString(R.string.error_network_is_off_try));
    }

    final void showFailedAlert(int responseCode) {
        BillingErrorDialog.newInstance(responseCode)
                .showNow(getSupportFragmentManager(), "alert_failed");
    }

    /**
     * Dismissing the disconnected alert without reconnecting closes the screen with
     * RESULT_CANCELED and the slide-down transition.
     */
    @Override
    public void onDialogDismissed(String dialogId) {
        if ("alert_disconnected".equals(dialogId)) {
            setResult(Activity.RESULT_CANCELED);
            finish();
            overridePendingTransition(R.anim.stay, R.anim.slide_down);
        }
    }

    /**
     * onCreate only builds the client, so the first connection is made here; later calls reconnect
     * only when the client is not ready. Any billing error saved while hidden is then shown once,
     * and the flag is cleared first so it is not shown again.
     */
    @Override
    protected void onVisible() {
        super.onVisible();

        //if have problem with connection - try do it now
        if (!billingClient.isReady()) {
            showConnectProgress();
            billingClient.startConnection(billingStateListener);
        }

        if (hasPendingBillingResult) {
            hasPendingBillingResult = false;
            int responseCode = pendingBillingResultCode;
            if (responseCode == -1) {
                showDisconnectedAlert();
            } else if (responseCode == BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE) {
                showNetworkOffAlert();
            } else {
                showFailedAlert(responseCode);
            }
        }
    }

    /**
     * Restyles the header, the pack rows, the buttons and the titles from the current theme, and
     * colors the battery by the application's energy level.
     */
    @Override
    protected void onThemeApplied() {
        super.onThemeApplied();
        AppTheme appTheme = ThemeManager.getInstance().getCurrentAppTheme();

        Purchases purchasesTheme = appTheme.purchases;

        LinearLayout topLayout = (LinearLayout) findViewById(R.id.layout_top);
        topLayout.setBackgroundColor(appTheme.parseColor(appTheme.widgetBox.getBackgroundColor()));

        //current energy
        WidgetBox widgetBox = appTheme.widgetBox;
        TextStyle textStyle = appTheme.getTextStyle(widgetBox.getWidgetNameTextStyle());
        ThemedTextView.applyTextStyle(batteryTitle, appTheme, textStyle);
        ThemedTextView.applyTextStyle(batteryUpdateNotice, appTheme, textStyle);

        int textColor = appTheme.parseColor(textStyle.getColor(), textStyle.getAlpha());
        //apply alpha and color
        Drawable paintDrawable = batteryState.getBackground();
        // mutate() gives this view its own drawable state, so the color filter does not tint other
        // users of the same resource.
        paintDrawable = paintDrawable.mutate();
        paintDrawable.setColorFilter(textColor, PorterDuff.Mode.SRC_ATOP);

        //battery purchases
        Battery batteryTheme = purchasesTheme.battery;

        TextStyle amountTextStyle = appTheme.getTextStyle(batteryTheme.getAmountTextStyle());
        for (int i = 0; i < energyIds.length; i++) {
            int energyId = energyIds[i];
            TextView energyView = (TextView) findViewById(energyId);
            StringBuilder energyAmount = new StringBuilder();
            energyAmount.append(energyAmounts[i]);
            // Puts a comma before the last three digits, for example 28000 becomes 28,000. Every
            // amount in energyAmounts has at least four digits.
            energyAmount.insert(energyAmount.length() - 3, ",");
            energyView.setText(getString(R.string.format_energy, energyAmount.toString()));
            ThemedTextView.applyTextAppearance(energyView, amountTextStyle);
        }

        TextStyle priceTextStyle = appTheme.getTextStyle(batteryTheme.getPriceTextStyle());
        for (int i = 0; i < priceIds.length; i++) {
            int priceId = priceIds[i];
            TextView priceView = (TextView) findViewById(priceId);
            // Writes the placeholder labels back, replacing any store prices already shown.
            priceView.setText(getString(R.string.format_price, priceLabels[i]));
            ThemedTextView.applyTextAppearance(priceView, priceTextStyle);
        }

        for (int batteryIconId : batteryIconIds) {
            ImageView iconView = (ImageView) findViewById(batteryIconId);
            Drawable iconDrawable = iconView.getBackground();
            iconDrawable = iconDrawable.mutate();
            iconDrawable.setColorFilter(textColor, PorterDuff.Mode.SRC_ATOP);
        }

        //action buttons
        for (int actionAddId : actionAddIds) {
            ThemedButton button = (ThemedButton) findViewById(actionAddId);
            button.applyTheme(appTheme);
        }

        //titles
        TextStyle energyTitleTextStyle = appTheme.getTextStyle(purchasesTheme.energyBalanceTextStyle);
        ThemedTextView.applyTextStyle(energyTitle, appTheme, energyTitleTextStyle);

        TextStyle purchasesTitleTextStyle = appTheme.getTextStyle(purchasesTheme.choosePackTitleTextStyle);
        ThemedTextView.applyTextStyle(purchasesTitle, appTheme, purchasesTitleTextStyle);

        //battery icons
        int batteryTextColor;
        int batteryIconColor;
        ZenbefenApplication app = getApp();
        int energy = app.getEnergy();
        // A high level tints the icon with the full-energy color and takes the text color from the
        // energy status style. Mid and low levels use their own icon colors, and the text color
        // matches the icon.
        if (BatteryLevels.isHighBatteryLevel(energy)) {
            batteryIconColor = appTheme.parseColor(widgetBox.getWidgetEnergyIconColor());
            TextStyle energyStatusTextStyle = appTheme.getTextStyle(widgetBox.getEnergyStatusTextStyle());
            batteryTextColor = appTheme.parseColor(energyStatusTextStyle);
        } else {
            if (BatteryLevels.isMidBatteryLevel(energy)) {
                batteryIconColor = appTheme.parseColor(widgetBox.getWidgetMidEnergyIconColor());
            } else {
                batteryIconColor = appTheme.parseColor(widgetBox.getWidgetLowEnergyIconColor());
            }
            batteryTextColor = batteryIconColor;
        }

        batteryPower.setColorFilter(batteryIconColor, PorterDuff.Mode.SRC_ATOP);
        batteryTitle.setTextColor(batteryTextColor);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Sends the parked credit once the window has focus again and clears it, so it is sent at
        // most once. isReady is not checked again here.
        if (hasFocus) {
            AddEnergyAction action = pendingAddEnergyAction;
            if (action != null) {
                sendServerAction(action);
                pendingAddEnergyAction = null;
            }
        }
    }

    @Override
    protected void configureServiceIntent(Intent serviceIntent) {
        // Adds the doNotCheckBilling extra, set to true, to the service intent this activity
        // builds.
        serviceIntent.putExtra("doNotCheckBilling", true);
    }

    /**
     * Handles the two responses tied to crediting: an AddEnergyResponse updates the balance and
     * consumes the purchase, and a GetEnergyResponse shows the balance reported by the server.
     */
    @Override
    public void onServerResponse(ServerResponse response) {
        super.onServerResponse(response);

        if (response instanceof AddEnergyResponse) {
            AddEnergyResponse addEnergyResponse = (AddEnergyResponse) response;
            if (addEnergyResponse.isSuccess()) {
                int amount = addEnergyResponse.getAmount();
                ZenbefenApplication app = getApp();

                //update energy
                int oldEnergy = app.getEnergy();
                // The balance is raised locally for an immediate display. The GetEnergyAction sent
                // next lets the server's value overwrite the title when its response arrives.
                int newEnergy = oldEnergy + amount;
                app.setEnergy(newEnergy);

                //refresh energy from server
                sendServerAction(new GetEnergyAction());

                energyAddedTotal += amount;

                //update battery text
                batteryTitle.setText(FormatUtils.formatCount(app.getEnergy()));

                ConsumeRequest consumeParams;
                // The token is consumed only while the client is ready. The result intent with the
                // running total is set only inside the consume callback, whatever billingResult
                // that callback gets.
                if (billingClient.isReady()) {
                    //consume purchase
                    consumeParams = ConsumeRequest.newBuilder()
                            .setPurchaseToken(addEnergyResponse.getPurchaseToken())
                            .build();
                    ConsumeCallback consumeListener = new ConsumeCallback() {
                        @Override
                        public void onConsumed(BillingResult billingResult, String purchaseToken) {
                            Intent intent = new Intent();
                            intent.putExtra("energy", energyAddedTotal);
                            setResult(Activity.RESULT_OK, intent);
                        }
                    };
                    billingClient.consumeAsync(consumeParams, consumeListener);
                }

                showUpdateNoticeAnimation();
            } else {
                // A failed credit shows the error text for the response, and no consume is
                // attempted.
                showMessage(BleErrorMessages.getErrorText(this, response));
            }
        } else if (response instanceof GetEnergyResponse) {
            if (response.isSuccess()) {
                GetEnergyResponse getEnergyResponse = (GetEnergyResponse) response;
                int energy = getEnergyResponse.getAmount();
                batteryTitle.setText(FormatUtils.formatCount(energy));
            }
        }
    }

    @Override
    public void onConfirmRemove(String dialogId) {
        if ("alert_disconnected".equals(dialogId)) { //retry
            reconnectBilling();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.stay, R.anim.slide_down);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Wires the views, shows the current balance, fills the pack rows and tags each buy button
        // with its SKU. The BillingClient is built here but connected later in onVisible.
        setContentView(R.layout.act_energy_purchases);
        setTitle(R.string.title_energy_purchases);
        initToolbar();

        batteryState = (ImageView) findViewById(R.id.battery_state);
        batteryPower = (ImageView) findViewById(R.id.battery_power);
        batteryTitle = (TextView) findViewById(R.id.battery_title);
        batteryUpdateNotice = (TextView) findViewById(R.id.battery_update_notice);
        energyTitle = (TextView) findViewById(R.id.energy_title);
        purchasesTitle = (TextView) findViewById(R.id.purchases_title);

        //show current energy
        ZenbefenApplication app = (ZenbefenApplication) getApplication();
        int energy = app.getEnergy();
        if (energy == -1) { //unlimited
            batteryTitle.setText(R.string.prompt_battery_unlimited);
        } else {
            batteryTitle.setText(FormatUtils.formatCount(energy));
        }

        //setup energy amounts
        for (int i = 0; i < energyIds.length; i++) {
            int energyId = energyIds[i];
            TextView energyView = (TextView) findViewById(energyId);
            // Shows the plain number; onThemeApplied later rewrites it with a thousands comma.
            energyView.setText(getString(R.string.format_energy, energyAmounts[i]));
        }

        //setup energy prices
        for (int i = 0; i < priceIds.length; i++) {
            int priceId = priceIds[i];
            TextView priceView = (TextView) findViewById(priceId);
            priceViews.put(skuIds[i], priceView);
            priceView.setText(getString(R.string.format_price, priceLabels[i]));
        }

        //setup buttons
        for (int i = 0; i < skuIds.length; i++) {
            String skuId = skuIds[i];
            Button button = (Button) findViewById(actionAddIds[i]);
            // The tag carries the SKU id that onBuyClick reads back.
            button.setTag(skuId);
            button.setOnClickListener(buyClickListener);
        }


        batteryState.setImageResource(BatteryLevels.getBatteryFillIcon(energy));

        // enablePendingPurchases must be called before build() for this client; purchase results
        // go to purchasesUpdatedListener.
        billingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases()
                .setListener(purchasesUpdatedListener)
                .build();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Any Throwable from endConnection is logged so that onDestroy does not throw.
        try {
            //not crashing
            billingClient.endConnection();
        } catch (Throwable error) {
            AppLog.logError("Billing", "endConnection", error);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the running total so that the result extra survives recreation; a missing key
        // gives 0.
        energyAddedTotal = savedInstanceState.getInt("energy", 0);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the running total under the same energy key that onRestoreInstanceState and the
        // result intent use.
        outState.putInt("energy", energyAddedTotal);
    }

    @Override
    public void onDialogCancelled(String dialogId) {
        if ("alert_disconnected".equals(dialogId)) {
            setResult(Activity.RESULT_CANCELED);
            finish();
            overridePendingTransition(R.anim.stay, R.anim.slide_down);
        }
    }

}
