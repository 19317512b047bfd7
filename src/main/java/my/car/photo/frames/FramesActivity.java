/*
 * Shows a chosen photo in a FramedImageView and lets the user add a frame overlay, colour effects,
 * and text and emoji stickers, then saves or shares the composed picture as a JPEG. onCreate reads
 * the image path from the "pic" extra and decodes it twice: originalBitmap is sampled by file size
 * and rotated by EXIF for applying effects, and a small bitmap sampled toward 150x120 is what is
 * displayed and used for the effect previews. The frame, effect and emoji buttons each put a new
 * adapter into the one shared RecyclerView, optionsList, and tapping an effect replaces the
 * displayed image. Saving draws the sticker container view into a bitmap and writes it to the app
 * folder. savedFile is set to null on any text-sticker or effect change, so sharing knows to save
 * again first. An interstitial ad loads when there is a network and is shown as soon as it loads,
 * provided adEnabled is set.
 */
package my.car.photo.frames;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import yuku.ambilwarna.AmbilWarnaDialog;
import yuku.ambilwarna.AmbilWarnaDialog.OnAmbilWarnaListener;

public class FramesActivity extends Activity {
    /**
     * Static so other screens can read it; it is assigned from R.string.app_file_path only at the
     * end of onCreate, and the album button reads it only after that.
     */
    public static File appFileDir;
    /**
     * stickerLayout is the same view as imageContainer (both galleryImageLayout), so stickers
     * added here appear in the saved capture.
     */
    RelativeLayout stickerLayout, mainLayout;
    /**
     * A second small decode of the same file; every EffectAdapter builds its 16 previews from it.
     */
    Bitmap effectSource;

    private InterstitialAd interstitialAd;
    private RecyclerView optionsList;
    private FrameAdapter frameAdapter;
    private EmojiAdapter emojiAdapter;
    String imagePath;
    /**
     * Effects are always computed from originalBitmap, never from a previous result, so they
     * replace each other rather than stacking.
     */
    Bitmap originalBitmap, filteredBitmap;
    /**
     * Null means nothing has been saved since the last edit, or the last save failed.
     */
    File savedFile;
    int screenWidth, screenHeight;
    ImageView frameImage, frameButton, effectButton, saveButton, shareButton, rateButton, albumButton;
    ViewGroup imageContainer;
    FramedImageView framedImageView;
    AdRequest adRequest;
    ImageView addTextButton, addEmojiButton, colorButton;
    LinearLayout saveLayout;
    private StartAppAd adHelper = new StartAppAd(this);
    /**
     * When true, back and image taps close the panels through resetPanels instead of leaving the
     * screen.
     */
    boolean optionsVisible = false;
    /**
     * Read from the "index" extra in onCreate.
     */
    int index = 0;
    EditText textInput;
    /**
     * Checked inside the ad's onAdLoaded callback to decide whether a loaded interstitial is
     * shown.
     */
    volatile boolean adEnabled = true;
    /**
     * Each text sticker takes the next value as its view id, so ids run 1000, 1001, 1002 and so
     * on.
     */
    int nextStickerId = 1000;
    /**
     * Shared by the colour picker, the text field in the dialog and addTextSticker; it keeps its
     * value between dialogs.
     */
    int textColor = Color.BLACK;
    /**
     * Asset font file names; the position picked in the font grid is used directly as an index
     * into this array.
     */
    String[] fontFiles = {
            "a.ttf",
            "b.ttf",
            "c.ttf",
            "d.TTF",
            "e.TTF",
            "g.TTF",
            "h.TTF",
            "i.TTF",
            "j.TTF",
            "k.TTF",
            "l.TTF",
            "m.TTF",
            "n.OTF",
            "o.TTF"
    };

