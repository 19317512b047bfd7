package my.car.photo.frames;

/**
 * Attribute arrays that the app reads from its theme.
 */
public final class AppStyleables {

    public static final class Styleable {
        public static final int[] Gallery1 = { android.R.attr.galleryItemBackground };
    }
}
