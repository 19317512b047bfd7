/*
 * Test helpers that reach the photo screen the way the app does. They write a PNG, tap the start
 * button, answer the gallery request through Robolectric's ShadowActivity, and build
 * FramesActivity from the intent the start screen sends. Pending main-looper work runs after every
 * tap so its effects can be checked at once.
 */
package my.car.photo.frames;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Test helper: writes pictures and opens them the way the program joins its screens. */
final class Screens {

    /** A PNG of one colour but for its top left quarter, which is white. */
    static File writePicture(File file, int width, int height, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // For 300 x 200 the white part is x below 150 and y below 100.
        for (int x = 0; x < width / 2; x++) {
            for (int y = 0; y < height / 2; y++) {
                bitmap.setPixel(x, y, Color.WHITE);
            }
        }
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    static MainActivity startMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Taps the start screen's button and answers the gallery; returns what the start screen then started. */
    static Intent pick(MainActivity main, File picture, boolean chosen) {
        ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0).performClick();
        ShadowActivity shadow = shadowOf(main);
        // The start button's gallery request, needed to match the answer to it.
        Intent request = shadow.getNextStartedActivity();
        // A chosen picture comes back as a file Uri in the data; a cancelled one comes back with
        // no data.
        shadow.receiveResult(request, chosen ? Activity.RESULT_OK : Activity.RESULT_CANCELED,
                chosen ? new Intent().setData(Uri.fromFile(picture)) : null);
        // null when the start screen started nothing in answer.
        return shadow.getNextStartedActivity();
    }

    /** The photo screen with the picture, opened through the start screen and laid out. */
    static FramesActivity open(File picture) {
        Intent intent = pick(startMain(), picture, true);
        FramesActivity frames = Robolectric.buildActivity(FramesActivity.class, intent).setup().get();
        // Work the screen posted while starting runs before the caller looks at it.
        idle();
        return frames;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Taps the item at that position of the photo screen's strip, scrolled into view. */
    static View tapStripItem(Activity activity, int position) {
        RecyclerView strip = (RecyclerView) activity.findViewById(R.id.rvclre11);
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // the strip is scrolled there and idled first.
        strip.scrollToPosition(position);
        idle();
        View item = strip.findViewHolderForAdapterPosition(position).itemView;
        item.performClick();
        idle();
        return item;
    }

    static Bitmap bitmapOf(View imageView) {
        // Holds only for views showing a BitmapDrawable; any other drawable fails the cast.
        return ((BitmapDrawable) ((ImageView) imageView).getDrawable()).getBitmap();
    }
}
