/*
 * Robolectric tests of the activity's Play Store code. They bind a fake IInAppBillingService whose
 * calls are recorded in plain lists. Every owned or returned purchase from the fake carries the
 * signature "bad", so IabHelper's verification always fails, and the tests check that nothing is
 * granted while prices, paging, buy intents and consumes still go through. Background billing work
 * is awaited by polling while the main looper is idled, so that results posted to it are
 * delivered.
 */
package com.prinelix.ballerinagames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Looper;

import com.android.vending.billing.IInAppBillingService;
import com.prinelix.ballerinagames.util.Purchase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

public class BillingTest extends GameTestBase {

    static final String[] PRODUCTS = {"pack_diamonds_1", "pack_diamonds_2", "pack_diamonds_3", "pack_diamonds_4",
            "pack_diamonds_5", "pack_diamonds_special", "all_moves_special"};

    /** The test's own billing service: every product at a price, the owned purchases given, signed "bad". */
    static class TestBillingService extends IInAppBillingService.Stub {
        /**
         * The recorded arguments of each call, which the tests assert on after the activity has
         * talked to the service.
         */
        final List<String> owned = new ArrayList<>();
        final List<String> continuationTokens = new ArrayList<>();
        final List<String> buySkus = new ArrayList<>();
        final List<String> consumedTokens = new ArrayList<>();

