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
import jp.co.draratro.imagingedgemobile.transfer.startup.StartUpActivity;
import stubs.webapi.WebApiServer;

/**
 * The start: the app as Android starts it, with Robolectric as its host. ServalApplication is created from the
 * manifest, then StartUpActivity from a MAIN/LAUNCHER intent; every activity the app starts is followed as the OS
 * would. Commands come from standard input, one a line, until its end:
 * <pre>
 *   tap ID|TEXT        click the view with that id name, or with that text (dialogs first; a text's first link), or a link of the
 *                      page a WebView shows (handed to its WebViewClient, as a user's tap on it would be)
 *   type ID TEXT       put TEXT into the EditText with that id name
 *   back               press back (cancels a dialog that shows)
 *   grant              grant the permissions the app asked for, and tell the activity
 *   wait [MS]          let the app run for a while (default 1000 ms)
 *   browser            act as the browser the app last opened: load its page, follow the server's redirects, and
 *                      hand a redirect to the app's own scheme back to the app, as the OS would
 * </pre>
 * After each command it prints the foreground activity and the text of its visible views. Where Robolectric's
 * native graphics run, it writes a PNG of the screen into the folder named by the system property "screens".
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServalApplication.class)
public class AppStart {
    private final Deque<ActivityController<? extends Activity>> mStack = new ArrayDeque<>();
    private final java.util.Set<Object> mAnswered = new java.util.HashSet<>();
    private final java.util.Set<Activity> mStopped = new java.util.HashSet<>();
    private final Map<Activity, Object[]> mCallers = new java.util.HashMap<>();
    private String mBrowserUrl;
    private int mScreenNumber;

    public static void main(String[] args) throws Exception {
        WebApiServer.start(WebApiServer.DEFAULT_PORT);
        Result result = new JUnitCore().run(AppStart.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        WebApiServer.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        launch();
        print();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty()) {
                continue;
            }
            System.out.println("> " + line);
            try {
                command(line);
            } catch (RuntimeException e) {
                System.out.println("! " + e);
            }
            print();
        }
    }

    /** Starts the launcher activity from the intent the home screen sends. */
    public void launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), StartUpActivity.class.getName());
        mStack.push(Robolectric.buildActivity(StartUpActivity.class, intent).setup());
        settle(500);
    }

    public void command(String line) throws Exception {
        String[] words = line.split("\\s+", 3);
        switch (words[0]) {
            case "tap":
                tap(line.substring(4).trim());
                break;
            case "type":
                type(words[1], words.length > 2 ? words[2] : "");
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
                settle(words.length > 1 ? Long.parseLong(words[1]) : 1000);
                break;
            default:
                System.out.println("! unknown command: " + words[0]);
        }
    }

    public Activity current() {
        return mStack.isEmpty() ? null : mStack.peek().get();
    }

    public void tap(String target) {
        View view = find(target);
        if (view == null && openLink(target)) {
            settle(500);
            return;
        }
        if (view == null) {
            throw new IllegalArgumentException("no visible view " + target);
        }
        android.text.style.ClickableSpan[] links = view instanceof TextView && ((TextView) view).getText() instanceof android.text.Spanned
                ? ((android.text.Spanned) ((TextView) view).getText()).getSpans(0, ((TextView) view).getText().length(),
                        android.text.style.ClickableSpan.class)
                : new android.text.style.ClickableSpan[0];
        if (links.length > 0) {
            links[0].onClick(view);
        } else if (!view.performClick() && view.getParent() instanceof android.widget.AdapterView) {
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        }
        settle(500);
    }

    public void type(String id, String text) {
        View view = find(id);
        if (!(view instanceof EditText)) {
            throw new IllegalArgumentException("no visible text field " + id);
        }
        ((EditText) view).setText(text);
        settle(200);
    }

    public void back() {
        Dialog dialog = dialog();
        if (dialog != null) {
            dialog.onBackPressed();
        } else if (current() != null) {
            current().onBackPressed();
        }
        settle(500);
    }

    /** Grants what the activities asked for, and hands each asking activity its answer, as the OS would. */
    public void grant() {
        for (ActivityController<? extends Activity> controller : mStack) {
            Activity activity = controller.get();
            org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
            if (asked == null || !mAnswered.add(asked)) {
                continue;
            }
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
            activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                    new int[asked.requestedPermissions.length]);
        }
        settle(500);
    }

    /** Loads the browser's page as a browser would; a redirect to a scheme that is not the web's goes to the app. */
    public void browser() throws Exception {
        String url = mBrowserUrl;
        for (int hops = 0; url != null && url.startsWith("http") && hops < 10; hops++) {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setInstanceFollowRedirects(false);
            int code = connection.getResponseCode();
            String location = connection.getHeaderField("Location");
            if (code / 100 != 3 || location == null) {
                System.out.println("(browser shows " + url + ", status " + code + ")");
                return;
            }
            url = location.matches("^[a-zA-Z][a-zA-Z0-9+.-]*:.*") ? location : new URL(new URL(url), location).toString();
        }
        if (url == null || url.startsWith("http")) {
            return;
        }
        Intent view = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE);
        android.content.pm.ResolveInfo app = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
        if (app == null) {
            System.out.println("(no app opens " + url + ")");
            return;
        }
        System.out.println("(browser opens " + url + ")");
        view.setClassName(app.activityInfo.packageName, app.activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        RuntimeEnvironment.getApplication().startActivity(view);
        settle(1000);
    }

    /** Lets the main looper and the app's background work run, following every activity that was started. */
    public void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            follow();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
        follow();
    }

    /**
     * Starts each activity the app started (the one below is paused and stopped), and takes finished ones off the
     * stack, handing their result to the activity that asked for it and bringing the one below back to the front.
     */
    @SuppressWarnings("unchecked")
    private void follow() {
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (Intent.ACTION_VIEW.equals(next.getAction()) && next.getData() != null
                    && String.valueOf(next.getData().getScheme()).startsWith("http")) {
                mBrowserUrl = next.getDataString();
                System.out.println("(browser: " + mBrowserUrl + ")");
                continue;
            }
            if (next.getComponent() == null
                    || !next.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                System.out.println("(outside the app: " + next + ")");
                continue;
            }
            ShadowActivity.IntentForResult forResult = null;
            Activity caller = null;
            for (ActivityController<? extends Activity> controller : mStack) {
                ShadowActivity.IntentForResult asked = shadowOf(controller.get()).peekNextStartedActivityForResult();
                if (asked != null && asked.intent.filterEquals(next)) {
                    forResult = shadowOf(controller.get()).getNextStartedActivityForResult();
                    caller = controller.get();
                    break;
                }
            }
            Class<? extends Activity> type;
            try {
                type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            } catch (ClassNotFoundException e) {
                System.out.println("(no activity " + next.getComponent() + ")");
                continue;
            }
            if ((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                while (!mStack.isEmpty()) {
                    close(mStack.pop());
                }
            }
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
            if (forResult != null) {
                mCallers.put(started.get(), new Object[] {caller, forResult.intent});
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        boolean frontGone = false;
        for (java.util.Iterator<ActivityController<? extends Activity>> it = mStack.iterator(); it.hasNext(); ) {
            ActivityController<? extends Activity> controller = it.next();
            Activity activity = controller.get();
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                continue;
            }
            frontGone |= controller == mStack.peek();
            it.remove();
            Object[] caller = mCallers.remove(activity);
            if (caller != null && !((Activity) caller[0]).isDestroyed()) {
                shadowOf((Activity) caller[0]).receiveResult((Intent) caller[1], shadowOf(activity).getResultCode(),
                        shadowOf(activity).getResultIntent());
            }
            close(controller);
        }
        if (frontGone && !mStack.isEmpty() && mStopped.remove(mStack.peek().get())) {
            mStack.peek().restart().resume();
        }
    }

    private void close(ActivityController<? extends Activity> controller) {
        if (!controller.get().isDestroyed()) {
            if (!mStopped.remove(controller.get())) {
                controller.pause().stop();
            }
            controller.destroy();
        }
    }

    /** The latest dialog that shows over the foreground activity. */
    private Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog dialog = shown.get(i);
            android.content.Context context = dialog.getContext();
            while (context instanceof android.content.ContextWrapper && !(context instanceof Activity)) {
                context = ((android.content.ContextWrapper) context).getBaseContext();
            }
            if (dialog.isShowing() && context == current()) {
                return dialog;
            }
        }
        return null;
    }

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

    private static void collect(View view, List<View> into) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        into.add(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), into);
            }
        }
    }

    private View find(String target) {
        for (View view : visibleViews()) {
            if (target.equals(idName(view))) {
                return view;
            }
        }
        for (View view : visibleViews()) {
            if (view instanceof TextView && target.equalsIgnoreCase(((TextView) view).getText().toString().trim())) {
                return view;
            }
        }
        return null;
    }

    private static final Pattern LINK = Pattern.compile("<a\\s[^>]*href=\"([^\"]+)\"[^>]*>(.*?)</a>", Pattern.DOTALL);

    /** The links of the page each visible WebView shows, by their text (the page is read from its server). */
    private Map<String, String> links(WebView webView) {
        Map<String, String> links = new java.util.LinkedHashMap<>();
        String url = shadowOf(webView).getLastLoadedUrl();
        if (url == null || !url.startsWith("http")) {
            return links;
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = connection.getInputStream()) {
                Matcher m = LINK.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                while (m.find()) {
                    links.put(m.group(2).replaceAll("<[^>]*>", "").trim(),
                            new URL(new URL(url), m.group(1).replace("&amp;", "&")).toString());
                }
            }
        } catch (Exception e) {
            System.out.println("  (page not read: " + e + ")");
        }
        return links;
    }

    private boolean openLink(String text) {
        for (View view : visibleViews()) {
            if (view instanceof WebView) {
                WebView webView = (WebView) view;
                String url = links(webView).get(text);
                if (url != null) {
                    WebViewClient client = shadowOf(webView).getWebViewClient();
                    if (client == null || !client.shouldOverrideUrlLoading(webView, request(url))) {
                        webView.loadUrl(url);
                    }
                    return true;
                }
            }
        }
        return false;
    }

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
        if (view.getId() == View.NO_ID || view.getId() <= 0) {
            return null;
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Prints the foreground activity and the texts of its visible views; writes a PNG where graphics render. */
    public void print() {
        Activity activity = current();
        System.out.println("== " + (activity == null ? "(no activity)" : activity.getClass().getSimpleName())
                + (dialog() != null ? " + dialog" : ""));
        for (View view : visibleViews()) {
            String id = idName(view);
            if (view instanceof WebView) {
                System.out.println("  " + (id == null ? "" : "#" + id + " ") + "[page " + shadowOf((WebView) view).getLastLoadedUrl() + "]");
                links((WebView) view).keySet().forEach(text -> System.out.println("    link \"" + text + "\""));
            } else if (view instanceof TextView) {
                String text = ((TextView) view).getText().toString().trim();
                if (!text.isEmpty() || view instanceof EditText) {
                    String state = view instanceof Checkable ? (((Checkable) view).isChecked() ? " [x]" : " [ ]") : "";
                    System.out.println("  " + (id == null ? "" : "#" + id + " ") + "\"" + text + "\"" + state);
                }
            }
        }
        screenshot(activity);
    }

    private void screenshot(Activity activity) {
        String folder = System.getProperty("screens");
        if (folder == null || activity == null || !"NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) {
            return;
        }
        View root = activity.getWindow().getDecorView();
        if (root.getWidth() <= 0 || root.getHeight() <= 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(folder, String.format("%03d-%s.png", ++mScreenNumber, activity.getClass().getSimpleName()));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            System.out.println("  (screen: " + file + ")");
        } catch (Exception e) {
            System.out.println("  (no screen: " + e + ")");
        }
    }
}