    /**
     * Turned into one EmojiItem each, in this order, whenever the emoji list is opened.
     */
    int[] emojiIds = {
            R.drawable.emoj2, R.drawable.emoj3, R.drawable.emoj4, R.drawable.emoj5,
            R.drawable.emoj8, R.drawable.emoj10, R.drawable.emoj12, R.drawable.emoj13, R.drawable.emoj14,
            R.drawable.emoj15, R.drawable.emoj16, R.drawable.emoj18, R.drawable.emoj19, R.drawable.emoj20,
            R.drawable.emoj21, R.drawable.emoj22, R.drawable.emoj23, R.drawable.emoj24, R.drawable.emoj25,
            R.drawable.emoj26, R.drawable.emoj27, R.drawable.accsagmals17, R.drawable.accsagmals19,
            R.drawable.accsags34, R.drawable.accsags32, R.drawable.s4, R.drawable.accsags6, R.drawable.s8,
            R.drawable.accsagmals12, R.drawable.sagmals13, R.drawable.accsagmals14, R.drawable.accsagmals21,
            R.drawable.accsagmals22, R.drawable.accsagmals23, R.drawable.sagmals24, R.drawable.sagmals25,
            R.drawable.accsagmals26, R.drawable.accsagmals27, R.drawable.accsagmals29, R.drawable.accsagmals30,
            R.drawable.sags31, R.drawable.s33, R.drawable.accsagmals16
    };

    /**
     * Parallel to thumbIds: entry k here is the full frame shown for thumbnail k, and both arrays
     * have 15 entries.
     */
    public Integer[] frameIds = { R.drawable.frame1, R.drawable.frame2, R.drawable.frame3,
            R.drawable.frame4,
            R.drawable.frame5, R.drawable.frame6, R.drawable.frame7, R.drawable.frame8,
            R.drawable.frame9,
            R.drawable.frame10, R.drawable.frame11, R.drawable.frame12, R.drawable.frame13,
            R.drawable.frame14, R.drawable.frame15 };

    public Integer[] thumbIds = { R.drawable.th_frame1, R.drawable.th_frame2,
            R.drawable.th_frame3,
            R.drawable.th_frame4, R.drawable.th_frame5, R.drawable.th_frame6, R.drawable.th_frame7,
            R.drawable.th_frame8,
            R.drawable.th_frame9, R.drawable.th_frame10, R.drawable.th_frame11, R.drawable.th_frame12,
            R.drawable.th_frame13, R.drawable.th_frame14, R.drawable.th_frame15 };

    /**
     * thumbItems and frameItems are filled once in onCreate; emojiItems is cleared and refilled on
     * each emoji-button press.
     */
    private List<ThumbItem> thumbItems = new ArrayList<ThumbItem>();
    private List<FrameItem> frameItems = new ArrayList<FrameItem>();
    private List<EmojiItem> emojiItems = new ArrayList<EmojiItem>();

