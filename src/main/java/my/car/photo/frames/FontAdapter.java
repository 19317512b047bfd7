/*
 * Backs a grid with one cell per font asset path, each cell a centred "Abc" sample drawn in the
 * typeface loaded from that path.
 */
package my.car.photo.frames;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The font grid of the text dialog: each cell shows a sample in the font of that position.
 */
public class FontAdapter extends BaseAdapter {
    private final Context context;
    private final String[] fontFiles;

    public FontAdapter(Context context, String[] fontFiles) {
        this.context = context;
        this.fontFiles = fontFiles;
    }

    @Override
    public int getCount() {
        return fontFiles.length;
    }

    @Override
    public Object getItem(int position) {
        return fontFiles[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused only when it is already a TextView; otherwise a new one is
        // made.
        TextView sample = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        sample.setText("Abc");
        // The one-argument setTextSize takes scaled pixels, while the padding below is in raw
        // pixels.
        sample.setTextSize(24);
        sample.setGravity(Gravity.CENTER);
        sample.setPadding(8, 16, 8, 16);
        // The typeface is loaded from the asset again on every bind, so each path must name an
        // existing font asset.
        sample.setTypeface(Typeface.createFromAsset(context.getAssets(), fontFiles[position]));
        return sample;
    }
}
