/*
 * Exercises the sticker layer of FramesActivity through its own buttons and dialogs. Before each
 * test, the frames screen opens on a fresh picture written into the temporary folder. The tests
 * then add text or emoji stickers and inspect the newest child of galleryImageLayout as a
 * StickerView, checking its first child's bitmap, its position or its background. addText opens
 * the text dialog, can pick a colour in the ambilwarna picker, and finally taps a font. addEmoji
 * opens the emoji strip and taps its first item.
 */
package my.car.photo.frames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StickersTest {
    /**
     * Gives every test its own picture file, which is removed after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private FramesActivity frames;
    private RelativeLayout stickerLayout;

    @Before
    public void open() throws Exception {
        frames = Screens.open(Screens.writePicture(tmp.newFile("p.png"), 300, 200, Color.GRAY));
        stickerLayout = (RelativeLayout) frames.findViewById(R.id.galleryImageLayout);
    }

    /** Opens the text dialog, types the text and taps the font at that position. */
    private Dialog addText(String text, int font, boolean pickColor) {
        Screens.tap(frames, R.id.iv_addText1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtText)).setText(text);
        if (pickColor) {
            dialog.findViewById(R.id.bcolor).performClick();
            Screens.idle();
            Dialog picker = ShadowDialog.getLatestDialog();
            // Touches near the right, top corner of the saturation and brightness square, then the
            // hue strip at 30% height. This lands on a colour far from black, which
            // pickedColourDrawsTheNextSticker checks with assertNotEquals.
            touch(picker.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewSatBri), 0.99f, 0.01f);
            touch(picker.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewHue), 0.5f, 0.3f);
            ((AlertDialog) picker).getButton(Dialog.BUTTON_POSITIVE).performClick();
            Screens.idle();
        }
        GridView fonts = (GridView) dialog.findViewById(R.id.list);
        // Position and id are both the font index. getChildAt(font) needs the grid to have laid
        // out that child, otherwise a null view is passed.
        fonts.performItemClick(fonts.getChildAt(font), font, font);
        Screens.idle();
        return dialog;
    }

    /**
     * Sends a down and an up with the same timestamp at fractions of the view's size. For example,
     * 0.99 of a 200-wide view gives x = 198.
     */
    private static void touch(View view, float xPart, float yPart) {
        float x = view.getWidth() * xPart;
        float y = view.getHeight() * yPart;
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    private Bitmap lastSticker() {
        // Relies on a new sticker being appended as the last child. A last child that is not a
        // StickerView throws ClassCastException.
        View sticker = stickerLayout.getChildAt(stickerLayout.getChildCount() - 1);
        return Screens.bitmapOf(((StickerView) sticker).getChildAt(0));
    }

    @Test
    public void textStickerIsAsWideAsTheTextInTheTappedFont() {
        int before = stickerLayout.getChildCount();
        addText("Two words", 1, false);
        assertEquals(before + 1, stickerLayout.getChildCount());
        Paint paint = new Paint();
        // Expects font position 1 to draw with the asset b.ttf at text size 100. The width is
        // rounded half up, so a measure of 412.6 gives 413 and 412.4 gives 412.
        paint.setTextSize(100f);
        paint.setTypeface(Typeface.createFromAsset(frames.getAssets(), "b.ttf"));
        assertEquals((int) (paint.measureText("Two words") + 0.5f), lastSticker().getWidth());

        // Text that is empty adds no sticker, so the count stays at before + 1.
        addText("", 1, false);
        assertEquals(before + 1, stickerLayout.getChildCount());
    }

    @Test
    public void pickedColourDrawsTheNextSticker() {
        Dialog dialog = addText("Hi", 0, true);
        // The picked colour is read back from the edit field, so the picker is expected to colour
        // that field's text as well.
        int color = ((EditText) dialog.findViewById(R.id.edtText)).getCurrentTextColor();
        assertNotEquals(Color.BLACK, color);
        Bitmap text = lastSticker();
        boolean drawnInIt = false;
        // Scans every pixel and passes if any one matches the colour exactly. Antialiased edge
        // pixels differ, so the check relies on solid glyph pixels.
        for (int x = 0; x < text.getWidth(); x++) {
            for (int y = 0; y < text.getHeight(); y++) {
                drawnInIt |= text.getPixel(x, y) == color;
            }
        }
        assertTrue(drawnInIt);
    }

    private StickerView addEmoji() {
        Screens.tap(frames, R.id.iv_addEmogies);
        Screens.tap(frames, R.id.iv_addEmogies);
        // Checking for 43 items makes sure the strip's adapter is filled before item 0 is tapped.
        assertEquals(43, ((RecyclerView) frames.findViewById(R.id.rvclre11)).getAdapter().getItemCount());
        Screens.tapStripItem(frames, 0);
        return (StickerView) stickerLayout.getChildAt(stickerLayout.getChildCount() - 1);
    }

    @Test
    public void emojiStripAddsTheTappedEmoji() {
        addEmoji();
        // Position 0 of the strip is expected to be the emoj2 drawable, compared pixel for pixel
        // with sameAs.
        Bitmap emoji = BitmapFactory.decodeResource(frames.getResources(), R.drawable.emoj2);
        assertTrue(lastSticker().sameAs(emoji));
        // Adding an emoji hides the strip again.
        assertEquals(View.GONE, frames.findViewById(R.id.rvclre11).getVisibility());
    }

    @Test
    public void draggedStickerMovesAndATouchElsewhereDeselectsIt() {
        StickerView sticker = addEmoji();
        float x = sticker.getX();
        long now = SystemClock.uptimeMillis();
        // A drag from (10,10) to (60,40) should shift the sticker 50 along x, within 0.5. Only x
        // is checked, and a non-null background marks the sticker as selected.
        sticker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        sticker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 60, 40, 0));
        sticker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 60, 40, 0));
        assertEquals(x + 50, sticker.getX(), 0.5f);
        assertNotNull(sticker.getBackground());

        // Tapping the framed image clears the selection.
        frames.findViewById(R.id.framed_image_view).performClick();
        assertNull(sticker.getBackground());

        sticker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertNotNull(sticker.getBackground());
        // A down event dispatched to the whole activity also clears the selection. The sticker is
        // selected again before this, so the assertion below tests this path alone.
        frames.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 300, 0));
        assertNull(sticker.getBackground());
    }
}
