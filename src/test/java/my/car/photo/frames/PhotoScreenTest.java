/*
 * Checks the photo screen opened through the start screen: EXIF rotation, the frame and effect
 * strips, the sample-size rule, size-based sampling in loadOrientedBitmap, getFolderSize, and
 * applyEffect outside its range. Most cases write a PNG whose top-left quarter is white and the
 * rest SOURCE, then read the bitmap back out of the screen's image views.
 */
package my.car.photo.frames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;

@RunWith(RobolectricTestRunner.class)
public class PhotoScreenTest {
    /**
     * Distinct red, green and blue levels, so a change to any one channel shows.
     */
    private static final int SOURCE = Color.rgb(200, 150, 100);

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void jpegWithExifOrientation6IsShownTurned() throws Exception {
        File picture = tmp.newFile("p.jpg");
        FileOutputStream out = new FileOutputStream(picture);
        Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        ExifInterface exif = new ExifInterface(picture.getPath());
        // EXIF orientation 6 means the picture is to be turned 90 degrees clockwise, so the 300 x
        // 200 JPEG must be shown 200 x 300.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "6");
        exif.saveAttributes();

        FramesActivity frames = Screens.open(picture);
        Bitmap shown = Screens.bitmapOf(frames.findViewById(R.id.framed_image_view));
        assertEquals(200, shown.getWidth());
        assertEquals(300, shown.getHeight());
    }

    @Test
    public void frameStripPutsTheTappedFrameOverThePicture() throws Exception {
        FramesActivity frames = Screens.open(Screens.writePicture(tmp.newFile("p.png"), 300, 200, SOURCE));
        // The one strip that the frame, effect and emoji buttons all fill.
        RecyclerView strip = (RecyclerView) frames.findViewById(R.id.rvclre11);
        Screens.tap(frames, R.id.frame);
        assertEquals(View.VISIBLE, strip.getVisibility());
        assertEquals(15, strip.getAdapter().getItemCount());

        // Position 2 is the third entry, whose frame is frame3.
        Screens.tapStripItem(frames, 2);
        Bitmap frame3 = BitmapFactory.decodeResource(frames.getResources(), R.drawable.frame3);
        assertTrue(Screens.bitmapOf(frames.findViewById(R.id.imageViewFrame)).sameAs(frame3));
        assertEquals(View.GONE, strip.getVisibility());

        // Each thumbnail is drawn in its own frame's colour: the 13th puts the frame it shows.
        Screens.tap(frames, R.id.frame);
        Bitmap thumb = Screens.bitmapOf(Screens.tapStripItem(frames, 12));
        Bitmap frame = Screens.bitmapOf(frames.findViewById(R.id.imageViewFrame));
        assertEquals(frame.getPixel(5, 5), thumb.getPixel(2, 2));
    }

    @Test
    public void effectStripChangesTheShownPicture() throws Exception {
        FramesActivity frames = Screens.open(Screens.writePicture(tmp.newFile("p.png"), 300, 200, SOURCE));
        Screens.tap(frames, R.id.effect);
        // The effect strip holds sixteen entries, positions 0 to 15.
        assertEquals(16, ((RecyclerView) frames.findViewById(R.id.rvclre11)).getAdapter().getItemCount());

        Screens.tapStripItem(frames, 2);
        Bitmap tinted = Screens.bitmapOf(frames.findViewById(R.id.framed_image_view));
        assertEquals(300, tinted.getWidth());
        assertEquals(200, tinted.getHeight());
        // Pixel (250, 150) lies outside the white quarter, where SOURCE is 200, 150, 100. Effect 2
        // keeps red at 200, drops green to 0 and allows blue 1 for rounding.
        int red = tinted.getPixel(250, 150);
        assertEquals(200, Color.red(red));
        assertEquals(0, Color.green(red));
        assertTrue(Color.blue(red) <= 1);

        Screens.tapStripItem(frames, 0);
        // Effect 0 gives back SOURCE exactly, so effects start from the original picture rather
        // than from the last tinted one.
        assertEquals(SOURCE, Screens.bitmapOf(frames.findViewById(R.id.framed_image_view)).getPixel(250, 150));
    }

    @Test
    public void sampleSizeKeepsBothSidesAtOrAboveTheRequest() {
        // At 1 in 16, 4000 x 3000 becomes 250 x 187, both above 150 x 120, while 1 in 32 would
        // give 125 x 93, below both.
        assertEquals(16, sampleSize(4000, 3000));
        assertEquals(1, sampleSize(100, 100));
        // A height of 100 is already below 120, so there is no sampling.
        assertEquals(1, sampleSize(1000, 100));
    }

    private static int sampleSize(int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = width;
        options.outHeight = height;
        return FramesActivity.calculateInSampleSize(options, 150, 120);
    }

    @Test
    public void loadOrientedBitmapSamplesByFileSize() throws Exception {
        File picture = Screens.writePicture(tmp.newFile("p.png"), 300, 200, SOURCE);
        FramesActivity frames = Screens.open(picture);
        assertEquals(300, frames.loadOrientedBitmap(picture.getPath()).getWidth());
        RandomAccessFile padded = new RandomAccessFile(picture, "rw");
        // Growing the file to 400000 bytes keeps the PNG data at its start, yet the width halves
        // to 150, so the sample size follows the byte count.
        padded.setLength(400000);
        padded.close();
        assertEquals(150, frames.loadOrientedBitmap(picture.getPath()).getWidth());
    }

    @Test
    public void folderSizeCountsNestedFilesAndFolders() throws Exception {
        FramesActivity frames = Screens.open(Screens.writePicture(tmp.newFile("p.png"), 30, 20, SOURCE));
        File dir = tmp.newFolder("d");
        File sub = new File(dir, "sub");
        sub.mkdir();
        write(new File(dir, "a"), 10);
        write(new File(sub, "b"), 20);
        // sub.length() is what the file system reports for the folder itself, so the sum counts
        // each folder's own length as well as the 10 and 20 bytes of its files.
        assertEquals(30 + sub.length(), frames.getFolderSize(dir));
    }

    private static void write(File file, int bytes) throws Exception {
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[bytes]);
        out.close();
    }

    @Test
    public void effectOutsideTheSixteenReturnsThePictureItself() throws Exception {
        FramesActivity frames = Screens.open(Screens.writePicture(tmp.newFile("p.png"), 30, 20, SOURCE));
        Bitmap picture = frames.originalBitmap;
        // The same object comes back for -1 and for 16, one past the last effect, so no copy is
        // made.
        assertSame(picture, frames.applyEffect(picture, -1));
        assertSame(picture, frames.applyEffect(picture, 16));
    }
}
