package de.evtavo.android.renlarix_module.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import de.evtavo.android.renlarix_module.ui.UiHelper;
import de.evtavo.android.renlarix_module.ui.model.PaymentCard;

import app.logging.DebugLog;
import app.resources3.DrawableIds;
import app.session.SessionHolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Helper class for lazy loading of card images
 */
public class CardImageLoader {

    /**
     * Single instance. The context passed to the first getInstance call is kept, and later context
     * arguments are ignored.
     */
    private static CardImageLoader instance;
    private Picasso picasso;
    private Context context;

    private String baseUrl;
    private CpApplicationController repository;

    public static final int PLACEHOLDER_RES_ID = DrawableIds.karten_skizze;

    final static String TAG = "l";

    /**
     * Base URL and repository are read from their singletons once, here. A base URL change after
     * this is not seen.
     */
    private CardImageLoader(final Context context) {
        this(context, createPicasso(context), SessionHolder.getInstance().getBaseUrl(), CpApplicationController.getInstance());
    }

    private static Picasso createPicasso(final Context context) {
        Picasso.Builder picassoBuilder = new Picasso.Builder(context);
        picassoBuilder.downloader(new HttpClientHolder(context).createRetrofit());
        return picassoBuilder.build();
    }

    /**
     * Second stage of the loadImage chain. If loading from file ends in onError, the network is tried
     * next.
     */
    private Callback createFileLoadCallback(final String url, final ImageView imageView, final int placeholderResId, final View view) {
        return new Callback() {
            @Override
            public void onSuccess() {
                setViewVisibility(view,View.GONE);
            }

            @Override
            public void onError(Exception e) {
                DebugLog.debug(TAG, "Could not fetch image from file, trying online.");
                loadFromNetwork(url, imageView, placeholderResId, view);
            }
        };
    }

    /**
     * Directory under the app's private files directory. cacheBitmapToFile creates it on first
     * write.
     */
    private File getImageDirectory() {
        String cachedir = context.getFilesDir().getAbsolutePath() + File.separator + "cardimages";
        return new File(cachedir);
    }

    public static CardImageLoader getInstance(final Context context) {
        if (instance == null) {
            instance = new CardImageLoader(context);
        }
        return instance;
    }

    /**
     * First stage of loadImage and second stage of refreshImage. Later stages cover the file and
     * the network.
     */
    final void loadFromCache(final String url, final ImageView imageView, final int placeholderResId, final Callback callback) {
        RequestCreator order = this.picasso.load(url);
        order.placeholder(PLACEHOLDER_RES_ID);
        order.networkPolicy(NetworkPolicy.OFFLINE);
        order.error(placeholderResId);
        order.into(imageView, callback);
    }

    /**
     * Load an image from local file
     * <p>
     * This is usually the path to privately stored files in the directory designated by {@link #getImageDirectory()}
     *
     * @param url the url ideintifying the image file
     * @param imageView the ImageView for the image to display in
     * @param placeholderResId the resource id for a placeholder image to display on errors (if the file does not exist or other errors occur)
     * @param callback optional callback to define further action when the image has been loaded from the file or errors occur
     */
    final void loadFromFile(final String url, final ImageView imageView, final int placeholderResId, final Callback callback) {
        String filename = url.replace("/", "-");
        File imageDirectory = getImageDirectory();
        File imageFile = new File(imageDirectory, filename);

        RequestCreator order = this.picasso.load(imageFile);
        order.placeholder(PLACEHOLDER_RES_ID);
        order.error(placeholderResId);
        order.into(imageView, callback);
    }

    /**
     * Last stage of loadImage. The view is hidden whichever way the fetch ends, and a fetched
     * image is stored to file for later loads.
     */
    private void loadFromNetwork(final String url, final ImageView imageView, final int placeholderResId, final View visibilityView) {
        final RequestCreator request = this.picasso.load(url);
        Callback callback = new Callback() {
            @Override
            public void onSuccess() {
                cacheBitmapToFile(url, request);

                setViewVisibility(visibilityView, View.GONE);
            }

            @Override
            public void onError(Exception e) {
                setViewVisibility(visibilityView, View.GONE);
                DebugLog.debug(TAG, "Could not fetch image online.");
            }
        };
        request.placeholder(PLACEHOLDER_RES_ID);

        request.error(placeholderResId);
        request.into(imageView, callback);
    }

