/*
 * Sends app usage events to up to three analytics backends: Firebase Analytics, a Google Analytics
 * Tracker and the Facebook AppEventsLogger. Each backend is a module looked up through findModule,
 * which is inherited from ModuleManager. Every logging method repeats the same pattern: look up
 * the module, skip that backend quietly unless the result is an instance of the expected type,
 * then build and send one event. Methods that feed two backends do the two lookups independently,
 * so a missing backend never stops the other. The nested AnalyticsProxy module owns the Facebook
 * logger, which logPurchaseBought reads, and two static helpers turn telephony and billing codes
 * into labels.
 */
package cc.zenbefen;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.zenbefen.android.model.enums.WidgetType;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.math.BigDecimal;
import java.util.Currency;

import app.analytics.GoogleAnalyticsTracker;
import firebase.FirebaseModule;
import app.module.Module;
import app.module.ModuleManager;
import app.util.ServerHosts;

import com.facebook.FacebookSdk;

import com.facebook.appevents.AppEventsLogger;

/**
 * Module manager whose own public methods are event reporters; it keeps no state of its own, so
 * every call depends only on which modules findModule can resolve at that moment.
 */
public final class AppAnalytics extends ModuleManager {

    /**
     * Logs a widget-add event to Firebase only; the widget type is sent as its enum string,
     * lowercased.
     */
    public void logWidgetAdded(WidgetType widgetType) {
        Module module = findModule(FirebaseModule.class);
        if (module instanceof FirebaseModule) {
            FirebaseAnalytics analytics = ((FirebaseModule) module).getAnalytics();
            Bundle bundle = new Bundle(1);
            // toString().toLowerCase() uses the default locale, and a null widgetType throws here
            // before anything is logged.
            bundle.putString("type", widgetType.toString().toLowerCase());
            analytics.logEvent("zenbefen_widget_add", bundle);
        }
    }

    /**
     * Reports preview creation with a real boolean for the multiface flag, while provisioning is
     * sent as the text "dynamic" or "static" rather than as a boolean.
     */
    public void logPreviewCreated(boolean multi, boolean dynamicProvisioning) {
        Module module = findModule(FirebaseModule.class);
        if (module instanceof FirebaseModule) {
            FirebaseAnalytics analytics = ((FirebaseModule) module).getAnalytics();
            Bundle bundle = new Bundle(2);
            bundle.putBoolean("multiface", multi);
            // This is the same mapping as in logPreviewProvisioning, so both events report
            // provisioning with identical values and can be compared.
            bundle.putString("provisioning", dynamicProvisioning ? "dynamic" : "static");
            analytics.logEvent("zenbefen_preview_created", bundle);
        }
    }

    /**
     * Firebase-only event carrying just the provisioning mode, mapped true to "dynamic" and false
     * to "static".
     */
    public void logPreviewProvisioning(boolean dynamicProvisioning) {
        Module module = findModule(FirebaseModule.class);
        if (module instanceof FirebaseModule) {
            FirebaseAnalytics analytics = ((FirebaseModule) module).getAnalytics();
            Bundle bundle = new Bundle(1);
            bundle.putString("provisioning", dynamicProvisioning ? "dynamic" : "static");
            analytics.logEvent("zenbefen_preview_provisioning", bundle);
        }
    }

    /**
     * Records the outcome of provisioning as a boolean "success" parameter on a Firebase event.
     */
    public void onProvisioningFinished(boolean success) {
        Module module = findModule(FirebaseModule.class);
        if (module instanceof FirebaseModule) {
            FirebaseAnalytics analytics = ((FirebaseModule) module).getAnalytics();
            Bundle bundle = new Bundle(1);
            bundle.putBoolean("success", success);
            analytics.logEvent("zenbefen_provisioning_finished", bundle);
        }
    }

    /**
     * Parameterless Firebase event; the name string is sent exactly as written, so changing it
     * splits the event history.
     */
    public void logPreviewRun() {
        Module module = findModule(FirebaseModule.class);
        if (module instanceof FirebaseModule) {
            FirebaseAnalytics analytics = ((FirebaseModule) module).getAnalytics();
            // A null bundle sends the event with no custom parameters.
            analytics.logEvent("zenbefen_preview_runned", null);
        }
    }

    /**
     * Records a reconnect of the purchase flow as a bare Firebase event with no parameters.
     */
    public void logPurchaseReconnect() {
        Module module = findModule(FirebaseModule.class);
        if (module instanceof FirebaseModule) {
            FirebaseAnalytics analytics = ((FirebaseModule) module).getAnalytics();
            analytics.logEvent("zenbefen_purchase_reconnect", null);
        }
    }

