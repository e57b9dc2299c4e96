/*
 * Plays an Android phone around the app inside one Robolectric test. run() reads commands,
 * command() dispatches them, and nearly every action ends in settle(). settle() advances the main
 * looper by real elapsed time, draws changed windows and calls follow(). follow() runs started
 * services and keeps mStack, mStopped and mCallers in step with the activities the app starts,
 * finishes and answers. Views are found through touchable(), find(), await() and scrolledTo(), and
 * print() reports the screen after each command. launch() must run first, since it installs the
 * phone's services and pushes the first activity.
 */
package jp.co.draratro.imagingedgemobile.transfer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication;
import jp.co.draratro.imagingedgemobile.transfer.host.BleCameraPart;
import jp.co.draratro.imagingedgemobile.transfer.host.CameraFtpClient;
import jp.co.draratro.imagingedgemobile.transfer.host.PhoneCamera;
import jp.co.draratro.imagingedgemobile.transfer.host.PhoneSpeech;
import jp.co.draratro.imagingedgemobile.transfer.host.PhoneStorage;
import jp.co.draratro.imagingedgemobile.transfer.host.SpeechCloud;
import jp.co.draratro.imagingedgemobile.transfer.host.UsbCamera;
import jp.co.draratro.imagingedgemobile.transfer.startup.StartUpActivity;
import stubs.webapi.WebApiServer;