        public int isBillingSupported(int apiVersion, String packageName, String type) {
            // Answering 0 makes IabHelper's setup succeed.
            return 0;
        }

        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skus) {
            ArrayList<String> details = new ArrayList<>();
            for (String sku : skus.getStringArrayList("ITEM_ID_LIST")) details.add("{\"productId\":\"" + sku + "\",\"price\":\"$" + sku.length() + "\"}");
            Bundle answer = new Bundle();
            answer.putStringArrayList("DETAILS_LIST", details);
            return answer;
        }

        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
            buySkus.add(sku);
            Bundle answer = new Bundle();
            // The pending intent only needs to be launchable; its "buy" action is never handled.
            // The test reads the request code from the intent sender request that Robolectric
            // records.
            answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0, new Intent("buy"), PendingIntent.FLAG_IMMUTABLE));
            return answer;
        }

        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            continuationTokens.add(continuationToken);
            Bundle answer = new Bundle();
            // Splits the owned SKUs across two pages: the first page, with a null token, holds
            // only the first owned SKU and the second page holds the rest. For owned =
            // [all_moves_special, pack_diamonds_1], the first page returns all_moves_special plus
            // the token "page2", and the second returns pack_diamonds_1 with no token, which ends
            // IabHelper's loop.
            boolean firstPage = continuationToken == null;
            ArrayList<String> data = new ArrayList<>();
            for (String sku : owned) if (firstPage == sku.equals(owned.get(0))) data.add(purchaseJson(sku));
            answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
            // Gives every purchase the same "bad" signature, which fails verification under the
            // app's key, so the inventory never holds an owned purchase.
            answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>(java.util.Collections.nCopies(data.size(), "bad")));
            if (firstPage && owned.size() > 1) answer.putString("INAPP_CONTINUATION_TOKEN", "page2");
            return answer;
        }

        public int consumePurchase(int apiVersion, String packageName, String token) {
            // Records the token and answers OK, so the consume succeeds.
            consumedTokens.add(token);
            return 0;
        }
    }

    static String purchaseJson(String sku) {
        return "{\"productId\":\"" + sku + "\",\"purchaseToken\":\"token-" + sku + "\"}";
    }

    /**
     * Makes the Play Store bind intent resolve and connect to the fake service. Must run before
     * start(), because setup binds when the app starts.
     */
    TestBillingService bindBilling() {
        TestBillingService service = new TestBillingService();
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = "com.android.vending";
        info.serviceInfo.name = "BillingService";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, info);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName("com.android.vending", "BillingService"), service);
        return service;
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 300 times with 10 ms sleeps, about 3 seconds in all. It idles the main
        // looper each round so that results posted from IabHelper's worker threads run.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if the condition still does not hold once the polling ends.
        assertTrue(condition.getAsBoolean());
    }

    /** Starts the app with the given service and waits until the store setup has sent the prices. */
    TestBillingService storeReady(String... owned) throws InterruptedException {
        TestBillingService service = bindBilling();
        service.owned.addAll(Arrays.asList(owned));
        start().MainSceneLoaded("");
        // Waits until a SpecialOfferAllDanceMoves message arrives, which the tests treat as the
        // sign that the price messages have been sent.
        waitFor(() -> unity().stream().anyMatch(m -> m.startsWith("Communication.SpecialOfferAllDanceMoves")));
        return service;
    }

    static void assertTryAgainAlert() {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals("Please try again later.", shadowOf(alert).getMessage());
    }

    @Test
    public void withoutBillingNothingReachesUnityAndPurchasesShowTheAlert() {
        // No service is bound, so setup reports billing unavailable and the only expected message
        // is HaveMicPermission(no).
        start().MainSceneLoaded("");
        assertEquals(Arrays.asList("Communication.HaveMicPermission(no)"), unity());
        activity.KupiConsumableInApp("DiamondsPackage1");
        assertTryAgainAlert();
        // Even though the purchase cannot start, the purchase event is still expected to be
        // recorded.
        assertTrue(events().contains("Inapp_200_diamonds_1_99_purchased"));
    }

    @Test
    public void storeSetupSendsPricesAndRestoresNothingUnverified() throws InterruptedException {
        TestBillingService service = storeReady("all_moves_special", "pack_diamonds_1");
        List<String> expected = new ArrayList<>();
        String[] names = {"DiamondsPackage1", "DiamondsPackage2", "DiamondsPackage3", "DiamondsPackage4", "DiamondsPackage5",
                "SpecialOfferPriceDiamonds", "SpecialOfferAllDanceMoves"};
        for (int i = 0; i < names.length; i++) expected.add("Communication." + names[i] + "($" + PRODUCTS[i].length() + ")");
        assertTrue(unity().containsAll(expected));
        // Two owned SKUs make the inventory query page twice: once with a null token and then with
        // "page2".
        assertEquals(Arrays.asList(null, "page2"), service.continuationTokens);
        // all_moves_special is owned but fails verification, so the app is not made premium and
        // nothing is consumed.
        assertFalse(unity().contains("Communication.PremiumApp(yes)"));
        assertFalse(activity.isAppPremium());
        assertTrue(service.consumedTokens.isEmpty());
    }

    @Test
    public void buyingDiamondsStartsTheBuyIntentAndAnUnverifiedResultGrantsNothing() throws InterruptedException {
        TestBillingService service = storeReady();
        activity.KupiConsumableInApp("DiamondsPackage3");
        assertEquals(Arrays.asList("pack_diamonds_3"), service.buySkus);
        // The activity is expected to use 10000 as the purchase flow's request code. The simulated
        // result below is sent with the same code so that handleActivityResult accepts it.
        assertEquals(10000, shadowOf(activity).getLastIntentSenderRequest().requestCode);

        Intent result = new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", purchaseJson("pack_diamonds_3")).putExtra("INAPP_DATA_SIGNATURE", "bad");
        shadowOf(activity).callOnActivityResult(10000, Activity.RESULT_OK, result);
        // The "bad" signature makes handleActivityResult report verification failed, which is
        // expected to show the alert and grant nothing.
        assertTryAgainAlert();
        assertFalse(unity().stream().anyMatch(m -> m.contains("InAppBought")));
        assertTrue(service.consumedTokens.isEmpty());
    }

    @Test
    public void consumingAPurchaseSendsItsPack() throws Exception {
        TestBillingService service = storeReady();
        // A Purchase built directly skips signature verification. The consume then runs on a
        // worker thread, so the test waits for the posted result.
        activity.ConsumePurchase(new Purchase(purchaseJson("pack_diamonds_special")));
        waitFor(() -> unity().contains("Communication.InAppBought(SpecialOfferDijamanti)"));
        assertEquals(Arrays.asList("token-pack_diamonds_special"), service.consumedTokens);
    }

    @Test
    public void buyingAllMovesStartsItsBuyIntent() throws InterruptedException {
        TestBillingService service = storeReady();
        // The argument is empty, yet the all-moves product is expected to be bought.
        activity.BuyNonConsumableInApp("");
        assertEquals(Arrays.asList("all_moves_special"), service.buySkus);
    }

    @Test
    public void purchasesUpdatedBroadcastQueriesTheInventoryAgain() throws InterruptedException {
        TestBillingService service = storeReady();
        activity.sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED"));
        // The broadcast should trigger a new inventory query. With nothing owned it reads one
        // page, so the token list grows from one entry to two.
        waitFor(() -> service.continuationTokens.size() == 2);
    }

    @Test
    public void unknownPackOrSecondPurchaseStartsNoFlow() throws InterruptedException {
        TestBillingService service = storeReady();
        // An unknown pack name is expected to reach neither getBuyIntent nor an intent sender.
        activity.KupiConsumableInApp("DiamondsPackage9");
        assertTrue(service.buySkus.isEmpty());
        assertNull(shadowOf(activity).getLastIntentSenderRequest());

        // The first flow gets no result, so it still holds IabHelper's async flag, and the second
        // purchase is refused before it reaches the service.
        activity.KupiConsumableInApp("DiamondsPackage1");
        activity.KupiConsumableInApp("DiamondsPackage2");
        assertEquals(Arrays.asList("pack_diamonds_1"), service.buySkus);
    }
}