    /**
     * Same payload shape as logWidgetAdded, a lowercased "type", but under a separate event name
     * for widgets placed on the home screen.
     */
    public void logHomeScreenWidgetAdded(WidgetType widgetType) {
        Module module = findModule(FirebaseModule.class);
        if (module instanceof FirebaseModule) {
            FirebaseAnalytics analytics = ((FirebaseModule) module).getAnalytics();
            Bundle bundle = new Bundle();
            bundle.putString("type", widgetType.toString().toLowerCase());
            analytics.logEvent("zenbefen_homescreenwidget_added", bundle);
        }
    }

    /**
     * Bare Firebase event with no parameters, used to record a low-energy condition.
     */
    public void logLowEnergy() {
        Module module = findModule(FirebaseModule.class);
        if (module instanceof FirebaseModule) {
            FirebaseAnalytics analytics = ((FirebaseModule) module).getAnalytics();
            analytics.logEvent("zenbefen_low_energy", null);
        }
    }

    /**
     * Sends to two backends in turn: a Google Analytics hit with category "Dashboard Share" and
     * action "Send", then a Firebase event; each is skipped on its own if its module or tracker is
     * absent.
     */
    public void logProjectCloned() {
        Module module = findModule(GoogleAnalyticsTracker.class);
        if (module instanceof GoogleAnalyticsTracker) {
            Tracker tracker = ((GoogleAnalyticsTracker) module).getTracker();
            if (tracker != null) {
                // The tracker from the module can be null, so a Google Analytics module that is
                // present but has no tracker sends nothing.
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Dashboard Share")
                        .setAction("Send").build());
            }
        }

