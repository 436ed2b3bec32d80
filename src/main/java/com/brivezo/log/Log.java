/*
 * Wraps android.util.Log so that each logging method first asks isEnabled(), which reads
 * Configurators.isDebuggable(), and does nothing when that is false. The one-argument v/d/i/w/e
 * methods and log(int, Object) prefix the message with the calling class and method through
 * buildCallerMessage. They then hand it, under a fixed default tag, to the tag-taking overloads.
 * Those all end in log(int, String, Object), which turns the message into a string and prints it
 * with android.util.Log.println, splitting long text into LOGCAT_TRUNK_SIZE pieces.
 */
package com.brivezo.log;

import com.brivezo.core.Configurators;

/**
 * 自定义Log类. <br>
 * 由{@link Configurators#isDebuggable()}决定是否输出日志
 */
@SuppressWarnings("unused")
public final class Log {

    /**
     * Same values as the android.util.Log priorities, so they can be passed to log(int, ...),
     * which hands them to println unchanged.
     */
    public static final int VERBOSE = android.util.Log.VERBOSE;
    public static final int DEBUG = android.util.Log.DEBUG;
    public static final int INFO = android.util.Log.INFO;
    public static final int WARN = android.util.Log.WARN;
    public static final int ERROR = android.util.Log.ERROR;
    public static final int ASSERT = android.util.Log.ASSERT;

    /**
     * Upper bound on characters per println call; longer messages are split into several log
     * lines.
     */
    private final static int LOGCAT_TRUNK_SIZE = 3000;

    private static String buildCallerMessage(Object message) {
        // A null message returns the placeholder text alone, without the caller prefix.
        if (message == null) {
            return "NULL MESSAGE";
        } else {
            StackTraceElement[] traces = new Throwable().fillInStackTrace().getStackTrace();
            // Frame 0 is this method and frame 1 the one-argument logger that called it, so index
            // 2 is the code that called that logger; calling this from any other depth picks the
            // wrong frame.
            StackTraceElement callerTrace = traces[2];
            StringBuffer callerMessageBuf = new StringBuffer();
            callerMessageBuf.append(callerTrace.getClassName()).append(".").append(callerTrace.getMethodName())
                    .append("(): ").append(message);
            return callerMessageBuf.toString();
        }
    }

    public static void d(Object message) {
        if (isEnabled()) {
            // Resolves to d(String, Object) below, so the prefixed text is printed through
            // log(DEBUG, ...).
            Log.d("brivezo", buildCallerMessage(message));
        }
    }

    public static void d(String tag, Object message) {
        if (isEnabled()) {
            log(DEBUG, tag, message);
        }
    }

    public static void e(Object message) {
        if (isEnabled()) {
            Log.e("brivezo", buildCallerMessage(message));
        }
    }

    public static void e(String tag, Object message) {
        if (isEnabled()) {
            e(tag, message, null);
        }
    }

    public static void e(String tag, Object message, Throwable tr) {
        if (isEnabled()) {
            StringBuilder msgBuilder = new StringBuilder();
            msgBuilder.append(message == null ? "NULL MESSAGE" : message.toString());

            // With a throwable, its stack trace text follows the message on a new line and is
            // split into pieces together with it.
            if (tr != null) {
                msgBuilder.append("\n");
                msgBuilder.append(Log.getStackTraceString(tr));
            }
            log(Log.ERROR, tag, msgBuilder);
        }
    }

    public static String getStackTraceString(Throwable tr) {
        return android.util.Log.getStackTraceString(tr);
    }

    public static void i(Object message) {
        if (isEnabled()) {
            Log.i("brivezo", buildCallerMessage(message));
        }
    }

    public static void i(String tag, Object message) {
        if (isEnabled()) {
            log(INFO, tag, message);
        }
    }

    public static boolean isEnabled() {
        return Configurators.isDebuggable();
    }

    public static void log(int priority, Object message) {
        if (isEnabled()) {
            log(priority, "brivezo", buildCallerMessage(message));
        }
    }

    public static void log(int priority, String tag, Object message) {
        if (isEnabled()) {
            String str = (message == null) ? "NULL MESSAGE" : message.toString();
            int length = str.length();

            // Messages of up to LOGCAT_TRUNK_SIZE characters are printed in one call.
            if (length > LOGCAT_TRUNK_SIZE) {
                // Example: 7000 characters gives 7000/3000+1 = 3 pieces, [0,3000), [3000,6000) and
                // [6000,7000).
                int trunks = (length / LOGCAT_TRUNK_SIZE) + 1;

                for (int i = 0; i < trunks; i++) {
                    int start = i * LOGCAT_TRUNK_SIZE;
                    // When the length is an exact multiple, e.g. 6000, the extra piece would start
                    // at 6000 = length and be empty, so the loop stops.
                    if (start >= length) {
                        break;
                    }
                    int end = (i + 1) * LOGCAT_TRUNK_SIZE;
                    // The last piece is clamped to the string's end so substring stays in range.
                    if (end >= length) {
                        end = length;
                    }
                    android.util.Log.println(priority, tag, str.substring(start, end));
                }
            } else {
                android.util.Log.println(priority, tag, str);
            }
        }
    }

    public static void v(Object message) {
        if (isEnabled()) {
            Log.v("brivezo", buildCallerMessage(message));
        }
    }

    public static void v(String tag, Object message) {
        if (isEnabled()) {
            log(VERBOSE, tag, message);
        }
    }

    public static void w(Object message) {
        if (isEnabled()) {
            Log.w("brivezo", buildCallerMessage(message));
        }
    }

    public static void w(String tag, Object message) {
        if (isEnabled()) {
            log(WARN, tag, message);
        }
    }
}
