/*
 * Asks the system picker for an image as soon as the screen opens, then decodes the chosen image,
 * scales it to the width and height extras and writes it as a PNG into the backgrounds folder
 * under the app's files. The result is set to OK only after the file is written. On a cancel or
 * any failure the screen just closes, leaving Android's default cancelled result.
 */
package com.tormelin.setting;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.tormelin.BaseActivity;
import com.tormelin.changdulib.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Picks an image for the reader's custom background, scales it to the reading area (extras width
 * and height) and saves it where the reader looks for it.
 */
public class BackgroundChooseActivity extends BaseActivity {
    private static final int REQUEST_PICK = 1;

    /**
     * Static so other code can find the saved images without an instance; the folder is created
     * only when an image is saved.
     */
    public static File backgroundDir(Context context) {
        return new File(context.getFilesDir(), "backgrounds");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No layout is set: the screen exists only to start the picker and handle its answer.
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        startActivityForResult(pick, REQUEST_PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, a missing URI or another request code skips the save but still reaches
        // finish() below.
        if (requestCode == REQUEST_PICK && resultCode == RESULT_OK && data != null && data.getData() != null) {
            try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                Bitmap picked = BitmapFactory.decodeStream(in);
                // A missing extra falls back to the image's own size, and so does a zero or
                // negative extra below: width 0 with an 800-pixel-wide image keeps 800.
                int width = getIntent().getIntExtra("width", picked.getWidth());
                int height = getIntent().getIntExtra("height", picked.getHeight());
                Bitmap scaled = Bitmap.createScaledBitmap(picked, width > 0 ? width : picked.getWidth(),
                        height > 0 ? height : picked.getHeight(), true);
                File dir = backgroundDir(this);
                dir.mkdirs();
                // The time stamp in the name gives each save a new file instead of overwriting the
                // previous custom image.
                try (FileOutputStream out = new FileOutputStream(new File(dir, "custom_" + System.currentTimeMillis() + ".png"))) {
                    // PNG is lossless, so the quality value 100 has no effect.
                    scaled.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                setResult(RESULT_OK);
            } catch (Exception e) {
                // Decode, I/O and scaling errors are only logged; no result is set, so the caller
                // sees RESULT_CANCELED.
                LogUtil.exception(e);
            }
        }
        finish();
    }
}
