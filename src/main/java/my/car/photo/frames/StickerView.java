/*
 * A padded FrameLayout holding one ImageView and moved by its own touch handling. Every touch
 * selects it. Movement stays ignored until one axis passes the system touch slop; from then on
 * each move shifts the view by the raw pointer delta and clears the FramesActivity's savedFile. A
 * touch that never moved ends in performClick.
 */
package my.car.photo.frames;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * One sticker on the picture area. Dragging moves it; a touch selects it, which shows an outline
 * until deselect(). A touch that does not move is a click.
 */
public class StickerView extends FrameLayout {
    /** The image of the sticker made last; its maker sets the picture through it. */
    public static ImageView imageView;

    private static final int OUTLINE_COLOR = Color.MAGENTA;
    /**
     * Distance in pixels a pointer may travel before the touch counts as a drag.
     */
    private final int touchSlop;
    /**
     * Screen coordinates of the last handled pointer position; raw values are used because the
     * view itself moves, which would shift view-local coordinates.
     */
    private float lastRawX, lastRawY;
    private boolean moved;

    public StickerView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The 4 dp padding leaves room for the 2 dp outline around the image; at density 2 that is
        // 8 px of padding and a 4 px stroke.
        int padding = (int) (4 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        imageView = new ImageView(context);
        addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void deselect() {
        setBackground(null);
    }

    private void select() {
        GradientDrawable outline = new GradientDrawable();
        outline.setStroke((int) (2 * getResources().getDisplayMetrics().density), OUTLINE_COLOR);
        setBackground(outline);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                moved = false;
                select();
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - lastRawX;
                float dy = event.getRawY() - lastRawY;
                // Example: with a slop of 16, a first move of dx 10 and dy 20 passes, and the view
                // shifts by the full 10 and 20 from the down point.
                if (!moved && Math.abs(dx) < touchSlop && Math.abs(dy) < touchSlop) {
                    return true;
                }
                moved = true;
                ((FramesActivity) getContext()).savedFile = null;
                setX(getX() + dx);
                setY(getY() + dy);
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                return true;
            case MotionEvent.ACTION_UP:
                if (!moved) {
                    performClick();
                }
                return true;
            default:
                return true;
        }
    }
}
