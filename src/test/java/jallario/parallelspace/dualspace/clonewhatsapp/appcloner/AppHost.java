/*
 * Keeps a back stack of Robolectric activity controllers and moves it the way the system would.
 * settle and waitMs call step repeatedly, and each step handles one pending thing: a for-result
 * start or permission request from the top activity, then a plain start, then a service start,
 * then a finishing activity. launch either records an intent that leaves the app or builds the
 * activity, reusing an existing instance under single-top, single-task or clear-top rules; finish
 * pops an entry, returns its result and resumes the new top. The user actions search the shown
 * dialog, then the current activity, and wait half a second afterwards.
 */
package jallario.parallelspace.dualspace.clonewhatsapp.appcloner;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/**
 * The host's part of running the app under Robolectric: it launches the activities and services that the app
 * starts, keeps the back stack, answers permission requests (granted, as a user would), delivers activity
 * results and runs the main looper. It does nothing the app itself should do.
 */
public class AppHost {
    /**
     * One activity on the back stack. caller and requestCode are kept only so that finish can hand
     * the result back; a plain start has a null caller and -1, and no result is delivered for it.
     */
    private static class Entry {
        final ActivityController<? extends Activity> controller;
        final Entry caller;
        final int requestCode;
        final Intent intent;

        Entry(ActivityController<? extends Activity> controller, Entry caller, int requestCode, Intent intent) {
            this.controller = controller;
            this.caller = caller;
            this.requestCode = requestCode;
            this.intent = intent;
        }
    }

    static {
        // Android's SecurityManager checks nothing (the app's deleteFile calls checkDelete); the JVM's asks the
        // policy, which denies: a policy that allows all, as on Android
        java.security.Policy.setPolicy(new java.security.Policy() {
            @Override
            public boolean implies(java.security.ProtectionDomain domain, java.security.Permission permission) {
                return true;
            }
        });
    }

    /**
     * The back stack, bottom first: the last entry is the activity on screen, which current, step,
     * finish and the user actions all rely on.
     */
    private final List<Entry> stack = new ArrayList<>();
    /**
     * Every service built so far; a later start of the same class goes to this instance's
     * onStartCommand instead of creating another.
     */
    private final List<Service> services = new ArrayList<>();
    /**
     * The string form of each intent the app could not open within itself, in the order sent; it
     * is never cleared, so counts read by a test are cumulative from its first launch.
     */
    private final List<String> external = new ArrayList<>();
    /**
     * The intents themselves, for the other-package and unresolved cases only; an own-package
     * class that fails to load goes into external alone.
     */
    private final List<Intent> outside = new ArrayList<>();