    /**
     * Store the loaded image in a file in the application's private directory
     *
     * @param url the url the image was fetched from
     * @param request the picasso request to identify the current image
     */
    final void cacheBitmapToFile(final String url, final RequestCreator request) {
        // Each call writes on its own new thread, so the callback's thread does not wait on disk
        // I/O. Failures are only logged.
        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    File imageDirectory = getImageDirectory();

                    if (!imageDirectory.exists()) {
                        imageDirectory.mkdirs();
                    }

                    // Same naming as loadFromFile. Changing one without the other leaves stored
                    // files unreachable.
                    String filename = url.replace("/", "-");
                    File imageFile = new File(imageDirectory, filename);

                    // FileOutputStream truncates an existing file of the same name, so a refreshed
                    // image replaces the stored one.
                    try (ByteArrayOutputStream baos = new ByteArrayOutputStream()) {

                        // PNG is lossless, so the quality argument 0 has no effect.
                        request.get().compress(Bitmap.CompressFormat.PNG, 0 , baos);
                        byte[] b = baos.toByteArray();

                        imageFile.createNewFile();

                        try (final FileOutputStream fos = new FileOutputStream(imageFile)) {
                            fos.write(b);
                            fos.flush();
                        }
                    }
                } catch (IOException e) {
                    DebugLog.errorWithThrowable(TAG, e.getMessage(), e);
                }
            }
        };
        t.start();
    }

    final void setViewVisibility(View v, int visibility) {
        if (v != null) {
            v.setVisibility(visibility);
        }
    }

    public boolean loadCardImage(final ImageView imageView, final View v, final PaymentCard card) {
        if (card.getCardImageUrl() != null && !URLUtil.isValidUrl(card.getCardImageUrl()) && this.baseUrl != null) {
            DebugLog.debug(TAG, "Invalid Imageurl. Attaching baseUrl.");
            card.setCardImageUrl(UiHelper.joinPath(baseUrl, card.getCardImageUrl()));
            //Store the Image url in the card after attaching the BaseURL
            repository.storeCardData(card);
        }

        return loadImage(card.getCardImageUrl(), imageView, card.getCardtype().getCardSketchResourceId(), v);
    }

    public boolean loadCardImage(final ImageView imageView, final PaymentCard card) {
        return this.loadCardImage(imageView, null, card);
    }

    /**
     * Always returns true. Tries cache, then file, then network, and the view stays visible until
     * a stage finishes the chain. A null URL shows only the placeholder and hides the view.
     */
    public boolean loadImage(final String imageUrl, final ImageView imageView, final int placeholderResId, final View view) {
        if(imageUrl == null) {
            picasso.load(placeholderResId).into(imageView);
            setViewVisibility(view, View.GONE);

            return true;
        }

        setViewVisibility(view, View.VISIBLE);

        Callback errorCallback = new Callback() {
            @Override
            public void onSuccess() {
                setViewVisibility(view, View.GONE);
            }

            @Override
            public void onError(Exception e) {
                DebugLog.debug(TAG, "Could not fetch image from cache, trying from file.");
                Callback fallbackCallback = createFileLoadCallback(imageUrl, imageView, placeholderResId, view);
                loadFromFile(imageUrl, imageView, placeholderResId, fallbackCallback);
            }
        };
        loadFromCache(imageUrl, imageView, placeholderResId, errorCallback);

        return true;
    }

    /**
     * Reloads the image from the given imageUrl without using the caches and stores it to the image file on success
     */
    public void refreshImage(final String imageUrl, final ImageView imageView, final int placeholderResId, final View view) {
        if(imageUrl == null) {
            picasso.load(placeholderResId).into(imageView);
            setViewVisibility(view, View.GONE);
            return;
        }

        setViewVisibility(view, View.VISIBLE);

        // Refresh order differs from loadImage: network first, then cache via CardFileCallback,
        // then file via FileFallbackCallback.
        final RequestCreator request = this.picasso.load(imageUrl);

        request.placeholder(PLACEHOLDER_RES_ID);

        request.error(placeholderResId);

        // Skip both the memory cache and the disk cache
        request.memoryPolicy(MemoryPolicy.NO_CACHE); // set no cache for this request so the Bitmap will be loaded from the url
        request.networkPolicy(NetworkPolicy.NO_CACHE); // set no cache for this request so the Bitmap will be loaded from the url

        Callback callback = new CardFileCallback(this, view, imageUrl, request, imageView, placeholderResId, view );

        request.into(imageView, callback);
    }

    /**
     * A URL that is not valid is joined to baseUrl. If it is not valid and there is no baseUrl,
     * nothing is loaded.
     */
    public void preloadImage(final String imageUrl) {
        String imgUrl = null;
        if (URLUtil.isValidUrl(imageUrl)) {
            imgUrl = imageUrl;
        } else if (this.baseUrl != null) {
            DebugLog.debug(TAG, "Invalid Imageurl. Attaching baseUrl.");
            imgUrl = UiHelper.joinPath(this.baseUrl, imageUrl);
        }

        if (imgUrl != null) {
            picasso.invalidate(imgUrl);

            final RequestCreator request = this.picasso.load(imgUrl);
            request.networkPolicy(NetworkPolicy.NO_CACHE); // set no cache for this request so the Bitmap will be loaded from the url
            request.memoryPolicy(MemoryPolicy.NO_CACHE); // set no cache for this request so the Bitmap will be loaded from the url

            // Throwaway target that is never attached to a layout. The result only matters through
            // NetworkCallback storing it to file.
            ImageView nop = new ImageView(this.context);
            Callback callback = new NetworkCallback(this, null, imgUrl, request);

            request.into(nop, callback);
        }
    }

    /**
     * Inner class, so subclasses in other files construct it through loader.super(view). onSuccess() hides
     * the view and skips a null one. onError is left to subclasses.
     */
    abstract class VisibilityCallback implements Callback {

        private View view;

        VisibilityCallback(View view) {
            this.view = view;
        }

        /*
         * On successful loading of image, set view visibility to GONE
         */
        @Override
        public void onSuccess() {
            if (this.view != null) {
                setViewVisibility(this.view, View.GONE);
            }
        }

    }

    /**
     * Takes Picasso, base URL and repository directly instead of from the singletons.
     */
    CardImageLoader(final Context context, final Picasso picasso, final String baseUrl, final CpApplicationController repository) {
        this.context = context;
        this.picasso = picasso;
        this.baseUrl = baseUrl;
        this.repository = repository;
    }
}
