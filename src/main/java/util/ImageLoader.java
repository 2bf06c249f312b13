/*
 * Shares one two-thread daemon pool for downloads and one main-thread Handler for showing results.
 * Each call resets the view and tags it with the requested URL. It then downloads and decodes on
 * the pool and posts the bitmap back to the main thread. The bitmap is applied only if the view's
 * tag still holds the same URL.
 */
package util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import io.apptizer.clermont.app.R;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from their URL off the main thread. The view shows default_image until the image
 * arrives, and keeps it when the URL is empty or the load fails. A URL starting with "/" is
 * resolved against ApiConstants.BASE_URL, like the REST paths.
 */
public class ImageLoader {

    /**
     * Daemon threads do not keep the process's JVM alive, and with two threads at most two
     * downloads run at once while further requests wait in the pool's queue.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2, runnable -> {
        Thread thread = new Thread(runnable, "ImageLoader");
        thread.setDaemon(true);
        return thread;
    });
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public static void loadImage(Context context, String url, ImageView imageView) {
        imageView.setImageResource(R.drawable.default_image);
        // A recycled row may be given another URL before this load ends: only the last one shows.
        imageView.setTag(R.id.image_loader_url, url);
        if (url == null || url.trim().isEmpty()) {
            return;
        }
        final String address = url.startsWith("/") ? ApiConstants.BASE_URL + url : url;
        EXECUTOR.execute(() -> {
            Bitmap bitmap = null;
            try (InputStream in = new URL(address).openStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                Log.d("ImageLoader", "Could not load image [" + address + "]", e);
            }
            // decodeStream returns null for data it cannot decode, which, like a thrown exception,
            // leaves the default image showing.
            if (bitmap == null) {
                return;
            }
            final Bitmap image = bitmap;
            MAIN_HANDLER.post(() -> {
                // The tag is compared with url rather than address, because url is the value
                // setTag stored.
                if (url.equals(imageView.getTag(R.id.image_loader_url))) {
                    imageView.setImageBitmap(image);
                }
            });
        });
    }
}
