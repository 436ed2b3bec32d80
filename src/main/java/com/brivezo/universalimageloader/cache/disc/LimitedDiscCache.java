/*
 * Disk cache that caps the summed size of its files and evicts the least recently used file until
 * a new one fits. The constructor starts a background thread that sums existing files with the
 * subclass's getSize and seeds last-use times from their modification times. get and put stamp a
 * file's last-use time both in the map and on disk. removeOldest picks the smallest stamp.
 * cacheSize is the running total that put raises and eviction lowers.
 */
package com.brivezo.universalimageloader.cache.disc;

import com.nostra13.universalimageloader.cache.disc.BaseDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.core.DefaultConfigurationFactory;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Limited cache. Provides object storing. Size of all objects will be limited to defined value. Oldest objects are
 * deleted Cache size calculation occurs when cache is initialized. <br />
 * 
 */
public abstract class LimitedDiscCache extends BaseDiscCache {

	/**
	 * Running total in the units getSize returns; it is atomic because both the sizing thread and
	 * put write it.
	 */
	final AtomicInteger cacheSize;
	private final int sizeLimit;
	/**
	 * Maps each tracked file to its last-use time in milliseconds; only keys here can be chosen
	 * for eviction.
	 */
	final Map<File, Long> fileLastUsed = Collections.synchronizedMap(new HashMap<File, Long>());

	public LimitedDiscCache(File cacheDir, int sizeLimit) {
		this(cacheDir, DefaultConfigurationFactory.createFileNameGenerator(), sizeLimit);
	}

	public LimitedDiscCache(File cacheDir, FileNameGenerator fileNameGenerator, int sizeLimit) {
		super(cacheDir, fileNameGenerator);
		this.sizeLimit = sizeLimit;

		cacheSize = new AtomicInteger();
		startSizeCalculation();
	}

	private void startSizeCalculation() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				
				int size = 0;
				File cacheDir = LimitedDiscCache.this.cacheDir;
				File[] cachedFiles = cacheDir.listFiles();
				if (cachedFiles != null) {
					for (File cachedFile : cachedFiles) {
						size += getSize(cachedFile);
						fileLastUsed.put(cachedFile, cachedFile.lastModified());
					}
				}
				cacheSize.set(size);
			}
		}).start();
	}

	/**
	 * Removes the least recently used file
	 * 
	 * @return Size of removed object
	 */
	private int removeOldest() {
		
		int removedSize = 0;
		if (fileLastUsed.isEmpty()) {
			return removedSize;
		}
		
		File oldest = null;
		Long time = null;
		Set<Map.Entry<File, Long>> entries = fileLastUsed.entrySet();
		// Iterating a synchronized map's view needs a lock on the map itself, or concurrent put
		// and remove calls could break the scan.
		synchronized (fileLastUsed) {
			for (Map.Entry<File, Long> entry : entries) {
				if (oldest == null) {
					oldest = entry.getKey();
					time = entry.getValue();
					continue;
				}
				Long lasttime = entry.getValue();
				if (lasttime < time) {
					oldest = entry.getKey();
					time = lasttime;
				}
			}
		}
		// This size is what put subtracts from cacheSize; zero makes put stop evicting.
		removedSize = getSize(oldest);
		if (oldest.delete()) {
			fileLastUsed.remove(oldest);
		}
		
		return removedSize;
	}

	@Override
	public void clear() {
		fileLastUsed.clear();
		// The counters are reset before super.clear removes the files.
		cacheSize.set(0);
		super.clear();
	}

	@Override
	public File get(String key) {
		File file = super.get(key);
		// Only a file on disk is tracked; a missing one would be picked for eviction and free nothing.
		if (file.exists()) {
			Long last = System.currentTimeMillis();
			file.setLastModified(last);
			fileLastUsed.put(file, last);
		}
		return file;
	}

	protected abstract int getSize(File file);

	@Override
	public void put(String key, File file) {
		int valueSize = getSize(file);
		int curCacheSize = cacheSize.get();
		// Evicts until the file fits. With a limit of 100, a total of 90 and a new file of 30,
		// removing an oldest file of 25 leaves 65, and 65 + 30 = 95 fits.
		while (curCacheSize + valueSize > sizeLimit) {
			
			int freedSize = removeOldest();
			if (freedSize == 0) {
				break; // cache is empty (have nothing to delete)
			}
			curCacheSize = cacheSize.addAndGet(-freedSize);
		}
		cacheSize.addAndGet(valueSize);

		Long currentTime = System.currentTimeMillis();
		// The disk timestamp is set as well, so the next startup sizing pass reads it as the
		// last-use time.
		file.setLastModified(currentTime);
		fileLastUsed.put(file, currentTime);
	}
}
