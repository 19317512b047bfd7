/*
 * Drives the app under Robolectric from the command line. It reads a picture path from the pic
 * system property and starts the main screen through Screens. It hands that picture to the
 * screen's gallery request, then builds FramesActivity from the intent that comes back. Each
 * screen's decor view is saved as a PNG after Screens.idle has been called.
 */
package my.car.photo.frames;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The host's part of a start, not a test: mvn -q test -Dtest=Start -Dpic=PICTURE opens the app,
 * taps its button, answers the gallery with PICTURE, opens the photo screen it asks for, and
 * writes a PNG of each screen under target/.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void run() throws Exception {
        // If -Dpic is not given, getProperty returns null and the File constructor throws
        // NullPointerException before any screen opens.
        File picture = new File(System.getProperty("pic"));
        MainActivity main = Screens.startMain();
        Screens.idle();
        snap(main, "target/screen-main.png");
        Intent intent = Screens.pick(main, picture, true);
        FramesActivity frames = Robolectric.buildActivity(FramesActivity.class, intent).setup().get();
        Screens.idle();
        snap(frames, "target/screen-frames.png");
    }

    private static void snap(Activity activity, String path) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's current size, so the view must already be laid out. A
        // zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        FileOutputStream out = new FileOutputStream(path);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // Prints the absolute path so the caller can find each PNG whatever the working directory
        // is.
        System.out.println(new File(path).getAbsolutePath());
    }
}
