// Host stand-in: starts the app the way a device would, with Robolectric as the device. It starts the backend
// stand-in and launches the launcher activity; a new member then registers as a person would (private directory,
// mobile number, directory and unique ID), and the app is started again, which opens that member's home. For each
// screen it prints the text it shows and writes a PNG of it under target/start/. Run by the README's start command.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.norrerio.publicconnect.Backend;
import com.norrerio.publicconnect.DirectoryModel;
import com.norrerio.publicconnect.R;
import com.norrerio.publicconnect.SplashScreen;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private int step;

    @Test
    public void start() throws Exception {
        Backend.start();
        new File("target/start").mkdirs();

        Activity select = next(launch());
        select.findViewById(R.id.private_directory).performClick();
        Activity verify = next(select);
        ((EditText) verify.findViewById(R.id.mobile_number)).setText("9876543210");
        verify.findViewById(R.id.verify).performClick();
        Activity login = next(verify);
        Spinner directories = login.findViewById(R.id.directory_id);
        for (int i = 0; i < directories.getCount(); i++) {
            if (((DirectoryModel) directories.getItemAtPosition(i)).getName().equals("Green Park Residents")) {
                directories.setSelection(i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) login.findViewById(R.id.uid_text)).setText("4321");
        login.findViewById(R.id.submitUID).performClick();
        next(login);

        System.out.println("== the app is started again");
        Activity home = open(launch());
        Backend.await(() -> ((TextView) home.findViewById(R.id.txt1)).getText().length() > 0);
        show(home);
    }

    /** The launcher activity, shown, once it has moved on. */
    private Activity launch() throws Exception {
        // A device's launcher also adds the launcher category and new-task flag; this intent has
        // only the main action and component.
        Activity splash = show(Robolectric.buildActivity(SplashScreen.class,
                new Intent(Intent.ACTION_MAIN).setClassName("com.norrerio.publicconnect", SplashScreen.class.getName())).setup().get());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return splash;
    }

    /** The screen that from opened. */
    private Activity open(Activity from) throws Exception {
        Backend.await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        // Robolectric only records a started activity, so it is built here from that intent; the
        // opener stays resumed, unlike on a device.
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private Activity next(Activity from) throws Exception {
        return show(open(from));
    }

    private Activity show(Activity activity) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        StringBuilder text = new StringBuilder();
        collect(root, text);
        File png = new File("target/start", ++step + "-" + activity.getClass().getSimpleName() + ".png");
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream file = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, file);
        }
        System.out.println("== " + activity.getClass().getSimpleName() + " (" + png.getPath() + ")\n" + text);
        return activity;
    }

    private static void collect(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
