/*
 * Decodes a Base64-encoded TanPhoto into a bitmap, keeps it, and shows a square copy 600 times the
 * scale wide in the given ImageView. rescaleImage reuses the kept bitmap, so it needs an earlier
 * load with a non-null photo.
 */
package de.belbenia.smartphone.android.module.taninput.ui.inputtan.flicker.support;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.widget.ImageView;

import app.tan.network.model.TanPhoto;

public class Base64ImageLoader {
    private ImageView image;
    private Bitmap bitmap;

    public Base64ImageLoader(ImageView image) {
        this.image = image;
    }

    public void rescaleImage(float newScale) {
        // Both sides use the same value, so the aspect ratio is not kept; scale 0.5 gives 300 x
        // 300.
        int scaledPixels = (int) (newScale * 600.0f);
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, scaledPixels, scaledPixels, true);
        image.setImageBitmap(scaledBitmap);
    }

    public void loadBase64Image(TanPhoto tanPhoto, float scale) {
        if (tanPhoto == null) {
            return;
        }
        // Flag 0 is Base64.DEFAULT.
        byte[] rawData = Base64.decode(tanPhoto.getBytes(), 0);
        bitmap = BitmapFactory.decodeByteArray(rawData, 0, rawData.length);

        int scaledPixels = (int) (scale * 600.0f);

        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, scaledPixels, scaledPixels, true);

        image.setImageBitmap(scaledBitmap);

    }
}
