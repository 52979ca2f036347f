// Stand-in for the Android host: starts the backend, then the app as a device would (its
// Application, then the launcher activity) under Robolectric, and shows each screen as the texts
// it shows and a PNG in target/screens.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.solritor.user.MainActivity;
import com.solritor.user.R;
import com.solritor.user.ui.activity.PermissionListActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

public class Launcher {

    public static void main(String[] args) {
        BackendServer.start();
        Result result = JUnitCore.runClasses(Device.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Device {

        @Test
        public void start() throws IOException {
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, launch).setup();
            settle();
            Activity permissions = null;
            for (Activity started : startAll(main.get())) {
                show("1-" + started.getClass().getSimpleName(), started);
                if (started instanceof PermissionListActivity) {
                    permissions = started;
                }
            }

            permissions.findViewById(R.id.tv_agree).performClick();
            Intent again = shadowOf(permissions).getNextStartedActivity();
            MainActivity home = Robolectric.buildActivity(MainActivity.class, again).setup().get();
            show("2-" + home.getClass().getSimpleName(), home);
            for (Activity started : startAll(home)) {
                show("3-" + started.getClass().getSimpleName(), started);
            }
        }

        /** Launches, in order, the activities an activity started, as the system would. */
        private static List<Activity> startAll(Activity from) {
            List<Intent> intents = new ArrayList<>();
            for (Intent next; (next = shadowOf(from).getNextStartedActivity()) != null; ) {
                intents.add(0, next);
            }
            List<Activity> started = new ArrayList<>();
            for (Intent next : intents) {
                try {
                    Class<? extends Activity> type = Class.forName(next.getComponent().getClassName())
                            .asSubclass(Activity.class);
                    started.add(Robolectric.buildActivity(type, next).setup().get());
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
            return started;
        }

        /** Lets the backend's replies arrive and be shown. */
        private static void settle() {
            // Unlike a device, whose main looper runs by itself, Robolectric's main looper is
            // idled here by hand. It runs 150 rounds 20 ms apart, about 3 s, so replies from the
            // backend's threads can be posted and run; an interrupt ends it early.
            for (int i = 0; i < 150; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }

        private static void show(String name, Activity activity) throws IOException {
            settle();
            View root = activity.getWindow().getDecorView();
            // The screen is a fixed 1080×2340 pixels rather than a real display's size, and it is
            // measured and laid out by hand before being drawn to the bitmap.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2340, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 2340);
            System.out.println("== " + name + ": " + activity.getClass().getSimpleName());
            printTexts(root);
            Bitmap bitmap = Bitmap.createBitmap(1080, 2340, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File file = new File("target/screens/" + name + ".png");
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("saved " + file);
        }

        private static void printTexts(View view) {
            if (view.getVisibility() != View.VISIBLE || !view.isShown()) {
                return;
            }
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                System.out.println("  " + ((TextView) view).getText());
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    printTexts(group.getChildAt(i));
                }
            }
        }
    }
}
