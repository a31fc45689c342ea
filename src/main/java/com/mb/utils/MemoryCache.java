package com.mb.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * In-memory store of the contact photos the loaders have already decoded, keyed by uri text plus
 * size (see ImageLoadTask). It is bounded by bytes: once the bitmaps held pass an eighth of the
 * app's heap, the least recently used ones are dropped.
 */
public class MemoryCache {

	private final LruCache<String, Bitmap> cache;

	public MemoryCache() {
		int maxBytes = (int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE);
		cache = new LruCache<String, Bitmap>(maxBytes) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getByteCount();
			}
		};
	}

	/**
	 * Null when nothing is stored under the key.
	 */
	public Bitmap get(String id) {
		return cache.get(id);
	}

	/**
	 * A null bitmap is not stored, so the next get for that key misses and the photo is reloaded.
	 */
	public void put(String id, Bitmap bitmap) {
		if (id == null || bitmap == null) return;
		cache.put(id, bitmap);
	}

	public void clear() {
		cache.evictAll();
	}
}
