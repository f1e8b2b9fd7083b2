/*
 * Robolectric tests for the settings tab, the gesture lock and the VIP purchase screen, driven
 * through AppHost by tapping views named by resource id. The lock state lives on
 * AppHolder.INSTANCE and membership on MApp's product ids, so tests set those directly and then
 * check both the screens and the stored values. Patterns are drawn by clicking dot views in order
 * and pressing done. Billing results come from BillingClient's test purchases, which forgetStore
 * resets after every test together with the loaded product details.
 */
package jallario.parallelspace.dualspace.clonewhatsapp.appcloner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.provider.Settings;
import app.support.AppHolder;
import app.support.InAppBillManager;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.base.MApp;
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.ui.activity.GestureActivity;
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.ui.activity.MainActivity;
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.ui.activity.SplashActivity;
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.ui.activity.VipActivity;
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.ui.activity.VipDetail2Activity;
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.ui.activity.VipDetailActivity;
import java.util.Collections;
import jonathanfinerty.once.Once;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 14-16: the settings tab, the gesture lock and the VIP screen; then the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    private final AppHost host = new AppHost();

    @After
    public void forgetStore() {
        // the billing manager and the store stand-in are static: leave them as the next test expects
        InAppBillManager.getInstance().getProductDetailsMap().clear();
        BillingClient.setTestPurchases(BillingClient.ProductType.SUBS, null);
    }

    @Test
    public void settingsTabShowsFreeCardAndOpensSystemPages() {
        settingsTab();
        // A free user sees the default card, with the title Cloner VIP and the Go button, and the
        // lock switch off.
        assertEquals("Cloner VIP", host.text("tv_vip_title"));
        assertEquals("Go", host.text("btn_upgrade"));
        assertFalse(host.find("gestureSwitch", 0).isSelected());
        // Both rows leave the app, and externalIntents records them in order: the system
        // notification settings first, then the store page.
        host.tap(host.find("notificationSwitch", 0));
        host.tap(host.find("rl_subs_manager", 0));
        assertTrue(host.externalIntents().get(0).contains(Settings.ACTION_APP_NOTIFICATION_SETTINGS));
        assertTrue(host.externalIntents().get(1).contains("play.google.com"));
        host.tap(host.find("btn_upgrade", 0));
        assertTrue(host.current() instanceof VipActivity);
    }

    @Test
    public void gestureLockTurnsOnIsModifiedAndTurnsOff() {
        settingsTab();
        // Turning the lock on asks for a new pattern twice; two matching drawings return home with
        // the switch selected and the lock flag set.
        host.tap(host.find("gestureSwitch", 0));
        draw("1235");
        draw("1235");
        assertTrue(host.current() instanceof MainActivity);
        assertTrue(host.find("gestureSwitch", 0).isSelected());
        assertTrue(AppHolder.INSTANCE.isGestureSet());

        // Modify asks for the current pattern first, then the new one twice, and stores 1478.
        host.tap(host.find("tv_modify", 0));
        draw("1235");
        draw("1478");
        draw("1478");
        assertTrue(host.current() instanceof MainActivity);
        assertEquals("1478", AppHolder.INSTANCE.getGesturePassword());

        // Turning the lock off needs only the current pattern. After that the flag is cleared, the
        // password is null and the modify row is hidden.
        host.tap(host.find("gestureSwitch", 0));
        draw("1478");
        assertTrue(host.current() instanceof MainActivity);
        assertFalse(host.find("gestureSwitch", 0).isSelected());
        assertFalse(AppHolder.INSTANCE.isGestureSet());
        assertNull(AppHolder.INSTANCE.getGesturePassword());
        assertFalse(host.current().findViewById(R.id.tv_modify).isShown());
    }

    @Test
    public void vipScreenShowsFallbackPricesAndAFailedPurchase() {
        // A free user opening home is shown the VIP screen first.
        host.open(new Intent(host.app(), MainActivity.class));
        assertTrue(host.current() instanceof VipActivity);
        // No product details are loaded from the store here, so these are the fallback price
        // strings.
        assertEquals("$1.99 / month", host.text("monthPrice"));
        assertEquals("$4.99 / year", host.text("yearPrice"));
        assertEquals("$4.99 once, lifetime", host.text("liteTimePrice"));
        // Picking a tier starts a purchase that the store does not complete, so a failure dialog
        // shows; after the retry, the month tier brings it back.
        host.tap(host.find("yearItem", 0));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        host.tap(host.find("tv_positive", 0)); // retry: the store still answers unpaid
        host.tap(host.find("monthItem", 0));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Negative closes the dialog, and no membership results.
        host.tap(host.find("tv_negative", 0));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(MApp.Companion.getInstance().hadVip());
        // a free user who closes it stays on home
        host.tap(host.find("ibExit", 0));
        assertTrue(host.current() instanceof MainActivity);
    }

    // ---- rules ----

    @Test
    public void launchWithTheLockOnAsksForThePatternBeforeHome() {
        AppHolder.INSTANCE.setGesturePassword("2589");
        AppHolder.INSTANCE.setGestureSet(true);
        // a member's splash skips the ad wait
        MApp.Companion.getInstance().setInAppProductId("pro_lifetime");
        // Three seconds are enough because the member's splash has no ad wait.
        host.start(SplashActivity.class).waitMs(3000);
        assertTrue(host.current() instanceof GestureActivity);
        // A wrong pattern keeps the lock screen with a retry tip, and the right one continues to
        // home.
        draw("2581");
        assertEquals("Wrong pattern, try again", host.text("tv_gesture_tip"));
        assertTrue(host.current() instanceof GestureActivity);
        draw("2589");
        assertTrue(host.current() instanceof MainActivity);
    }

    @Test
    public void newPatternMustBeLongEnoughAndDrawnTwiceAlike() {
        // extra_open_lock set to true opens the screen to set a new lock rather than to check one.
        host.open(new Intent(host.app(), GestureActivity.class).putExtra("extra_open_lock", true));
        // Three dots fall short of the four-dot minimum, and this drawing does not count as a
        // first one.
        draw("123");
        assertEquals("Connect at least 4 dots", host.text("tv_gesture_tip"));
        // 1235 and 1236 differ only in their last dot, yet the pair is rejected.
        draw("1235");
        draw("1236");
        assertEquals("The patterns did not match. Draw a new pattern", host.text("tv_gesture_tip"));
        draw("1235"); // the first drawing is forgotten: this is a new first one
        assertTrue(host.current() instanceof GestureActivity);
        // Only one drawing of the new series has been made, so nothing is saved yet.
        assertFalse(AppHolder.INSTANCE.isGestureSet());
        draw("1235");
        assertEquals("1235", AppHolder.INSTANCE.getGesturePassword());
        assertTrue(AppHolder.INSTANCE.isGestureSet());
    }

    @Test
    public void lockStateAfterEachResult() {
        settingsTab();
        // 102 cancelled: stays off
        host.tap(host.find("gestureSwitch", 0));
        host.back();
        assertFalse(host.find("gestureSwitch", 0).isSelected());
        assertFalse(AppHolder.INSTANCE.isGestureSet());
        // a lock set on an earlier visit: 101 with a wrong pattern, then cancelled, stays on with its pattern
        AppHolder.INSTANCE.setGesturePassword("1593");
        AppHolder.INSTANCE.setGestureSet(true);
        // relaunch restarts MainActivity, so the tab reads the lock state set just above.
        host.relaunch(MainActivity.class);
        settingsTab();
        assertTrue(host.find("gestureSwitch", 0).isSelected());
        host.tap(host.find("gestureSwitch", 0));
        // 3571 does not match the stored 1593, so the lock screen stays; backing out then keeps
        // the old lock and password.
        draw("3571");
        assertTrue(host.current() instanceof GestureActivity);
        host.back();
        assertTrue(host.find("gestureSwitch", 0).isSelected());
        assertTrue(AppHolder.INSTANCE.isGestureSet());
        assertEquals("1593", AppHolder.INSTANCE.getGesturePassword());
    }

    @Test
    public void vipCardPerTierAndTheMemberPages() {
        MApp app = MApp.Companion.getInstance();
        settingsTab();
        host.tap(host.find("btn_upgrade", 0));
        // The product id is set while VipActivity is open, so closing it returns home to a card
        // showing the monthly tier in both title and state, with Upgrade.
        app.setSubsProductId("pro_month");
        host.tap(host.find("ibExit", 0));
        assertCard("Monthly VIP", "Upgrade");
        assertEquals("Enjoy your own benefits", host.text("tv_free_tip"));
        // A subscriber tapping the card opens VipDetail2Activity, which names the tier and offers
        // Upgrade as its action.
        host.tap(host.find("btn_upgrade", 0));
        assertTrue(host.current() instanceof VipDetail2Activity);
        assertEquals("Monthly VIP", host.text("tv_vip_title"));
        assertEquals("Upgrade", host.text("btn_vip_action"));
        // Switching to the yearly subscription before going back makes the card show Yearly VIP,
        // still with Upgrade.
        app.setSubsProductId("pro_year");
        host.back();
        assertCard("Yearly VIP", "Upgrade");
        // With the lifetime in-app product the detail page reads Lifetime VIP with OK, and its
        // action returns home to a card showing Go.
        app.setInAppProductId("pro_lifetime");
        host.tap(host.find("btn_upgrade", 0));
        assertEquals("Lifetime VIP", host.text("tv_vip_title"));
        assertEquals("OK", host.text("btn_vip_action"));
        host.tap(host.find("btn_vip_action", 0));
        assertCard("Lifetime VIP", "Go");
    }

    @Test
    public void onlyAVerifiedPurchaseMakesAMemberAndSuccessOpensTheDetail() throws Exception {
        host.open(new Intent(host.app(), VipActivity.class).putExtra("vip_type", 1));
        // the store reports an owned subscription whose signature is not the store's
        BillingClient.setTestPurchases(BillingClient.ProductType.SUBS, Collections.singletonList(new Purchase(
                "{\"productId\":\"pro_year\",\"purchaseState\":0,\"purchaseToken\":\"t\"}", "bm90IHNpZ25lZA==")));
        // queryPurchases is run by hand on the injected purchase; because its signature does not
        // verify, no membership is granted and a dialog shows.
        InAppBillManager.getInstance().queryPurchases(BillingClient.ProductType.SUBS);
        host.settle();
        assertFalse(MApp.Companion.getInstance().hadVip());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // a purchase set by the test's own call, then billing's success: the detail page names the feature
        MApp.Companion.getInstance().setSubsProductId("pro_year");
        // first_use is marked done before onPurchaseSuccess is called directly, and the detail
        // page then shows its feature line.
        Once.markDone("first_use");
        ((VipActivity) host.current()).onPurchaseSuccess();
        host.settle();
        assertTrue(host.current() instanceof VipDetailActivity);
        assertEquals("Yearly VIP", host.text("tv_vip_title"));
        assertTrue(host.find("tv_vip_feature", 0).isShown());
    }

    // ---- steps ----

    /** Home as a free user: the VIP screen home opens once is closed, then the settings tab. */
    private void settingsTab() {
        // MainActivity may put VipActivity on top, so ibExit closes it before the settings tab is
        // tapped.
        host.open(new Intent(host.app(), MainActivity.class));
        if (host.current() instanceof VipActivity) {
            host.tap(host.find("ibExit", 0));
        }
        host.tap(host.find("tab_settings", 0));
    }

    private void draw(String pattern) {
        // Each character picks the view named dot_ plus that digit, clicked in order;
        // btn_gesture_done then submits the drawn sequence.
        for (char c : pattern.toCharArray()) {
            host.find("dot_" + c, 0).performClick();
        }
        host.tap(host.find("btn_gesture_done", 0));
    }

    private void assertCard(String tier, String button) {
        // The tier name appears twice on the card, as title and as state, while the button label
        // depends on the tier.
        assertTrue(host.current() instanceof MainActivity);
        assertEquals(tier, host.text("tv_vip_title"));
        assertEquals(tier, host.text("tv_vip_state"));
        assertEquals(button, host.text("btn_upgrade"));
    }
}
