/*
 * A frame entry; its drawable id and getter come from ThumbItem.
 */
package my.car.photo.frames;

/**
 * One frame drawable of a strip, by its resource id.
 */
public class FrameItem extends ThumbItem {

    public FrameItem(int drawableId) {
        super(drawableId);
    }
}
