package my.car.photo.frames;

/**
 * One drawable of a strip, by its resource id.
 */
public class EmojiItem {
    private final int drawableId;

    public EmojiItem(int drawableId) {
        this.drawableId = drawableId;
    }

    public int getDrawableId() {
        return drawableId;
    }
}
