/*
 * Holds one fixed drawable resource id, which the strip adapters read through getDrawableId.
 */
package my.car.photo.frames;

/**
 * One drawable of a strip, by its resource id.
 */
public class ThumbItem {
    private final int drawableId;

    public ThumbItem(int drawableId) {
        this.drawableId = drawableId;
    }

    public int getDrawableId() {
        return drawableId;
    }
}
