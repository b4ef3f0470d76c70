package de.evtavo.android.renlarix_module.ui.overview.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import app.resources3.ViewIds;

import host.StandInDevice;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

/**
 * The overview's active card shows the card image that the card's data names at the stand-in
 * server: CardImageLoader finds it neither in the cache nor in its image files, fetches it and keeps it
 * as a file for later loads.
 */
@RunWith(RobolectricTestRunner.class)
public class CardImageJobTest {

    @Rule
    public final StandInDevice device = new StandInDevice();

    @Test
    public void activeCardShowsTheServersCardImage() throws Exception {
        Activity overview = CardsOverviewJobTest.restoreCard();
        ImageView image = overview.findViewById(ViewIds.card_image);
        File stored = new File(RuntimeEnvironment.getApplication().getFilesDir(),
                "cardimages/https:--12345678.app-host.example-banking-private-images-girocard.png");
        // Picasso batches its results for 200 ms of the device's clock: the clock moves on while the test waits.
        for (int wait = 0; wait < 100 && !(image.getDrawable() instanceof BitmapDrawable && stored.exists()); wait++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(50);
        }

        Drawable shown = image.getDrawable();
        assertTrue("a bitmap, not the placeholder: " + shown, shown instanceof BitmapDrawable);
        Bitmap bitmap = ((BitmapDrawable) shown).getBitmap();
        // The stand-in's girocard image (stubs/server/images/girocard.png) is 172 x 108.
        assertEquals(172, bitmap.getWidth());
        assertEquals(108, bitmap.getHeight());
        assertTrue("the fetched image is kept as a file", stored.exists());
    }
}