/**
 * The start: the app as Android starts it, with Robolectric as its host. ServalApplication is created from the
 * manifest, then StartUpActivity from a MAIN/LAUNCHER intent; every activity the app starts is followed as the OS
 * would. Commands come from standard input, one a line, until its end:
 * <pre>
 *   tap ID|TEXT        a finger's tap on the middle of the view with that id name, or with that text (a text's first
 *                      link; a list scrolled down to a row not on screen), or a link of the page a WebView shows
 *                      (handed to its WebViewClient, as a user's tap on it would be); while a dialog shows, this and the
 *                      commands below that touch a view reach the dialog's views only, as on a phone
 *   hold ID|TEXT       a finger held on that view for a second (a long press)
 *   drag ID X1 Y1 X2 Y2  one finger dragged across that view between two points, given as fractions of its size
 *   pinch ID FACTOR    two fingers pinched about the view's middle, their distance multiplied by FACTOR
 *   type ID TEXT       put TEXT into the EditText with that id name, or into the text field of the list row labelled ID
 *                      (the list scrolled down to it)
 *   keys ID TEXT       tap into that text field (the phone's keyboard comes up) and type TEXT at its end, key by key;
 *                      TEXT is all after the one space that follows ID
 *   back               press back (cancels a dialog that shows)
 *   grant              grant the permissions the app asked for, and tell the activity
 *   wait [MS]          let the app run for a while (default 1000 ms)
 *   browser            act as the browser the app last opened: load its page, follow the server's redirects, and
 *                      hand a redirect to the app's own scheme back to the app, as the OS would
 *   drawer             open the screen's navigation drawer (as a swipe from the edge would)
 *   menu ID            choose the options-menu / action-bar item with that id name ("home" is Up)
 *   choose ID TEXT     pick the entry with that text in the spinner with that id name
 *   scroll ID          scroll that list or scroll view down by one screen
 *   swipe ID left|right  drag a finger across that view (a pager's page), to the left or to the right
 *   pick PATH          answer the document picker the app opened (open, get content, create) with that file, or the
 *                      folder picker (open document tree) with that folder of an attached card
 *   notification TEXT  tap the notification whose title or text holds TEXT
 *   webapi SETTING V   set the web API stand-in: "min-version CODE" (force update), "maintenance on|off"
 * </pre>
 * Each argument of main is a command run before the launcher starts (e.g. a web API setting). After each command it
 * prints the foreground activity, the text of its visible views and its menu, with new toasts, notifications and
 * what the app shared. Where Robolectric's native graphics run, it writes a PNG of the screen into the folder named
 * by the system property "screens". The phone's services, its keystore and its media player are here too: the app's
 * services run as Android runs them, a bind to a service that no installed app offers fails, and a sound file plays
 * for as long as it lasts. The {@link HostPart}s play the rest of the phone and the devices around it, each with its
 * own commands.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServalApplication.class, qualifiers = "w411dp-h891dp")
public class AppStart {
    /** A part of the phone or of the devices around it that the start plays, with its own commands. */
    public interface HostPart {
        /** Sets the part up once the application is created, before the launcher starts. */
        default void install(AppStart start) throws Exception {
        }

        /** Runs one of this part's commands, or returns false for a command that is not its own. */
        boolean command(AppStart start, String[] words, String line) throws Exception;

        /** The intent that starts the process's first screen: the launcher's, or another that this part plays. */
        default Intent launch(Intent intent) {
            // Returning the intent unchanged keeps the chain in launch intact for parts that do
            // not start the process themselves.
            return intent;
        }

        /** Draws into the screen's picture of a window what this part shows in it (a camera's preview surface). */
        default void draw(View window, Canvas canvas) {
        }
    }

    /** The host parts, in the order they are asked for a command. */
    private final List<HostPart> mParts = List.of(new UsbCamera(), new CameraFtpClient(), new PhoneSpeech(), new PhoneCamera(),
            new BleCameraPart(), new PhoneStorage(), new jp.co.draratro.imagingedgemobile.transfer.host.EarlierState());
    /**
     * Service controllers keyed by class name, so a second start of the same class reuses the
     * already-created service instead of building another.
     */
    private final Map<String, org.robolectric.android.controller.ServiceController<? extends android.app.Service>> mServices = new java.util.HashMap<>();
    /**
     * The latest start id handed to each service instance. Ids count 1, 2, 3 and so on per
     * instance, and services() compares them with stopSelf ids.
     */
    private final Map<android.app.Service, Integer> mStartIds = new java.util.HashMap<>();
    /**
     * A pair of the calling activity and its IntentForResult, set by outside() and consumed by
     * pick(). Only the latest document picker is kept.
     */
    private Object[] mPicker;
    /**
     * The number of toasts already reported. print() shows only the newest toast text when the
     * count has grown.
     */
    private int mToasts;
    /**
     * Index of the next usage log to print, so each received log is printed once.
     */
    private int mUsageLogs;
    /**
     * Index of the next crash-report log entry to print.
     */
    private int mCrashLog;
    /**
     * An identity-based set, so each posted Notification object is reported once, even if another
     * one equals it.
     */
    private final java.util.Set<android.app.Notification> mNotified = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());
    /**
     * The foreground activity is at the head: push and peek use the head, and iteration runs from
     * the front activity downward.
     */
    private final Deque<ActivityController<? extends Activity>> mStack = new ArrayDeque<>();
    /**
     * Permission requests already answered. getLastRequestedPermission keeps returning the same
     * request, so without this set grant would answer it again.
     */
    private final java.util.Set<Object> mAnswered = new java.util.HashSet<>();
    /**
     * Activities this code has stopped. follow() restarts one when it comes back to the front, and
     * close() skips pause and stop for it.
     */
    private final java.util.Set<Activity> mStopped = new java.util.HashSet<>();
    /**
     * Maps a started activity to its caller and the request intent, so its result is delivered
     * when it finishes.
     */
    private final Map<Activity, Object[]> mCallers = new java.util.HashMap<>();
    /**
     * The last http(s) address the app opened with ACTION_VIEW. The browser command loads it.
     */
    private String mBrowserUrl;
    /**
     * The foreground activity at the end of the previous follow(), used to detect that another
     * screen came to the front.
     */
    private Activity mKeyboardScreen;
    /**
     * Numbers the screenshots: "%03d" makes the first file "001-" followed by the activity's
     * simple name.
     */
    private int mScreenNumber;
    /** The display's buffer that settle draws the changed windows' frames into, kept for all of them. */
    private Bitmap mFrame;

    /**
     * Starts the web API server on its default port, or prints a note when start reports one
     * already running. It then starts the speech service, runs this class as a JUnit test in
     * Robolectric's runner, prints each failure's trace, and exits with 0 on success and 1
     * otherwise.
     */
    public static void main(String[] args) throws Exception {
        // Robolectric's sandbox loads its own copy of this class: the commands reach it as a property.
        System.setProperty("start.commandsBeforeLaunch", String.join("\n", args));
        // Up before the application is created, which fetches its usage-log config from it.
        if (!WebApiServer.start(WebApiServer.DEFAULT_PORT)) {
            System.out.println("(web API stand-in: the one already running on the phone's network, with the accounts and user data it holds)");
        }
        // Beside it (it accepts the speech keys that this web API hands out), with the phone's trust store.
        SpeechCloud.start();
        // Read by standIn(): the server classes started here belong to this class loader, outside
        // the sandbox, so settings and logs must be reached through it.
        System.setProperty("start.standInOutside", "true");
        Result result = new JUnitCore().run(AppStart.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // Launching before the first print makes the first output show the first screen.
        launch();
        print();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        // Runs until standard input ends. Lines are trimmed, blank ones are skipped, and each
        // command is echoed with "> " before it runs.
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty()) {
                continue;
            }
            System.out.println("> " + line);
            // A RuntimeException, such as "no visible view", is printed with "! " and the session
            // goes on. A checked exception ends the test.
            try {
                command(line);
            } catch (RuntimeException e) {
                System.out.println("! " + e);
            }
            // The screen is printed after every command, including one that failed, so its state
            // is always shown.
            print();
        }
    }

    /** Starts the launcher activity from the intent the home screen sends, on a phone with its keystore. */
    public void launch() throws Exception {
        // The intent names StartUpActivity explicitly. launch(Intent) may still hand it to the
        // host parts, which can replace it.
        launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), StartUpActivity.class.getName()));
    }

    /** Starts the activity of that intent as the first screen, on the same phone (tests that begin mid-way). */
    @SuppressWarnings("unchecked")
    public void launch(Intent intent) throws Exception {
        // The keyboard coming up or going down (host.ShadowPhoneKeyboard) lays the window out again, as on a phone.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.view.inputmethod.InputMethodManager.class))
                .setSoftInputVisibilityHandler(shown -> {
                    // The handler can fire before the first activity is pushed, when current() is
                    // still null.
                    if (current() != null) {
                        current().getWindow().getDecorView().requestLayout();
                    }
                });
        // Installed before any activity is built, so the app's first screen already finds it.
        jp.co.draratro.imagingedgemobile.transfer.common.upload.InMemoryRsaKeyStore.install();
        // The phone's media player plays a sound file for as long as the file lasts (its decoder reads the length).
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> {
            try {
                javax.sound.sampled.AudioFileFormat format = javax.sound.sampled.AudioSystem.getAudioFileFormat(
                        new File(android.net.Uri.parse(org.robolectric.util.ReflectionHelpers.getField(source, "dataSource")).getPath()));
                // Duration in milliseconds is frames × 1000 / frame rate. For example, 88200
                // frames at 44100 Hz gives 2000 ms.
                return new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo((int) (format.getFrameLength() * 1000L / format.getFormat().getFrameRate()), 0);
            } catch (Exception e) {
                // Any failure to read the file, such as a path that is not a sound file, yields
                // null media info.
                return null;
            }
        });
        // No outside app offers a service here: a bind that nothing was wired to fails, as on a phone without it.
        android.content.ComponentName absent = new android.content.ComponentName("absent.app", "absent.app.Service");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(absent, null);
        shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(absent);
        // A phone has apps that take what is shared (mail, messages): one stands for them, so the share sheet opens.
        android.content.ComponentName sharer = new android.content.ComponentName("share.app", "share.app.Share");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(sharer);
        for (String action : new String[] {Intent.ACTION_SEND, Intent.ACTION_SEND_MULTIPLE}) {
            android.content.IntentFilter filter = new android.content.IntentFilter(action);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            filter.addDataType("*/*");
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(sharer, filter);
        }
        // The phone is on its Wi-Fi network (wlan0), which reaches the internet: the OS reports it as the active network.
        android.net.ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(android.net.ConnectivityManager.class);
        // Wi-Fi type, subtype 0, available, connected.
        shadowOf(connectivity).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        android.net.NetworkCapabilities wifi = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(android.net.NetworkCapabilities.TRANSPORT_WIFI);
        for (int capability : new int[] {android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET,
                android.net.NetworkCapabilities.NET_CAPABILITY_VALIDATED, android.net.NetworkCapabilities.NET_CAPABILITY_NOT_SUSPENDED}) {
            shadowOf(wifi).addCapability(capability);
        }
        // The capabilities are attached to the network the OS reports as active, so code that asks
        // for the active network's capabilities sees Wi-Fi with internet validated.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), wifi);
        // Parts are installed after the phone's services are in place and before the argument
        // commands run, so those commands can reach the parts.
        for (HostPart part : mParts) {
            part.install(this);
        }
        // The commands given as arguments: the phone's state before the launcher starts, its parts in place.
        for (String line : System.getProperty("start.commandsBeforeLaunch", "").split("\n")) {
            if (!line.isBlank()) {
                System.out.println("> " + line);
                command(line);
            }
        }
        // Each part may replace the intent, and the next part gets the result. The last part to
        // change it decides the first screen.
        for (HostPart part : mParts) {
            intent = part.launch(intent);
        }
        // setup runs create, start and resume. The activity becomes the only entry of the stack.
        mStack.push(Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup());
        // Lets the first screen's posted work run, and follows any activity it starts at once.
        settle(500);
    }

    /**
     * Splits into at most three words, so the third keeps its spaces: "type name Ann Lee" gives
     * "type", "name" and "Ann Lee".
     */
    public void command(String line) throws Exception {
        String[] words = line.split("\\s+", 3);
        switch (words[0]) {
            case "tap":
                // Taking everything after "tap" keeps a target with spaces whole, such as a button
                // text of several words.
                tap(line.substring(4).trim());
                break;
            case "hold":
                hold(line.substring(5).trim());
                break;
            case "type":
                // With no text given, the field is set empty.
                type(words[1], words.length > 2 ? words[2] : "");
                break;
            case "keys":
                // The text starts one character after the id, searched from index 4. For "keys
                // name Ann Lee" the id is at 5, so the text starts at 10 and is "Ann Lee".
                // Math.min turns "keys name" into an empty text instead of an index error.
                keys(words[1], line.substring(Math.min(line.length(), line.indexOf(words[1], 4) + words[1].length() + 1)));
                break;
            case "back":
                back();
                break;
            case "grant":
                grant();
                break;
            case "browser":
                browser();
                break;
            case "wait":
                // wait with no number runs for 1000 ms.
                settle(words.length > 1 ? Long.parseLong(words[1]) : 1000);
                break;
            case "drawer":
                drawer();
                break;
            case "menu":
                menu(words[1]);
                break;
            case "choose":
                choose(words[1], words.length > 2 ? words[2] : "");
                break;
            case "scroll":
                scroll(words[1]);
                break;
            case "drag":
                // The third word holds the four fractions, for example "0.5 0.2 0.5 0.8".
                drag(words[1], words[2].split("\\s+"));
                break;
            case "pinch":
                pinch(words[1], Float.parseFloat(words[2]));
                break;
            case "swipe":
                // swipe with no direction swipes left.
                swipe(words[1], words.length > 2 ? words[2] : "left");
                break;
            case "pick":
                pick(line.substring(4).trim());
                break;
            case "notification":
                // Skips the twelve letters of "notification".
                notification(line.substring(12).trim());
                break;
            case "webapi":
                webApi(words[1], words.length > 2 ? words[2] : "");
                break;
            default:
                // An unknown first word is offered to the parts in list order. The first part that
                // claims it ends the search.
                for (HostPart part : mParts) {
                    if (part.command(this, words, line)) {
                        return;
                    }
                }
                System.out.println("! unknown command: " + words[0]);
        }
    }

    /**
     * Null once every activity has finished and been taken off the stack.
     */
    public Activity current() {
        return mStack.isEmpty() ? null : mStack.peek().get();
    }

    /**
     * Tries, in order, a view found now, a WebView link with that text, a view that appears within
     * a few seconds, and finally a view reached by scrolling lists down.
     */
    public void tap(String target) {
        View view = find(target);
        // The link lookup runs only when no view matches right away, and before any waiting, so a
        // link is followed without delay.
        if (view == null && openLink(target)) {
            settle(500);
            return;
        }
        view = view == null ? await(target) : view;
        view = view == null ? scrolledTo(target) : view;
        if (view == null) {
            throw new IllegalArgumentException("no visible view " + target);
        }
        // Collects every ClickableSpan over the whole text of a TextView. Any other view gets an
        // empty array.
        android.text.style.ClickableSpan[] links = view instanceof TextView && ((TextView) view).getText() instanceof android.text.Spanned
                ? ((android.text.Spanned) ((TextView) view).getText()).getSpans(0, ((TextView) view).getText().length(),
                        android.text.style.ClickableSpan.class)
                : new android.text.style.ClickableSpan[0];
        if (links.length > 0) {
            // The first link is clicked directly instead of touching the view, because a touch in
            // its middle might miss the link's span.
            links[0].onClick(view);
            settle(500);
            return;
        }
        // A disabled view takes no tap: the view, or the nearest clickable one around it, or the list row it stands in.
        View touched = view;
        // Climbs from the view to the nearest clickable ancestor, but stops at a list row, because
        // the list handles the row's tap itself.
        while (!touched.isClickable() && !(touched.getParent() instanceof android.widget.AdapterView)
                && touched.getParent() instanceof View) {
            touched = (View) touched.getParent();
        }
        if (!touched.isEnabled()) {
            System.out.println("(not enabled: " + touched + ")");
        } else {
            // The touch goes to the middle of the found view, not the ancestor, for 50 ms, which
            // gives three move steps of 16 ms.
            touch(view, 50, new float[] {0.5f, 0.5f, 0.5f, 0.5f});
        }
        settle(500);
    }

    /** Long-presses the view with that id name or text, or the list row it stands in, as a finger held on it for a second. */
    public void hold(String target) {
        // One second with no movement, so the app's long-press timeout passes while the finger is
        // down.
        touch(shown(target), 1000, new float[] {0.5f, 0.5f, 0.5f, 0.5f});
        settle(500);
    }

    /** Drags one finger across the view from one point of it to another, each given as fractions of its width and height. */
    public void drag(String target, String[] points) {
        // Four fractions: start x, start y, end x, end y.
        float[] path = new float[4];
        for (int i = 0; i < 4; i++) {
            path[i] = Float.parseFloat(points[i]);
        }
        touch(shown(target), 400, path);
        settle(500);
    }

    /** Pinches two fingers out (a factor above 1) or in (below 1) about the middle of the view, along its diagonal. */
    public void pinch(String target, float factor) {
        // Keeps both fingers inside the view. For factor 2, from is 0.2 and to is 0.4: the fingers
        // go from 0.3 and 0.7 out to 0.1 and 0.9, doubling their distance. For factor 0.5, from is
        // 0.4 and to is 0.2: they go from 0.1 and 0.9 in to 0.3 and 0.7.
        float from = 0.4f / Math.max(1, factor);
        float to = from * factor;
        touch(shown(target), 150, new float[] {0.5f - from, 0.5f - from, 0.5f - to, 0.5f - to},
                new float[] {0.5f + from, 0.5f + from, 0.5f + to, 0.5f + to});
        settle(500);
    }

    /**
     * Waits for the view but never scrolls a list to find it.
     */
    private View shown(String target) {
        View view = await(target);
        if (view == null) {
            throw new IllegalArgumentException("no visible view " + target);
        }
        return view;
    }

    /**
     * Touches the phone's screen as fingers do: the events go to the topmost window under them (as the phone's input
     * dispatch sends them), where the view's parents see them first. Each finger goes down at its first point, given
     * as fractions of the view's visible part, moves to its second over that many milliseconds while the app runs, and
     * lifts.
     */
    private void touch(View view, long millis, float[]... fingers) {
        // Filled with the visible part of the view in its window's coordinates. Fractions in
        // finger() are taken of this part, not of the whole view.
        android.graphics.Rect shown = new android.graphics.Rect();
        if (!view.getGlobalVisibleRect(shown)) {
            // A view scrolled out of its screen is scrolled into it first, as a user does (a grid, to the row it stands in).
            view.requestRectangleOnScreen(new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight()), true);
            // A view inside a GridView row is also brought into view by scrolling the grid to that
            // row's position.
            for (View row = view; row.getParent() instanceof View; row = (View) row.getParent()) {
                if (row.getParent() instanceof android.widget.GridView) {
                    ((android.widget.GridView) row.getParent()).smoothScrollToPosition(((android.widget.GridView) row.getParent()).getPositionForView(row));
                }
            }
            settle(300);
            // If the view is still hidden after scrolling and 300 ms of running, the touch is
            // refused.
            if (!view.getGlobalVisibleRect(shown)) {
                throw new IllegalArgumentException("no visible view " + view);
            }
        }
        int[] inWindow = new int[2];
        int[] onScreen = new int[2];
        view.getLocationInWindow(inWindow);
        view.getLocationOnScreen(onScreen);
        // Shifts the rectangle from window coordinates to screen coordinates. For example, a
        // dialog window drawn 300 px down moves the rectangle 300 px down, so the event lands on
        // that window.
        shown.offset(onScreen[0] - inWindow[0], onScreen[1] - inWindow[1]);
        // A phone's touch screen reports where the fingers are about every 16 ms.
        long steps = Math.max(1, millis / 16);
        // One down time is shared by every event of the gesture, as a MotionEvent sequence
        // requires.
        long down = android.os.SystemClock.uptimeMillis();
        for (int i = 0; i < fingers.length; i++) {
            // The first finger goes down with ACTION_DOWN and each further finger with
            // ACTION_POINTER_DOWN, each event carrying all fingers down so far.
            finger(down, i == 0 ? android.view.MotionEvent.ACTION_DOWN : android.view.MotionEvent.ACTION_POINTER_DOWN, i, shown, fingers, 0);
        }
        for (int step = 1; step <= steps; step++) {
            // Each step advances the main looper by millis/steps before the move, so timers such
            // as the long-press one fire while the finger is down.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis / steps));
            // Every move event carries all fingers, each along its path by the same fraction.
            finger(down, android.view.MotionEvent.ACTION_MOVE, fingers.length - 1, shown, fingers, step / (float) steps);
        }
        // Fingers lift in reverse: the last one with ACTION_POINTER_UP, and the first with
        // ACTION_UP when it is the only one left.
        for (int i = fingers.length - 1; i >= 0; i--) {
            finger(down, i == 0 ? android.view.MotionEvent.ACTION_UP : android.view.MotionEvent.ACTION_POINTER_UP, i, shown, fingers, 1);
        }
    }

    /** Sends one touch event of the first fingers, up to that one (the one going down or up), that far along their way. */
    private static void finger(long down, int action, int last, android.graphics.Rect shown, float[][] fingers, float along) {
        android.view.MotionEvent.PointerProperties[] ids = new android.view.MotionEvent.PointerProperties[last + 1];
        android.view.MotionEvent.PointerCoords[] at = new android.view.MotionEvent.PointerCoords[last + 1];
        for (int i = 0; i <= last; i++) {
            ids[i] = new android.view.MotionEvent.PointerProperties();
            ids[i].id = i;
            ids[i].toolType = android.view.MotionEvent.TOOL_TYPE_FINGER;
            at[i] = new android.view.MotionEvent.PointerCoords();
            // The position is the rectangle's left plus its width times the fraction moved along.
            // For example, left 100, width 200 and a fraction going from 0.5 to 0.5 gives 200 at
            // any point.
            at[i].x = shown.left + shown.width() * (fingers[i][0] + (fingers[i][2] - fingers[i][0]) * along);
            at[i].y = shown.top + shown.height() * (fingers[i][1] + (fingers[i][3] - fingers[i][1]) * along);
            at[i].pressure = 1;
            at[i].size = 1;
        }
        // Pointer actions carry the index of the finger going down or up in the action bits. For
        // example, a second finger gives ACTION_POINTER_DOWN with index 1 and a pointer count of
        // 2. Move events carry no index.
        android.view.MotionEvent event = android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(),
                action | (action == android.view.MotionEvent.ACTION_MOVE ? 0 : last << android.view.MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                last + 1, ids, at, 0, 0, 1, 1, 0, 0, android.view.InputDevice.SOURCE_TOUCHSCREEN, 0);
        // Injected the way a real input event is dispatched, so the window's own touch handling
        // decides which view gets it.
        org.robolectric.shadows.ShadowUiAutomation.injectInputEvent(event);
        // The event came from obtain's pool and goes back to it once it has been dispatched.
        event.recycle();
    }

    public void type(String id, String text) {
        // Scrolling comes first, so a row label further down a list is reached. When nothing turns
        // up, it waits for a view to appear.
        View view = scrolledTo(id);
        view = view == null ? await(id) : view;
        // A list row's label: the text field of that row.
        for (View row = view; view != null && !(view instanceof EditText) && row.getParent() instanceof View; row = (View) row.getParent()) {
            // Only the row that sits directly in the list is searched, so the EditText found
            // belongs to the labelled row and not to another row.
            if (row.getParent() instanceof androidx.recyclerview.widget.RecyclerView || row.getParent() instanceof android.widget.AdapterView) {
                List<View> fields = new ArrayList<>();
                collect(row, fields);
                // Takes the first EditText in the row's subtree in view order. Finding one ends
                // the climb through the loop condition.
                view = fields.stream().filter(field -> field instanceof EditText).findFirst().orElse(null);
            }
        }
        if (!(view instanceof EditText)) {
            throw new IllegalArgumentException("no visible text field " + id);
        }
        ((EditText) view).setText(text);
        // setText changes the field without focus or keyboard. The 200 ms lets text watchers and
        // validation run.
        settle(200);
    }

    /** Taps into the text field after its text, which takes focus and brings up the keyboard, and types the text there, key by key. */
    public void keys(String id, String text) {
        // Waits for the field but does not scroll lists, unlike type.
        View view = await(id);
        if (!(view instanceof EditText)) {
            throw new IllegalArgumentException("no visible text field " + id);
        }
        EditText field = (EditText) view;
        field.requestFocus();
        // The cursor is put at the end, so each key is appended.
        field.setSelection(field.length());
        // Showing the keyboard fires the visibility handler set in launch, which lays the window
        // out again.
        field.getContext().getSystemService(android.view.inputmethod.InputMethodManager.class).showSoftInput(field, 0);
        for (char key : text.toCharArray()) {
            // Each character goes in at the cursor, and 50 ms runs between keys so watchers see
            // one change per key.
            field.getText().insert(field.getSelectionStart(), String.valueOf(key));
            settle(50);
        }
        settle(200);
    }

    /** Presses the back key: its key events go to the dialog that shows, or else to the foreground activity. */
    public void back() {
        // The dialog is looked up once, so the down and up events both go to the same target.
        Dialog dialog = dialog();
        for (int action : new int[] {android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.ACTION_UP}) {
            android.view.KeyEvent key = new android.view.KeyEvent(action, android.view.KeyEvent.KEYCODE_BACK);
            if (dialog != null) {
                dialog.dispatchKeyEvent(key);
            } else if (current() != null) {
                current().dispatchKeyEvent(key);
            }
        }
        settle(500);
    }

    /** Opens the navigation drawer of the foreground screen. */
    public void drawer() {
        // Opens the first DrawerLayout found, without animation, in the same view order as print.
        for (View view : visibleViews()) {
            if (view instanceof androidx.drawerlayout.widget.DrawerLayout) {
                ((androidx.drawerlayout.widget.DrawerLayout) view).openDrawer(androidx.core.view.GravityCompat.START, false);
                settle(300);
                return;
            }
        }
        throw new IllegalArgumentException("no drawer");
    }

    /** The menus that show: a pop-up menu, then the action bar's and the action mode's (each one's overflow too). */
    private List<android.view.Menu> menus() {
        // The pop-up menu comes first, then each ActionMenuView in view order.
        List<android.view.Menu> menus = new ArrayList<>();
        android.widget.PopupMenu popup = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu();
        if (popup != null && shadowOf(popup).isShowing()) {
            menus.add(popup.getMenu());
        }
        for (View view : visibleViews()) {
            if (view instanceof androidx.appcompat.widget.ActionMenuView) {
                menus.add(((androidx.appcompat.widget.ActionMenuView) view).getMenu());
            }
        }
        return menus;
    }

    /** Chooses an item of a menu that shows (pop-up, action bar, action mode) by its id name; "home" is Up. */
    public void menu(String id) {
        Activity activity = current();
        // Up is sent straight to the activity as an options item with android.R.id.home, since it
        // is not in any menu.
        if ("home".equals(id)) {
            activity.onMenuItemSelected(android.view.Window.FEATURE_OPTIONS_PANEL, new org.robolectric.fakes.RoboMenuItem(android.R.id.home));
            settle(500);
            return;
        }
        // The id name is turned into a resource id from the app's package.
        int itemId = activity.getResources().getIdentifier(id, "id", activity.getPackageName());
        for (android.view.Menu menu : menus()) {
            android.view.MenuItem item = menu.findItem(itemId);
            // A missing or hidden item is looked for in the next menu.
            if (item == null || !item.isVisible()) {
                continue;
            }
            // A disabled item is reported, and the command still ends normally after settling.
            if (!item.isEnabled()) {
                System.out.println("(not enabled: " + id + ")");
            } else {
                menu.performIdentifierAction(itemId, 0);
                // A pop-up menu closes once its item is chosen.
                android.widget.PopupMenu popup = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu();
                // The pop-up is closed only when the chosen item came from it.
                if (popup != null && popup.getMenu() == menu) {
                    popup.dismiss();
                }
            }
            settle(500);
            return;
        }
        throw new IllegalArgumentException("no menu item " + id);
    }

    /** Picks the entry with that text in a spinner, as a user's choice in its drop-down would. */
    public void choose(String id, String text) {
        // Looks only at what shows now, with no waiting.
        View view = find(id);
        if (!(view instanceof android.widget.Spinner)) {
            throw new IllegalArgumentException("no visible spinner " + id);
        }
        android.widget.Spinner spinner = (android.widget.Spinner) view;
        for (int i = 0; i < spinner.getCount(); i++) {
            // A drop-down view is built for each position. Its text is what a user reads, and the
            // item's string form is the fallback when that view is not a TextView.
            View entry = spinner.getAdapter().getDropDownView(i, null, spinner);
            String shown = entry instanceof TextView ? ((TextView) entry).getText().toString() : String.valueOf(spinner.getItemAtPosition(i));
            // The match ignores case and surrounding spaces.
            if (text.equalsIgnoreCase(shown.trim())) {
                spinner.setSelection(i);
                settle(300);
                return;
            }
        }
        throw new IllegalArgumentException("no entry " + text + " in " + id);
    }

    /** Scrolls a list or scroll view down by its own height, as a swipe would. */
    public void scroll(String id) {
        // Looks only at what shows now, with no waiting.
        View view = find(id);
        if (view == null) {
            throw new IllegalArgumentException("no visible view " + id);
        }
        // A list scrolls immediately by its own height, with a duration of 0. Any other view moves
        // its scroll position by its height.
        if (view instanceof android.widget.AbsListView) {
            ((android.widget.AbsListView) view).smoothScrollBy(view.getHeight(), 0);
        } else {
            view.scrollBy(0, view.getHeight());
        }
        settle(300);
    }

    /** Drags a finger across the middle of the view, from one side to the other, as a swipe does. */
    public void swipe(String id, String direction) {
        View view = shown(id);
        // "right" drags from 0.2 to 0.8 of the width, and anything else from 0.8 to 0.2, along the
        // middle line.
        float from = "right".equals(direction) ? 0.2f : 0.8f;
        touch(view, 100, new float[] {from, 0.5f, 1 - from, 0.5f});
        // What the swipe set moving moves on as the phone draws its frames.
        android.graphics.Picture frame = new android.graphics.Picture();
        // Forty frames of 16 ms each, about 640 ms. Each frame is drawn into a throwaway picture
        // so that scrolling computed while drawing moves on.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            view.draw(frame.beginRecording(view.getWidth(), view.getHeight()));
            frame.endRecording();
        }
        settle(500);
    }

    /** Answers the document picker that the app opened last with the file at that path, as the user's choice. */
    public void pick(String path) {
        // A picker exists only after outside() has seen a document intent that was started for a
        // result.
        if (mPicker == null) {
            throw new IllegalStateException("no document picker is open");
        }
        Activity caller = (Activity) mPicker[0];
        ShadowActivity.IntentForResult asked = (ShadowActivity.IntentForResult) mPicker[1];
        // Cleared before answering, so a second pick fails until the app opens another picker.
        mPicker = null;
        // A folder request gets a tree Uri with read, write and persistable grants. Any other
        // request gets the picked file's Uri.
        Intent answer = Intent.ACTION_OPEN_DOCUMENT_TREE.equals(asked.intent.getAction())
                ? new Intent().setData(FakeCardDocuments.treeUri(new File(path))).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION)
                : new Intent().setData(PickedDocuments.uri(new File(path)));
        // Answers with RESULT_OK using the original request intent, so the caller's request code
        // comes back with it.
        shadowOf(caller).receiveResult(asked.intent, Activity.RESULT_OK, answer);
        settle(500);
    }

    /** Taps a notification the app posted: its content intent is sent, as the notification shade would. */
    public void notification(String text) throws Exception {
        // Takes the first posted notification whose title or text holds the text and that has a
        // content intent.
        for (android.app.Notification posted : shadowOf((android.app.NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            if (notificationText(posted).contains(text) && posted.contentIntent != null) {
                posted.contentIntent.send();
                settle(500);
                return;
            }
        }
        throw new IllegalArgumentException("no notification " + text);
    }

    /**
     * A missing title or text appears as "null" in the joined string.
     */
    private static String notificationText(android.app.Notification posted) {
        return posted.extras.getCharSequence(android.app.Notification.EXTRA_TITLE) + " / "
                + posted.extras.getCharSequence(android.app.Notification.EXTRA_TEXT);
    }

    /** The operator's settings of the web API stand-in. */
    public void webApi(String setting, String value) throws Exception {
        // A negative port means the server running is not one this process started, so its
        // settings are left alone.
        if ((int) standIn("WebApiServer").getMethod("port").invoke(null) < 0) {
            System.out.println("(the web API stand-in runs outside this start: its settings are not changed from here)");
        } else if ("min-version".equals(setting)) {
            standIn("WebApiServer").getMethod("setMinVersionCode", long.class).invoke(null, Long.parseLong(value));
        } else if ("maintenance".equals(setting)) {
            // "maintenance on" makes the service unavailable. Any other value makes it available
            // again.
            standIn("WebApiServer").getMethod("setServiceAvailable", boolean.class).invoke(null, !"on".equals(value));
        } else {
            throw new IllegalArgumentException("no web API setting " + setting);
        }
    }

    /** A class of the web API stand-in that runs: the start's own, outside Robolectric's sandbox, or a test's. */
    private static Class<?> standIn(String name) throws ClassNotFoundException {
        // When main started the servers, their classes live in the system class loader, outside
        // Robolectric's sandbox. Otherwise the sandbox's own copy is used.
        return Boolean.getBoolean("start.standInOutside")
                ? ClassLoader.getSystemClassLoader().loadClass("stubs.webapi." + name) : Class.forName("stubs.webapi." + name);
    }

    /** Grants what the activities asked for, and hands each asking activity its answer, as the OS would. */
    public void grant() {
        // Goes through every activity on the stack, not only the front one.
        for (ActivityController<? extends Activity> controller : mStack) {
            Activity activity = controller.get();
            org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
            // A request already answered is skipped.
            if (asked == null || !mAnswered.add(asked)) {
                continue;
            }
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
            // An int array is all zeros, which is PERMISSION_GRANTED for every permission asked.
            activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                    new int[asked.requestedPermissions.length]);
        }
        settle(500);
    }

    /** Loads the browser's page as a browser would; a redirect to a scheme that is not the web's goes to the app. */
    public void browser() throws Exception {
        // Starts from the last address the app opened. With none, nothing is loaded.
        String url = mBrowserUrl;
        // Follows at most ten hops, and stops as soon as the address is no longer http(s).
        for (int hops = 0; url != null && url.startsWith("http") && hops < 10; hops++) {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Redirects are not followed automatically, so each Location can be checked for a
            // redirect to the app's own scheme.
            connection.setInstanceFollowRedirects(false);
            int code = connection.getResponseCode();
            String location = connection.getHeaderField("Location");
            // Any status that is not 3xx, or a redirect without Location, is where the browser
            // stops and shows the page.
            if (code / 100 != 3 || location == null) {
                System.out.println("(browser shows " + url + ", status " + code + ")");
                return;
            }
            // An absolute Location, with any scheme, is taken as is. A relative one such as
            // "/next" is resolved against the current address.
            url = location.matches("^[a-zA-Z][a-zA-Z0-9+.-]*:.*") ? location : new URL(new URL(url), location).toString();
        }
        // Ten hops that stay on http(s) end here without opening anything.
        if (url == null || url.startsWith("http")) {
            return;
        }
        Intent view = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE);
        // Resolves the way the OS would pick a browsable handler. None found means no app takes
        // the scheme.
        android.content.pm.ResolveInfo app = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
        if (app == null) {
            System.out.println("(no app opens " + url + ")");
            return;
        }
        System.out.println("(browser opens " + url + ")");
        // Started from the application context, which needs FLAG_ACTIVITY_NEW_TASK. follow() then
        // picks it up.
        view.setClassName(app.activityInfo.packageName, app.activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        RuntimeEnvironment.getApplication().startActivity(view);
        settle(1000);
    }

    /** Lets the main looper and the app's background work run, following every activity that was started. */
    public void settle(long millis) {
        // Runs on wall time, so background threads get real time to work while the phone's clock
        // keeps pace.
        long end = System.currentTimeMillis() + millis;
        long last = System.currentTimeMillis();
        do {
            // The phone's clock goes on as time passes here, so what the app posts for later runs when it is due.
            long now = System.currentTimeMillis();
            // Advances the main looper by the real time since the previous pass, so delayed
            // messages run when due.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(now - last));
            last = now;
            // A drawer that slides open or shut moves on with each frame the phone draws.
            for (View view : visibleViews()) {
                if (view instanceof androidx.drawerlayout.widget.DrawerLayout) {
                    view.computeScroll();
                }
            }
            // The phone draws a frame of each window that changed: views that load or animate as they draw move on.
            Dialog dialog = dialog();
            for (View window : new View[] {current() == null ? null : current().getWindow().getDecorView(),
                    dialog == null ? null : dialog.getWindow().getDecorView()}) {
                // Only a window that is laid out and marked dirty is drawn, so views that animate
                // or load while drawing move on.
                if (window != null && window.isDirty() && window.getWidth() > 0 && window.getHeight() > 0) {
                    // One buffer serves all windows and is replaced only when a window is larger
                    // than it.
                    if (mFrame == null || mFrame.getWidth() < window.getWidth() || mFrame.getHeight() < window.getHeight()) {
                        mFrame = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
                    }
                    drawFrame(window, new Canvas(mFrame));
                }
            }
            // Activities and services started during this pass are handled before the next one.
            follow();
            try {
                // Sleeping gives background threads time to finish and post results. An interrupt
                // ends the settle early and keeps the flag set.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        } while (System.currentTimeMillis() < end);
        // One last idle runs whatever was posted during the final sleep, and follow handles what
        // it started.
        shadowOf(Looper.getMainLooper()).idle();
        follow();
    }

    /**
     * Starts each activity the app started (the one below is paused and stopped), and takes finished ones off the
     * stack, handing their result to the activity that asked for it and bringing the one below back to the front.
     */
    @SuppressWarnings("unchecked")
    private void follow() {
        // Started and stopped services are handled before activities on every pass.
        services();
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            // An http(s) view intent goes to the browser, which only remembers it until the
            // browser command.
            if (Intent.ACTION_VIEW.equals(next.getAction()) && next.getData() != null
                    && String.valueOf(next.getData().getScheme()).startsWith("http")) {
                mBrowserUrl = next.getDataString();
                System.out.println("(browser: " + mBrowserUrl + ")");
                continue;
            }
            ShadowActivity.IntentForResult forResult = null;
            Activity caller = null;
            for (ActivityController<? extends Activity> controller : mStack) {
                // Each activity's next for-result request is only peeked. It is taken off that
                // activity's queue only when it matches this intent, which makes that activity the
                // caller.
                ShadowActivity.IntentForResult asked = shadowOf(controller.get()).peekNextStartedActivityForResult();
                if (asked != null && asked.intent.filterEquals(next)) {
                    forResult = shadowOf(controller.get()).getNextStartedActivityForResult();
                    caller = controller.get();
                    break;
                }
            }
            // An intent without a component or for another package is handled by outside(), which
            // gets the caller for pickers.
            if (next.getComponent() == null
                    || !next.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                outside(next, caller, forResult);
                continue;
            }
            Class<? extends Activity> type;
            try {
                // An activity class that cannot be loaded is reported and skipped.
                type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            } catch (ClassNotFoundException e) {
                System.out.println("(no activity " + next.getComponent() + ")");
                continue;
            }
            // CLEAR_TASK closes the whole stack before the new activity starts.
            if ((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                while (!mStack.isEmpty()) {
                    close(mStack.pop());
                }
            }
            ActivityController<? extends Activity> existing = null;
            for (ActivityController<? extends Activity> controller : mStack) {
                // An existing instance is looked for only with CLEAR_TOP, and the one nearest the
                // front wins.
                if ((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 && controller.get().getClass() == type) {
                    existing = controller;
                    break;
                }
            }
            if (existing != null) {
                // CLEAR_TOP: the activities above it finish; with SINGLE_TOP it takes the intent, else it starts anew.
                for (ActivityController<? extends Activity> controller : mStack) {
                    // Walks from the front until it reaches the existing instance, finishing only
                    // the activities above it.
                    if (controller == existing) {
                        break;
                    }
                    // Only finish here; the finished activities are taken off the stack in the
                    // sweep further down.
                    controller.get().finish();
                }
                if ((next.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
                    existing.newIntent(next);
                    continue;
                }
                // Without SINGLE_TOP the old instance finishes too, and a new one is built on top.
                existing.get().finish();
            }
            // Lifecycle order as on a phone: the front activity pauses, the new one is created and
            // resumed, then the old one stops. An activity already stopped is left alone.
            ActivityController<? extends Activity> below = mStack.peek();
            if (below != null && !mStopped.contains(below.get())) {
                below.pause();
            }
            ActivityController<? extends Activity> started = Robolectric.buildActivity(type, next).setup();
            if (below != null && !mStopped.contains(below.get())) {
                below.stop();
                mStopped.add(below.get());
            }
            mStack.push(started);
            // startActivity asks with request code -1, which gets no result.
            if (forResult != null && forResult.requestCode >= 0) {
                // Only requests with a request code of 0 or more are tracked for a result.
                mCallers.put(started.get(), new Object[] {caller, forResult.intent});
            }
            // Runs what the new activity posted before the next started intent is taken.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // finishAffinity: the activities below the one that called it finish too, all of the app's being in its task.
        boolean below = false;
        // Iteration runs from the front, so everything from the activity that called
        // finishAffinity downward is finished.
        for (ActivityController<? extends Activity> controller : mStack) {
            below |= controller.get() == jp.co.draratro.imagingedgemobile.transfer.host.ShadowPhoneTask.sAffinityFinished;
            if (below) {
                controller.get().finish();
            }
        }
        // Reset so the same call is not applied again on the next pass.
        jp.co.draratro.imagingedgemobile.transfer.host.ShadowPhoneTask.sAffinityFinished = null;
        // Records whether the front activity was among those removed, which decides whether the
        // new front must be restarted.
        boolean frontGone = false;
        for (java.util.Iterator<ActivityController<? extends Activity>> it = mStack.iterator(); it.hasNext(); ) {
            ActivityController<? extends Activity> controller = it.next();
            Activity activity = controller.get();
            // Only finishing or destroyed activities are removed from the stack.
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                continue;
            }
            frontGone |= controller == mStack.peek();
            it.remove();
            Object[] caller = mCallers.remove(activity);
            // The result goes only to a caller that still exists, with the code and intent the
            // finished activity set.
            if (caller != null && !((Activity) caller[0]).isDestroyed()) {
                shadowOf((Activity) caller[0]).receiveResult((Intent) caller[1], shadowOf(activity).getResultCode(),
                        shadowOf(activity).getResultIntent());
            }
            close(controller);
        }
        // The new front is restarted and resumed only if it had been stopped by this code.
        if (frontGone && !mStack.isEmpty() && mStopped.remove(mStack.peek().get())) {
            mStack.peek().restart().resume();
        }
        // The keyboard goes down when another screen comes to the front, or once no text field of the window in front has the focus.
        android.view.inputmethod.InputMethodManager keyboard = RuntimeEnvironment.getApplication().getSystemService(android.view.inputmethod.InputMethodManager.class);
        // The focus is looked for in the dialog's window when a dialog shows, and otherwise in the
        // activity's window.
        View focus = dialog() != null ? dialog().getWindow().getDecorView().findFocus()
                : current() != null ? current().getWindow().getDecorView().findFocus() : null;
        // The keyboard goes down when the focus is not on a text field, or when the front screen
        // differs from the one at the previous follow.
        if (shadowOf(keyboard).isSoftInputVisible() && (!(focus instanceof EditText) || current() != mKeyboardScreen)) {
            keyboard.hideSoftInputFromWindow(null, 0);
        }
        // Remembered for the next pass's comparison.
        mKeyboardScreen = current();
    }

    /** What the phone does with an intent for another app: the document picker waits for `pick`, a share is shown. */
    private void outside(Intent next, Activity caller, ShadowActivity.IntentForResult forResult) {
        // A chooser wraps the real intent, so the wrapped one decides what happens. A chooser
        // without one gives a null action.
        Intent shared = Intent.ACTION_CHOOSER.equals(next.getAction()) ? next.getParcelableExtra(Intent.EXTRA_INTENT) : next;
        String action = shared == null ? null : shared.getAction();
        // Document and folder requests open a picker only when the app asked for a result.
        // Otherwise they fall through to the last branch.
        if (forResult != null && (Intent.ACTION_OPEN_DOCUMENT.equals(action) || Intent.ACTION_GET_CONTENT.equals(action)
                || Intent.ACTION_CREATE_DOCUMENT.equals(action) || Intent.ACTION_OPEN_DOCUMENT_TREE.equals(action))) {
            mPicker = new Object[] {caller, forResult};
            System.out.println("(document picker: " + action + " " + shared.getType()
                    + (shared.hasExtra(Intent.EXTRA_TITLE) ? " \"" + shared.getStringExtra(Intent.EXTRA_TITLE) + "\"" : "") + ")");
        } else if (Intent.ACTION_SEND.equals(action) || Intent.ACTION_SEND_MULTIPLE.equals(action) || Intent.ACTION_SENDTO.equals(action)) {
            System.out.println("(shared: " + action + " " + shared.getType() + (shared.getData() != null ? " to " + shared.getData() : "") + ")");
            for (String extra : new String[] {Intent.EXTRA_EMAIL, Intent.EXTRA_SUBJECT, Intent.EXTRA_TEXT}) {
                Object value = shared.getExtras() == null ? null : shared.getExtras().get(extra);
                if (value != null) {
                    // Keys are shortened to the part after the last dot, for example
                    // "android.intent.extra.SUBJECT" becomes "SUBJECT". String arrays are joined
                    // with commas.
                    System.out.println("  " + extra.substring(extra.lastIndexOf('.') + 1) + ": "
                            + (value instanceof String[] ? String.join(", ", (String[]) value) : value));
                }
            }
            List<android.net.Uri> streams = new ArrayList<>();
            // A single stream and a list of streams are both accepted, with the single one checked
            // first.
            if (shared.getParcelableExtra(Intent.EXTRA_STREAM) instanceof android.net.Uri) {
                streams.add(shared.getParcelableExtra(Intent.EXTRA_STREAM));
            } else if (shared.getParcelableArrayListExtra(Intent.EXTRA_STREAM) != null) {
                streams.addAll(shared.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
            }
            for (android.net.Uri stream : streams) {
                try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(stream)) {
                    byte[] bytes = in.readAllBytes();
                    // An image's size in pixels, as the app that takes it sees it.
                    java.awt.image.BufferedImage image = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(bytes));
                    // ImageIO returns null for bytes that are not an image it reads, and then only
                    // the byte count is printed.
                    System.out.println("  stream " + stream + " (" + bytes.length + " bytes"
                            + (image == null ? "" : ", " + image.getWidth() + "x" + image.getHeight() + " pixels") + ")");
                    if (String.valueOf(shared.getType()).startsWith("text/")) {
                        // Text is printed with every line indented by four spaces.
                        System.out.println(new String(bytes, StandardCharsets.UTF_8).replaceAll("(?m)^", "    "));
                    }
                } catch (Exception e) {
                    System.out.println("  stream " + stream + " (not read: " + e + ")");
                }
            }
        } else {
            System.out.println("(outside the app: " + next + ")");
        }
    }

    /**
     * Runs the services the app started, as Android does: created once, each start handed to onStartCommand with a
     * new start id, destroyed when stopped by the app or by itself (stopSelf with its latest start id).
     */
    @SuppressWarnings("unchecked")
    private void services() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            // Services of other packages are not run.
            if (started.getComponent() == null || !started.getComponent().getPackageName().equals(app.getPackageName())) {
                continue;
            }
            String name = started.getComponent().getClassName();
            org.robolectric.android.controller.ServiceController<? extends android.app.Service> controller = mServices.get(name);
            try {
                if (controller == null) {
                    // The service is created only on its first start. Later starts only add a
                    // start id.
                    controller = Robolectric.buildService((Class<? extends android.app.Service>) Class.forName(name), started).create();
                    mServices.put(name, controller);
                }
            } catch (ClassNotFoundException e) {
                System.out.println("(no service " + name + ")");
                continue;
            }
            // Gives 1 on the first start and adds one on each later start of the same instance.
            int startId = mStartIds.merge(controller.get(), 1, Integer::sum);
            controller.get().onStartCommand(started, 0, startId);
        }
        for (Intent stopped; (stopped = shadowOf(app).getNextStoppedService()) != null; ) {
            if (stopped.getComponent() != null) {
                stopService(stopped.getComponent().getClassName());
            }
        }
        for (String name : new ArrayList<>(mServices.keySet())) {
            android.app.Service service = mServices.get(name).get();
            org.robolectric.shadows.ShadowService shadow = shadowOf(service);
            Integer last = mStartIds.get(service);
            // A plain stopSelf stops the service, while stopSelf with an id stops it only when
            // that id is the latest start. For example, after starts 1 and 2, stopSelf(1) keeps it
            // and stopSelf(2) ends it.
            if (shadow.isStoppedBySelf() || last != null && (shadow.getStopSelfId() == last || shadow.getStopSelfResultId() == last)) {
                stopService(name);
            }
        }
    }

    private void stopService(String name) {
        // Removing the controller first means a later start of the same class creates a fresh
        // service.
        org.robolectric.android.controller.ServiceController<? extends android.app.Service> controller = mServices.remove(name);
        if (controller != null) {
            mStartIds.remove(controller.get());
            controller.destroy();
        }
    }

    private void close(ActivityController<? extends Activity> controller) {
        // An activity already stopped by this code is only destroyed. Any other one is paused and
        // stopped first, and one already destroyed is left alone.
        if (!controller.get().isDestroyed()) {
            if (!mStopped.remove(controller.get())) {
                controller.pause().stop();
            }
            controller.destroy();
        }
    }

    /** The latest dialog that shows over the foreground activity. */
    private Dialog dialog() {
        // Looks from the latest shown dialog backward and takes the first that shows over the
        // front activity.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog dialog = shown.get(i);
            android.content.Context context = dialog.getContext();
            // Dialog contexts are often wrappers, so they are unwrapped down to the activity they
            // belong to.
            while (context instanceof android.content.ContextWrapper && !(context instanceof Activity)) {
                context = ((android.content.ContextWrapper) context).getBaseContext();
            }
            if (dialog.isShowing() && context == current()) {
                return dialog;
            }
        }
        return null;
    }

    /**
     * The dialog's views come first, then the activity's. print, drawer and menus use this order.
     */
    private List<View> visibleViews() {
        List<View> views = new ArrayList<>();
        Dialog dialog = dialog();
        if (dialog != null) {
            collect(dialog.getWindow().getDecorView(), views);
        }
        if (current() != null) {
            collect(current().getWindow().getDecorView(), views);
        }
        return views;
    }

    /** The views a finger reaches: while a dialog shows, its window takes every touch, as on a phone. */
    private List<View> touchable() {
        // With a dialog up, only its own window is searched, so views behind it cannot be found or
        // touched.
        Dialog dialog = dialog();
        return dialog == null ? visibleViews() : collect(dialog.getWindow().getDecorView(), new ArrayList<>());
    }

    private static List<View> collect(View view, List<View> into) {
        // A hidden or gone view is skipped with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return into;
        }
        into.add(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Of a pager's pages, the one it is scrolled to shows (pages laid out before the current one was set stand left of 0).
                View child = group.getChildAt(i);
                // A page is kept only when its middle lies within the pager's scrolled span. For
                // example, with scrollX 0 and width 411, a page at left 411 has its middle at 616
                // and is skipped.
                int middle = child.getLeft() + child.getWidth() / 2;
                if (!(view instanceof androidx.viewpager.widget.ViewPager) || middle >= view.getScrollX() && middle < view.getScrollX() + group.getWidth()) {
                    collect(child, into);
                }
            }
        }
        return into;
    }

    /** The view with that id name or text, in a list row that is not on screen: the list is scrolled down to it, as a user scrolls. */
    private View scrolledTo(String target) {
        // Up to ten rounds, each scrolling every list by its height and running 100 ms before
        // looking again.
        View view = find(target);
        for (int i = 0; view == null && i < 10; i++) {
            for (View list : touchable()) {
                if (list instanceof androidx.recyclerview.widget.RecyclerView) {
                    list.scrollBy(0, list.getHeight());
                } else if (list instanceof android.widget.AbsListView) {
                    ((android.widget.AbsListView) list).smoothScrollBy(list.getHeight(), 0);
                }
            }
            settle(100);
            view = find(target);
        }
        return view;
    }

    /** The view with that id name or text, waited for a few seconds as a user would while the app is at work. */
    private View await(String target) {
        View view = find(target);
        // Up to 25 rounds of 200 ms each, about five seconds, before giving up with null.
        for (int i = 0; view == null && i < 25; i++) {
            settle(200);
            view = find(target);
        }
        return view;
    }

    /** The view with that id name or text that a finger can reach: one with a size (a pager's page not laid out has none). */
    private View find(String target) {
        // Views without a size are dropped first, so unlaid-out pages and collapsed views never
        // match.
        List<View> sized = touchable().stream().filter(view -> view.getWidth() > 0 && view.getHeight() > 0).collect(java.util.stream.Collectors.toList());
        // An id name match wins over a text match anywhere on screen.
        for (View view : sized) {
            if (target.equals(idName(view))) {
                return view;
            }
        }
        // Text matches ignore case and surrounding spaces.
        for (View view : sized) {
            if (view instanceof TextView && target.equalsIgnoreCase(((TextView) view).getText().toString().trim())) {
                return view;
            }
        }
        return null;
    }

    /**
     * Group 1 is the href and group 2 the link's inner markup. DOTALL lets a link span several
     * lines, and the lazy match stops at the first closing tag.
     */
    private static final Pattern LINK = Pattern.compile("<a\\s[^>]*href=\"([^\"]+)\"[^>]*>(.*?)</a>", Pattern.DOTALL);

    /** The links of the page each visible WebView shows, by their text (the page is read from its server). */
    private Map<String, String> links(WebView webView) {
        Map<String, String> links = new java.util.LinkedHashMap<>();
        // The page is fetched again from the address the WebView last loaded. Anything that is not
        // http(s) gives no links.
        String url = shadowOf(webView).getLastLoadedUrl();
        if (url == null || !url.startsWith("http")) {
            return links;
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = connection.getInputStream()) {
                Matcher m = LINK.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                while (m.find()) {
                    // Tags inside the link text are stripped, "&amp;" in the href is unescaped,
                    // and a relative href is resolved against the page's address. A repeated text
                    // keeps the last address.
                    links.put(m.group(2).replaceAll("<[^>]*>", "").trim(),
                            new URL(new URL(url), m.group(1).replace("&amp;", "&")).toString());
                }
            }
        } catch (Exception e) {
            System.out.println("  (page not read: " + e + ")");
        }
        return links;
    }

    /**
     * Uses the first WebView that has a link with exactly that text.
     */
    private boolean openLink(String text) {
        for (View view : touchable()) {
            if (view instanceof WebView) {
                WebView webView = (WebView) view;
                String url = links(webView).get(text);
                if (url != null) {
                    WebViewClient client = shadowOf(webView).getWebViewClient();
                    // The app's WebViewClient may take the link itself. When there is no client,
                    // or it declines, the WebView loads the link.
                    if (client == null || !client.shouldOverrideUrlLoading(webView, request(url))) {
                        webView.loadUrl(url);
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Describes a main-frame GET from a user gesture, which is what a tapped link would be.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public android.net.Uri getUrl() { return android.net.Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new java.util.HashMap<>(); }
        };
    }

    private static String idName(View view) {
        // NO_ID and other non-positive ids have no name. An id that is not a resource also gives
        // null.
        if (view.getId() == View.NO_ID || view.getId() <= 0) {
            return null;
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Prints the foreground activity and the texts of its visible views; writes a PNG where graphics render, with the
     * dialog that shows drawn over the activity.
     */
    public void print() {
        // Header line: the front activity's simple name, with "+ dialog" when a dialog shows over
        // it.
        Activity activity = current();
        System.out.println("== " + (activity == null ? "(no activity)" : activity.getClass().getSimpleName())
                + (dialog() != null ? " + dialog" : ""));
        for (View view : visibleViews()) {
            // A spinner's selected entry is a child view, so the id and enabled state are taken
            // from the spinner itself.
            boolean spinner = view.getParent() instanceof android.widget.Spinner;
            String id = idName(spinner ? (View) view.getParent() : view);
            if (view instanceof WebView) {
                System.out.println("  " + (id == null ? "" : "#" + id + " ") + "[page " + shadowOf((WebView) view).getLastLoadedUrl() + "]");
                links((WebView) view).keySet().forEach(text -> System.out.println("    link \"" + text + "\""));
            } else if (view instanceof TextView) {
                String text = ((TextView) view).getText().toString().trim();
                // Empty TextViews are skipped, but an empty text field is still listed.
                if (!text.isEmpty() || view instanceof EditText) {
                    String state = view instanceof Checkable ? (((Checkable) view).isChecked() ? " [x]" : " [ ]") : spinner ? " [choose]" : "";
                    System.out.println("  " + (id == null ? "" : "#" + id + " ") + "\"" + text + "\"" + state
                            + ((spinner ? (View) view.getParent() : view).isEnabled() ? "" : " (not enabled)"));
                }
            }
        }
        // Menus are listed only when no dialog covers the screen.
        for (android.view.Menu menu : dialog() == null && activity != null ? menus() : List.<android.view.Menu>of()) {
            for (int i = 0; i < menu.size(); i++) {
                android.view.MenuItem item = menu.getItem(i);
                if (item.isVisible()) {
                    // Items whose id is 0 or less are printed without an id name.
                    System.out.println("  menu " + (item.getItemId() > 0 ? "#" + activity.getResources().getResourceEntryName(item.getItemId()) + " " : "")
                            + "\"" + item.getTitle() + "\"" + (item.isEnabled() ? "" : " (not enabled)"));
                }
            }
        }
        // Compares the toast count with the count at the previous print, and prints only the
        // latest text when it grew.
        int toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().size();
        if (toasts > mToasts) {
            mToasts = toasts;
            System.out.println("  (toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + ")");
        }
        for (android.app.Notification posted : shadowOf((android.app.NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            // add returns false for a notification already reported.
            if (mNotified.add(posted)) {
                System.out.println("  (notification: " + notificationText(posted) + ")");
            }
        }
        List<?> logs;
        try {
            // Read through standIn so the logs come from the server that is actually running.
            logs = (List<?>) standIn("UsageLogApi").getMethod("receivedLogs").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        for (; mUsageLogs < logs.size(); mUsageLogs++) {
            Map<?, ?> log = (Map<?, ?>) logs.get(mUsageLogs);
            System.out.println("  (usage log received: " + log.get("actionTypeName") + " " + log.get("action") + ")");
        }
        // Entries logged under the crash reporter's tag are printed once each, from the saved
        // index on.
        List<org.robolectric.shadows.ShadowLog.LogItem> crashLog = org.robolectric.shadows.ShadowLog.getLogsForTag("FirebaseCrashlytics");
        for (; mCrashLog < crashLog.size(); mCrashLog++) {
            System.out.println("  (crash reporting: " + crashLog.get(mCrashLog).msg + ")");
        }
        // The screenshot is taken last, after everything is printed.
        screenshot(activity);
    }

    /** Draws a frame of a window at the phone's time, as its display does; view animations go by that time. */
    private static void drawFrame(View window, Canvas canvas) {
        // A window that is not attached has no attach info and draws with its own time.
        Object attachInfo = org.robolectric.util.ReflectionHelpers.getField(window, "mAttachInfo");
        if (attachInfo != null) {
            org.robolectric.util.ReflectionHelpers.setField(attachInfo, "mDrawingTime", android.os.SystemClock.uptimeMillis());
        }
        window.draw(canvas);
    }

    private void screenshot(Activity activity) {
        String folder = System.getProperty("screens");
        // A PNG is written only when the "screens" property names a folder, an activity shows, and
        // Robolectric runs native graphics.
        if (folder == null || activity == null || !"NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) {
            return;
        }
        View root = activity.getWindow().getDecorView();
        if (root.getWidth() <= 0 || root.getHeight() <= 0) {
            return;
        }
        // A fresh bitmap the size of the activity's window for each screenshot, unlike the reused
        // frame buffer.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawFrame(root, canvas);
        // Parts draw after the activity and before the dialog, so the dialog and its dim cover
        // them.
        for (HostPart part : mParts) {
            part.draw(root, canvas);
        }
        Dialog dialog = dialog();
        if (dialog != null) {
            // as a phone's window manager does: the activity dimmed behind, the dialog's window placed by its gravity
            android.view.WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            View window = dialog.getWindow().getDecorView();
            if ((params.flags & android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                // The dim alpha is dimAmount × 255, rounded. For example, 0.6 gives 153.
                canvas.drawColor(android.graphics.Color.argb(Math.round(params.dimAmount * 255), 0, 0, 0));
            }
            android.graphics.Rect frame = new android.graphics.Rect();
            // Places the dialog in the activity's area by its gravity and offsets. For example, a
            // centered 300 px wide dialog on a 1080 px wide window gets left 390.
            android.view.Gravity.apply(params.gravity, window.getWidth(), window.getHeight(),
                    new android.graphics.Rect(0, 0, root.getWidth(), root.getHeight()), params.x, params.y, frame);
            // The canvas is moved to the dialog's frame, so the dialog's window draws at its
            // place.
            canvas.translate(frame.left, frame.top);
            drawFrame(window, canvas);
        }
        File file = new File(folder, String.format("%03d-%s.png", ++mScreenNumber, activity.getClass().getSimpleName()));
        // Creates the folder on the first write if it is missing.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            System.out.println("  (screen: " + file + ")");
        } catch (Exception e) {
            System.out.println("  (no screen: " + e + ")");
        }
    }
}
