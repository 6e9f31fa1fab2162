package com.priroria.base_main;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Avatar cache: bitmaps kept in memory by their URL, shared by every instance for the life of the
 * app process, so a downloaded avatar is shown again without loading it.
 */
public class LocalCacheUtils {
    /**
     * The limit is in KB and is an eighth of the heap; a 256 MB heap gives 32768 KB. When the
     * cache is full, the least recently used bitmaps are dropped first.
     */
    private static final LruCache<String, Bitmap> CACHE =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
                @Override
                protected int sizeOf(String url, Bitmap bitmap) {
                    // Sizes are counted in KB to match the limit, so a 512 × 512 ARGB_8888 bitmap
                    // counts 1024.
                    return bitmap.getByteCount() / 1024;
                }
            };

    /**
     * @return the bitmap stored for this URL, or null when none is stored
     */
    public Bitmap getBitmapFromLocal(String url) {
        return CACHE.get(url);
    }

    /**
     * Stores the bitmap for this URL; a null bitmap (a failed download) stores nothing.
     */
    public void setBitmapToLocal(String url, Bitmap bitmap) {
        if (bitmap != null) {
            CACHE.put(url, bitmap);
        }
    }
}
