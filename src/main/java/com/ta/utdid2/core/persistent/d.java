package com.ta.utdid2.core.persistent;

import java.io.File;

/**
 * Directory of file-backed stores (see b).
 */
public final class d {

    private final File dir;

    public d(String dirAbsolutePath) {
        this.dir = new File(dirAbsolutePath);
    }

    /**
     * Opens the store kept in the file name in this directory, reading what it holds; the file is
     * created by the first commit.
     */
    public b a(String name) {
        return new b(new File(dir, name));
    }
}
