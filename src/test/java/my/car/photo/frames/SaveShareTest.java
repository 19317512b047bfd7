/*
 * Exercises save, share, rate, album and back on a photo screen opened with a grey 300 x 200
 * picture. Saved files go to the real folder named by the app_file_path string, not to the
 * temporary folder. Each test therefore records what that folder held beforehand, counts only
 * newly saved files, and afterwards deletes them and any folders it made.
 */
package my.car.photo.frames;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SaveShareTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private FramesActivity frames;
    private File folder;
    private boolean folderExisted, parentExisted;
    private List<File> before;

    @Before
    public void open() throws Exception {
        frames = Screens.open(Screens.writePicture(tmp.newFile("p.png"), 300, 200, Color.GRAY));
        folder = new File(frames.getString(R.string.app_file_path));
        // Both are recorded before anything is saved, so clean knows whether the test made the
        // folders.
        parentExisted = folder.getParentFile().exists();
        folderExisted = folder.exists();
        // Files saved by earlier runs are kept apart from this test's own.
        before = saved();
    }

    /** Removes what the test wrote into the app's folder, and the folders if it made them. */
    @After
    public void clean() {
        for (File file : saved()) {
            if (!before.contains(file)) {
                file.delete();
            }
        }
        // The folder goes before its parent because File.delete fails on a folder that still holds
        // entries.
        if (!folderExisted) {
            folder.delete();
        }
        if (!parentExisted) {
            folder.getParentFile().delete();
        }
    }

    private List<File> saved() {
        File[] files = folder.listFiles();
        // listFiles gives null for a missing folder, which counts as empty.
        return files == null ? new ArrayList<File>() : new ArrayList<File>(Arrays.asList(files));
    }

    private List<File> newlySaved() {
        List<File> files = saved();
        // removeAll matches by File.equals, which compares path names, so the earlier files drop
        // out.
        files.removeAll(before);
        return files;
    }

    @Test
    public void saveWritesTheFramedPictureArea() {
        Screens.tap(frames, R.id.frame);
        Screens.tapStripItem(frames, 0);
        Screens.tap(frames, R.id.iv_addEmogies);
        Screens.tapStripItem(frames, 0);
        Screens.tap(frames, R.id.save);

        assertEquals(1, newlySaved().size());
        Bitmap jpeg = BitmapFactory.decodeFile(newlySaved().get(0).getPath());
        View area = frames.findViewById(R.id.galleryImageLayout);
        // The saved JPEG has the size of galleryImageLayout, not of the 300 x 200 picture, so a
        // save captures the whole area with its frame and stickers.
        assertEquals(area.getWidth(), jpeg.getWidth());
        assertEquals(area.getHeight(), jpeg.getHeight());
        // x 3 at half height lies on the frame's left edge, where the frame's colour should appear
        // and not the grey picture.
        assertNear(frame1Color(), jpeg.getPixel(3, jpeg.getHeight() / 2));
        assertEquals("Image Saved Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, frames.findViewById(R.id.saveline).getVisibility());
    }

    private int frame1Color() {
        return BitmapFactory.decodeResource(frames.getResources(), R.drawable.frame1).getPixel(5, 150);
    }

    private static void assertNear(int expected, int actual) {
        // A tolerance of 24 per channel allows for JPEG's lossy colours.
        assertEquals(Color.red(expected), Color.red(actual), 24);
        assertEquals(Color.green(expected), Color.green(actual), 24);
        assertEquals(Color.blue(expected), Color.blue(actual), 24);
    }

    private Intent shared() {
        Screens.tap(frames, R.id.share);
        // getNextStartedActivity removes the intent it returns, so each call to shared sees only
        // its own chooser.
        Intent chooser = shadowOf(frames).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpg", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(frames.getString(R.string.app_name)));
        return send;
    }

    @Test
    public void shareSavesAfterAnEffectOnlyOnce() {
        Screens.tap(frames, R.id.effect);
        Screens.tapStripItem(frames, 2);
        Intent first = shared();
        // Share after an effect saves one new file and sends its Uri.
        assertEquals(1, newlySaved().size());
        assertEquals(Uri.fromFile(newlySaved().get(0)), first.getParcelableExtra(Intent.EXTRA_STREAM));

        Intent second = shared();
        // A second share with no change in between reuses that file instead of saving again.
        assertEquals(1, newlySaved().size());
        assertEquals(Uri.fromFile(newlySaved().get(0)), second.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    private Bitmap sharedPicture() {
        Uri stream = shared().getParcelableExtra(Intent.EXTRA_STREAM);
        // EXTRA_STREAM is a file Uri, so its path is the saved file.
        return BitmapFactory.decodeFile(stream.getPath());
    }

    /** The pixel at the middle of the view, in the picture that share sends. */
    private int sharedPixelAt(View view) {
        // Sticker positions are relative to galleryImageLayout, and the shared picture has that
        // layout's size, so the view's middle maps straight to a picture pixel. Each call taps
        // share again and so reflects the screen as it is now.
        return sharedPicture().getPixel((int) view.getX() + view.getWidth() / 2,
                (int) view.getY() + view.getHeight() / 2);
    }

    @Test
    public void shareAfterASaveSendsTheLaterFrameAndStickers() {
        Screens.tap(frames, R.id.save);
        // Changing the frame after a save must make share send the new frame, not the earlier
        // file.
        Screens.tap(frames, R.id.frame);
        Screens.tapStripItem(frames, 0);
        assertNear(frame1Color(), sharedPicture().getPixel(3, 100));

        Screens.tap(frames, R.id.iv_addEmogies);
        Screens.tapStripItem(frames, 0);
        ViewGroup stickers = (ViewGroup) frames.findViewById(R.id.galleryImageLayout);
        View sticker = stickers.getChildAt(stickers.getChildCount() - 1);
        // Colour at (48, 48) of emoj2, the drawable of the first emoji.
        int emoji = BitmapFactory.decodeResource(frames.getResources(), R.drawable.emoj2).getPixel(48, 48);
        assertNear(emoji, sharedPixelAt(sticker));

        long now = SystemClock.uptimeMillis();
        sticker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // The pointer moves 120 and 50 past the down point, well beyond the touch slop, so the
        // sticker is dragged, and the shared picture must show it at its new place.
        sticker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 130, 60, 0));
        sticker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 130, 60, 0));
        assertNear(emoji, sharedPixelAt(sticker));

        // The text button opens a dialog. The text is set to a full block character so that the
        // middle of the text sticker is solid, and a click on the first font cell adds the
        // sticker.
        Screens.tap(frames, R.id.iv_addText1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtText)).setText("\u2588");
        ((GridView) dialog.findViewById(R.id.list)).performItemClick(null, 0, 0);
        // Pending main-thread work runs before the share.
        Screens.idle();
        // A black pixel at the new sticker's middle shows that the text sticker is in the shared
        // picture.
        assertNear(Color.BLACK, sharedPixelAt(stickers.getChildAt(stickers.getChildCount() - 1)));
    }

    @Test
    public void rateOpensTheStorePageOfThisApp() {
        Screens.tap(frames, R.id.rate_frame);
        Intent view = shadowOf(frames).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The store link carries this app's package name as its id query parameter.
        assertEquals(frames.getPackageName(), view.getData().getQueryParameter("id"));
    }

    @Test
    public void albumAsksForPermissionsThenShowsEachSavedPicture() throws Exception {
        Screens.tap(frames, R.id.album_frame);
        Intent asked = shadowOf(frames).getNextStartedActivity();
        // Without the permissions, the first tap only starts the permission request, and no album
        // screen follows it.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", asked.getAction());
        assertNull(shadowOf(frames).getNextStartedActivity());
        // Storage read and camera are asked for together, in that order.
        assertArrayEquals(new String[] { Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA },
                shadowOf(frames).getLastRequestedPermission().requestedPermissions);

        shadowOf(frames.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        // The folder may not exist yet, so it is made before the two pictures are written into it.
        folder.mkdirs();
        Screens.writePicture(new File(folder, "test_1.jpg"), 60, 40, Color.RED);
        Screens.writePicture(new File(folder, "test_2.jpg"), 60, 40, Color.BLUE);
        Screens.tap(frames, R.id.album_frame);
        Intent album = shadowOf(frames).getNextStartedActivity();
        assertEquals(ViewFiles.class.getName(), album.getComponent().getClassName());

        ViewFiles files = Robolectric.buildActivity(ViewFiles.class, album).setup().get();
        Screens.idle();
        GridView grid = (GridView) ((ViewGroup) files.findViewById(android.R.id.content)).getChildAt(0);
        // One cell for each file in the folder, earlier files included.
        assertEquals(before.size() + 2, grid.getChildCount());
    }

    private void pressBack(FramesActivity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void backLeavesTheScreenWithAndWithoutNetwork() throws Exception {
        pressBack(frames);
        assertTrue(frames.isFinishing());
        assertTrue(frames.originalBitmap.isRecycled());

        ConnectivityManager connectivity = (ConnectivityManager) frames.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, a second screen must still finish and recycle its bitmap on
        // Back.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        FramesActivity offline = Screens.open(Screens.writePicture(tmp.newFile("q.png"), 30, 20, Color.GRAY));
        pressBack(offline);
        assertTrue(offline.isFinishing());
        assertTrue(offline.originalBitmap.isRecycled());
    }
}
