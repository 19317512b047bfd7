/*
 * Drives the start screen under Robolectric. A picked PNG must lead to a FramesActivity intent
 * with index 0 that shows the picture at its own size, and a cancelled pick must start nothing.
 */
package my.car.photo.frames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void pickedPictureOpensOnThePhotoScreen() throws Exception {
        File picture = Screens.writePicture(tmp.newFile("p.png"), 300, 200, Color.BLUE);
        Intent intent = Screens.pick(Screens.startMain(), picture, true);
        assertEquals(FramesActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(0, intent.getIntExtra("index", -1));

        FramesActivity frames = Robolectric.buildActivity(FramesActivity.class, intent).setup().get();
        Bitmap shown = Screens.bitmapOf(frames.findViewById(R.id.framed_image_view));
        // The 300 x 200 picture is shown unscaled. Pixel (10, 10) lies in its white top-left
        // quarter and (290, 190) in the blue rest, which shows it is not turned.
        assertEquals(300, shown.getWidth());
        assertEquals(200, shown.getHeight());
        assertEquals(Color.WHITE, shown.getPixel(10, 10));
        assertEquals(Color.BLUE, shown.getPixel(290, 190));
    }

    @Test
    public void cancelledPickStartsNothing() throws Exception {
        File picture = Screens.writePicture(tmp.newFile("p.png"), 30, 20, Color.BLUE);
        // pick returns null because nothing is started after a cancelled result.
        assertNull(Screens.pick(Screens.startMain(), picture, false));
    }
}
