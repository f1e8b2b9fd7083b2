/*
 * Robolectric tests that drive the cloner through an AppHost: each test starts or opens
 * activities, taps views found by resource name, and lets queued work run with settle or waitMs.
 * It then checks the current activity, rows saved through LitePal, flags recorded with Once and
 * notifications posted under ids 2 and 4. The first five tests follow whole user flows from splash
 * to home. The later ones pin down the rules those flows rely on, such as how the notification
 * list is built and which pushed messages post anything. The helpers at the end turn stored rows
 * and notification views into values the assertions can compare.
 */
package jallario.parallelspace.dualspace.clonewhatsapp.appcloner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;
import app.support.AppHolder;
import com.google.android.gms.ads.AdView;
import com.google.firebase.messaging.RemoteMessage;
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.manager.DataManager;
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.model.AppInfo;
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.receiver.BootReceiver;
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.service.DaemonServer;
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.service.MessagingService;
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.ui.activity.BackActivity;
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.ui.activity.GestureActivity;
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.ui.activity.MainActivity;
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.ui.activity.PrivacyPolicyActivity;
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.ui.activity.PushAppActivity;
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.ui.activity.SplashActivity;
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.ui.activity.StartActivity;
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.ui.activity.StatementActivity;
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.ui.activity.VipActivity;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import jonathanfinerty.once.Once;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Jobs 1, 2, 17 and 18: launch, agreement, side pages and the background service; then the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class LaunchJobsTest {
    /**
     * JUnit builds a new instance of the class for each test method, so every test gets its own
     * host.
     */
    private final AppHost host = new AppHost();

    @Test
    public void firstLaunchAsksPermissionsSeedsThreeAppsAndReachesHome() {
        // The apps are installed in an order unlike the expected stored order, so the assertion
        // below checks the app's own sorting rather than install order; the chained calls rely on
        // installDeviceApp returning the host.
        host.installDeviceApp("org.telegram.messenger", "Telegram").installDeviceApp("com.example.notes", "Notes")
                .installDeviceApp("com.whatsapp", "WhatsApp").installDeviceApp("com.instagram.android", "Instagram");
        host.start(SplashActivity.class);
        // the host grants only what the app asks for
        assertEquals(PackageManager.PERMISSION_GRANTED, host.app().checkSelfPermission("android.permission.READ_MEDIA_IMAGES"));
        // The splash is given ten seconds of clock time before its views are searched; the other
        // launch tests use the same wait before tapping btn_start.
        host.waitMs(10000);
        // The privacy tip is spanned text, and calling onClick on its first ClickableSpan is how
        // the test follows the link, since a tap on the whole TextView would not select a span.
        TextView tip = (TextView) host.find("tv_privacy", 0);
        ((Spanned) tip.getText()).getSpans(0, tip.length(), ClickableSpan.class)[0].onClick(tip);
        host.settle();
        assertTrue(host.current() instanceof PrivacyPolicyActivity);
        // Going back from the policy page must return to the splash, where btn_start is then
        // found.
        host.back();
        host.tap(host.find("btn_start", 0));
        // The home helper first closes a VipActivity if one opened on the way, so this check holds
        // whether or not the upgrade screen appears.
        home();
        // IM apps first, then the others by label: the first three are stored, Telegram is not
        assertEquals(List.of("com.whatsapp", "com.instagram.android", "com.example.notes"), packages(LitePal.findAll(AppInfo.class)));
        host.findText("Notes");
        // Once keeps the seeding flag; the service test later marks it by hand to act as a later
        // launch.
        assertTrue(Once.beenDone("finish_init_data"));
    }

    @Test
    public void agreementAgreeOpensHomeOrLockAndDisagreeCloses() {
        host.open(new Intent(host.app(), StatementActivity.class));
        // Disagree finishes the statement screen without recording show_statement, so no activity
        // is current and the agreement would be asked again.
        host.tap(host.find("btn_disagree", 0));
        assertNull(host.current());
        assertFalse(Once.beenDone("show_statement"));

        host.open(new Intent(host.app(), StatementActivity.class));
        host.tap(host.find("btn_agree", 0));
        assertTrue(Once.beenDone("show_statement"));
        home();

        // The lock flag and password live on AppHolder.INSTANCE; once both are set, agree leads to
        // the lock screen instead of home.
        AppHolder.INSTANCE.setGestureSet(true);
        AppHolder.INSTANCE.setGesturePassword("1235");
        host.open(new Intent(host.app(), StatementActivity.class));
        host.tap(host.find("btn_agree", 0));
        assertTrue(host.current() instanceof GestureActivity);
    }

    @Test
    public void privacyPageOtherAppsPageAndBackToHome() {
        host.open(new Intent(host.app(), PrivacyPolicyActivity.class));
        // The loaded URL is read through Robolectric's WebView shadow, which records it.
        assertEquals("https://privacy-policy.example/home", shadowOf((WebView) host.find("webView", 0)).getLastLoadedUrl());
        // ibExit finishes the page, leaving no current activity.
        host.tap(host.find("ibExit", 0));
        assertNull(host.current());

        host.open(new Intent(host.app(), PushAppActivity.class));
        // Only the ACTION_VIEW intent and its store listing URI are checked, read from the
        // activity's shadow right after the click.
        host.find("installCs", 0).performClick();
        Intent store = shadowOf(host.current()).peekNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=tad.calculatorspace.hidephotos", store.getDataString());

        // BackActivity has to end on home, as the helper asserts.
        host.open(new Intent(host.app(), BackActivity.class));
        home();
    }

    @Test
    public void appStartsServiceWhoseNotificationListsAndOpensStoredAppsAndBootStartsItToo() {
        // Both clone users 0 and 1 get the device app, so the row saved with userId 1 below refers
        // to an installed clone.
        host.installDeviceApp("com.whatsapp", "WhatsApp");
        // cloned for the second clone user: the badge shows userId + 2
        assertTrue(DataManager.Companion.getInstance().installApp("com.whatsapp", 0));
        assertTrue(DataManager.Companion.getInstance().installApp("com.whatsapp", 1));
        // store writes rows straight to LitePal: WhatsApp with openCount 5 and a current
        // createDate, Notes with openCount 1 and createDate -1, meaning never cloned.
        store("com.whatsapp", "WhatsApp", 5, System.currentTimeMillis(), 1);
        store("com.example.notes", "Notes", 1, -1, 0);
        Once.markDone("finish_init_data"); // a later launch: the first run has stored its suggestions
        // no boot since the install: the app itself starts the service
        host.start(SplashActivity.class);
        host.waitMs(10000);
        host.tap(host.find("btn_start", 0));
        home();
        // The first service the host saw start is DaemonServer, started by the app itself because
        // no boot broadcast has been sent yet.
        assertTrue(host.services().get(0) instanceof DaemonServer);
        // These are views inflated from notification 2's big view, so the checks below read what
        // the service drew.
        ViewGroup items = notificationItems();
        // the app's header, the two stored apps, the add entry
        assertEquals(4, items.getChildCount());
        // Child 1 is the first stored app after the header; its badge is userId 1 plus 2, so it
        // reads 3.
        TextView badge = items.getChildAt(1).findViewById(R.id.index);
        assertEquals("3", badge.getText().toString());

        // The item's click opens StartActivity with the stored AppInfo passed as the serializable
        // extra app_info.
        items.getChildAt(1).performClick();
        Intent open = shadowOf(host.app()).peekNextStartedActivity();
        assertEquals(StartActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("com.whatsapp", ((AppInfo) open.getSerializableExtra("app_info")).getPackagerName());
        host.settle();
        // the clone started: the engine stand-in runs the device app's launch activity
        assertTrue(host.externalIntents().get(0).contains("com.whatsapp"));
        // Child 3, the last one, is the add entry, and it opens MainActivity with is_add set to
        // true.
        items.getChildAt(3).performClick();
        open = shadowOf(host.app()).peekNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("is_add", false));
        host.settle();
        // a more opened clone comes first: the rebuilt list's first item opens it, not the one it replaced
        store("com.example.top", "Top", 9, System.currentTimeMillis(), 0);
        host.app().sendBroadcast(new Intent("show_fast_notification"));
        host.settle();
        notificationItems().getChildAt(1).performClick();
        open = shadowOf(host.app()).peekNextStartedActivity();
        assertEquals("com.example.top", ((AppInfo) open.getSerializableExtra("app_info")).getPackagerName());

        // The boot broadcast is handled on the main looper, which is idled before checking that
        // DaemonServer was started again.
        host.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DaemonServer.class.getName(), shadowOf(host.app()).peekNextStartedService().getComponent().getClassName());
    }

    @Test
    public void adReferredLaunchWithNoInterstitialOrNativeAdShowsTheBannerThenStart() {
        // The ad config with only the banner enabled and an install referrer are committed before
        // the splash starts, so the launch takes the ad-referred path.
        host.app().getSharedPreferences("mapp", 0).edit().putString("ad_config", "{\"banner_ad\":{\"banner_open\":true}}").commit();
        host.app().getSharedPreferences("install_referrer", 0).edit().putString("install_referrer", "gclid=x").commit();
        host.start(SplashActivity.class);
        host.waitMs(10000);
        // With no interstitial or native ad to show, the native container holds a banner AdView as
        // its first child.
        assertTrue(((ViewGroup) host.find("fl_native_container", 0)).getChildAt(0) instanceof AdView);
        host.tap(host.find("btn_start", 0));
        host.waitMs(9000); // Start waits for an interstitial that never loads
        home();
    }

    // ---- the rules these jobs rest on ----

    @Test
    public void notificationListKeepsHeaderMostOpenedSuggestionsAndAddEntryUpToSeven() {
        host.installDeviceApp("com.facebook.katana", "Facebook").installDeviceApp("com.facebook.orca", "Messenger");
        store("a.one", "One", 1, -1, 0);
        // few stored apps: every suggested app on the device (not WhatsApp, which is not installed) follows them
        assertEquals(List.of("header", "a.one", "com.facebook.katana", "com.facebook.orca", "add"), packages(notificationInfo()));
        // Trace: five stored rows with openCounts 1 to 5 keep the top four (5, 4, 3, 2), and One
        // drops. The header plus four rows makes five entries, so one suggestion is added,
        // reaching six. Adding stops there, and the add entry closes the list at seven.
        store("a.five", "Five", 5, -1, 0);
        store("a.three", "Three", 3, -1, 0);
        store("a.four", "Four", 4, -1, 0);
        store("a.two", "Two", 2, -1, 0);
        // the four most opened, then suggestions only while the list holds at most five
        assertEquals(List.of("header", "a.five", "a.four", "a.three", "a.two", "com.facebook.katana", "add"),
                packages(notificationInfo()));
    }

    @Test
    public void pushedMessageShowsNotificationUnlessBoostOrWithoutPayloadOrData() {
        // create runs the service's onCreate before any message is delivered.
        MessagingService service = Robolectric.buildService(MessagingService.class).create().get();
        NotificationManager nm = host.app().getSystemService(NotificationManager.class);
        // Three messages post nothing: the boost type, a news message with no title or body, and a
        // message without data.
        service.onMessageReceived(new RemoteMessage(Collections.singletonMap("type", "boost"), "Hi", "Speed up"));
        service.onMessageReceived(new RemoteMessage(Collections.singletonMap("type", "news"), null, null));
        service.onMessageReceived(new RemoteMessage(Collections.emptyMap(), "Hi", "News"));
        assertEquals(0, shadowOf(nm).size());
        // Only data with a non-boost type plus a title and body posts a notification.
        service.onMessageReceived(new RemoteMessage(Collections.singletonMap("type", "news"), "Hi", "News"));
        assertEquals(1, shadowOf(nm).size());
    }

    @Test
    public void bootReceiverStartsNothingForOtherActions() {
        host.settle(); // the service the app started
        // onReceive is called directly with LOCKED_BOOT_COMPLETED, an action other than
        // BOOT_COMPLETED, and must leave no started service to peek.
        new BootReceiver().onReceive(host.app(), new Intent(Intent.ACTION_LOCKED_BOOT_COMPLETED));
        assertNull(shadowOf(host.app()).peekNextStartedService());
    }

    @Test
    public void serviceStoresAddedImAppOnceAndReactsToLowStorageAndHide() {
        host.installDeviceApp("com.facebook.katana", "Facebook").installDeviceApp("com.example.notes", "Notes");
        // Starting DaemonServer posts the quick-launch list under notification id 2.
        host.app().startService(new Intent(host.app(), DaemonServer.class));
        host.settle();
        NotificationManager nm = host.app().getSystemService(NotificationManager.class);
        assertNotNull(shadowOf(nm).getNotification(2));

        // The repeated added package is stored once and the added Notes package is not stored,
        // leaving a single row.
        added("com.facebook.katana");
        added("com.facebook.katana");
        added("com.example.notes");
        assertEquals(List.of("com.facebook.katana"), packages(LitePal.findAll(AppInfo.class)));
        host.app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_FULLY_REMOVED, Uri.parse("package:com.facebook.katana")));
        host.settle();
        // a row never cloned (createDate -1) stays
        assertEquals(1, LitePal.findAll(AppInfo.class).size());

        // Low storage posts a separate notification under id 4, checked through its title extra.
        host.app().sendBroadcast(new Intent(Intent.ACTION_DEVICE_STORAGE_LOW));
        host.settle();
        assertEquals("Storage is running low", shadowOf(nm).getNotification(4).extras.getString(Notification.EXTRA_TITLE));
        // hide_fast_notification removes notification 2.
        host.app().sendBroadcast(new Intent("hide_fast_notification"));
        host.settle();
        assertNull(shadowOf(nm).getNotification(2));
    }

    // ---- helpers ----

    private void home() {
        // A free user may see the VIP screen over home; one back closes it before MainActivity is
        // expected.
        if (host.current() instanceof VipActivity) {
            host.back();
        }
        assertTrue(host.current() instanceof MainActivity);
    }

    private void added(String pkg) {
        // Each broadcast is settled before the next one, so the service handles them one at a
        // time.
        host.app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
        host.settle();
    }

    private static void store(String pkg, String label, int openCount, long createDate, int userId) {
        // The fields the list rules use are set: openCount orders the notification list,
        // createDate -1 marks a row never cloned, and userId picks the clone user.
        AppInfo info = new AppInfo();
        info.setPackagerName(pkg);
        info.setAppLabel(label);
        info.setOpenCount(openCount);
        info.setCreateDate(createDate);
        info.setUserId(userId);
        info.save();
    }

    private List<AppInfo> notificationInfo() {
        List<List<AppInfo>> got = new ArrayList<>();
        // loadNotificationInfo gives a promise whose done callback collects the result; settle
        // runs the queued work, so got holds exactly one list before get(0).
        DataManager.Companion.getInstance().loadNotificationInfo().done(got::add);
        host.settle();
        return got.get(0);
    }

    private static List<String> packages(List<AppInfo> infos) {
        List<String> out = new ArrayList<>();
        for (AppInfo i : infos) {
            // Type 4 is the header and type 1 the add entry; any other type is shown by its
            // package name.
            out.add(i.getType() == 4 ? "header" : i.getType() == 1 ? "add" : i.getPackagerName());
        }
        return out;
    }

    private ViewGroup notificationItems() {
        Notification n = shadowOf(host.app().getSystemService(NotificationManager.class)).getNotification(2);
        // bigContentView is a RemoteViews; applying it into a throwaway FrameLayout inflates real
        // views, whose listContainer holds one child per entry.
        View shown = n.bigContentView.apply(host.app(), new FrameLayout(host.app()));
        return shown.findViewById(R.id.listContainer);
    }
}
