/*
 * Disk cache with no size limit that treats a file as expired once its recorded time is more than
 * maxAge old. put stamps the time both in a map and on the file. get checks the age and deletes
 * expired files. For a file not yet seen since start, get falls back to its modification time.
 */
package com.brivezo.universalimageloader.cache.disc.impl;

import com.nostra13.universalimageloader.cache.disc.BaseDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.core.DefaultConfigurationFactory;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Cache which deletes files which were "working" more then defined time. <br />
 * Cache size is unlimited.
 * 
 */
public class LimitedAgeDiscCache extends BaseDiscCache {

	private final long maxAge;
	private final Map<File, Long> fileTimestamps;

	/**
	 * @param cacheDir
	 *            Directory to accumulate cache files
	 * @param maxAge
	 *            Max file age (in seconds). If file age will exceed this value then it'll be removed on next treatment
	 *            (and therefore be reloaded).
	 */
	public LimitedAgeDiscCache(File cacheDir, long maxAge) {
		this(cacheDir, DefaultConfigurationFactory.createFileNameGenerator(), maxAge);
	}

	/**
	 * @param cacheDir
	 *            Directory to accumulate cache files
	 * @param maxAge
	 *            Max file age (in seconds). If file age will exceed this value then it'll be removed on next treatment
	 *            (and therefore be reloaded).
	 */
	public LimitedAgeDiscCache(File cacheDir, FileNameGenerator fileNameGenerator, long maxAge) {
		super(cacheDir, fileNameGenerator);
		this.fileTimestamps = Collections.synchronizedMap(new HashMap<File, Long>());
		// Stored in milliseconds, e.g. 3600 seconds becomes 3600000.
		this.maxAge = maxAge * 1000; // to milliseconds
	}

	@Override
	public File get(String key) {
		File cacheFile = super.get(key);
		if (cacheFile.exists()) {
			boolean isInCache = true;
			Long time = fileTimestamps.get(cacheFile);
			// An untracked file on disk, such as one left from an earlier run, is aged from its
			// modification time, which put had set.
			if (time == null) {
				isInCache = false;
				time = cacheFile.lastModified();
			}
			long curTime = System.currentTimeMillis();
			// get never refreshes the time, so age counts from put, not from the last read.
			if (curTime - time > maxAge) {
				// The same File object is still returned, but it no longer exists on disk.
				cacheFile.delete();
				fileTimestamps.remove(cacheFile);
			} else if (!isInCache) {
				fileTimestamps.put(cacheFile, time);
			}
		}
		return cacheFile;
	}

	@Override
	public void put(String key, File file) {
		Long currentTime = System.currentTimeMillis();
		file.setLastModified(currentTime);
		fileTimestamps.put(file, currentTime);
	}
}
