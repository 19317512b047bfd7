package my.car.photo.frames;

/**
 * One drawable of a strip, by its resource id.
 */
public class FrameItem {
    private final int drawableId;

    public FrameItem(int drawableId) {
        this.drawableId = drawableId;
    }

    public int getDrawableId() {
        return drawableId;
    }
}
