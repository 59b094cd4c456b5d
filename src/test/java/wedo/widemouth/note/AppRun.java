package wedo.widemouth.note;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import wedo.widemouth.note.activity.LauncherActivity;
import wedo.widemouth.note.activity.MainActivity;
import wedo.widemouth.note.bean.type.SystemBoard;
import wedo.widemouth.note.util.RecordUtil;

/** Test helper: starts the app as its users do and reads what the screen shows. */
public final class AppRun {

    private AppRun() {
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets time pass, so that animations end and delayed posts run. */
    public static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * A new process holds none of the app's static state: the cached setting, the system boards' cached rows
     * and the event bus outlive a test's application, since the test run keeps the classes loaded.
     * The device is offline, so that no test reaches the network (favicons, page titles).
     */
    public static void newProcess() {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        RecordUtil.clear();
        try {
            Field board = SystemBoard.class.getDeclaredField("board");
            board.setAccessible(true);
            for (SystemBoard systemBoard : SystemBoard.values()) board.set(systemBoard, null);
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts LauncherActivity as the launcher icon does, in a new process. */
    public static ActivityController<LauncherActivity> launch() {
        newProcess();
        ActivityController<LauncherActivity> controller = Robolectric.buildActivity(LauncherActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        idle();
        return controller;
    }

    /** Starts the activity that the given one started last, or null when it started none. */
    public static MainActivity followToMain(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) return null;
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idle();
        return main;
    }

    /** First start: the protocol dialog is shown; agreeing opens MainActivity. */
    public static MainActivity firstStart() {
        LauncherActivity launcher = launch().get();
        clickText("同意");
        return followToMain(launcher);
    }

    /** Answers the system permission dialog as the system does, through the activity's result. */
    public static void answerPermission(Activity activity, boolean granted) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null) throw new AssertionError("no permission was asked");
        if (granted) shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK, answer);
        idle();
    }

    /** The root views of every window on screen, in z order (activities, then dialogs). */
    public static List<View> roots() {
        List<View> roots = new ArrayList<>();
        WindowManagerGlobal global = WindowManagerGlobal.getInstance();
        for (String name : global.getViewRootNames()) {
            View root = global.getRootView(name);
            if (root != null && root.isShown()) roots.add(root);
        }
        // Activities below their dialogs: windows sort by their type as the window manager layers them.
        roots.sort(Comparator.comparingInt(root -> root.getLayoutParams() instanceof WindowManager.LayoutParams
                ? ((WindowManager.LayoutParams) root.getLayoutParams()).type : 0));
        return roots;
    }

    /** Every text that a shown view displays, across all windows. */
    public static List<String> texts() {
        List<String> texts = new ArrayList<>();
        for (View root : roots()) collectTexts(root, texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) texts.add(text.toString());
        } else if (!(view instanceof ViewGroup)) {
            try {
                Method getText = view.getClass().getMethod("getText");
                Object text = getText.invoke(view);
                if (text instanceof CharSequence && ((CharSequence) text).length() > 0) texts.add(text.toString());
            } catch (ReflectiveOperationException ignored) {
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectTexts(group.getChildAt(i), texts);
        }
    }

    /** The top-most shown view whose text is exactly the given one, or null. */
    public static View findText(String text) {
        List<View> roots = roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View found = findText(roots.get(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Every view under root (root included) of the given type, in drawing order. */
    public static <T> List<T> all(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) found.add(type.cast(root));
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) found.addAll(all(group.getChildAt(i), type));
        }
        return found;
    }

    /** The first fragment of the type among the manager's fragments and their children, or null. */
    public static <T> T fragment(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            T found = type.isInstance(fragment) ? type.cast(fragment) : fragment(fragment.getChildFragmentManager(), type);
            if (found != null) return found;
        }
        return null;
    }

    /** The last shown view under view whose text is exactly the given one, or null. */
    public static View findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Clicks the view showing the text (or its first clickable parent) and lets the UI settle. */
    public static void clickText(String text) {
        View view = findText(text);
        if (view == null) throw new AssertionError("no view shows \"" + text + "\" in " + texts());
        while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
        idle();
    }

    /** Ends what is left of the animations that run on drawing, so the window is drawn as it now stands. */
    private static void endAnimations(View view) {
        view.clearAnimation();
        view.invalidate();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            group.setLayoutAnimation(null);
            for (int i = 0; i < group.getChildCount(); i++) endAnimations(group.getChildAt(i));
        }
    }

    /** Renders the window's views as the device's renderer does (RenderNodes, outlines). */
    private static void render(View root, Canvas canvas) {
        Bitmap window = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        try {
            Method takeScreenshot = Class.forName("org.robolectric.shadows.HardwareRenderingScreenshot")
                    .getDeclaredMethod("takeScreenshot", View.class, Bitmap.class);
            takeScreenshot.setAccessible(true);
            takeScreenshot.invoke(null, root, window);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        canvas.drawBitmap(window, 0, 0, null);
    }

    /** Draws every window into one picture of the screen, dialogs dimmed over what lies below. */
    public static void screenshot(File file) throws IOException {
        List<View> roots = roots();
        View base = roots.get(0);
        Bitmap bitmap = Bitmap.createBitmap(base.getWidth(), base.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A first pass lets views that prepare their content on drawing finish it; the second is the picture.
        for (View root : roots) {
            endAnimations(root);
            render(root, canvas);
        }
        settle();
        for (View root : roots) endAnimations(root);
        canvas.drawColor(Color.WHITE);
        for (View root : roots) {
            ViewGroup.LayoutParams params = root.getLayoutParams();
            float x = 0, y = 0;
            if (params instanceof WindowManager.LayoutParams) {
                WindowManager.LayoutParams lp = (WindowManager.LayoutParams) params;
                if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                    canvas.drawColor(Color.argb((int) (lp.dimAmount * 255), 0, 0, 0));
                }
                int gravity = lp.gravity;
                int horizontal = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
                int vertical = gravity & Gravity.VERTICAL_GRAVITY_MASK;
                if (horizontal == Gravity.CENTER_HORIZONTAL) x = (bitmap.getWidth() - root.getWidth()) / 2f;
                else if (horizontal == Gravity.RIGHT) x = bitmap.getWidth() - root.getWidth();
                if (vertical == Gravity.CENTER_VERTICAL) y = (bitmap.getHeight() - root.getHeight()) / 2f;
                else if (vertical == Gravity.BOTTOM) y = bitmap.getHeight() - root.getHeight();
            }
            canvas.save();
            canvas.translate(x, y);
            render(root, canvas);
            canvas.restore();
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
