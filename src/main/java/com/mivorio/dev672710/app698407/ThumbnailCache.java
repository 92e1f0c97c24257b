/*
 * Keeps a process-wide cache of asset thumbnails in an LruCache whose bound is a memory size. A
 * miss queues a decode on one background thread. The decoded result then moves to the main thread,
 * where it enters the cache and reaches the callback, so cache writes and callbacks always happen
 * on the main thread.
 */
package com.mivorio.dev672710.app698407;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Thumbnails decoded from the app's assets, kept by asset path. A miss is decoded in the background
 * and handed to its callback on the main thread.
 */
public final class ThumbnailCache {

    /**
     * Created once with the application context, so the cache never keeps an activity alive; the
     * gallery tests reset this field through reflection.
     */
    private static ThumbnailCache instance;

    private final Context context;
    private final LruCache<String, BitmapDrawable> thumbnails;
    /**
     * A single thread, so queued decodes run one at a time in the order they were requested.
     */
    private final ExecutorService loader = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ThumbnailCache(Context context) {
        this.context = context;
        // Sized in kilobytes: an eighth of the memory the app may use.
        thumbnails = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
            @Override
            protected int sizeOf(String key, BitmapDrawable value) {
                // A 320×320 ARGB_8888 bitmap takes 409600 bytes, which counts as 400 KB; a bitmap
                // under 1 KB counts as zero.
                return value.getBitmap().getByteCount() / 1024;
            }
        };
    }

    /**
     * Synchronized so that two first callers cannot both create an instance.
     */
    public static synchronized ThumbnailCache getInstance(Context context) {
        if (instance == null) {
            instance = new ThumbnailCache(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns the cached thumbnail, or null after starting its load; the callback then gets it.
     */
    public BitmapDrawable getThumbnail(final String assetPath, final ThumbnailLoadCallback callback) {
        BitmapDrawable cached = thumbnails.get(assetPath);
        if (cached != null) {
            return cached;
        }
        // A second miss for the same path before the first load finishes queues another decode,
        // and the later result replaces the earlier cache entry.
        loader.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap;
                try (InputStream in = context.getAssets().open(assetPath)) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (IOException e) {
                    // On a read failure nothing is cached and the callback is never called, so the
                    // next request for that path tries again.
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The drawable is built on the main thread with the app's resources and is
                        // cached before the callback sees it.
                        BitmapDrawable thumbnail = new BitmapDrawable(context.getResources(), bitmap);
                        thumbnails.put(assetPath, thumbnail);
                        callback.onThumbnailLoaded(thumbnail);
                    }
                });
            }
        });
        return null;
    }
}
