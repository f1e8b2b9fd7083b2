/*
 * Runs the app by hand as a single test, sharing one AppHost throughout. run installs the device
 * apps and hands the host an optional -Dstatuses folder. It then starts SplashActivity and prints
 * the screen, feeds each ';'-separated action to act, and prints the screen after each one. act
 * splits an action into a verb and an argument and calls the matching AppHost method; view turns
 * an "id#N" argument into a find call. Because the host is shared, each action sees the screen the
 * previous one left.
 */
package jallario.parallelspace.dualspace.clonewhatsapp.appcloner;

import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.ui.activity.SplashActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host (Robolectric), as the README says: MApp, then SplashActivity, then the user's actions
 * from -Dactions, printing the screen after each. The device holds the apps of -Dapps. Actions, separated by ';':
 * tap:ID  tap:ID#N (the N-th view with that id)  tap:=Text  hold:ID  type:ID=text  done:ID  scroll:ID  back  wait:MS  relaunch
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    /** The device's own installed apps (package=label), unless -Dapps gives others. */
    static final String DEVICE_APPS = "com.whatsapp=WhatsApp,org.telegram.messenger=Telegram,com.instagram.android=Instagram";

    @Test
    public void run() {
        AppHost host = new AppHost();
        // Each entry must be package=label and is split at its first '='. An entry with no '='
        // makes substring throw before the app starts.
        for (String app : System.getProperty("apps", DEVICE_APPS).split(",")) {
            host.installDeviceApp(app.substring(0, app.indexOf('=')), app.substring(app.indexOf('=') + 1));
        }
        if (System.getProperty("statuses") != null) {
            host.putStatuses(new java.io.File(System.getProperty("statuses")));
        }
        host.start(SplashActivity.class);
        System.out.println(host.screen());
        String actions = System.getProperty("actions", "");
        // An empty -Dactions splits into one empty string, which the check below skips; doubled or
        // trailing ';' are skipped the same way.
        for (String action : actions.split(";")) {
            action = action.trim();
            if (action.isEmpty()) {
                continue;
            }
            System.out.println("> " + action);
            // A failing action, such as an unknown verb or a bad number, is printed as a host
            // error and the run goes on, so later actions still run and the screen is still
            // printed.
            try {
                act(host, action);
            } catch (RuntimeException e) {
                System.out.println("(host) " + e);
            }
            System.out.println(host.screen());
        }
    }

    private static void act(AppHost host, String action) {
        String verb = action.contains(":") ? action.substring(0, action.indexOf(':')) : action;
        // For example, "type:name=Bob" gives verb "type" and arg "name=Bob". "back" has no ':', so
        // the verb is the whole action and the arg is empty.
        String arg = action.substring(verb.length()).replaceFirst("^:", "");
        switch (verb) {
            case "tap":
                host.tap(arg.startsWith("=") ? host.findText(arg.substring(1)) : view(host, arg));
                break;
            case "hold":
                host.hold(arg.startsWith("=") ? host.findText(arg.substring(1)) : view(host, arg));
                break;
            case "type":
                // The id ends at the first '=', so the typed text may itself contain '=':
                // "type:q=a=b" types "a=b" into q.
                host.type(view(host, arg.substring(0, arg.indexOf('='))), arg.substring(arg.indexOf('=') + 1));
                break;
            case "scroll":
                host.scrollTo(view(host, arg));
                break;
            case "done":
                host.done(view(host, arg));
                break;
            case "back":
                host.back();
                break;
            case "relaunch":
                host.relaunch(SplashActivity.class);
                break;
            case "wait":
                // A non-numeric argument throws NumberFormatException, which run catches and
                // prints like any other failure.
                host.waitMs(Long.parseLong(arg));
                break;
            default:
                throw new IllegalArgumentException("unknown action " + action);
        }
    }

    /**
     * "list#2" becomes find("list", 2). Without '#' the index is 0, the first view with that id.
     */
    private static android.view.View view(AppHost host, String idAndIndex) {
        String[] parts = idAndIndex.split("#");
        return host.find(parts[0], parts.length > 1 ? Integer.parseInt(parts[1]) : 0);
    }
}
