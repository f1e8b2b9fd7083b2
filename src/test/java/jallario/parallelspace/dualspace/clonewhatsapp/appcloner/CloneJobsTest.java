/*
 * Runs the app's user journeys under Robolectric through AppHost, on a device with three fake
 * launcher apps installed before each test. Tests reach screens by the taps a user would make or
 * by opening the intents other screens send, then check the shown activity, the grid's labels, the
 * AppInfo rows stored through LitePal and DataManager, the clone engine's installed users and
 * running state, and the intents that left the app. The home and clone helpers repeat the steps
 * most tests need: getting past the trial screen and closing the auto-start guide.
 */
package jallario.parallelspace.dualspace.clonewhatsapp.appcloner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.view.ViewGroup;
import app.support.AutoStartDialog;
import app.support.AutoStartPolicy;
import com.google.android.gms.ads.AdView;
import com.tab.clone.client.core.ClientCore;
import com.tab.clone.remote.InstalledAppInfo;
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.base.MApp;
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.manager.DataManager;
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.model.AppInfo;
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.ui.activity.AppInfoActivity;
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.ui.activity.AppListActivity;
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.ui.activity.CloneActivity;
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.ui.activity.ExitActivity;
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.ui.activity.MainActivity;
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.ui.activity.RemoveActivity;
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.ui.activity.StartActivity;
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.ui.activity.VipActivity;
import java.util.Arrays;
import java.util.List;
import jonathanfinerty.once.Once;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 3-9: home, add, clone, open, details, remove and exit; then the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class CloneJobsTest {
    /**
     * Package names of two of the fake apps that device installs; clones, rows and tiles are
     * looked up by these.
     */
    private static final String WA = "com.whatsapp";
    private static final String TG = "org.telegram.messenger";
    /**
     * JUnit makes a new instance for every test, so each test has its own AppHost and back stack.
     */
    private final AppHost host = new AppHost();
    /**
     * The app's clone engine, queried directly for installed packages, users and running state.
     */
    private final ClientCore engine = ClientCore.get();

    @Before
    public void device() {
        host.installDeviceApp(WA, "WhatsApp").installDeviceApp(TG, "Telegram")
                .installDeviceApp("com.instagram.android", "Instagram");
    }

    @Test
    public void homeShowsTilesTabsAndBackOpensExit() {
        home();
        clone(WA);
        // The grid's labels in view order: the two fixed tiles, then the clone. Back from home
        // ends on ExitActivity instead of leaving.
        assertEquals(Arrays.asList("Add App", "Privacy Lock", "WhatsApp"), host.texts("appLabel"));
        // Switching tabs marks the tools tab selected and the main tab not.
        host.tap(host.find("tab_tools", 0));
        assertTrue(host.find("tab_tools", 0).isSelected());
        assertFalse(host.find("tab_main", 0).isSelected());
        host.tap(host.find("tab_main", 0));
        host.back();
        assertTrue(host.current() instanceof ExitActivity);
    }

    @Test
    public void addAppListsDeviceAppsAndInstallClonesTheSelected() {
        home();
        host.tap(host.findText("Add App"));
        assertTrue(host.current() instanceof AppListActivity);
        // Install stays disabled until an app is picked; installing returns home with the clone in
        // the engine and on the grid.
        assertFalse(host.find("btnInstall", 0).isEnabled());
        host.tap(host.findText("Telegram"));
        host.tap(host.find("btnInstall", 0));
        assertTrue(host.current() instanceof MainActivity);
        assertTrue(engine.isPackageInstalled(TG));
        assertEquals(Arrays.asList("Add App", "Privacy Lock", "Telegram"), host.texts("appLabel"));
    }

    @Test
    public void cloneStoresUserAndDateShowsTheTileAndGuideAndASecondCloneTakesTheNextUser() {
        home();
        // Taken before cloning, so the createDate check proves the date is set during the clone.
        long before = System.currentTimeMillis();
        host.tap(host.findText("Add App"));
        host.tap(host.findText("WhatsApp"));
        host.tap(host.find("btnInstall", 0));
        assertEquals(Arrays.asList("Add App", "Privacy Lock", "WhatsApp"), host.texts("appLabel"));
        // a second later the auto-start guide: Open settings (the app's own here), then Done
        host.waitMs(1000);
        host.tap(host.find("btnAutoStartSettings", 0));
        // The settings intent leaves the app, so it is the last external intent recorded.
        assertTrue(last().contains("android.settings.APPLICATION_DETAILS_SETTINGS"));
        host.tap(host.find("btnAutoStartConfirm", 0));
        assertTrue(AutoStartPolicy.INSTANCE.isEnabled());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        clone(WA);
        assertTrue(host.current() instanceof MainActivity);
        // The second clone of the same package takes user 1; the rows come back in insertion
        // order, users 0 then 1.
        assertArrayEquals(new int[] {0, 1}, engine.getInstalledUsers(WA));
        List<AppInfo> rows = LitePal.findAll(AppInfo.class);
        assertEquals(2, rows.size());
        assertEquals(0, rows.get(0).getUserId());
        assertEquals(1, rows.get(1).getUserId());
        assertTrue(rows.get(1).getCreateDate() >= before);
        assertEquals(Arrays.asList("Add App", "Privacy Lock", "WhatsApp", "WhatsApp"), host.texts("appLabel"));
    }

    @Test
    public void tapOpensDetailsAndStartLaunchesCountsAndCloses() {
        home();
        clone(WA);
        host.tap(host.findText("WhatsApp"));
        assertTrue(host.current() instanceof AppInfoActivity);
        // Opening the clone sends its main activity intent outside the app, the first one this
        // test records, while the details screen stays on top.
        host.tap(host.find("open", 0));
        assertTrue(host.current() instanceof AppInfoActivity);
        assertTrue(host.externalIntents().get(0).contains("cmp=com.whatsapp/.MainActivity"));
        assertTrue(engine.isAppRunning(WA, 0));
        // An open is counted: one open, the first-open flag cleared and a start time stored.
        AppInfo row = LitePal.findAll(AppInfo.class).get(0);
        assertEquals(1, row.getOpenCount());
        assertFalse(row.isFirstOpen());
        assertTrue(row.getStartTime() > 0);
        host.back();
    }

    @Test
    public void detailsRenameShowsOnGridAndStopEndsTheRun() {
        home();
        clone(WA);
        host.tap(host.findText("WhatsApp"));
        host.tap(host.find("open", 0));
        // A running clone shows a duration; once stopped it shows --:-- and a Stopped toast.
        assertFalse("--:--".equals(host.text("duration")));
        host.tap(host.find("stop", 0));
        assertFalse(engine.isAppRunning(WA, 0));
        assertEquals("--:--", host.text("duration"));
        assertEquals("Stopped", String.valueOf(ShadowToast.getTextOfLatestToast()));
        host.tap(host.find("rename", 0));
        // The new name is stored and shows on the details screen and, after back, on the grid.
        host.type(host.find("inputEt", 0), "WA Work");
        host.tap(host.find("tv_positive", 0));
        assertEquals("WA Work", host.text("appName"));
        host.back();
        assertEquals(Arrays.asList("Add App", "Privacy Lock", "WA Work"), host.texts("appLabel"));
    }

    @Test
    public void removeDropsTheCloneFromEngineStoreAndGrid() {
        home();
        clone(WA);
        clone(TG);
        // Index 1 is the second visible remove button in view order, which the assertions show is
        // TG's tile; only TG leaves the engine, the store and the grid.
        host.tap(host.find("iv_remove", 1));
        assertTrue(host.current() instanceof MainActivity);
        assertFalse(engine.isPackageInstalled(TG));
        assertTrue(engine.isPackageInstalled(WA));
        assertEquals(1, LitePal.findAll(AppInfo.class).size());
        assertEquals(Arrays.asList("Add App", "Privacy Lock", "WhatsApp"), host.texts("appLabel"));
    }

    @Test
    public void exitListsOpenedAppsOnlyAndQuitGoesHome() {
        home();
        clone(WA);
        clone(TG);
        // Only TG is opened, through StartActivity with its stored row, so the exit list holds it
        // alone with an open count of 1.
        host.open(new Intent(host.app(), StartActivity.class).putExtra("app_info", row(TG, 0)));
        host.back();
        assertTrue(host.current() instanceof ExitActivity);
        assertEquals(Arrays.asList("Telegram"), host.texts("appLabel"));
        assertEquals("1", host.text("openCount"));
        // Quit leaves ExitActivity and sends a HOME intent outside the app.
        host.tap(host.find("quit", 0));
        assertFalse(host.current() instanceof ExitActivity);
        assertTrue(last().contains("android.intent.category.HOME"));
    }

    // ---- rules ----

    @Test
    public void getUidTakesTheFirstFreeUserAndACloneFillsAGap() {
        // The first id missing from the set: with users 0, 1 and 3 it is 2.
        DataManager dm = DataManager.Companion.getInstance();
        assertEquals(2, dm.getUid(new InstalledAppInfo(WA, new int[] {0, 1, 3})));
        home();
        clone(WA);
        clone(WA);
        clone(WA);
        // Three clones give users 0, 1 and 2; removing user 1 and cloning again fills that gap, so
        // the users stay 0, 1, 2 with three rows and a fresh date on user 1's row.
        host.open(new Intent(host.app(), RemoveActivity.class)
                .putExtra("package_name", WA).putExtra("package_user_id", 1));
        clone(WA);
        assertArrayEquals(new int[] {0, 1, 2}, engine.getInstalledUsers(WA));
        assertEquals(3, LitePal.findAll(AppInfo.class).size());
        assertTrue(row(WA, 1).getCreateDate() > 0);
    }

    @Test
    public void freeUserPastThreeClonesGetsTheVipScreenButAMemberClones() {
        home();
        clone(WA);
        clone(TG);
        // WA, TG and a second WA make three clones for a free user; the fourth, picked from the
        // list, opens VipActivity, and back returns to the list.
        clone(WA);
        host.tap(host.findText("Add App"));
        host.tap(host.findText("Instagram"));
        host.tap(host.find("btnInstall", 0));
        assertTrue(host.current() instanceof VipActivity);
        host.back();
        assertTrue(host.current() instanceof AppListActivity);
        // an ad-referred install first waits for an interstitial that never loads; back from the VIP screen, Install is there again
        host.app().getSharedPreferences("install_referrer", 0).edit().putString("install_referrer", "gclid=x").commit();
        host.tap(host.find("btnInstall", 0));
        // Six seconds let that wait run out before the VIP screen is checked; afterwards Install
        // is enabled and the ad loading view hidden.
        host.waitMs(6000);
        assertTrue(host.current() instanceof VipActivity);
        host.back();
        assertTrue(host.find("btnInstall", 0).isEnabled());
        assertFalse(host.current().findViewById(R.id.fl_ad_loading).isShown());
        clone("com.instagram.android");
        // A clone started directly is refused the same way until the purchase is set; then the
        // fourth clone goes in and the install count reads 4.
        assertTrue(host.current() instanceof VipActivity);
        assertFalse(engine.isPackageInstalled("com.instagram.android"));
        MApp.Companion.getInstance().setInAppProductId("pro_lifetime");
        clone("com.instagram.android");
        assertTrue(engine.isPackageInstalled("com.instagram.android"));
        assertEquals(4, DataManager.Companion.getInstance().getInstallAppCount());
    }

    @Test
    public void suggestionsDoNotCountAndATapClonesTheSuggestionInPlaceOnItsTile() {
        // Rows saved straight from getAppInfo act as suggestions: three rows exist but the install
        // count stays 0.
        for (String pkg : new String[] {WA, TG, "com.instagram.android"}) {
            AppInfo suggestion = DataManager.Companion.getInstance().getAppInfo(pkg);
            suggestion.save();
        }
        home();
        assertEquals(0, DataManager.Companion.getInstance().getInstallAppCount());
        // A tap on a suggestion clones it in place: still three rows, the row gains a createDate
        // and the count becomes 1.
        host.tap(host.findText("Telegram"));
        assertTrue(host.current() instanceof MainActivity);
        assertEquals(3, LitePal.findAll(AppInfo.class).size());
        assertTrue(row(TG, 0).getCreateDate() > 0);
        assertEquals(1, DataManager.Companion.getInstance().getInstallAppCount());
        assertTrue(engine.isPackageInstalled(TG));
        // half a second later the same tile is a clone: a tap opens its details
        host.waitMs(500);
        assertEquals(Arrays.asList("Add App", "Privacy Lock", "WhatsApp", "Telegram", "Instagram"), host.texts("appLabel"));
        host.tap(host.findText("Telegram"));
        assertTrue(host.current() instanceof AppInfoActivity);
    }

    @Test
    public void appListPutsImAppsFirstThenSortsByLabelIgnoringCase() {
        // com.android.vending is in PackageFilter's set, so its label must not appear in the list.
        host.installDeviceApp("com.example.zed", "zed").installDeviceApp("com.example.bee", "Bee")
                .installDeviceApp("com.android.vending", "Play Store");
        home();
        host.tap(host.findText("Add App"));
        List<String> list = host.texts("appLabel");
        // The last three are the other apps in label order; WA and the Instagram package take the
        // first two places.
        assertEquals(Arrays.asList("Bee", "Telegram", "zed"), list.subList(list.size() - 3, list.size()));
        assertTrue(list.indexOf("WhatsApp") < 2 && list.indexOf("Instagram") < 2);
        assertFalse(list.contains("Play Store"));
    }

    @Test
    public void homeOrderHasTheLockTileForFreeUsersOnly() {
        home();
        clone(TG);
        // For a free user the lock tile sits on home and opens VipActivity.
        host.tap(host.findText("Privacy Lock"));
        assertTrue(host.current() instanceof VipActivity);
        // a purchase set by the test's own call, then billing's success: home reloads without the lock tile
        MApp.Companion.getInstance().setInAppProductId("pro_lifetime");
        ((VipActivity) host.current()).onPurchaseSuccess();
        // settle follows whatever onPurchaseSuccess starts, ending on a home without the lock
        // tile.
        host.settle();
        assertTrue(host.current() instanceof MainActivity);
        assertEquals(Arrays.asList("Add App", "Telegram"), host.texts("appLabel"));
    }

    @Test
    public void directOpenCloneStartsAtOnceAndAnAdReferredInstallGoesThroughOpen() {
        home();
        clone(WA);
        host.tap(host.findText("WhatsApp"));
        // Turning direct open on asks for confirmation through tv_positive, and the choice is
        // stored on the row.
        host.tap(host.find("ib_directly", 0));
        host.tap(host.find("tv_positive", 0));
        assertTrue(row(WA, 0).isDirectly());
        host.back();
        // With direct open on, a tap starts the clone at once: home stays on top and one intent
        // leaves the app.
        host.tap(host.findText("WhatsApp"));
        assertTrue(host.current() instanceof MainActivity);
        assertEquals(1, host.externalIntents().size());
        // A long press still reaches the details, where turning direct open off needs no
        // confirmation; after that a tap opens the details again.
        host.hold(host.findText("WhatsApp"));
        host.tap(host.find("ib_directly", 0));
        assertFalse(row(WA, 0).isDirectly());
        host.back();
        host.tap(host.findText("WhatsApp"));
        assertTrue(host.current() instanceof AppInfoActivity);
        host.back();
        // With a referrer stored, a tap on the tile opens the clone from home instead of the
        // details, making the second external intent.
        host.app().getSharedPreferences("install_referrer", 0).edit()
                .putString("install_referrer", "utm_source=google&gclid=x").commit();
        host.tap(host.findText("WhatsApp"));
        assertTrue(host.current() instanceof MainActivity);
        assertEquals(2, host.externalIntents().size());
    }

    @Test
    public void failuresCloneOfAMissingPackageOpenOfAMissingCloneAndAnEmptyName() {
        home();
        // The package is not on the device: CloneActivity stays with its failure view and nothing
        // is stored.
        clone("com.example.absent");
        assertTrue(host.current() instanceof CloneActivity);
        assertTrue(host.find("tv_failed", 0).isShown());
        assertEquals(0, LitePal.findAll(AppInfo.class).size());
        host.back();
        clone(WA);
        AppInfo wa = row(WA, 0);
        // The clone is removed from the engine while its row remains, so StartActivity falls back
        // to home with an Open failed toast and no open counted.
        engine.uninstallPackageAsUser(WA, 0);
        host.open(new Intent(host.app(), StartActivity.class).putExtra("app_info", wa));
        assertTrue(host.current() instanceof MainActivity);
        assertEquals("Open failed", String.valueOf(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, row(WA, 0).getOpenCount());
        host.open(new Intent(host.app(), AppInfoActivity.class).putExtra("app_info", wa));
        // Confirming the rename with nothing typed keeps the dialog open and the stored label
        // unchanged.
        host.tap(host.find("rename", 0));
        host.tap(host.find("tv_positive", 0));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("WhatsApp", row(WA, 0).getAppLabel());
    }

    @Test
    public void desktopShortcutIsForMembersAndUninstallFromDetailsReturnsHome() {
        home();
        clone(WA);
        host.tap(host.findText("WhatsApp"));
        host.tap(host.find("addDesktop", 0));
        // For a free user the shortcut button opens VipActivity with vip_type 1.
        assertTrue(host.current() instanceof VipActivity);
        assertEquals(1, host.current().getIntent().getIntExtra("vip_type", 0));
        host.back();
        MApp.Companion.getInstance().setInAppProductId("pro_lifetime");
        host.tap(host.find("addDesktop", 0));
        // After the purchase, tv_negative is the button this test taps to go on, and a pinned
        // shortcut with the clone's label follows.
        host.tap(host.find("tv_negative", 0));
        ShortcutManager sm = host.app().getSystemService(ShortcutManager.class);
        assertEquals("WhatsApp", sm.getPinnedShortcuts().get(0).getShortLabel().toString());
        host.tap(host.find("uninstall", 0));
        // Uninstalling from details returns home; a member has no lock tile, so only Add App is
        // left.
        host.tap(host.find("tv_negative", 0));
        assertTrue(host.current() instanceof MainActivity);
        assertFalse(engine.isPackageInstalled(WA));
        assertEquals(Arrays.asList("Add App"), host.texts("appLabel"));
    }

    @Test
    public void ratingDialogComesOnALaterVisit() {
        // A member, so home opens without the trial screen; the first visit marks first_enter_home
        // and shows no dialog.
        MApp.Companion.getInstance().setInAppProductId("pro_lifetime");
        home();
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(Once.beenDone("first_enter_home"));
        MApp.Companion.setLaunchedFromHome(false); // a later visit is a new process
        home();
        assertTrue(host.find("btnRatingRate", 0).isShown());
        host.tap(host.find("btnRatingRate", 0));
        assertTrue(Once.beenDone("had_show_praise"));
        // Rate opens the store outside the app, by a market link or a web link.
        assertTrue(last().contains("market://") || last().contains("play.google.com"));
    }

    @Test
    public void bannersTurnedOnInTheAdConfigShowOnHomeAddAppDetailsAndExit() {
        // An ad config with all four banner switches on, stored in the mapp preferences before
        // home starts.
        host.app().getSharedPreferences("mapp", 0).edit().putString("ad_config",
                "{\"banner_ad\":{\"banner_home\":true,\"add_app\":true,\"banner_info\":true,\"banner_exit\":true}}").commit();
        home();
        clone(WA);
        assertTrue(((ViewGroup) host.find("adView", 0)).getChildAt(0) instanceof AdView);
        host.tap(host.findText("Add App"));
        assertTrue(((ViewGroup) host.find("adView", 0)).getChildAt(0) instanceof AdView);
        host.back();
        host.tap(host.findText("WhatsApp"));
        assertTrue(((ViewGroup) host.find("adView", 0)).getChildAt(0) instanceof AdView);
        // Back from details returns home, and a second back from home opens ExitActivity.
        host.back();
        host.back();
        assertTrue(host.current() instanceof ExitActivity);
        assertTrue(((ViewGroup) host.find("adView", 0)).getChildAt(0) instanceof AdView);
    }

    // ---- helpers ----

    /** The home screen, as after the splash: a free user closes the trial screen it opens first. */
    private void home() {
        Once.markDone("finish_init_data"); // the splash's first run has seeded its suggestions
        host.open(new Intent(host.app(), MainActivity.class));
        // Only a free user gets the trial screen; a member is already on MainActivity.
        if (host.current() instanceof VipActivity) {
            host.back();
        }
        assertTrue(host.current() instanceof MainActivity);
    }

    /** What AppListActivity's Install starts; then the user closes the auto-start guide. */
    private void clone(String pkg) {
        // Opens CloneActivity as Install would, with is_show_ad set.
        host.open(new Intent(host.app(), CloneActivity.class).putExtra("package_name", pkg).putExtra("is_show_ad", true));
        // The auto-start guide appears about a second after a clone, so the wait lets it show
        // before it is closed; it is closed only if showing, so later clones in the same test pass
        // too.
        host.waitMs(1000);
        if (ShadowDialog.getLatestDialog() instanceof AutoStartDialog && ShadowDialog.getLatestDialog().isShowing()) {
            host.tap(host.find("btnAutoStartClose", 0));
        }
    }

    private AppInfo row(String pkg, int userId) {
        // The stored row for that package and user, as DataManager loads it.
        return DataManager.Companion.getInstance().loadAppInfo(pkg, userId);
    }

    private String last() {
        // The most recent external intent as a string; throws if none has been sent.
        return host.externalIntents().get(host.externalIntents().size() - 1);
    }
}
