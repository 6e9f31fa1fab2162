/*
 * Runs the whole app by hand instead of asserting. run installs a signed package, grants
 * permissions and starts the launcher activity, then calls step until an idle deadline passes,
 * reading new lines of the actions file each round and passing them to act. stack is the screen
 * stack with the top last. step starts pending intents onto it, removes finishing screens while
 * passing their results down, and prints describe's text when it changes. act works on the showing
 * dialog or the top screen. save draws the final view to a PNG.
 */
package com.priroria.lvdian;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's host for `run.sh`: starts the app from the manifest's launcher intent, runs the main
 * looper while replies come in, opens each screen the app starts, prints it, takes actions from
 * the file named by -Dhost.actions while it runs, and saves the last screen as target/screen.png.
 * Not a test (Surefire's default includes skip it); run.sh names it.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {
    /**
     * The screens in start order, with the top one last. Each is fully set up, and the one below
     * it is paused.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * The last screen text printed, so only changes are printed.
     */
    private String lastPrinted = "";

    @Test
    public void run() throws Exception {
        AppTest.installSigned();
        // The user has allowed location and camera before, as on a phone set up for renting.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Takes the first activity that matches the launcher intent; with no match, get(0) throws.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
        launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        start(launcher);

        // With host.actions unset the path is empty, isFile is false, and the loop only idles
        // until the deadline.
        File actions = new File(System.getProperty("host.actions", ""));
        // Counts lines already handled. The file is read again each round, so lines appended while
        // the host runs are taken in order.
        int done = 0;
        // The idle deadline, 15 seconds by default.
        long idleUntil = System.currentTimeMillis() + Long.getLong("host.seconds", 15) * 1000;
        while (System.currentTimeMillis() < idleUntil) {
            step();
            List<String> lines = actions.isFile() ? Files.readAllLines(actions.toPath()) : new ArrayList<>();
            while (done < lines.size()) {
                String line = lines.get(done++).trim();
                if (line.isEmpty()) {
                    continue;
                }
                System.out.println("> " + line);
                if (line.equals("quit")) {
                    // A deadline of 0 ends the outer loop once the break leaves the inner one.
                    idleUntil = 0;
                    break;
                }
                // Each action keeps the run alive for at least 10 more seconds.
                idleUntil = Math.max(idleUntil, System.currentTimeMillis() + 10000);
                try {
                    act(line);
                } catch (RuntimeException e) {
                    System.out.println("action failed: " + e);
                }
                step();
            }
        }
        save();
    }

    private void act(String line) throws Exception {
        // A user acts a moment after the screen shows (the screens drop taps within a second).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // Splits into at most three parts, so typed text keeps its spaces: type edt hello world
        // gives edt and hello world.
        String[] p = line.split(" ", 3);
        Activity top = top();
        View root = rootView();
        switch (p[0]) {
            case "type":
                ((EditText) find(root, p[1])).setText(p[2]);
                break;
            case "click":
                find(root, p[1]).performClick();
                break;
            case "clicktext":
                // Everything after clicktext and its space is the text to find. From the matching
                // view, the search climbs to the nearest clickable ancestor, such as a row around
                // a label.
                View v = findText(root, line.substring(10));
                while (v != null && !v.isClickable()) {
                    v = (View) v.getParent();
                }
                if (v != null) {
                    v.performClick();
                }
                break;
            case "row":
                RecyclerView list = (RecyclerView) find(root, p[1]);
                // Taps the item at the given adapter position. A position with no laid-out holder
                // throws at run time.
                list.findViewHolderForAdapterPosition(Integer.parseInt(p[2])).itemView.performClick();
                break;
            case "back":
                top.onBackPressed();
                break;
            case "scan":
                // Finishes the top screen with RESULT_OK and the rest of the line as its result
                // extra. The next step passes this to the screen below.
                top.setResult(Activity.RESULT_OK, new Intent().putExtra("result", line.substring(5)));
                top.finish();
                break;
            case "wait":
                // Seconds may be fractional: wait 2.5 steps for 2500 ms.
                long end = System.currentTimeMillis() + (long) (Double.parseDouble(p[1]) * 1000);
                while (System.currentTimeMillis() < end) {
                    step();
                }
                break;
            default:
                System.out.println("unknown action: " + line);
        }
    }

    /** Runs the looper a little, opens started screens, closes finished ones, prints changes. */
    private void step() throws Exception {
        // The looper's clock moves with real time, so the screens' double-tap guards see time pass.
        Thread.sleep(50);
        // Runs the main looper for the same 50 ms that just passed in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        Intent next;
        // Drains every intent started so far. One with no component is printed and not opened.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() == null) {
                System.out.println("== Outside the app: " + next);
                continue;
            }
            start(next);
        }
        // Walks from the top down, so removing an entry does not shift entries not yet checked.
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i).get();
            if (a.isFinishing()) {
                ActivityController<? extends Activity> closed = stack.remove(i);
                // A result goes down only if there is a screen below and the finishing screen set
                // data or a code other than cancelled. The && pairs bind before the ||.
                if (i > 0 && shadowOf(a).getResultIntent() != null || i > 0 && shadowOf(a).getResultCode() != Activity.RESULT_CANCELED) {
                    // The finishing screen's own intent serves as the request it answers.
                    shadowOf(stack.get(i - 1).get()).receiveResult(a.getIntent(), shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
                }
                closed.pause().stop().destroy();
                // After the removal, i equal to the size means the removed screen was on top, so
                // the new top is resumed.
                if (i == stack.size() && !stack.isEmpty()) {
                    stack.get(stack.size() - 1).resume();
                }
            }
        }
        String screen = describe();
        if (!screen.equals(lastPrinted)) {
            System.out.println(screen);
            lastPrinted = screen;
        }
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null) {
            System.out.println("== Toast: " + toast);
            // Reset after printing, so each toast is printed once.
            ShadowToast.reset();
        }
    }

    private void start(Intent intent) throws ClassNotFoundException {
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).pause();
        }
        // The intent needs an explicit component; step only passes intents that have one.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        stack.add(Robolectric.buildActivity(cls, intent).setup());
    }

    private Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    /**
     * A showing dialog takes the place of the top screen for find, click and save.
     */
    private View rootView() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            return dialog.getWindow().getDecorView();
        }
        return top().getWindow().getDecorView();
    }

    private String describe() {
        if (stack.isEmpty()) {
            return "== No screen open";
        }
        StringBuilder out = new StringBuilder("== Screen: " + top().getClass().getSimpleName() + "\n");
        texts(top().getWindow().getDecorView(), out);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.append("== Dialog:\n");
            texts(dialog.getWindow().getDecorView(), out);
        }
        return out.toString().trim();
    }

    /**
     * Hidden views and everything under them are skipped. A TextView with text prints that text on
     * one line; any other view prints its content description in brackets.
     */
    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("   ").append(((TextView) view).getText().toString().replace('\n', ' ')).append('\n');
        } else if (view.getContentDescription() != null) {
            out.append("   [").append(view.getContentDescription()).append("]\n");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static View find(View root, String idName) {
        // The id name is looked up in the app's package. A name that is unknown or not on screen
        // throws, which act reports as a failed action.
        int id = root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName());
        View view = root.findViewById(id);
        if (view == null) {
            throw new IllegalArgumentException("no view " + idName);
        }
        return view;
    }

    /**
     * Depth-first search that returns the first visible view whose text or content description
     * equals the given text.
     */
    private static View findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if ((view instanceof TextView && text.contentEquals(((TextView) view).getText()))
                || text.equals(String.valueOf(view.getContentDescription()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void save() throws Exception {
        if (stack.isEmpty()) {
            return;
        }
        View decor = rootView();
        // Each side is at least 1 pixel, since a bitmap cannot have a zero size.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
        decor.draw(new android.graphics.Canvas(bitmap));
        // The target directory must exist for the file to open.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== Saved target/screen.png");
    }
}
