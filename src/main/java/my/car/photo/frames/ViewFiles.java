/*
 * Lists the files of FramesActivity.appFileDir, sorts them and shows each one as a 100 px cell in
 * a grid whose column count fits the width. Each cell decodes its file twice: once for bounds
 * only, then at a reduced sample size so only a small bitmap is kept.
 */
package my.car.photo.frames;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;
import java.util.Arrays;

/**
 * The album: the pictures saved in the app's folder, as a grid of small thumbnails.
 */
public class ViewFiles extends Activity {
    private static final int THUMB_SIZE = 100;
    private File[] files;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        files = FramesActivity.appFileDir.listFiles();
        // listFiles returns null when the folder is missing or unreadable; an empty array then
        // shows an empty grid.
        if (files == null) {
            files = new File[0];
        }
        // File sorts by path name, so test_1.jpg comes before test_2.jpg.
        Arrays.sort(files);
        GridView grid = new GridView(this);
        grid.setNumColumns(GridView.AUTO_FIT);
        grid.setColumnWidth(THUMB_SIZE);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return files.length;
            }

            @Override
            public Object getItem(int position) {
                return files[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView thumb = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(ViewFiles.this);
                thumb.setLayoutParams(new AbsListView.LayoutParams(THUMB_SIZE, THUMB_SIZE));
                thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
                String path = files[position].getPath();
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                // With inJustDecodeBounds set, no pixels are decoded; only outWidth and outHeight
                // are filled.
                BitmapFactory.decodeFile(path, options);
                // The tests show the rule: a 4000 x 3000 picture asked for at 150 x 120 is read at
                // 1 in 16.
                options.inSampleSize = FramesActivity.calculateInSampleSize(options, THUMB_SIZE, THUMB_SIZE);
                options.inJustDecodeBounds = false;
                thumb.setImageBitmap(BitmapFactory.decodeFile(path, options));
                return thumb;
            }
        });
        setContentView(grid);
    }
}
