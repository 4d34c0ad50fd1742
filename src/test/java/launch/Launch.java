/*
 * Runner's static block can swap the Application before any test runs. start() then brings up the
 * two replacement servers, prepares the device and picks the first intent. It launches that
 * activity, optionally taps consent or calls a static method, and follows in-package activity
 * starts before printing what it found. analytics() and prepareDevice are public and static so
 * that other tests can reuse them. The AnalyticsServer made by analytics() lives for the whole
 * JVM, while the TranslateServer is made and stopped inside start().
 */
package launch;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;

import org.cocos2dx.ext.Native;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import servers.AnalyticsServer;
import servers.TranslateServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): starts the app as Android would, under Robolectric. It creates
 * the Application, starts the launcher activity (or -Dactivity=class) to resumed, follows the
 * activities that it starts in turn (-Dagree=true taps "agree" on a consent dialog first), then
 * prints the windows' view trees, the Unity messages and the events that reached the analytics
 * replacement server, and writes target/screen.png.
 * -Dapplication=class starts another Application than the manifest's; -Dcall=Class.method calls a
 * public static method once the activity runs, as the game engine does; -Dlink=url starts with a
 * link opened in a browser; -Dlog=true prints the log.
 */
@RunWith(Launch.Runner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
    public static class Runner extends RobolectricTestRunner {
        static {
            // An empty value keeps the manifest's Application. Class.forName with false loads the
            // class without running its static initializers, and asSubclass throws
            // ClassCastException for a class that is not an Application.
            String application = System.getProperty("application", "");
            if (!application.isEmpty()) {
                try {
                    // read when the runner is made, so it is set before
                    ReflectionHelpers.setStaticField(DeprecatedTestRunnerDefaultConfigProvider.class, "globalConfig",
                            new Config.Builder().setApplication(Class.forName(application, false, Runner.class.getClassLoader())
                                    .asSubclass(Application.class)).build());
                } catch (ClassNotFoundException e) {
                    // Thrown from a static initializer, this surfaces as
                    // ExceptionInInitializerError when the runner class loads, so no test runs.
                    throw new IllegalArgumentException(e);
                }
            }
        }

        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }
    }

    private static AnalyticsServer analytics;

    /** The analytics replacement server that EventLogUtil's host points at: one for the whole run. */
    public static synchronized AnalyticsServer analytics() throws java.io.IOException {
        // Synchronized with a null check, so only one server is made and the eventLogUrl property
        // is set only once, to that server's URL.
        if (analytics == null) {
            analytics = new AnalyticsServer();
            System.setProperty("org.obsatix.eventLogUrl", analytics.url());
        }
        return analytics;
    }

    /**
     * What a phone has and Robolectric lacks: the sticky battery broadcast, mounted shared storage
     * (where the obb folder lives) and an internet connection.
     */
    public static void prepareDevice(Application app) {
        // addExternalDir creates the "sdcard" directory, which is then reported as mounted.
        ShadowEnvironment.setExternalStorageState(ShadowEnvironment.addExternalDir("sdcard"), Environment.MEDIA_MOUNTED);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities internet = ShadowNetworkCapabilities.newInstance();
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(internet).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        // The capabilities are attached to the active network, so code that asks
        // getNetworkCapabilities(getActiveNetwork()) sees Wi-Fi with internet.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), internet);
        // Sticky, so a later registerReceiver for ACTION_BATTERY_CHANGED returns it at once. Level
        // 80 of scale 100 means 80%.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
    }

    /** A link as a browser opens it: addressed to the activity that the manifest's filters pick. */
    public static Intent openedInABrowser(Application app, String url) {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE);
        // If no manifest filter matches the link, resolveActivity gives null and this line throws
        // NullPointerException.
        ActivityInfo to = app.getPackageManager().resolveActivity(link, 0).activityInfo;
        return link.setClassName(to.packageName, to.name);
    }

    @Test
    public void start() throws Exception {
        // Boolean.getBoolean is true only when the property reads "true", ignoring case.
        if (Boolean.getBoolean("log")) {
            ShadowLog.stream = System.out;
        }
        // the servers that the app's hosts point at in runs, on this machine
        AnalyticsServer analytics = analytics();
        TranslateServer translate = new TranslateServer();
        System.setProperty("com.obsatix.im.translateGoogleUrl", translate.url());
        Application app = RuntimeEnvironment.getApplication();
        prepareDevice(app);
        String name = System.getProperty("activity", "");
        String link = System.getProperty("link", "");
        // -Dlink wins over -Dactivity, which wins over the package's launcher intent.
        Intent intent = !link.isEmpty() ? openedInABrowser(app, link)
                : name.isEmpty() ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent().setClassName(app, name);
        Activity activity = start(intent);
        if (Boolean.getBoolean("agree")) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            // getIdentifier gives 0 when there is no "confirm" id. The cast below assumes the view
            // found is a TextView.
            View agree = dialog == null ? null : dialog.findViewById(app.getResources().getIdentifier("confirm", "id", app.getPackageName()));
            if (agree != null) {
                System.out.println("== tapping " + ((TextView) agree).getText());
                agree.performClick();
                idle();
            }
        }
        String call = System.getProperty("call", "");
        if (!call.isEmpty()) {
            // a public static method called by name, as the game engine or Unity calls one
            System.out.println("== calling " + call);
            // Splits at the last dot, so "a.b.C.m" calls m on a.b.C. getMethod with no parameter
            // types finds only a public no-argument method, and invoke(null) needs it to be
            // static.
            int dot = call.lastIndexOf('.');
            Class.forName(call.substring(0, dot)).getMethod(call.substring(dot + 1)).invoke(null);
            idle();
        }
        // At most five hops. It stops when nothing was started, when the intent has no component
        // (implicit) or when the target is in another package.
        for (int hops = 0; hops < 5; hops++) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null || next.getComponent() == null
                    || !next.getComponent().getPackageName().equals(app.getPackageName())) {
                break;
            }
            activity = start(next);
        }

        // "resumed" is printed as !isFinishing(), so it only says the activity was not finishing.
        System.out.println("== activity " + activity.getClass().getName() + " resumed: " + !activity.isFinishing());
        List<View> windows = new ArrayList<>();
        windows.add(activity.getWindow().getDecorView());
        // getShownDialogs includes dialogs shown earlier and since dismissed, so only those still
        // showing are drawn and printed.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                windows.add(dialog.getWindow().getDecorView());
            }
        }
        for (View window : windows) {
            System.out.println("== window");
            print(window, "");
        }
        System.out.println("== Unity messages (" + UnityPlayer.MESSAGES.size() + ")");
        for (String[] message : UnityPlayer.MESSAGES) {
            System.out.println(message[0] + "." + message[1] + " " + message[2]);
        }
        System.out.println("== cocos2d-x engine notifications (" + Native.NOTIFICATIONS.size() + ")");
        for (String[] notification : Native.NOTIFICATIONS) {
            System.out.println(notification[0] + " " + notification[1]);
        }
        writePng(windows);
        // Waits half a second so that events still on their way to the server can arrive before
        // its list is printed.
        Thread.sleep(500);
        System.out.println("== analytics events (" + analytics.events.size() + ")");
        for (Object event : analytics.events) {
            System.out.println(event);
        }
        analytics.stop();
        translate.stop();
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        // Needs an explicit component; every intent passed here is explicit or resolved to a class
        // name.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("== starting " + type.getName());
        // setup() takes the activity through create, start, resume and making it visible.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void print(View view, String indent) {
        // One line per view, indented two spaces per level of depth.
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getName());
        if (view.getId() != View.NO_ID) {
            try {
                // Ids with no resource entry throw Resources.NotFoundException, a
                // RuntimeException, so the number is printed instead.
                line.append(" id=").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException e) {
                line.append(" id=").append(view.getId());
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Newlines are escaped so that each view stays on one printed line.
            line.append(" text=\"").append(((TextView) view).getText().toString().replace("\n", "\\n")).append('"');
        }
        if (view.getVisibility() != View.VISIBLE) {
            line.append(view.getVisibility() == View.GONE ? " (gone)" : " (invisible)");
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }

    private static void writePng(List<View> windows) throws Exception {
        View screen = windows.get(0);
        // createBitmap throws on a zero size, as for a decor view that was never laid out, hence
        // at least 1x1.
        int width = Math.max(1, screen.getWidth());
        int height = Math.max(1, screen.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        // Each dialog is drawn centred over a 50% black scrim (alpha 128 of 255). For example, a
        // 1080-wide screen and an 800-wide dialog give an x offset of 140.
        for (View window : windows.subList(1, windows.size())) {
            canvas.drawColor(Color.argb(128, 0, 0, 0));
            // Restoring to the saved count undoes the translate, so the next window is centred
            // from the origin again.
            int save = canvas.save();
            canvas.translate((width - window.getWidth()) / 2f, (height - window.getHeight()) / 2f);
            window.draw(canvas);
            canvas.restoreToCount(save);
        }
        // The path is relative to the working directory, and the target folder must already exist
        // or the stream throws.
        File file = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screen written to " + file.getPath() + " (" + width + "x" + height + ")");
    }
}