    /**
     * Returns the largest power of two that keeps both halved dimensions above the request. For
     * 4000x3000 with a 150x120 request: halfWidth 2000 and halfHeight 1500 pass at sample sizes 1,
     * 2, 4 and 8; at 16, 1500/16 = 93 is not above 120, so 16 is returned, giving roughly 250x187.
     * An image no larger than the request returns 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Draws the view as it currently appears into a new bitmap of the view's size; the view must
     * already be laid out, because a zero width or height makes createBitmap throw. RGB_565 has no
     * alpha channel.
     */
    public static Bitmap captureView(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.RGB_565);
        Canvas c = new Canvas(b);
        v.draw(c);
        return b;
    }

    /**
     * Renders the text at 100px in the chosen font and textColor into a tightly sized bitmap and
     * adds it as a new StickerView. Width is the measured text width rounded; height is descent
     * plus baseline plus 50px of extra room, so with an ascent of -93 and a descent of 24 the
     * bitmap is 167px tall. Any exception is swallowed: empty text measures 0 wide, createBitmap
     * throws, and no sticker is added.
     */
    private void addTextSticker(String text, int fontIndex) {
        try {
            Typeface typeface = Typeface.createFromAsset(getAssets(), fontFiles[fontIndex]);
            Paint textPaint = new Paint();
            textPaint.setTextSize(100.0f);
            textPaint.setTypeface(typeface);
            textPaint.setColor(textColor);
            textPaint.setTextAlign(Paint.Align.LEFT);
            float baseline;
            int width = (int) (textPaint.measureText(text) + 0.5f);
            // The ascent is negative, so negating it puts the baseline low enough for the tallest
            // glyphs to fit inside the bitmap.
            baseline = (int) (-textPaint.ascent() + 0.5f);
            int height = (int) (textPaint.descent() + baseline + 50f);
            Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(image);
            canvas.drawText(text, 0, baseline, textPaint);
            Drawable drawableTxt = new BitmapDrawable(getResources(), image);
            final StickerView stickerView = new StickerView(this);
            StickerView.imageView.setImageDrawable(drawableTxt);
            stickerLayout.addView(stickerView);
            stickerView.setId(nextStickerId++);
            // Adding text counts as an edit, so the next share will save a fresh file.
            savedFile = null;
            stickerView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    deselectAllStickers();
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Compresses to JPEG at quality 100 in memory, then writes it to the folder from
     * R.string.app_file_path as timestamp_Image.jpg. Two saves within the same second get the same
     * name; createNewFile then returns false, but FileOutputStream still overwrites the file. On
     * success savedFile points to the new file.
     */
    private void saveBitmap(Bitmap bitmap) {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = timeStamp + "_" + "Image";
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        // If mkdirs fails, the write below throws IOException, which leaves savedFile null.
        File folder = new File(getResources().getString(R.string.app_file_path));
        if (!folder.isDirectory()) {
            folder.mkdirs();
        }
        // savedFile is assigned before the write, and cleared again if the write throws.
        savedFile = new File(folder, imageFileName + ".jpg");
        scanMediaFile(savedFile);
        try {
            savedFile.createNewFile();
            FileOutputStream fo = new FileOutputStream(savedFile);
            fo.write(byteArrayOutputStream.toByteArray());
            fo.close();
            // The toast is reached only after the bytes have been written and the stream closed.
            Toast.makeText(getApplicationContext(), "Image Saved Successfully", Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            e.printStackTrace();
            savedFile = null;
        }
    }

    /**
     * Asks the system media scanner to index the path so gallery apps can list it; the completion
     * callback ignores the result.
     */
    private void scanMediaFile(File photo) {
        MediaScannerConnection.scanFile(this, new String[] { photo.toString() }, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });
    }

    /**
     * Works on a mutable ARGB_8888 copy and redraws that copy onto itself through a
     * zero-saturation filter, so the input bitmap is left as it was.
     */
    private Bitmap toGrayscale(Bitmap bmpOriginal) {
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
        Bitmap resultBmp = bmpOriginal.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint();
        paint.setColorFilter(filter);
        Canvas canvas = new Canvas(resultBmp);
        canvas.drawBitmap(resultBmp, 0, 0, paint);
        return resultBmp;
    }

    /**
     * Each call builds a new InterstitialAd and request. A load failure starts another load of the
     * same request at once, so with no ad available it keeps retrying. It is called from onCreate
     * and onBackPressed when there is a network, and after every save without a network check.
     */
    private void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.full_screen_id));
        adRequest = new AdRequest.Builder().build();
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (adEnabled) {
                    interstitialAd.show();
                }
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                interstitialAd.loadAd(adRequest);
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }
        });
        interstitialAd.loadAd(adRequest);
    }

    /**
     * INVISIBLE hides the options list but keeps its layout space, unlike the GONE used by the
     * image and save handlers.
     */
    private void resetPanels() {
        deselectAllStickers();
        optionsList.setVisibility(View.INVISIBLE);
        optionsVisible = false;
    }

    /**
     * Builds all 16 effect previews at once, in the constructor, on the calling thread. Tapping
     * preview N reapplies effect N to originalBitmap rather than to the small preview source, and
     * the result is displayed.
     */
    private class EffectAdapter extends RecyclerView.Adapter {
        ArrayList<Bitmap> effects;
        View.OnClickListener clickListener;
        Bitmap source = null;
        int backgroundRes;

        public EffectAdapter(View.OnClickListener listener, Bitmap bitmap) {
            source = bitmap;
            clickListener = listener;
            // Reads the theme's galleryItemBackground through the Gallery1 styleable.
            // Resource id 1 is used when the attribute is absent.
            TypedArray a = obtainStyledAttributes(R.styleable.Gallery1);
            backgroundRes = a.getResourceId(R.styleable.Gallery1_android_galleryItemBackground, 1);
            a.recycle();
            // Preview generation runs here, so creating the adapter costs 15 full effect passes
            // over the source.
            generateEffects(source);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemView(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            bindItem((EffectHolder) viewHolder, position);
        }

        /**
         * Indices 0 to 15 inclusive give 16 entries, one for each applyEffect case; entry 0 is the
         * source bitmap itself.
         */
        public void generateEffects(Bitmap bitmap) {
            effects = new ArrayList<Bitmap>();
            for (int i = 0; i <= 15; i++) {
                effects.add(applyEffect(bitmap, i));
            }
        }

        public EffectHolder createItemView(ViewGroup parent, int viewType) {
            final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.effect_item, parent,
                    false);
            return new EffectHolder(v);
        }

        public void bindItem(EffectHolder holder, final int position) {
            holder.imageView.setImageBitmap(effects.get(position));
            holder.imageView.setBackgroundResource(backgroundRes);
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is final, so each listener keeps the index it was bound with.
                    filteredBitmap = applyEffect(originalBitmap, position);
                    framedImageView.setImage(filteredBitmap);
                    // An effect change counts as an edit, so the next share saves again.
                    savedFile = null;
                }
            });
        }

        @Override
        public int getItemCount() {
            return effects.size();
        }

        public class EffectHolder extends RecyclerView.ViewHolder {
            ImageView imageView;

            public EffectHolder(View itemView) {
                super(itemView);
                // The effect_item layout must contain an ImageView with id effectitem.
                imageView = (ImageView) itemView.findViewById(R.id.effectitem);
            }
        }
    }

    /**
     * Walks the tree breadth-first, using the list as a queue, and adds up length() of every
     * entry, including the length reported for subdirectories. A plain file returns its own
     * length, and a null or missing path returns 0. loadOrientedBitmap passes a single image file,
     * so there this is just the file size in bytes.
     */
    public long getFolderSize(File dir) {
        if (dir == null || !dir.exists())
            return 0;
        if (!dir.isDirectory())
            return dir.length();
        List<File> dirlist = new LinkedList<File>();
        dirlist.add(dir);
        long result = 0;
        while (!dirlist.isEmpty()) {
            dir = dirlist.remove(0);
            if (!dir.exists()) {
                continue;
            }
            File[] listFiles = dir.listFiles();
            // listFiles returns null for an unreadable directory; such a directory and an empty
            // one add nothing.
            if (listFiles == null || listFiles.length == 0) {
                continue;
            }
            for (File f : listFiles) {
                result += f.length();
                if (f.isDirectory()) {
                    dirlist.add(f);
                }
            }

        }

        return result;
    }

    /**
     * Replaces each pixel with a warm brown-toned grey: the channel average, plus 40 on red and 20
     * on green. For (200,100,60) the average is 120, giving (160,140,120). The output is opaque,
     * and the work grows with width times height because every pixel is read and written one by
     * one.
     */
    public Bitmap applyVintage(Bitmap bitmap) {
        int height = bitmap.getHeight();
        int width = bitmap.getWidth();
        Bitmap vintage = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(vintage);
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        cm.setScale(.3f, .3f, .3f, 1.0f);
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        paint.setColorFilter(f);
        c.drawBitmap(bitmap, 0, 0, paint);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                int color = bitmap.getPixel(x, y);

                int r = Color.red(color);
                int g = Color.green(color);
                int b = Color.blue(color);

                // Integer division truncates, so (1,1,2) averages to 1.
                int result = ((r + g + b) / 3);

                r = result + 40;
                g = result + 20;
                b = result;

                // Only red and green can overflow: the average is at most 255, so blue needs no
                // clamp. For (250,240,230), red 280 and green 260 clamp to 255 and blue stays 240.
                if (r > 255) {
                    r = 255;
                }
                if (g > 255) {
                    g = 255;
                }

                vintage.setPixel(x, y, Color.rgb(r, g, b));
            }
        }
        return vintage;
    }

    /**
     * Maps preview index to an effect. Index 0, and any value outside 0 to 15, returns the input
     * bitmap object unchanged; every other case returns a new bitmap.
     */
    public Bitmap applyEffect(Bitmap b, int effectIndex) {
        switch (effectIndex) {
            case 0:
                break;
            case 1: {
                b = applyVintage(b);
            }
            break;
            case 2: {
                b = applyColorTint(b, Color.RED);
            }
            break;
            case 3: {
                b = applyColorTint(b, Color.GREEN);
            }
            break;
            case 4: {
                b = applyColorTint(b, Color.BLUE);
            }
            break;
            case 5: {
                // Color.GRAY has 0x88 in each channel, so every channel is scaled to about 53%
                // (136/255), which darkens the image rather than turning it grey.
                b = applyColorTint(b, Color.GRAY);
            }
            break;
            case 6: {
                b = applyColorTint(b, Color.MAGENTA);
            }
            break;
            case 7: {
                b = applyColorTint(b, Color.YELLOW);
            }
            break;
            case 8: {
                b = applyColorTint(b, Color.rgb(50, 200, 50));
            }
            break;
            case 9: {
                b = applyColorTint(b, Color.CYAN);
            }
            break;
            case 10: {
                b = applyColorTint(b, Color.DKGRAY);
            }
            break;
            case 11: {
                b = applyColorTint(b, Color.LTGRAY);
            }
            break;
            case 12: {
                b = applyColorTint(b, Color.rgb(200, 100, 100));
            }
            break;
            case 13: {
                b = applyColorTint(b, Color.rgb(200, 100, 200));
            }
            break;
            case 14: {
                b = applyColorTint(b, Color.rgb(150, 150, 50));
            }
            break;
            case 15: {
                // Index 15 removes the colour entirely instead of tinting.
                b = toGrayscale(b);
            }
            break;
        }
        return b;
    }

    /**
     * Decodes a small copy for display and previews. A bounds-only pass reads the size,
     * calculateInSampleSize picks a power of two for a 150x120 target, and the real decode is then
     * rotated by the EXIF orientation. If the EXIF can't be read, the unrotated bitmap is
     * returned.
     */
    public Bitmap decodeSampledBitmap(String imagePath) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, decodeFile returns no bitmap and only fills outWidth and
        // outHeight.
        BitmapFactory.decodeFile(imagePath, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, 150, 120);

        options.inDither = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inJustDecodeBounds = false;
        Bitmap bMap = BitmapFactory.decodeFile(imagePath, options);
        ExifInterface ei;
        try {
            ei = new ExifInterface(imagePath);
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_UNDEFINED);

            Matrix matrix = new Matrix();

            // Only the three rotation values change the matrix; undefined, normal and flip values
            // leave it as the identity.
            switch (orientation) {

                case ExifInterface.ORIENTATION_ROTATE_90:
                    matrix.postRotate(90);
                    break;

                case ExifInterface.ORIENTATION_ROTATE_180:
                    matrix.postRotate(180);
                    break;

                case ExifInterface.ORIENTATION_ROTATE_270:
                    matrix.postRotate(270);
                    break;

            }
            // A 90 or 270 degree rotation swaps the width and height of the result.
            return Bitmap.createBitmap(bMap, 0, 0, bMap.getWidth(), bMap.getHeight(), matrix,
                    true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bMap;
    }

    /**
     * True only when there is an active network that reports itself both available and connected;
     * with no active network the first check returns false before the others are called.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo() != null &&
                connectivityManager.getActiveNetworkInfo().isAvailable() &&
                connectivityManager.getActiveNetworkInfo().isConnected();
    }

    public Bitmap applyColorTint(Bitmap src, int color) {
        Bitmap dest;
        // A mutable ARGB_8888 copy of the whole bitmap, so the canvas can draw on it.
        dest = src.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint();
        // LightingColorFilter multiplies each channel by the matching channel of color over 255,
        // then adds 0x000001 to it. With Color.RED, red is unchanged, green becomes 0 and blue
        // 0 + 1 = 1.
        paint.setColorFilter(new LightingColorFilter(color, 1));

        Canvas canvas = new Canvas(dest);
        // The copy is drawn onto itself through the filter, so src keeps its pixels and only the
        // copy is tinted.
        canvas.drawBitmap(dest, 0, 0, paint);
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        return dest;
    }

    /**
     * Chooses a sample size from the file size and then applies the EXIF rotation. Sizes are in
     * thousands of bytes: up to 250 gives 1, 251 to 799 gives 2, 800 to 1199 gives 3, 1200 to 1499
     * gives 4, 1500 to 2999 gives 7, 3000 to 4500 gives 12, and above that 16. For example,
     * 2,400,000 bytes is 2400, which gives 7.
     */
    public Bitmap loadOrientedBitmap(String photo) {
        long fileSize = getFolderSize(new File(photo));
        // The byte count is logged at ASSERT level under the tag "orientation".
        Log.println(Log.ASSERT, "orientation", "" + fileSize);

        // Integer division, so 250,999 bytes becomes 250 and still takes sample size 1.
        fileSize = fileSize / 1000;

        BitmapFactory.Options options;

        // Pick a sample size from the file size in KB
        int inSampleSize = 1;

        if (fileSize <= 250) {
            inSampleSize = 1;
            Log.println(Log.ASSERT, "2", "2");
        } else if (fileSize > 250 && fileSize < 800) {
            inSampleSize = 2;
            Log.println(Log.ASSERT, "22", "22");
        } else if (fileSize >= 800 && fileSize < 1200) {
            inSampleSize = 3;
        } else if (fileSize >= 1200 && fileSize < 1500) {
            inSampleSize = 4;
        } else if (fileSize >= 1500 && fileSize < 3000) {
            inSampleSize = 7;
        } else if (fileSize >= 3000 && fileSize <= 4500) {
            inSampleSize = 12;
        } else if (fileSize >= 4500) {
            inSampleSize = 16;
        }

        options = new BitmapFactory.Options();
        options.inSampleSize = inSampleSize;
        // photo must name a decodable image file, since the result is used below without a null
        // check.
        Bitmap bitmap = BitmapFactory.decodeFile(photo, options);

        ExifInterface exif = null;
        try {
            exif = new ExifInterface(photo);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The EXIF orientation values 3, 6 and 8 mean rotate 180, 90 and 270 degrees. Every other
        // value, including ORIENTATION_NORMAL when the EXIF can't be read, gets an identity matrix.
        int orientation = exif == null ? ExifInterface.ORIENTATION_NORMAL
                : exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        Matrix bitmapMatrix = new Matrix();

        Bitmap rotatedBitmap = null;
        if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
            bitmapMatrix.postRotate(180);
            rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                    bitmapMatrix, true);
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
            bitmapMatrix.postRotate(90);
            rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                    bitmapMatrix, true);
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
            bitmapMatrix.postRotate(270);
            rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                    bitmapMatrix, true);
        } else {
            bitmapMatrix.postRotate(0);
            rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                    bitmapMatrix, true);
        }
        return rotatedBitmap;

    }

    /**
     * Only direct children of stickerLayout that are StickerViews are deselected; other children
     * are skipped. It runs before every capture and on touches the activity receives.
     */
    public void deselectAllStickers() {
        for (int i = 0; i < stickerLayout.getChildCount(); i++) {
            if (stickerLayout.getChildAt(i) instanceof StickerView) {
                StickerView stickerView = (StickerView) stickerLayout
                        .getChildAt(i);
                stickerView.deselect();
            }
        }
    }

    /**
     * Opens a picker that starts at the current textColor. OK updates both the dialog's text field
     * and textColor, so the next text sticker uses the picked colour; Cancel changes nothing. It
     * is reached only from the text dialog's colour button, after textInput has been assigned.
     */
    public void openColorPicker() {
        try {
            AmbilWarnaDialog colorpicker = new AmbilWarnaDialog(this,
                    textColor, new OnAmbilWarnaListener() {
                @Override
                public void onCancel(AmbilWarnaDialog dialog) {
                }

                @Override
                public void onOk(AmbilWarnaDialog dialog, int color) {
                    textInput.setTextColor(color);
                    textColor = color;
                }

            });
            colorpicker.show();
        } catch (Exception e) {
        }
    }

    /**
     * Acts only on the iv_addEmogies id; any other view id does nothing.
     */
    public void finalclick(View v) {
        switch (v.getId()) {
            case R.id.iv_addEmogies:
                // Clearing first stops repeated presses from adding duplicate emoji entries.
                emojiItems.clear();
                for (int i = 0; i < emojiIds.length; i++) {
                    emojiItems.add(new EmojiItem(emojiIds[i]));
                }
                optionsList = (RecyclerView) findViewById(R.id.rvclre11);
                // The adapter gets stickerLayout as well, so emoji stickers go into the same
                // container that is captured on save.
                emojiAdapter = new EmojiAdapter(this, emojiItems, optionsList, stickerLayout);
                LinearLayoutManager layoutManager = new LinearLayoutManager(this,
                        LinearLayoutManager.HORIZONTAL, false);
                optionsList.setLayoutManager(layoutManager);
                optionsList.setAdapter(emojiAdapter);
                optionsList.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Back closes open panels first; otherwise it recycles originalBitmap and leaves. The
     * interstitial load is started in either case when there is a network.
     */
    @Override
    public void onBackPressed() {
        if (isNetworkAvailable()) {
            loadInterstitialAd();
        }
        if (optionsVisible) {
            resetPanels();
        } else {
            originalBitmap.recycle();
            System.gc();
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);
        setContentView(R.layout.frames_activity);
        if (isNetworkAvailable()) {
            loadInterstitialAd();
        }
        addTextButton = (ImageView) findViewById(R.id.iv_addText1);
        addEmojiButton = (ImageView) findViewById(R.id.iv_addEmogies);
        mainLayout = (RelativeLayout) findViewById(R.id.main1);
        stickerLayout = (RelativeLayout) findViewById(R.id.galleryImageLayout);
        framedImageView = (FramedImageView) findViewById(R.id.framed_image_view);
        rateButton = (ImageView) findViewById(R.id.rate_frame);
        albumButton = (ImageView) findViewById(R.id.album_frame);
        // On Android 6 and later, if storage or camera permission is missing it requests both with
        // code 123 and returns without opening ViewFiles; a later tap continues once both are
        // granted.
        albumButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int storage = ContextCompat.checkSelfPermission(FramesActivity.this,
                            Manifest.permission.READ_EXTERNAL_STORAGE);
                    int camera = ContextCompat.checkSelfPermission(FramesActivity.this,
                            Manifest.permission.CAMERA);
                    if (storage != PackageManager.PERMISSION_GRANTED
                            || camera != PackageManager.PERMISSION_GRANTED) {
                        FramesActivity.this.requestPermissions(new String[]{
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA
                        }, 123);
                        return;
                    }
                }
                Intent i = new Intent(getApplicationContext(), ViewFiles.class);
                if (!appFileDir.isDirectory()) {
                    // When appFileDir is not a directory, MainActivity.appDirectory is created
                    // with mkdir, which makes only the last level of the path.
                    MainActivity.appDirectory.mkdir();
                }
                startActivity(i);
            }
        });

        rateButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://play.google.com/store/apps/details?id=my.car.photo.frames"));
                startActivity(i);
            }
        });
        // Tapping the image removes the options list from layout and drops any sticker selection.
        framedImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                optionsList.setVisibility(View.GONE);
                deselectAllStickers();
                if (optionsVisible)
                    resetPanels();
            }
        });
        addTextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    optionsList.setVisibility(View.INVISIBLE);
                    final Dialog dialog = new Dialog(FramesActivity.this,
                            android.R.style.Theme_Translucent_NoTitleBar);
                    dialog.setCancelable(true);
                    dialog.setContentView(R.layout.text_tab_text_dialog);
                    textInput = (EditText) dialog.findViewById(R.id.edtText);
                    colorButton = (ImageView) dialog.findViewById(R.id.bcolor);
                    textInput.setTextColor(textColor);
                    colorButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openColorPicker();
                        }
                    });
                    FontAdapter adapter = new FontAdapter(FramesActivity.this, fontFiles);
                    GridView list = (GridView) dialog.findViewById(R.id.list);
                    list.setAdapter(adapter);
                    // Choosing a font adds a sticker with whatever the text field holds at that
                    // moment and closes the dialog.
                    list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            addTextSticker(textInput.getText().toString(), position);
                            dialog.cancel();
                        }
                    });
                    dialog.show();
                } catch (Exception e) {
                }
            }
        });
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;
        // Same id as stickerLayout, so the captured view holds both the image and its stickers.
        imageContainer = (ViewGroup) findViewById(R.id.galleryImageLayout);
        frameImage = (ImageView) findViewById(R.id.imageViewFrame);
        frameButton = (ImageView) findViewById(R.id.frame);
        effectButton = (ImageView) findViewById(R.id.effect);
        saveButton = (ImageView) findViewById(R.id.save);
        shareButton = (ImageView) findViewById(R.id.share);
        optionsList = (RecyclerView) findViewById(R.id.rvclre11);
        Intent i = getIntent();
        // The launching intent must carry extras with "index" and "pic". The image path comes
        // from "pic".
        index = i.getExtras().getInt("index");
        imagePath = i.getExtras().getString("pic");
        // originalBitmap is larger than the displayed bitmap; a tapped effect computed from it
        // replaces the small bitmap on screen.
        originalBitmap = loadOrientedBitmap(imagePath);
        Bitmap bitmap = decodeSampledBitmap(imagePath);
        framedImageView.setImage(bitmap);

        // Both loops are bounded by frameIds.length, so thumbIds must have at least as many
        // entries as frameIds.
        for (int k = 0; k < frameIds.length; k++) {
            thumbItems.add(new ThumbItem(thumbIds[k]));
        }
        for (int k = 0; k < frameIds.length; k++) {
            frameItems.add(new FrameItem(frameIds[k]));
        }

        frameButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new adapter each tap; it receives frameImage so that picking a thumbnail can
                // set the matching full frame.
                frameAdapter = new FrameAdapter(thumbItems, frameImage, optionsList, frameItems);
                LinearLayoutManager linearLayoutmanager = new LinearLayoutManager(FramesActivity.this,
                        LinearLayoutManager.HORIZONTAL, false);
                optionsList.setLayoutManager(linearLayoutmanager);
                optionsList.setAdapter(frameAdapter);
                optionsList.setVisibility(View.VISIBLE);
            }
        });

        effectSource = decodeSampledBitmap(imagePath);
        effectButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                optionsList.setVisibility(View.VISIBLE);
                LinearLayoutManager linearLayoutmanager = new LinearLayoutManager(FramesActivity.this,
                        LinearLayoutManager.HORIZONTAL, false);
                optionsList.setLayoutManager(linearLayoutmanager);
                // Here this is the anonymous click listener, not the activity; each tap builds a
                // new adapter and regenerates all 16 previews.
                optionsList.setAdapter(new EffectAdapter(this, effectSource));
            }
        });

        saveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                optionsList.setVisibility(View.GONE);
                saveLayout = (LinearLayout) findViewById(R.id.saveline);
                // saveline is hidden while the capture is taken and shown again afterwards.
                saveLayout.setVisibility(View.GONE);
                deselectAllStickers();
                if (optionsVisible) {
                    resetPanels();
                }
                saveBitmap(captureView(imageContainer));
                saveLayout.setVisibility(View.VISIBLE);
                // Unlike onCreate and back, this load runs without checking the network.
                loadInterstitialAd();
            }
        });
        shareButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                // The stream below is a file: Uri to the saved JPEG, and the text carries the
                // app's store link built from the package name.
                shareIntent.setType("image/jpg");
                String shareSub = getResources().getString(R.string.app_name);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, shareSub);
                shareIntent.putExtra(Intent.EXTRA_TEXT,
                        "Hey!" + "\nTry this awesome app '" + shareSub + "' at\nhttps://play.google.com/store/apps/details?id="
                                + getPackageName() + "\nThis photo Frame has been shared with you..\n");
                // Share saves first when nothing has been saved since the last edit.
                // Either path assigns saveLayout before the line below uses it.
                if (savedFile == null) {
                    optionsList.setVisibility(View.GONE);
                    saveLayout = (LinearLayout) findViewById(R.id.saveline);
                    saveLayout.setVisibility(View.GONE);
                    deselectAllStickers();
                    if (optionsVisible) {
                        resetPanels();
                    }
                    saveBitmap(captureView(imageContainer));
                }
                saveLayout.setVisibility(View.VISIBLE);
                // A failed save leaves savedFile null, so the chooser is not opened.
                if (savedFile == null) {
                    return;
                }

                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(savedFile));
                FramesActivity.this.startActivity(Intent.createChooser(shareIntent, "Share Via"));
            }
        });

        // Assigned last in onCreate; the album listener reads it only on a click, after this has
        // run.
        appFileDir = new File(getResources().getString(R.string.app_file_path));
    }

    @Override
    protected void onDestroy() {
        // Frees originalBitmap's pixels; calling recycle again after onBackPressed already did is
        // a no-op.
        originalBitmap.recycle();
        System.gc();
        super.onDestroy();
    }

    /**
     * Touches that no child view consumes reach the activity; they clear sticker selection before
     * the default handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        deselectAllStickers();
        return super.onTouchEvent(event);

    }

}
