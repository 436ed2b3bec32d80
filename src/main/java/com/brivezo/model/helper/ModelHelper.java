/*
 * Classifies a movie as new from its release time in milliseconds.
 */
package com.brivezo.model.helper;

import com.brivezo.util.TimeUtil;

public final class ModelHelper {

    /** Calendar days after its release during which a movie counts as new */
    private static final int NEW_MOVIE_DAYS = 7;

    /**
     * True when the release date is today or one of the 6 days before; false for 0 (no date) and
     * future dates.
     */
    public static boolean isNewMovie(long showDateMillis) {
        // Non-positive values are treated as having no date, before any interval is computed.
        if (showDateMillis <= 0) {
            return false;
        }
        int days = TimeUtil.getDateInterval(showDateMillis, System.currentTimeMillis());
        // An interval of 0 to 6 passes, while 7 or any negative interval fails.
        return days >= 0 && days < NEW_MOVIE_DAYS;
    }
}
