package net.talveren.android.pf.greeapp57201a;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import java.util.List;

import net.talveren.asdk.billing.PurchaseActivity;
import net.talveren.asdk.core.ui.ShadowPageWebView;
import net.talveren.asdk.core.ui.WebViewPopupDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;

import com.android.vending.billing.MarketBillingService;

import standin.platform.Accounts;
import standin.platform.PlatformServer;

/** OpenWalletDialog as the engine calls it: the coin shop, its purchases through the market, and the history. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPageWebView.class)
public class WalletTest extends SignedInMain {
    /**
     * Its requests list keeps the Bundles in the order they were sent. Tests set purchased before
     * opening the shop to have a purchase reported and committed.
     */
    private MarketBillingService market;

    @Before
    public void bindTheMarket() {
        platform.billing.committed.clear(); // of an earlier test
        // "0" is the default commit answer, and userStatus "0" lets a tapped product through to
        // the market, as buy expects. Tests that need other behaviour set "-3", "1" or "-1" after
        // this runs.
        platform.billing.commitStatus = "0";
        platform.billing.userStatus = "0";
        market = new MarketBillingService(main);
        // The action and package must match what the SDK binds, or bindService finds no service.
        // One test overrides this binding with declareActionUnbindable.
        shadowOf(main.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.MarketBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "MarketBillingService"), market);
    }

    /** The screen the last activity started shows, the activity started as the system starts it. */
    private WebViewPopupDialog open(Class<? extends android.app.Activity> type) {
        // getNextStartedActivity removes the intent it returns, so each open uses up one started
        // activity.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup runs the activity through create, start and resume. The idle then lets its posted
        // work show the dialog before it is read.
        Robolectric.buildActivity(type, intent).setup();
        shadowOf(getMainLooper()).idle();
        // The cast assumes the latest dialog is the shop's or history's page; an AlertDialog here
        // would throw ClassCastException.
        return (WebViewPopupDialog) ShadowDialog.getLatestDialog();
    }

    private WebViewPopupDialog openShop() throws Exception {
        gl(GreeSdkUty::OpenWalletDialog);
        return open(PurchaseActivity.class);
    }

    private static ShadowPageWebView page(WebViewPopupDialog dialog) {
        return (ShadowPageWebView) Shadow.extract(dialog.getWebView());
    }

    /** Taps the coin shop's product; the market's purchase request once the user status let it through. */
    private Bundle buy(WebViewPopupDialog shop) throws Exception {
        assertTrue(page(shop).click("coin100"));
        // Index 0 is always CHECK_BILLING_SUPPORTED, so the purchase request is the second one;
        // the wait is for two.
        await(() -> market.requests.size() >= 2);
        shadowOf(getMainLooper()).idle();
        return market.requests.get(1);
    }

    @Test
    public void theCoinShopOpensFromThePlatform() throws Exception {
        WebViewPopupDialog shop = openShop();
        assertTrue(shop.isShowing());
        List<PlatformServer.Request> pages = platform.received("/payment/");
        // The last /payment/ page request carries the shop's top mode and this app's id.
        assertEquals("mode=top&course=coin_once&src_app_id=57201", pages.get(pages.size() - 1).query);
    }

    @Test
    public void aProductTappedGoesToTheMarketAndEndsNotPurchased() throws Exception {
        WebViewPopupDialog shop = openShop();
        Bundle request = buy(shop);
        assertEquals("CHECK_BILLING_SUPPORTED", market.requests.get(0).getString("BILLING_REQUEST"));
        assertEquals("REQUEST_PURCHASE", request.getString("BILLING_REQUEST"));
        assertEquals("coin100", request.getString("ITEM_ID"));
        // The payload ties the purchase to the signed-in user and the app id, which the commit
        // later needs.
        assertEquals("user_id=" + Accounts.USER_ID + ",app_id=57201", request.getString("DEVELOPER_PAYLOAD"));
        List<PlatformServer.Request> asked = platform.received(PlatformServer.API + "userstatus/");
        // The user status is asked with verifyType=P001 before the market sees the purchase.
        assertTrue(asked.get(asked.size() - 1).query.endsWith("&verifyType=P001"));
        // With purchased left false, no commit follows and the shop stays the latest dialog.
        assertEquals(2, market.requests.size());
        assertEquals(0, platform.billing.committed.size());
        assertEquals(shop, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aPurchaseIsCommittedThenConfirmedAndTheHistoryLinkOpensTheHistoryListingIt() throws Exception {
        market.purchased = true;
        WebViewPopupDialog shop = openShop();
        buy(shop);
        // The confirmation waited for is the last step of a purchase. It only comes after the
        // platform accepted the commit, and the shop page then moves to the google_iab_ok result.
        await(() -> market.confirmed.size() == 1);
        assertEquals("notify-2", market.confirmed.get(0));
        assertEquals("order-2", platform.billing.committed.get(0).get("orderId").getAsString());
        assertTrue(shop.getWebView().getUrl(), shop.getWebView().getUrl().contains("act=google_iab_ok&product_id=coin100"));

        // The history is tapped only once HistoryCache reports ready.
        await(() -> net.talveren.asdk.billing.HistoryCache.getInstance().isReady());
        assertTrue(page(shop).click("history"));
        WebViewPopupDialog history = open(net.talveren.asdk.billing.PurchaseHistoryActivity.class);
        // The history page is loaded as data with a base URL. Robolectric runs no page, so
        // onPageFinished is called by hand with that base URL to make the activity push its items
        // as scripts.
        String cache = page(history).getLastLoadDataWithBaseURL().baseUrl;
        assertTrue(page(history).getLastLoadDataWithBaseURL().data.contains("function appendItem"));
        page(history).getWebViewClient().onPageFinished(history.getWebView(), cache);
        List<String> scripts = page(history).scripts;
        // The third script injected is the appendItem for the committed order, with its product as
        // title.
        assertTrue(scripts.toString(), scripts.get(2).startsWith("javascript:appendItem({'id':'order-2','title':'coin100','status':'0',"));
    }

    @Test
    public void anOrderAnsweredMinus3IsNotConfirmedAndIsCommittedAgainWhenTheShopNextOpens() throws Exception {
        market.purchased = true;
        // Answered "-3", the commit is recorded but nothing is confirmed, and the shop page goes
        // back to its coin_once course.
        platform.billing.commitStatus = "-3";
        WebViewPopupDialog shop = openShop();
        buy(shop);
        await(() -> platform.billing.committed.size() == 1);
        shadowOf(getMainLooper()).idle();
        assertEquals(0, market.confirmed.size());
        assertTrue(shop.getWebView().getUrl().contains("course=coin_once"));

        // On the next opening, the pending order is committed again, and answered "1" it is
        // confirmed. That makes two commits and one confirm.
        platform.billing.commitStatus = "1";
        gl(GreeSdkUty::OpenWalletDialog);
        // The activity is set up here without open, because the latest dialog that follows is the
        // AlertDialog pressed below, not a WebViewPopupDialog.
        Robolectric.buildActivity(PurchaseActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        await(() -> market.confirmed.size() == 1);
        assertEquals(2, platform.billing.committed.size());
        shadowOf(getMainLooper()).idle();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof WebViewPopupDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void withoutTheMarketAProductTappedShowsThatItCannotBeReached() throws Exception {
        // The billing bind then fails, as if no market were installed.
        shadowOf(main.getApplication()).declareActionUnbindable("com.android.vending.billing.MarketBillingService.BIND");
        WebViewPopupDialog shop = openShop();
        // No userstatus request may follow the tap when the market cannot be bound, so the count
        // before it must hold.
        int asked = platform.received(PlatformServer.API + "userstatus/").size();
        assertTrue(page(shop).click("coin100"));
        shadowOf(getMainLooper()).idle();
        assertEquals(main.getString(net.talveren.asdk.core.ResourceIds.getStringId("gree_cannot_connect_market_message")),
                shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        assertEquals(asked, platform.received(PlatformServer.API + "userstatus/").size());
    }

    @Test
    public void aNegativeUserStatusShowsTheServersMessage() throws Exception {
        // A negative user status shows its title and message in one alert, joined by a newline.
        // Only CHECK_BILLING_SUPPORTED reaches the market; no purchase is requested.
        platform.billing.userStatus = "-1";
        platform.billing.statusTitle = "Purchases stopped";
        platform.billing.statusMessage = "Please contact support.";
        WebViewPopupDialog shop = openShop();
        assertTrue(page(shop).click("coin100"));
        await(() -> ShadowDialog.getLatestDialog() != shop);
        assertEquals("Purchases stopped\nPlease contact support.",
                shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        assertEquals(1, market.requests.size());
    }
}
