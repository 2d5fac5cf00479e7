/*
 * Runs as a JUnit test so that Robolectric supplies the Android runtime, and is driven by system
 * properties. storage copies a folder onto external storage, start names the screen or the input
 * method, and field picks the kind of text field for the input method. run builds the screen,
 * answers its permission requests and follows an example host into the screen it starts. It then
 * prints the visible view tree, including a showing popup, and writes a screenshot. The helpers
 * for starting and showing the input method are public so other tests can reuse them.
 */
package com.zenvetia.start;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bralavia.libble.StandInPen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.io.FileOutputStream;
import java.util.stream.Stream;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts a screen under Robolectric, prints what is on it and saves a PNG of it.
 * Which one: the system property "start" (RunApp's argument), see screen(). Not matched by
 * surefire's includes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppSession {
    /**
     * The system property run reads; when it is absent, MAIN is used.
     */
    static final String START_PROPERTY = "start";
    /**
     * The start value that runs the input method instead of an activity.
     */
    static final String IME = "ime";
    static final String MAIN = "main";
    /**
     * The class started for MAIN, loaded by name.
     */
    static final String LAUNCHER = "com.zenvetia.worldpenscan.main.main";
    /**
     * Loaded by name in startIme and cast to InputMethodService.
     */
    static final String IME_SERVICE = "com.zenvetia.worldpenscan.ime.freewriter.FreeWriterIme";

    @Test
    public void run() throws Exception {
        Phone.setUp(true);
        // the pen services answer bindService as on a phone with the app installed
        StandInPen.setUpPhone();
        copyToStorage(System.getProperty("storage"));
        String start = System.getProperty(START_PROPERTY, MAIN);
        // The input method path prints and saves its own output, so run stops here.
        if (IME.equals(start)) {
            runIme(System.getProperty("field", "text"));
            return;
        }
        Activity activity = Robolectric.buildActivity(screen(start)).setup().visible().get();
        // a user who grants what the screen asks for
        answerPermissionRequests(activity, true);
        // One second of looper time lets the work posted at start, and after the permission
        // answers, run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // an example host that starts its part's screen for a result: the system starts it
        ShadowActivity.IntentForResult next = activity.getClass().getName().endsWith("Example")
                ? shadowOf(activity).peekNextStartedActivityForResult() : null;
        // Only activities whose names end in Example are followed. A component not on the
        // classpath is reported, and the host itself is dumped instead.
        Class<?> nextClass = null;
        try {
            nextClass = next == null || next.intent.getComponent() == null ? null
                    : Class.forName(next.intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            System.out.println("not built: " + e.getMessage());
        }
        if (nextClass != null) {
            System.out.println(activity.getClass().getSimpleName() + " starts " + nextClass.getName());
            // Started with the intent the host sent, so it sees the host's extras.
            activity = Robolectric.buildActivity(nextClass.asSubclass(Activity.class), next.intent).setup().visible().get();
            for (int i = 0; i < 50; i++) {   // its background work (e.g. recognition), 5 s at most
                Thread.sleep(100);
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            }
        }
        System.out.println("started: " + activity.getClass().getName() + " \"" + activity.getTitle() + "\"");
        dump(activity.getWindow().getDecorView(), "  ");
        // Only the latest popup is dumped and drawn, and only while it is showing.
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        View over = null;
        if (popup != null && popup.isShowing()) {
            System.out.println("popup window:");
            over = popup.getContentView().getRootView();
            dump(over, "  ");
        }
        // Named after the start value, under target/screenshots.
        File png = screenshot(activity.getWindow().getDecorView(), over, new File("target/screenshots/" + start + ".png"));
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    /** -Dstorage=DIR: the files and folders of DIR are put on the phone's external storage. */
    static void copyToStorage(String dir) throws IOException {
        // Without -Dstorage nothing is copied.
        if (dir == null) {
            return;
        }
        Path from = Paths.get(dir);
        Path to = Environment.getExternalStorageDirectory().toPath();
        // The walk includes DIR itself, which maps to the storage root. try-with-resources closes
        // the stream the walk opens.
        try (Stream<Path> files = Files.walk(from)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                // DIR/Exchange/a.png is copied to Exchange/a.png under the storage root.
                Path copy = to.resolve(from.relativize(file).toString());
                // The walk visits a folder before its contents, so folders exist before files are
                // copied into them.
                if (Files.isDirectory(file)) {
                    Files.createDirectories(copy);
                } else {
                    // Existing files on the storage are overwritten.
                    Files.copy(file, copy, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        // Lists only the top-level names.
        System.out.println("on the storage: " + Arrays.toString(to.toFile().list()));
    }

    /**
     * Starts the input method service for a text field of the given kind (text, email, uri,
     * password, phone) in a host screen, prints the views of its window and saves a PNG.
     */
    @SuppressWarnings("unchecked")
    static void runIme(String field) throws Exception {
        android.inputmethodservice.InputMethodService ime = startIme(field);
        View window = ime.getWindow().getWindow().getDecorView();
        // The input window has no parent to size it. It is measured at the display width and as
        // tall as it wants, then laid out at the origin, so that screenshot gets a real size.
        int width = window.getResources().getDisplayMetrics().widthPixels;
        window.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        window.layout(0, 0, width, window.getMeasuredHeight());
        System.out.println("started: " + ime.getClass().getName() + " for a " + field + " field");
        dump(window, "  ");
        File png = screenshot(window, null, new File("target/screenshots/" + IME + ".png"));
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    /**
     * The input method bound to an EditText of a host screen (of the given kind: text, email, uri,
     * password, phone) and started for it, as the system does when the field gets focus.
     */
    public static android.inputmethodservice.InputMethodService startIme(String field) throws Exception {
        int type = android.text.InputType.TYPE_CLASS_TEXT;
        // Variations are added to the text class, while phone replaces the class.
        if ("email".equals(field)) type |= android.text.InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
        else if ("uri".equals(field)) type |= android.text.InputType.TYPE_TEXT_VARIATION_URI;
        else if ("password".equals(field)) type |= android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD;
        else if ("phone".equals(field)) type = android.text.InputType.TYPE_CLASS_PHONE;
        Activity host = Robolectric.buildActivity(Activity.class).setup().visible().get();
        android.widget.EditText edit = new android.widget.EditText(host);
        edit.setInputType(type);
        host.setContentView(edit);
        // Focus goes to the field as it would on a tap, before the window itself is marked
        // focused.
        edit.requestFocus();
        // the host window has the focus, as a screen being typed in has: key events reach the field
        Object root = edit.getRootView().getParent();
        // The decor view's parent is the view root, and its windowFocusChanged, reached by
        // reflection, marks the host window as focused.
        root.getClass().getMethod("windowFocusChanged", boolean.class).invoke(root, true);
        ShadowLooper.idleMainLooper();
        return startIme(edit);
    }

    /** The input method started for the field (the field is the window's content view's child). */
    @SuppressWarnings("unchecked")
    public static android.inputmethodservice.InputMethodService startIme(android.widget.EditText edit) throws Exception {
        // an installed app is signed (the handwriting engine is handed the signature)
        android.content.pm.PackageInfo installed = shadowOf(edit.getContext().getPackageManager())
                .getInternalMutablePackageInfo(edit.getContext().getPackageName());
        // Filled only when the package has no signatures yet, so a later call keeps the first one.
        if (installed.signatures == null) {
            installed.signatures = new android.content.pm.Signature[]{new android.content.pm.Signature("0123456789abcdef")};
        }
        android.view.inputmethod.EditorInfo info = new android.view.inputmethod.EditorInfo();
        // onCreateInputConnection fills info with the field's input type and options, which the
        // service then gets in onStartInput.
        android.view.inputmethod.InputConnection ic = edit.onCreateInputConnection(info);
        // Created by name through Robolectric, so the service goes through onCreate.
        android.inputmethodservice.InputMethodService ime = Robolectric.setupService(
                (Class<? extends android.inputmethodservice.InputMethodService>) Class.forName(IME_SERVICE));
        // as on a phone, views the service inflates have the service as their context (Robolectric
        // attaches services to the application's context)
        set(android.inputmethodservice.InputMethodService.class, ime, "mInflater",
                android.view.LayoutInflater.from(ime.getApplication()).cloneInContext(ime));
        // The binding carries the field's connection, so text the service commits reaches the
        // EditText.
        android.inputmethodservice.AbstractInputMethodService.AbstractInputMethodImpl impl = ime.onCreateInputMethodInterface();
        impl.bindInput(new android.view.inputmethod.InputBinding(ic, null, 0, 0));
        // Input is started before the input view.
        ime.onStartInput(info, false);
        ime.onStartInputView(info, false);
        // A second of looper time for what the start posted, before the view is shown.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        showInputView(ime);
        return ime;
    }

    /**
     * No input method manager shows the input method's window here: it is added to the window
     * manager, and the current keyboard's view and its parents made visible, as showing it would.
     */
    public static void showInputView(android.inputmethodservice.InputMethodService ime) throws Exception {
        android.app.Dialog window = ime.getWindow();
        View decor = window.getWindow().getDecorView();
        // Added only once. A later call finds the decor attached and goes straight to making the
        // keyboard visible.
        if (decor.getParent() == null) {
            ime.getSystemService(android.view.WindowManager.class).addView(decor, window.getWindow().getAttributes());
            set(android.app.Dialog.class, window, "mShowing", true);
            set(android.app.Dialog.class, window, "mDecor", decor);
            // The service's own flags for a shown window, set as showing it would set them.
            for (String shown : new String[]{"mShowInputRequested", "mWindowVisible", "mDecorViewVisible"}) {
                set(android.inputmethodservice.InputMethodService.class, ime, shown, true);
            }
        }
        // getCurrentKeyboard and getInputView are looked up by reflection on the runtime classes,
        // so the service and its keyboard must declare them as public methods.
        Object keyboard = ime.getClass().getMethod("getCurrentKeyboard").invoke(ime);
        View input = (View) keyboard.getClass().getMethod("getInputView").invoke(keyboard);
        // Walks up to the first parent that is not a View, making every ancestor visible, since a
        // visible view under a hidden parent is not drawn.
        for (View v = input; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            v.setVisibility(View.VISIBLE);
        }
        ShadowLooper.idleMainLooper();
    }

    private static void set(Class<?> type, Object object, String field, Object value) throws Exception {
        // Looked up on the given class rather than the object's own class, because these fields
        // are declared on the framework classes the objects extend.
        java.lang.reflect.Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(object, value);
    }

    /**
     * The activity a start name stands for: the example com.zenvetia.start.NameExample (a host
     * screen of a library part), else the activity class of that full name.
     */
    @SuppressWarnings("unchecked")
    static Class<? extends Activity> screen(String start) throws ClassNotFoundException {
        if (MAIN.equals(start)) {
            return Class.forName(LAUNCHER).asSubclass(Activity.class);
        }
        // For example, start "recognize" gives com.zenvetia.start.RecognizeExample. An empty start
        // fails at charAt(0).
        String example = AppSession.class.getPackage().getName() + "."
                + Character.toUpperCase(start.charAt(0)) + start.substring(1) + "Example";
        try {
            return (Class<? extends Activity>) Class.forName(example);
        } catch (ClassNotFoundException e) {
            // Otherwise start is taken as a full class name. The unchecked cast does not check
            // here that the class is an Activity.
            return (Class<? extends Activity>) Class.forName(start);
        }
    }

    /** Answers the screen's permission requests as a user would: all granted or all denied. */
    static void answerPermissionRequests(Activity activity, boolean grant) {
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.PermissionsRequest answered = null;
        ShadowActivity.PermissionsRequest request;
        // Stops when no request is pending, or when the latest request is the one already
        // answered, since the shadow keeps returning the last request.
        while ((request = shadow.getLastRequestedPermission()) != null && request != answered) {
            answered = request;
            int[] results = new int[request.requestedPermissions.length];
            if (grant) {
                // Granted in the application shadow first, so checks the screen makes in its
                // callback already see the permissions.
                shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
            }
            Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            // Lets a follow-up request posted by the callback appear before the loop looks again.
            ShadowLooper.idleMainLooper();
        }
    }

    static void dump(View v, String indent) {
        // A hidden or gone view is skipped along with its whole subtree, matching what shows on
        // screen.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Any TextView subclass, such as a Button or EditText, prints its text.
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + text);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), indent + "  ");
            }
        }
    }

    /** Draws the window, and a popup window over it when there is one, into a PNG file. */
    static File screenshot(View view, View over, File file) throws Exception {
        // At least 1 by 1, because a bitmap cannot have a zero size, as for a view that was never
        // laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        if (over != null) {
            // The popup is drawn from the canvas origin, not from where it sits on screen.
            over.draw(canvas);
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless and ignores the quality argument.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
