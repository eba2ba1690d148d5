// Host stand-in: starts the app the way a device would, with Robolectric as the device. It starts the backend
// stand-in, launches the launcher activity, and follows the screens it opens for a few steps; for each screen it
// prints the text it shows and writes a PNG of it under target/start/. Run by the README's start command.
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

    @Test
    public void start() throws Exception {
        ClassLoader.getSystemClassLoader().loadClass("backend.BackendServer").getMethod("start").invoke(null);
        File out = new File("target/start");
        out.mkdirs();

        Intent next = new Intent(Intent.ACTION_MAIN).setClassName("com.norrerio.publicconnect", SplashScreen.class.getName());
        for (int step = 1; next != null && step <= 3; step++) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(screen, next).setup().get();
            View root = activity.getWindow().getDecorView();
            StringBuilder text = new StringBuilder();
            collect(root, text);
            File png = new File(out, step + "-" + screen.getSimpleName() + ".png");
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream file = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, file);
            }
            System.out.println("== " + screen.getSimpleName() + " (" + png.getPath() + ")\n" + text);

            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            next = shadowOf(activity).getNextStartedActivity();
        }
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
