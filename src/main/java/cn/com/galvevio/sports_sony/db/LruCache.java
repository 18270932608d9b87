package cn.com.galvevio.sports_sony.db;

/**
 * The memory cache the file manager and the share screen keep their bitmaps in. Subclasses
 * override sizeOf to count bytes instead of entries.
 */
public class LruCache<K, V> extends android.support.v4.util.LruCache<K, V> {

	public LruCache(int maxSize) {
		super(maxSize);
	}
}