    public Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Puts an ordinary (non-system) app with a launcher activity on the device. */
    public AppHost installDeviceApp(String pkg, String label) {
        // The fake app's launcher activity is pkg + ".MainActivity" with a MAIN/LAUNCHER filter,
        // so an intent for it resolves to another package and launch records it as outside instead
        // of building it.
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = "1.0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.name = label;
        info.applicationInfo.nonLocalizedLabel = label;
        // A path only; no file is written there.
        info.applicationInfo.sourceDir = "/data/app/" + pkg + "/base.apk";
        ShadowPackageManager spm = shadowOf(app().getPackageManager());
        spm.installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".MainActivity");
        spm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        spm.addIntentFilterForActivity(main, filter);
        return this;
    }

    /** Starts the launcher activity as the system launcher would. */
    public AppHost start(Class<? extends Activity> launcher) {
        // No caller and request code -1, so nothing is returned when it finishes; settle then
        // follows whatever the launcher activity starts.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app(), launcher);
        launch(intent, null, -1);
        settle();
        return this;
    }

    /** The next launch: the user closes the app's task (swiped from recents) and starts it again from the launcher. */
    public AppHost relaunch(Class<? extends Activity> launcher) {
        // Destroys from the top down without finish, so no results are delivered and no entry is
        // resumed on the way; start then builds a new stack.
        while (!stack.isEmpty()) {
            destroy(stack.remove(stack.size() - 1));
        }
        return start(launcher);
    }

    /** Puts the user's WhatsApp statuses on the device: the files of dir, copied into WhatsApp's .Statuses folder. */
    public AppHost putStatuses(java.io.File dir) {
        // mkdirs does nothing harmful when the folder already exists.
        java.io.File statuses = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses");
        statuses.mkdirs();
        // listFiles gives null for a missing dir or a plain file, and then nothing is copied; a
        // failed copy stops the test with IllegalStateException, and an existing file of the same
        // name is overwritten.
        java.io.File[] files = dir.listFiles();
        for (java.io.File f : files == null ? new java.io.File[0] : files) {
            try {
                java.nio.file.Files.copy(f.toPath(), new java.io.File(statuses, f.getName()).toPath(),
                        java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return this;
    }

    /** Opens a screen directly, as a notification, a shortcut or another app's intent would. */
    public AppHost open(Intent intent) {
        settle(); // the app's own start-up work (e.g. the billing queries MApp starts) runs first
        // Launched with no caller, so the opened screen returns no result.
        launch(intent, null, -1);
        return settle();
    }

    public Activity current() {
        // Null when the stack is empty; find and back need an activity shown.
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    public List<String> externalIntents() {
        // The live list, not a copy.
        return external;
    }

    /** The intents the app sent outside itself (shares, links), as sent. */
    public List<Intent> outsideIntents() {
        return outside;
    }

    public List<Service> services() {
        return services;
    }

    /** Runs the main looper and background work until nothing more happens, launching what the app starts. */
    public AppHost settle() {
        // quiet counts consecutive rounds in which nothing moved and the main looper stayed idle
        // after the sleep; 2000 rounds bound the loop, and the method returns after them whether
        // or not things went quiet.
        int quiet = 0;
        // background work (the app's executors) has no handle here: quiet means nothing moved for ~0.5 s
        for (int i = 0; i < 2000 && quiet < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // A step that moved something restarts the count at once and skips the sleep, so a
            // chain of launches is followed without delay.
            boolean moved = step();
            if (moved) {
                quiet = 0;
                continue;
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            // A background thread may have posted to the main looper during the sleep; the looper
            // is then not idle and the count starts again.
            quiet = shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
        }
        return this;
    }

    /** Lets time pass, on the main looper's clock (delayed posts run) and for the app's background work. */
    public AppHost waitMs(long ms) {
        // Time passes in chunks of at most 100 ms: for 250 ms the clock advances 100, 100, then
        // 50, with the same real sleep each time so executor threads get matching time. For 0 or
        // less it only settles.
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, ms - t)));
            // Steps are drained between looper runs, so anything a delayed post started is
            // launched within the same chunk.
            while (step()) {
                shadowOf(Looper.getMainLooper()).idle();
            }
            frame();
            try {
                Thread.sleep(Math.min(100, ms - t));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return settle();
    }

    /** Draws the shown window once, as the display does on every frame (scroll animations advance in draw). */
    private void frame() {
        // Nothing is drawn until the decor has been laid out with a nonzero size; a new bitmap of
        // that size is drawn into on every frame.
        Activity a = current();
        View root = a == null ? null : a.getWindow().getDecorView();
        if (root != null && root.getWidth() > 0 && root.getHeight() > 0) {
            root.draw(new android.graphics.Canvas(
                    android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
        }
    }

    /**
     * Handles at most one pending thing and returns true if it did, so callers loop until it
     * returns false; the order of the checks below sets the priority.
     */
    private boolean step() {
        ShadowApplication shadowApp = shadowOf(app());
        if (!stack.isEmpty()) {
            Entry top = stack.get(stack.size() - 1);
            // A start for result is recorded on the top activity's shadow and also in the
            // application's queue of started activities.
            ShadowActivity.IntentForResult next = shadowOf(top.controller.get()).getNextStartedActivityForResult();
            if (next != null) {
                Intent same = shadowApp.peekNextStartedActivity();
                // The matching copy in the application queue is consumed here, otherwise the next
                // step would launch the same screen a second time.
                if (same != null && same.filterEquals(next.intent)) {
                    shadowApp.getNextStartedActivity();
                }
                String[] asked = next.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
                // A permission request opens no screen: every name asked is granted, and the new
                // int array is all zeros, which is PERMISSION_GRANTED, one entry per name.
                if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(next.intent.getAction()) && asked != null) {
                    System.out.println("(host) permissions asked and granted: " + String.join(", ", asked));
                    shadowApp.grantPermissions(asked);
                    top.controller.get().onRequestPermissionsResult(next.requestCode, asked, new int[asked.length]);
                    return true;
                }
                // top becomes the caller, so finishing the new activity returns its result to it.
                launch(next.intent, top, next.requestCode);
                return true;
            }
        }
        // Starts with no result target, such as those from the application context, have no
        // caller.
        Intent fromApp = shadowApp.getNextStartedActivity();
        if (fromApp != null) {
            launch(fromApp, null, -1);
            return true;
        }
        Intent service = shadowApp.getNextStartedService();
        if (service != null) {
            startService(service);
            return true;
        }
        // Scans from the top down, so a finishing activity below the top is removed too; only the
        // first one found is finished per step.
        for (int i = stack.size() - 1; i >= 0; i--) {
            Entry e = stack.get(i);
            if (e.controller.get().isFinishing()) {
                finish(e);
                return true;
            }
        }
        return false;
    }

    private void launch(Intent intent, Entry caller, int requestCode) {
        // An explicit component wins; otherwise the package manager resolves the intent, which is
        // how implicit starts for the fake launcher apps find a target.
        ComponentName cn = intent.getComponent();
        if (cn == null) {
            cn = intent.resolveActivity(app().getPackageManager());
        }
        // An intent to another package, or one that nothing resolves, is recorded and not
        // launched.
        if (cn == null || !cn.getPackageName().equals(app().getPackageName())) {
            external.add(intent.toString());
            outside.add(intent);
            System.out.println("(host) outside the app: " + intent);
            // A chooser carries the real share in EXTRA_INTENT, so the stream is looked up there
            // first and in the intent itself otherwise; it is only printed.
            Intent shared = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            Object stream = (shared != null ? shared : intent).getParcelableExtra(Intent.EXTRA_STREAM);
            if (stream != null) {
                System.out.println("(host) the file shared: " + stream);
            }
            return;
        }
        Class<? extends Activity> cls;
        try {
            // A component in the app's own package whose class cannot load is recorded in external
            // only.
            cls = Class.forName(cn.getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            external.add(intent.toString());
            return;
        }
        int flags = intent.getFlags();
        // CLEAR_TASK destroys the whole stack first, without results or resumes.
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) {
                destroy(stack.remove(stack.size() - 1));
            }
        }
        int launchMode = launchMode(cn);
        // single decides whether an existing instance may take the intent instead of a new one
        // being pushed.
        boolean single = (flags & (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)) != 0
                || launchMode == ActivityInfo.LAUNCH_SINGLE_TASK || launchMode == ActivityInfo.LAUNCH_SINGLE_TOP;
        for (int i = stack.size() - 1; i >= 0 && single; i--) {
            Entry e = stack.get(i);
            // An instance of the same class qualifies when it is the top, when the launch mode is
            // singleTask, or when CLEAR_TOP is set. Example: with Main under Details, a CLEAR_TOP
            // start of Main destroys Details and gives Main the intent through pause, newIntent
            // and resume; a SINGLE_TOP start of a class that is not on top matches nothing and
            // pushes a new instance.
            if (e.controller.get().getClass() == cls
                    && (i == stack.size() - 1 || launchMode == ActivityInfo.LAUNCH_SINGLE_TASK
                    || (flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0)) {
                while (stack.size() - 1 > i) {
                    destroy(stack.remove(stack.size() - 1));
                }
                // A match that is already finishing is not reused: the scan goes on and a new
                // instance is pushed, the entries above it having been destroyed already.
                if (!e.controller.get().isFinishing()) {
                    e.controller.pause();
                    e.controller.newIntent(intent);
                    e.controller.resume();
                    return;
                }
            }
        }
        Activity top = current();
        // The old top is paused and stopped but kept, as an activity behind another is; a
        // finishing one is left for step to finish.
        if (top != null && !top.isFinishing()) {
            stack.get(stack.size() - 1).controller.pause().stop();
        }
        // setup drives the new activity through create, start and resume, so it is on screen when
        // its entry is pushed.
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
        stack.add(new Entry(c, caller, requestCode, intent));
    }

    private int launchMode(ComponentName cn) {
        try {
            // Components the package manager doesn't know count as standard launch mode.
            return app().getPackageManager().getActivityInfo(cn, 0).launchMode;
        } catch (PackageManager.NameNotFoundException e) {
            return ActivityInfo.LAUNCH_MULTIPLE;
        }
    }

    /**
     * Removes e and destroys it, returns its result to the caller if that caller is still on the
     * stack and the start asked for a result, then restarts and resumes the new top, but only if e
     * was the one on screen. The caller gets the result before it resumes, as on Android.
     */
    private void finish(Entry e) {
        boolean wasTop = stack.indexOf(e) == stack.size() - 1;
        stack.remove(e);
        // The result code and data stay on the shadow, so they can be read after destroy.
        ShadowActivity sa = shadowOf(e.controller.get());
        destroy(e);
        if (e.caller != null && e.requestCode >= 0 && stack.contains(e.caller)) {
            shadowOf(e.caller.controller.get()).callOnActivityResult(e.requestCode, sa.getResultCode(), sa.getResultIntent());
        }
        if (wasTop && !stack.isEmpty()) {
            Entry top = stack.get(stack.size() - 1);
            top.controller.restart().resume();
        }
    }

    private void destroy(Entry e) {
        try {
            e.controller.pause().stop().destroy();
        } catch (RuntimeException ignored) {
            // already paused or stopped
        }
    }

    private void startService(Intent intent) {
        // Services are matched by class name, so a repeat start of a running one only calls
        // onStartCommand again, always with start id 1.
        for (Service s : services) {
            if (intent.getComponent() != null && s.getClass().getName().equals(intent.getComponent().getClassName())) {
                s.onStartCommand(intent, 0, 1);
                return;
            }
        }
        try {
            // An intent with no component throws here and, like a class that fails to load or a
            // failing onCreate, is only printed; no service starts.
            Class<? extends Service> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            services.add(Robolectric.buildService(cls, intent).create().startCommand(0, 1).get());
        } catch (ClassNotFoundException | RuntimeException e) {
            System.out.println("(host) service not started: " + intent + " " + e);
        }
    }

    // ---- user actions ----

    public View find(String idName, int index) {
        // The id name is looked up in the current activity's package.
        Activity a = current();
        int id = a.getResources().getIdentifier(idName, "id", a.getPackageName());
        List<View> found = new ArrayList<>();
        // Roots put a shown dialog before the activity, and collect walks depth first, so index
        // counts visible matches in that order: index 1 is the second visible view with the id.
        for (View root : roots()) {
            collect(root, v -> v.getId() == id && v.isShown(), found);
        }
        // Throws when fewer than index + 1 visible matches exist; texts relies on that to stop.
        if (found.size() <= index) {
            throw new IllegalArgumentException("no visible view with id " + idName + " #" + index);
        }
        return found.get(index);
    }

    public String text(String idName) {
        // The first visible match; a view that is not a TextView throws ClassCastException.
        return String.valueOf(((TextView) find(idName, 0)).getText());
    }

    /** The texts of every visible view with that id, e.g. the labels of a grid's items. */
    public List<String> texts(String idName) {
        // Asks find for index 0, 1, 2 and so on until it throws, each call walking the trees
        // again; with nothing visible the list is empty.
        List<String> out = new ArrayList<>();
        try {
            for (int i = 0; ; i++) {
                out.add(String.valueOf(((TextView) find(idName, i)).getText()));
            }
        } catch (IllegalArgumentException end) {
            return out;
        }
    }

    public View findText(String text) {
        List<View> found = new ArrayList<>();
        for (View root : roots()) {
            // Matches the exact whole text, case included.
            collect(root, v -> v instanceof TextView && v.isShown()
                    && text.equals(String.valueOf(((TextView) v).getText())), found);
        }
        if (found.isEmpty()) {
            throw new IllegalArgumentException("no visible text " + text);
        }
        View v = found.get(0);
        // From the first match, climbs to the nearest clickable ancestor; if none is clickable it
        // ends at the root view.
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** Each action takes a user about half a second: animations and short delays run meanwhile. */
    public AppHost tap(View v) {
        // a touch on a view that takes no clicks goes to its clickable parent (a list item), as findText's does
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        return waitMs(500);
    }

    public AppHost hold(View v) {
        // performLongClick runs the long-click listener on this thread; the half second follows.
        v.performLongClick();
        return waitMs(500);
    }

    /**
     * setText replaces the whole content and fires the field's text watchers; a view that is not
     * an EditText throws.
     */
    public AppHost type(View v, String text) {
        ((EditText) v).setText(text);
        return waitMs(500);
    }

    /** Swipes the screen's scrolling view until the view is on screen. */
    public AppHost scrollTo(View v) {
        // The rectangle is the view's own bounds, and immediate true asks its ancestors to scroll
        // without animation.
        v.requestRectangleOnScreen(new android.graphics.Rect(0, 0, v.getWidth(), v.getHeight()), true);
        return waitMs(500);
    }

    /** Presses the keyboard's action key (Done, Search...) while typing in the field. */
    public AppHost done(View v) {
        ((TextView) v).onEditorAction(((TextView) v).getImeOptions() & android.view.inputmethod.EditorInfo.IME_MASK_ACTION);
        return waitMs(500);
    }

    public AppHost back() {
        // A dialog shown over the current activity takes the back press first, as on a device;
        // otherwise the activity handles it.
        Dialog d = shownDialog();
        if (d != null) {
            d.onBackPressed();
        } else {
            current().onBackPressed();
        }
        return waitMs(500);
    }

    /** The dialog showing over the current activity, if any (not one left on an earlier screen). */
    private Dialog shownDialog() {
        // Only the latest dialog is considered. Its context is unwrapped through ContextWrappers,
        // such as a theme wrapper, down to the activity; a dialog left showing on a screen below,
        // or one built on a non-activity context, gives null.
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) {
            return null;
        }
        android.content.Context c = d.getContext();
        while (c instanceof android.content.ContextWrapper && !(c instanceof Activity)) {
            c = ((android.content.ContextWrapper) c).getBaseContext();
        }
        return c == current() ? d : null;
    }

    private List<View> roots() {
        // The shown dialog's window comes first, then the activity's, so find and findText prefer
        // dialog views.
        List<View> roots = new ArrayList<>();
        Dialog d = shownDialog();
        if (d != null && d.getWindow() != null) {
            roots.add(d.getWindow().getDecorView());
        }
        if (current() != null) {
            roots.add(current().getWindow().getDecorView());
        }
        return roots;
    }

    private interface Match {
        boolean test(View v);
    }

    /**
     * Tests the view itself before its children, recursing through every ViewGroup.
     */
    private static void collect(View v, Match m, List<View> out) {
        if (m.test(v)) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), m, out);
            }
        }
    }

    /** What a user sees: the activity shown, an open dialog, visible texts and switch states, the last toast. */
    public String screen() {
        StringBuilder sb = new StringBuilder();
        Activity a = current();
        sb.append("== ").append(a == null ? "(no activity)" : a.getClass().getSimpleName()).append('\n');
        List<View> roots = roots();
        // The activity's views are listed first and the dialog's last, after its header: roots is
        // walked from the end, and index 0 is the dialog when there are two.
        for (int r = roots.size() - 1; r >= 0; r--) {
            if (r == 0 && roots.size() > 1) {
                sb.append("-- dialog --\n");
            }
            describe(roots.get(r), sb);
        }
        // The latest toast of the test, which may have been shown on an earlier screen.
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null) {
            sb.append("toast: ").append(toast).append('\n');
        }
        return sb.toString();
    }

    private void describe(View root, StringBuilder sb) {
        List<View> views = new ArrayList<>();
        // Visible means shown and with a nonempty visible rectangle, so views scrolled off screen
        // or clipped away are left out.
        collect(root, v -> v.isShown() && v.getGlobalVisibleRect(new android.graphics.Rect()), views);
        for (View v : views) {
            // Views without an id have NO_ID, which is -1, so they skip the resource lookup.
            String name = v.getId() > 0 ? idName(v) : "";
            // Branch order matters: checkable text views print on or off along with their text; an
            // EditText with text takes the TextView branch, so only empty ones reach the field
            // branch; the last branch prints named views that are selected, or clickable leaves
            // and images.
            if (v instanceof Checkable && v instanceof TextView) {
                sb.append("  [").append(name).append("] ").append(((TextView) v).getText())
                        .append(((Checkable) v).isChecked() ? " (on)" : " (off)").append('\n');
            } else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
                sb.append("  ").append(name.isEmpty() ? "" : "[" + name + "] ").append(((TextView) v).getText())
                        .append(v.isSelected() ? " (selected)" : "").append('\n');
            } else if (v instanceof EditText) {
                sb.append("  [").append(name).append("] (empty field)\n");
            } else if (v instanceof android.widget.VideoView) {
                sb.append("  [").append(name).append(((android.widget.VideoView) v).isPlaying() ? "] (playing)\n" : "]\n");
            } else if (!name.isEmpty() && (v.isSelected() || (v.isClickable() || v instanceof android.widget.ImageView) && !(v instanceof ViewGroup))) {
                sb.append("  [").append(name).append(']').append(v.isSelected() ? " (selected)" : "").append('\n');
            }
        }
    }

    private static String idName(View v) {
        try {
            // Ids with no resource entry, such as generated ones, throw, and the view is then
            // printed without a name.
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }
}
