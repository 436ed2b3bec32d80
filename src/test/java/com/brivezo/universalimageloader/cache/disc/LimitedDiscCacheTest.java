/*
 * Checks that a LimitedDiscCache capped at 10 still evicts after get was asked for a key that was
 * never stored. getSize is overridden to count bytes, so the cap is 10 bytes here. Two 6-byte
 * downloads make 12 > 10, so the first file must be gone and the second kept.
 */
package com.brivezo.universalimageloader.cache.disc;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** The size limit of LimitedDiscCache. */
public class LimitedDiscCacheTest {

    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    private LimitedDiscCache cache;

    /** Downloads an image of the given size into the cache, as the image loader does. */
    private File download(String key, int size) throws Exception {
        // get hands back the file for a key whether or not it exists yet. The test writes into
        // that file and then registers it with put, in that order.
        File file = cache.get(key);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        cache.put(key, file);
        // Waits after each put so that successive downloads are apart in time; the assertions rely
        // on the first download being the older one.
        Thread.sleep(10);
        return file;
    }

    @Test
    public void lookupOfAnImageNotOnDiskDoesNotStopEviction() throws Exception {
        cache = new LimitedDiscCache(folder.getRoot(), 10) {
            @Override
            protected int getSize(File file) {
                return (int) file.length();
            }
        };
        Thread.sleep(200); // the size count of the empty folder is done
        assertFalse(cache.get("failed-download").exists());
        Thread.sleep(10);
        File first = download("first", 6);
        File second = download("second", 6);
        assertFalse(first.exists());
        assertTrue(second.exists());
    }
}
