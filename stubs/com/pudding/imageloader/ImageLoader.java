/*
 * Stand-in for the outside image loader: downloads an image off the main thread (the newest
 * request first with LIFO) and sets it on the view.
 */
package com.pudding.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Each getInstance call builds a new fixed pool whose queue takes new tasks at its head under
 * LIFO; a decoded bitmap is set only while the view's tag holds its URL.
 */
public class ImageLoader {
    public enum Type {
        FIFO, LIFO
    }

    private final ThreadPoolExecutor executor;

    private ImageLoader(int threads, final Type type) {
        executor = new ThreadPoolExecutor(threads, threads, 0, TimeUnit.MILLISECONDS, new LinkedBlockingDeque<Runnable>() {
            @Override
            public boolean offer(Runnable task) {
                return type == Type.LIFO ? offerFirst(task) : offerLast(task);
            }
        });
    }

    public static ImageLoader getInstance(int threads, Type type) {
        return new ImageLoader(threads, type);
    }

    /**
     * @param keepOld keep the view's image until the new one arrives
     */
    public void loadImage(final String url, final ImageView view, boolean keepOld) {
        if (!keepOld) {
            view.setImageDrawable(null);
        }
        view.setTag(url);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new URL(url).openStream()) {
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            if (url.equals(view.getTag()) && bitmap != null) {
                                view.setImageBitmap(bitmap);
                            }
                        }
                    });
                } catch (Exception e) {
                    Log.w("ImageLoader", url, e);
                }
            }
        });
    }
}
