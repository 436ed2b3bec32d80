/*
 * Maps store names to files under one directory; each open() builds a new FileStore on dir/name,
 * loading what the file holds at that moment.
 */
package com.ta.utdid2.core.persistent;

import java.io.File;

/**
 * Directory of file-backed stores (see FileStore).
 */
public final class FileStoreDirectory {

    private final File dir;

    public FileStoreDirectory(String dirAbsolutePath) {
        this.dir = new File(dirAbsolutePath);
    }

    /**
     * Opens the store kept in the file name in this directory, reading what it holds; the file is
     * created by the first commit.
     */
    public FileStore open(String name) {
        return new FileStore(new File(dir, name));
    }
}