        // The lookup is repeated for Firebase whatever happened above, so the Firebase event is
        // still logged when Google Analytics is unavailable.
        module = findModule(FirebaseModule.class);
        if (module instanceof FirebaseModule) {
            FirebaseAnalytics analytics = ((FirebaseModule) module).getAnalytics();
            analytics.logEvent("zenbefen_project_clonned", null);
        }
    }

    /**
     * Pairs the Google Analytics hit "Project Share" / "Create" with the Firebase clone-scanned
     * event.
     */
    public void logProjectCloneScanned() {
        Module module = findModule(GoogleAnalyticsTracker.class);
        if (module instanceof GoogleAnalyticsTracker) {
            Tracker tracker = ((GoogleAnalyticsTracker) module).getTracker();
            if (tracker != null) {
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Project Share")
                        .setAction("Create").build());
            }
        }

        module = findModule(FirebaseModule.class);
        if (module instanceof FirebaseModule) {
            FirebaseAnalytics analytics = ((FirebaseModule) module).getAnalytics();
            analytics.logEvent("zenbefen_project_clone_scanned", null);
        }
    }

    /**
     * Same category as logProjectCloneScanned but with action "Send", so the two share paths are
     * told apart only by action in Google Analytics.
     */
    public void logProjectShared() {
        Module module = findModule(GoogleAnalyticsTracker.class);
        if (module instanceof GoogleAnalyticsTracker) {
            Tracker tracker = ((GoogleAnalyticsTracker) module).getTracker();
            if (tracker != null) {
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Project Share")
                        .setAction("Send").build());
            }
        }

        module = findModule(FirebaseModule.class);
        if (module instanceof FirebaseModule) {
            FirebaseAnalytics analytics = ((FirebaseModule) module).getAnalytics();
            analytics.logEvent("zenbefen_project_shared", null);
        }
    }

    /**
     * "Project Share" / "Login" hit plus a Firebase event, following the same two-backend pattern
     * as the share methods above.
     */
    public void logProjectSharedLogin() {
        Module module = findModule(GoogleAnalyticsTracker.class);
        if (module instanceof GoogleAnalyticsTracker) {
            Tracker tracker = ((GoogleAnalyticsTracker) module).getTracker();
            if (tracker != null) {
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Project Share")
                        .setAction("Login").build());
            }
        }

        module = findModule(FirebaseModule.class);
        if (module instanceof FirebaseModule) {
            FirebaseAnalytics analytics = ((FirebaseModule) module).getAnalytics();
            analytics.logEvent("zenbefen_project_shared_login", null);
        }
    }

    /**
     * Firebase-only counterpart of logProjectShortcutRemoved; neither event carries parameters.
     */
    public void logProjectShortcutAdded() {
        Module module = findModule(FirebaseModule.class);
        if (module instanceof FirebaseModule) {
            FirebaseAnalytics analytics = ((FirebaseModule) module).getAnalytics();
            analytics.logEvent("zenbefen_project_shortcut_added", null);
        }
    }

    /**
     * Firebase-only event with no parameters, logged when a project shortcut is removed.
     */
    public void logProjectShortcutRemoved() {
        Module module = findModule(FirebaseModule.class);
        if (module instanceof FirebaseModule) {
            FirebaseAnalytics analytics = ((FirebaseModule) module).getAnalytics();
            analytics.logEvent("zenbefen_project_shortcut_removed", null);
        }
    }

    /**
     * Logs a cancelled purchase with the SKU string as its only parameter; a null sku is stored
     * as-is in the bundle.
     */
    public void logPurchaseCanceled(String sku) {
        Module m = findModule(FirebaseModule.class);
        if (m instanceof FirebaseModule) {
            FirebaseAnalytics analytics = ((FirebaseModule) m).getAnalytics();
            Bundle params = new Bundle(1);
            params.putString("sku", sku);
            analytics.logEvent("zenbefen_purchase_canceled", params);
        }
    }

    /**
     * Reports a completed purchase once per SKU in the purchase, to Firebase and to the Facebook
     * logger; every SKU gets the same price, title and currency taken from the single skuDetails,
     * e.g. 1990000 micros becomes 1.99 for each SKU.
     */
    public void logPurchaseBought(Purchase purchase, SkuDetails skuDetails) {
        // the price comes in micros
        float price = skuDetails.getPriceAmountMicros() / 1000000.f;
        String currencyCode = skuDetails.getPriceCurrencyCode();
        String title = skuDetails.getTitle();

        Module m = findModule(FirebaseModule.class);
        if (m instanceof FirebaseModule) {
            FirebaseAnalytics analytics = ((FirebaseModule) m).getAnalytics();
            // One Firebase event per SKU, so a purchase listing two SKUs produces two events, each
            // with the full price.
            for (String sku : purchase.getSkus()) {
                Bundle params = new Bundle(2);
                params.putString("sku", sku);
                params.putString("title", title);
                params.putFloat("price", price);
                params.putString("currencyCode", currencyCode);
                analytics.logEvent("zenbefen_purchase_bought", params);
            }
        }

        // The Facebook path is taken only when an AnalyticsProxy module is found and its client
        // was created, which happens only after onApplicationCreate ran with tracking allowed.
        m = findModule(AnalyticsProxy.class);
        if (m instanceof AnalyticsProxy) {
            // Reads the package-private field directly; it is null whenever tracking was
            // disallowed.
            AppEventsLogger client = ((AnalyticsProxy) m).client;
            if (client != null) {
                // Like the Firebase loop, this logs one purchase per SKU at the full price.
                for (String sku : purchase.getSkus()) {
                    Bundle params = new Bundle(2);
                    params.putString("sku", sku);
                    params.putString("title", title);

                    // The float price is widened to double for BigDecimal, and
                    // Currency.getInstance throws IllegalArgumentException if the code is not a
                    // valid ISO 4217 currency code.
                    client.logPurchase(BigDecimal.valueOf((double) price),
                            Currency.getInstance(currencyCode), params);
                }
            }
        }

    }

    /**
     * Logs a failed purchase; the numeric billing response is turned into a readable label so the
     * dashboard shows names rather than codes.
     */
    public void logPurchaseFailed(String sku, int responseCode) {
        Module m = findModule(FirebaseModule.class);
        if (m instanceof FirebaseModule) {
            FirebaseAnalytics analytics = ((FirebaseModule) m).getAnalytics();
            Bundle params = new Bundle(2);
            params.putString("sku", sku);
            // Codes not listed in billingResponseName are reported as "unknown".
            params.putString("response", billingResponseName(responseCode));
            analytics.logEvent("zenbefen_purchase_failed", params);
        }
    }

    /**
     * Logs a reward event, storing the given source name under the "company" parameter.
     */
    public void logReward(String sourceName) {
        Module m = findModule(FirebaseModule.class);
        if (m instanceof FirebaseModule) {
            FirebaseAnalytics analytics = ((FirebaseModule) m).getAnalytics();
            Bundle params = new Bundle(1);
            // The key is "company" even though the argument is called sourceName, so queries on
            // this event must use "company".
            params.putString("company", sourceName);
            analytics.logEvent("zenbefen_reward", params);
        }
    }

    /**
     * Module that holds the Facebook event logger; attach, start and stop do nothing, so its whole
     * lifecycle happens in onApplicationCreate and handleCommand.
     */
    public static final class AnalyticsProxy implements Module {

        /**
         * Null until onApplicationCreate runs with tracking allowed, and reset to null when it
         * runs with tracking disallowed; read by logPurchaseBought.
         */
        AppEventsLogger client;

        @Override
        public void attach(Context context) {
        }

        @Override
        public void start() {
        }

        @Override
        public void stop() {
        }

        /**
         * Turns the Facebook SDK on or off according to the tracking consent flag and creates or
         * drops the logger to match.
         */
        @Override
        public void onApplicationCreate(boolean allowTracking, Application application) {
            // Auto-init follows consent in both directions, so disallowing tracking also turns SDK
            // auto-initialisation off.
            FacebookSdk.setAutoInitEnabled(allowTracking);

            // With consent, the app is activated for Facebook events, the SDK is initialised if
            // needed, and only then is a logger created.
            if (allowTracking) {
                AppEventsLogger.activateApp(application);
                // fullyInitialize is called only when the SDK is not yet initialised, so a
                // repeated onApplicationCreate does not initialise it twice.
                if (!FacebookSdk.isInitialized()) {
                    FacebookSdk.fullyInitialize();
                }
                client = AppEventsLogger.newLogger(application);
            } else {
                // Clearing the client here is what makes logPurchaseBought skip Facebook once
                // consent is withdrawn.
                client = null;
            }
        }

        /**
         * Uses the command string as the Facebook user ID: a non-null command sets it and null
         * clears it.
         */
        @Override
        public void handleCommand(String command) {
            // A null command clears any previously set user ID.
            if (command == null) {
                AppEventsLogger.clearUserID();
            } else {
                AppEventsLogger.setUserID(command);
            }
        }
    }

    /**
     * Detects the current network type and, for cellular links, the radio subtype, then sends one
     * Connection event to Google Analytics and Firebase. Nothing is logged when there is no
     * connectivity service, no active network, no internet capability, or a type it does not
     * recognise.
     */
    void logConnection(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService can return null, and without the service there is nothing to report.
        if (connectivityManager == null) {
            return;
        }

        String type = null;
        String subType = null;

        // From API 23 the active Network and its capabilities are used; older devices fall back to
        // the legacy NetworkInfo type codes below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Network net = connectivityManager.getActiveNetwork();
            // No active network means the device is offline, so the method returns without
            // logging.
            if (net == null) {
                return;
            }

            // If capabilities are null, type stays null and the final check skips logging.
            NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(net);
            if (capabilities != null) {
                // A network without internet capability, for example a local Wi-Fi link with no
                // uplink, is not reported.
                if (!capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                    return;
                }

                // Transports are tested in this order and the first match wins, so a network
                // reporting both Wi-Fi and cellular is logged as WiFi.
                if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    type = "WiFi";
                } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                    type = "Mobile";
                    // Only cellular links get a subtype, read through the legacy NetworkInfo
                    // because capabilities do not expose the radio technology.
                    NetworkInfo info = connectivityManager.getNetworkInfo(net);
                    if (info != null) {
                        subType = networkTypeName(info.getSubtype());
                    }
                } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                    type = "Ethernet";
                } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)) {
                    type = "Bluetooth";
                } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_LOWPAN)) {
                    type = "LowPan";
                } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE)) {
                    type = "WiFi Aware";
                }
            }
        } else {
            // Legacy path: NetworkInfo supplies both the type and, for mobile links, the subtype.
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            if (info == null) {
                return;
            }

            // Types not handled here, for example VPN, leave type null and so produce no event.
            switch (info.getType()) {
                case ConnectivityManager.TYPE_WIFI:
                    type = "WiFi";
                    break;
                case ConnectivityManager.TYPE_MOBILE:
                    type = "Mobile";
                    subType = networkTypeName(info.getSubtype());
                    break;
                case ConnectivityManager.TYPE_MOBILE_DUN:
                    type = "MobileDun";
                    subType = networkTypeName(info.getSubtype());
                    break;
                case ConnectivityManager.TYPE_ETHERNET:
                    type = "Ethernet";
                    break;
                case ConnectivityManager.TYPE_BLUETOOTH:
                    type = "Bluetooth";
                    break;
                case ConnectivityManager.TYPE_WIMAX:
                    type = "WiMax";
                    break;
            }
        }

        // Both backends receive the same type and optional subtype; subType is set only for mobile
        // links.
        if (type != null) {
            Module module = findModule(GoogleAnalyticsTracker.class);
            if (module instanceof GoogleAnalyticsTracker) {
                Tracker tracker = ((GoogleAnalyticsTracker) module).getTracker();
                if (tracker != null) {
                    HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder()
                            .setCategory("Connection").setAction(type);
                    // The subtype is added as an extra "type" field on the hit, so Wi-Fi and other
                    // non-mobile hits carry only the action.
                    if (subType != null) {
                        eventBuilder.set("type", subType);
                    }
                    tracker.send(eventBuilder.build());
                }
            }

            // Firebase uses "type" for the transport and "subType" for the radio, unlike the
            // Google Analytics hit above, where "type" holds the radio subtype.
            module = findModule(FirebaseModule.class);
            if (module instanceof FirebaseModule) {
                FirebaseAnalytics analytics = ((FirebaseModule) module).getAnalytics();
                Bundle bundle = new Bundle(2);
                bundle.putString("type", type);
                // The subType key is left out entirely, rather than sent empty, when the subtype
                // is null.
                if (subType != null) {
                    bundle.putString("subType", subType);
                }
                analytics.logEvent("zenbefen_connection", bundle);
            }

        }

    }

    /**
     * Reports which server the app uses: Google Analytics receives a location description as the
     * action, and Firebase receives a label plus the raw URL.
     */
    void logServer(String serverUrl) {
        Module module = findModule(GoogleAnalyticsTracker.class);
        if (module instanceof GoogleAnalyticsTracker) {
            Tracker tracker = ((GoogleAnalyticsTracker) module).getTracker();
            if (tracker != null) {
                // The action text comes from ServerHosts.describeServerLocation, a different
                // helper from the label used for Firebase below.
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Server")
                        .setAction(ServerHosts.describeServerLocation(serverUrl)).build());
            }
        }

        // The Firebase event is sent even when the Google Analytics module or tracker is missing.
        module = findModule(FirebaseModule.class);
        if (module instanceof FirebaseModule) {
            FirebaseAnalytics analytics = ((FirebaseModule) module).getAnalytics();
            Bundle bundle = new Bundle();
            // The full serverUrl is logged next to its label, so the raw address reaches Firebase.
            bundle.putString("type", ServerHosts.getServerLabel(serverUrl));
            bundle.putString("serverUrl", serverUrl);
            analytics.logEvent("zenbefen_server", bundle);
        }
    }

    /**
     * Maps a TelephonyManager network-type code to a fixed uppercase name, e.g. NETWORK_TYPE_LTE
     * becomes "LTE".
     */
    private static String networkTypeName(int networkType) {
        String subType;

        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                subType = "EVDO_0";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                subType = "EVDO_A";
                break;
            case TelephonyManager.NETWORK_TYPE_GPRS:
                subType = "GPRS";
                break;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                subType = "HSDPA";
                break;
            case TelephonyManager.NETWORK_TYPE_HSPA:
                subType = "HSPA";
                break;
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                subType = "HSPAP";
                break;
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                subType = "HSUPA";
                break;
            case TelephonyManager.NETWORK_TYPE_UMTS:
                subType = "UMTS";
                break;
            case TelephonyManager.NETWORK_TYPE_EDGE:
                subType = "EDGE";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                subType = "EVDO_B";
                break;
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                subType = "EHRPD";
                break;
            case TelephonyManager.NETWORK_TYPE_CDMA:
                subType = "CDMA";
                break;
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                subType = "1xRTT";
                break;
            case TelephonyManager.NETWORK_TYPE_IDEN:
                subType = "IDEN";
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
                subType = "LTE";
                break;
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                subType = "TD_SCDMA";
                break;
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                subType = "IWLAN";
                break;
            // Any code not listed above, including NETWORK_TYPE_UNKNOWN, is reported as "Unknown",
            // so this never returns null.
            default:
                subType = "Unknown";
                break;
        }

        return subType;
    }

    /**
     * Maps a BillingClient response code to a lowercase label for the purchase-failed event, e.g.
     * USER_CANCELED becomes "user_canceled".
     */
    private static String billingResponseName(int responseCode) {
        switch (responseCode) {
            case BillingClient.BillingResponseCode.OK:
                return "ok";
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                return "billing_unavalable";
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                return "developer_error";
            case BillingClient.BillingResponseCode.ERROR:
                return "error";
            case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
                return "feature_not_supported";
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                return "item_already_owned";
            case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
                return "item_not_owned";
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                return "item_unavailable";
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                return "service_disconnected";
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                return "service_unavalable";
            case BillingClient.BillingResponseCode.USER_CANCELED:
                return "user_canceled";
            // Any response code not listed above is reported as "unknown", so the parameter is
            // never null.
            default:
                return "unknown";
        }
    }

}
