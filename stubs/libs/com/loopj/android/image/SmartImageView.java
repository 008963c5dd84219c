// A stand-in for android-smart-image-view's SmartImageView, written from the app's calls: an
// ImageView that downloads its image from a URL on a background thread and then shows it.
package com.loopj.android.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class SmartImageView extends ImageView {

    // Daemon threads, so a pending download never keeps the process alive.
    private static final ExecutorService LOADER = Executors.newFixedThreadPool(4, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "SmartImageView");
            thread.setDaemon(true);
            return thread;
        }
    });

    // The last URL asked for; an older download that finishes later is not shown.
    private volatile String imageUrl;

    public SmartImageView(Context context) {
        super(context);
    }

    public void setImageUrl(final String url) {
        imageUrl = url;
        if (url == null) {
            return;
        }
        LOADER.execute(new Runnable() {
            @Override
            public void run() {
                // Downloads again on every call, with no memory or disk cache, unlike the library,
                // whose WebImage keeps fetched bitmaps in its WebImageCache.
                final Bitmap bitmap = download(url);
                if (bitmap == null) {
                    return;
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (url.equals(imageUrl)) {
                            setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    // A failed download leaves the current image in place.
    private static Bitmap download(String url) {
        try {
            URLConnection connection = new URL(url).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(10000);
            try (InputStream in = connection.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            return null;
        }
    }
}
