/*
 * Keeps a small map of String, int, long, float and boolean values in one file, loading the whole
 * serialized HashMap once when constructed and rewriting the whole file on each Editor commit.
 * Getters and commit() all lock the store object, so a getter on one thread never sees another
 * thread's commit half applied. An Editor collects its puts and a clear flag privately, and
 * nothing reaches the shared map or the disk until commit() runs. After a commit the same editor
 * can be used again.
 */
package com.ta.utdid2.core.persistent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Key-value store kept in one file, read like SharedPreferences: String, int, long, float and
 * boolean values, written as a serialized map when an Editor commits.
 */
public final class FileStore {

    private final File file;
    /**
     * Live entries: each value is a boxed String, Integer, Long, Float or Boolean put by an
     * Editor, or whatever the file held when it was loaded.
     */
    private final HashMap<String, Object> values = new HashMap<String, Object>();

    @SuppressWarnings("unchecked")
    FileStore(File file) {
        this.file = file;
        if (file.exists()) {
            ObjectInputStream in = null;
            try {
                in = new ObjectInputStream(new FileInputStream(file));
                // Any failure while reading lands in the catch and leaves the map empty; the next
                // commit then overwrites the file. Failures include a corrupt stream, an unknown
                // class, or a ClassCastException when the file holds something other than a map.
                values.putAll((Map<String, Object>) in.readObject());
            } catch (Exception e) {
                // unreadable file: start empty
            } finally {
                // close() skips null, which is the case when the object stream was never built.
                close(in);
            }
        }
    }

    private static void close(java.io.Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            // nothing to do
        }
    }

    /**
     * Whether the backing file exists, i.e. has been written.
     */
    public boolean exists() {
        return file.exists();
    }

    /**
     * The String under key, or def.
     */
    public synchronized String getString(String key, String def) {
        Object value = values.get(key);
        // A stored value of another type, say an Integer 5, yields def rather than its text.
        return value instanceof String ? (String) value : def;
    }

    /**
     * The number under key as long, 0 when absent.
     */
    public synchronized long getLong(String key) {
        Object value = values.get(key);
        // Integer, Long and Float all go through longValue(): a stored Float 2.9f reads as 2, and
        // a missing or non-numeric value reads as 0. Callers therefore cannot tell a stored 0 from
        // an absent key.
        return value instanceof Number ? ((Number) value).longValue() : 0L;
    }

    /**
     * A copy of all entries.
     */
    public synchronized Map<String, ?> getAll() {
        // A fresh HashMap, so a caller can iterate it while another thread commits.
        return new HashMap<String, Object>(values);
    }

    /**
     * A new editor.
     */
    public Editor edit() {
        return new Editor();
    }

    /**
     * Editor: changes are kept until commit() applies them (clear first, then the puts).
     */
    public final class Editor {

        /**
         * Pending writes; a later put of the same key replaces the earlier one.
         */
        private final HashMap<String, Object> puts = new HashMap<String, Object>();
        private boolean clear;

        public Editor putString(String key, String value) {
            puts.put(key, value);
            return this;
        }

        public Editor putInt(String key, int value) {
            puts.put(key, value);
            return this;
        }

        public Editor putLong(String key, long value) {
            puts.put(key, value);
            return this;
        }

        public Editor putFloat(String key, float value) {
            puts.put(key, value);
            return this;
        }

        public Editor putBoolean(String key, boolean value) {
            puts.put(key, value);
            return this;
        }

        /**
         * Clears the store on commit.
         */
        public Editor clear() {
            clear = true;
            return this;
        }

        /**
         * Applies the changes and writes the file; false when it cannot be written.
         */
        public boolean commit() {
            synchronized (FileStore.this) {
                // The clear runs before the puts whatever order the calls came in, so clear()
                // after putLong("t2", 5) still leaves a store holding only t2 = 5.
                if (clear) {
                    values.clear();
                    clear = false;
                }
                values.putAll(puts);
                // Emptying puts here, and resetting clear above, makes the editor start over after
                // each commit.
                puts.clear();
                ObjectOutputStream out = null;
                try {
                    out = new ObjectOutputStream(new FileOutputStream(file));
                    // The whole map is rewritten each time. The in-memory change stays even when
                    // the write fails and false is returned.
                    out.writeObject(values);
                    return true;
                } catch (IOException e) {
                    return false;
                } finally {
                    close(out);
                }
            }
        }
    }
}
