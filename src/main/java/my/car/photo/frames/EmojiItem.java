/*
 * An emoji entry; its state and getDrawableId come from ThumbItem.
 */
package my.car.photo.frames;

/**
 * One emoji drawable of a strip, by its resource id.
 */
public class EmojiItem extends ThumbItem {

    public EmojiItem(int drawableId) {
        super(drawableId);
    }
}
