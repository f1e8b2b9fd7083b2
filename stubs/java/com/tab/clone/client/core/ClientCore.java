/* Stand-in for the com.tab.clone app-virtualization engine (not served here). No app is virtualized:
 * the engine records which device packages are "cloned" for which clone user (kept in the app's own
 * SharedPreferences, so the record survives restarts), takes every package from the device's real
 * PackageManager (installing a package the device does not have fails), and "runs" a clone by starting
 * the device app's launch activity in a new task, marking it running for that user until it is killed,
 * cleared or uninstalled. See README. */
package com.tab.clone.client.core;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.tab.clone.remote.InstallResult;
import com.tab.clone.remote.InstalledAppInfo;
import com.tab.clone.remote.VAppInstallerParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class ClientCore {
    private static final String PREFS = "clone_engine";
    private static final String KEY_INSTALLED = "installed";
    private static final ClientCore INSTANCE = new ClientCore();

    /** "package@userId" of every clone started and not yet stopped, for {@link #boundApp} only. */
    private final Set<String> running = new HashSet<>();
    private Context boundApp;

    private ClientCore() {
    }

    public static ClientCore get() {
        return INSTANCE;
    }

    /** Every cloned package with its clone users; flags are not used by the stand-in. */
    public synchronized List<InstalledAppInfo> getInstalledApps(int flags) {
        JSONObject installed = load();
        List<InstalledAppInfo> apps = new ArrayList<>();
        for (Iterator<String> it = installed.keys(); it.hasNext(); ) {
            String pkg = it.next();
            apps.add(new InstalledAppInfo(pkg, toArray(users(installed, pkg))));
        }
        return apps;
    }

    /** True when the package is cloned for at least one user. */
    public synchronized boolean isPackageInstalled(String pkg) {
        return !users(load(), pkg).isEmpty();
    }

    /** The clone users the package is installed for, ascending; empty when it is not cloned. */
    public synchronized int[] getInstalledUsers(String pkg) {
        return toArray(users(load(), pkg));
    }

    /** The package's record, or null when it is not cloned for this user. */
    public synchronized InstalledAppInfo getInstalledAppInfo(String pkg, int userId) {
        TreeSet<Integer> users = users(load(), pkg);
        return users.contains(userId) ? new InstalledAppInfo(pkg, toArray(users)) : null;
    }

    /** Installs a device package ("package:&lt;name&gt;") into the clone space for user 0. */
    public synchronized InstallResult installPackage(Uri uri, VAppInstallerParams params) {
        String pkg = uri == null ? null : uri.getSchemeSpecificPart();
        if (pkg == null || !onDevice(pkg)) {
            return new InstallResult(-1);
        }
        addUser(pkg, 0);
        return new InstallResult(0);
    }

    /** Adds one more clone user to a package that is already in the clone space. */
    public synchronized boolean installForUser(int userId, String pkg) {
        if (userId < 0 || !isPackageInstalled(pkg) || !onDevice(pkg)) {
            return false;
        }
        addUser(pkg, userId);
        return true;
    }

    /** Removes the clone of this user; the package leaves the clone space with its last user. */
    public synchronized boolean uninstallPackageAsUser(String pkg, int userId) {
        JSONObject installed = load();
        TreeSet<Integer> users = users(installed, pkg);
        if (!users.remove(userId)) {
            return false;
        }
        put(installed, pkg, users);
        running.remove(key(pkg, userId));
        return true;
    }

    /** The clone keeps no data of its own here, so clearing it only ends its run. */
    public synchronized void clearPackageData(String pkg, int userId) {
        running.remove(key(pkg, userId));
    }

    /** The device app's launch intent, or null when the clone or a launch activity is missing. */
    public synchronized Intent getLaunchIntent(String pkg, int userId) {
        if (!users(load(), pkg).contains(userId)) {
            return null;
        }
        return app().getPackageManager().getLaunchIntentForPackage(pkg);
    }

    /** Starts the intent in a new task and marks its package running for the user. */
    public synchronized boolean startActivity(Intent intent, int userId) {
        String pkg = intent.getComponent() != null ? intent.getComponent().getPackageName() : intent.getPackage();
        if (pkg == null || !users(load(), pkg).contains(userId)) {
            return false;
        }
        Intent launch = new Intent(intent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            app().startActivity(launch);
        } catch (RuntimeException e) {
            return false;
        }
        running.add(key(pkg, userId));
        return true;
    }

    public synchronized boolean isAppRunning(String pkg, int userId) {
        app();
        return running.contains(key(pkg, userId));
    }

    public synchronized void killAppByPkg(String pkg, int userId) {
        app();
        running.remove(key(pkg, userId));
    }

    /**
     * The application the engine serves. The engine is never started explicitly, so it asks the
     * platform for the current application; a new application (a new process) starts with no clone
     * running.
     */
    private Context app() {
        Context current;
        try {
            current = (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            current = null;
        }
        if (current == null) {
            throw new IllegalStateException("The clone engine runs inside an application only");
        }
        if (current != boundApp) {
            boundApp = current;
            running.clear();
        }
        return current;
    }

    private boolean onDevice(String pkg) {
        try {
            app().getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private SharedPreferences prefs() {
        return app().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private JSONObject load() {
        try {
            return new JSONObject(prefs().getString(KEY_INSTALLED, "{}"));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    private void addUser(String pkg, int userId) {
        JSONObject installed = load();
        TreeSet<Integer> users = users(installed, pkg);
        users.add(userId);
        put(installed, pkg, users);
    }

    private void put(JSONObject installed, String pkg, TreeSet<Integer> users) {
        try {
            if (users.isEmpty()) {
                installed.remove(pkg);
            } else {
                installed.put(pkg, new JSONArray(users));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        prefs().edit().putString(KEY_INSTALLED, installed.toString()).commit();
    }

    private static TreeSet<Integer> users(JSONObject installed, String pkg) {
        TreeSet<Integer> users = new TreeSet<>();
        JSONArray array = pkg == null ? null : installed.optJSONArray(pkg);
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                users.add(array.optInt(i));
            }
        }
        return users;
    }

    private static int[] toArray(TreeSet<Integer> users) {
        int[] ids = new int[users.size()];
        int i = 0;
        for (int id : users) {
            ids[i++] = id;
        }
        return ids;
    }

    private static String key(String pkg, int userId) {
        return pkg + "@" + userId;
    }
}
