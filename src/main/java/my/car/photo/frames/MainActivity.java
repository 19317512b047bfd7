/*
 * Shows a single button that sends an ACTION_PICK request for any image type. When the result
 * comes back, it copies the chosen picture's bytes into the app's private files and starts
 * FramesActivity with that file's path under "pic" and 0 under "index". Cancelled, failed or
 * unrelated results start nothing.
 */
package my.car.photo.frames;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The start: one button that asks the gallery for a picture, then opens it on the photo screen.
 */
public class MainActivity extends Activity {
    /**
     * Set from a string resource at each onCreate, before the button exists.
     */
    public static File appDirectory;
    /**
     * Request code matched in onActivityResult to tell the pick result apart.
     */
    private static final int PICK_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appDirectory = new File(getResources().getString(R.string.app_file_path));
        Button openButton = new Button(this);
        openButton.setText(R.string.open_photo);
        openButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent pick = new Intent(Intent.ACTION_PICK);
                pick.setType("image/*");
                startActivityForResult(pick, PICK_IMAGE);
            }
        });
        setContentView(openButton);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick comes back with RESULT_CANCELED, and a result may carry no data or no
        // Uri; each of these stops here.
        if (requestCode != PICK_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // The picked picture is copied into the app's own files, so the photo screen can read it
        // by path whatever kind of Uri the gallery gave.
        File picture = new File(getFilesDir(), "picked_photo");
        try {
            InputStream in = getContentResolver().openInputStream(data.getData());
            OutputStream out = new FileOutputStream(picture);
            byte[] buffer = new byte[8192];
            int n;
            // read(byte[]) blocks until at least one byte is read or returns -1 at the end, so the
            // > 0 test ends the loop only at end of stream.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            // After a failed copy the photo screen is not started.
            return;
        }
        Intent frames = new Intent(this, FramesActivity.class);
        frames.putExtra("pic", picture.getPath());
        frames.putExtra("index", 0);
        startActivity(frames);
    }
}
