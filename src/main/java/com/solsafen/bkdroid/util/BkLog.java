package com.solsafen.bkdroid.util;

import android.util.Log;

/**
 * Logger wrapper. This wrapper will output log only if enabled.
 */
public final class BkLog {

    /**
     * Log are enabled or not.
     */
    private static boolean mEnabled;

    /**
     * Whether the log state still has to be set automatically.
     */
    private static boolean mNeedAutoCheck = true;

    /**
     * Constructor
     */
    private BkLog() {
        // All members are static, so even a reflective instantiation is refused.
        throw new UnsupportedOperationException(
                "This is an utility class that should not be instantiated.");
    }

    /**
     * Enables or disables logging for the next calls to BkLog.
     * 
     * @param logging
     *            Should the logging be enabled here, for the next calls to
     *            BkLog.
     */
    public static void setEnabled(boolean logging) {
        // An explicit call always wins: once it has been made, log calls no longer force logging
        // off.
        mEnabled = logging;

        // The log state is now explicitly set, no automatic check is needed.
        mNeedAutoCheck = false;
    }

    /**
     * Checks the log mode.
     * @return true if logging is enabled.
     */
    public static boolean isEnabled() {
        return mEnabled;
    }

    /**
     * Disables logging if no log state has been explicitly set.
     */
    private static void checkEnabledAuto() {
        // Logging stays off until setEnabled(true) is called. The first log call before that
        // settles the state to disabled and clears the flag, but a later setEnabled still changes
        // it.
        if (mNeedAutoCheck) {
            setEnabled(false);
        }
    }

    // VERBOSE

    /**
     * Log verbose with the tag and the msg given.
     * 
     * @param tag
     * @param msg
     */
    public static void v(String tag, String msg) {
        // The auto check must run first so that mEnabled is settled before it is read.
        checkEnabledAuto(); // checking log status
        if (mEnabled) {
            log_cut(tag, msg, Log.VERBOSE);
        }
    }

    /**
     * Log verbose with the tag and the string formated.
     * 
     * @param tag
     * @param format
     * @param args
     */
    public static void v(String tag, String format, Object... args) {
        checkEnabledAuto(); // checking log status
        if (mEnabled) {
            // The message is formatted only when logging is enabled, so disabled calls skip the
            // formatting cost. A bad format or bad arguments throw only when enabled.
            log_cut(tag, String.format(format, args), Log.VERBOSE);
        }
    }

    /**
     * Log verbose with the tag, the msg given and the stack.
     * 
     * @param tag
     * @param msg
     * @param e
     */
    public static void v(String tag, String msg, Throwable e) {
        checkEnabledAuto(); // checking log status
        if (mEnabled) {
            // Overloads taking a Throwable go straight to Log and are never cut into chunks.
            Log.v(tag, msg, e);
        }
    }

    // DEBUG

    /**
     * Log debug with the tag and the msg given.
     * 
     * @param tag
     * @param msg
     */
    public static void d(String tag, String msg) {
        checkEnabledAuto(); // checking log status
        if (mEnabled) {
            log_cut(tag, msg, Log.DEBUG);
        }
    }

    /**
     * Log debug with the 2 tags and the msg given.
     * 
     * @param tag1
     * @param tag2
     * @param msg
     */
    public static void d2(String tag1, String tag2, String msg) {
        checkEnabledAuto(); // checking log status
        if (mEnabled) {
            // tag2 is prepended to the message text; only tag1 is used as the Android tag.
            log_cut(tag1, tag2, msg, Log.DEBUG);
        }
    }

    /**
     * Log debug with the tag and the string formated.
     * 
     * @param tag
     * @param format
     * @param args
     */
    public static void d(String tag, String format, Object... args) {
        checkEnabledAuto(); // checking log status
        if (mEnabled) {
            log_cut(tag, String.format(format, args), Log.DEBUG);
        }
    }

    /**
     * Log debug with the 2 tags and the string formated.
     * 
     * @param tag1
     * @param tag2
     * @param format
     * @param args
     */
    public static void d2(String tag1, String tag2, String format,
            Object... args) {
        checkEnabledAuto(); // checking log status
        if (mEnabled) {
            log_cut(tag1, tag2, String.format(format, args), Log.DEBUG);
        }
    }

    /**
     * Log debug with the tag, the msg given and the stack.
     * 
     * @param tag
     * @param msg
     * @param e
     */
    public static void d(String tag, String msg, Throwable e) {
        checkEnabledAuto(); // checking log status
        if (mEnabled) {
            Log.d(tag, msg, e);
        }
    }

    // WARNING

    /**
     * Log warning with the tag and the msg given.
     * 
     * @param tag
     * @param msg
     */
    public static void w(String tag, String msg) {
        checkEnabledAuto(); // checking log status
        if (mEnabled) {
            log_cut(tag, msg, Log.WARN);
        }
    }

    /**
     * Log warning with the 2 tags and the msg given.
     * 
     * @param tag1
     * @param tag2
     * @param msg
     */
    public static void w2(String tag1, String tag2, String msg) {
        checkEnabledAuto(); // checking log status
        if (mEnabled) {
            log_cut(tag1, tag2, msg, Log.WARN);
        }
    }

    /**
     * Log warning with the 2 tags and the string formated.
     * 
     * @param tag1
     * @param tag2
     * @param format
     * @param args
     */
    public static void w2(String tag1, String tag2, String format,
            Object... args) {
        checkEnabledAuto(); // checking log status
        if (mEnabled) {
            log_cut(tag1, tag2, String.format(format, args), Log.WARN);
        }
    }

    /**
     * Log warning with the tag and the string formated.
     * 
     * @param tag
     * @param format
     * @param args
     */
    public static void w(String tag, String format, Object... args) {
        checkEnabledAuto(); // checking log status
        if (mEnabled) {
            log_cut(tag, String.format(format, args), Log.WARN);
        }
    }

    /**
     * Log warning with the tag, the msg given and the stack.
     * 
     * @param tag
     * @param msg
     * @param e
     */
    public static void w(String tag, String msg, Throwable e) {
        checkEnabledAuto(); // checking log status
        if (mEnabled) {
            Log.w(tag, msg, e);
        }
    }

    // ERRORS

    /**
     * Log error with the tag and the msg given.
     * 
     * @param tag
     * @param msg
     */
    public static void e(String tag, String msg) {
        checkEnabledAuto(); // checking log status
        if (mEnabled) {
            log_cut(tag, msg, Log.ERROR);
        }
    }

    /**
     * Log error with the 2 tags and the msg given.
     * 
     * @param tag1
     * @param tag2
     * @param msg
     */
    public static void e2(String tag1, String tag2, String msg) {
        checkEnabledAuto(); // checking log status
        if (mEnabled) {
            log_cut(tag1, tag2, msg, Log.ERROR);
        }
    }

    /**
     * Log error with the tag and the string formated.
     * 
     * @param tag
     * @param format
     * @param args
     */
    public static void e(String tag, String format, Object... args) {
        checkEnabledAuto(); // checking log status
        if (mEnabled) {
            log_cut(tag, String.format(format, args), Log.ERROR);
        }
    }

    /**
     * Log error with the 2 tags and the string formated.
     * 
     * @param tag1
     * @param tag2
     * @param format
     * @param args
     */
    public static void e2(String tag1, String tag2, String format,
            Object... args) {
        checkEnabledAuto(); // checking log status
        if (mEnabled) {
            log_cut(tag1, tag2, String.format(format, args), Log.ERROR);
        }
    }

    /**
     * Log error with the tag, the msg given and the stack.
     * 
     * @param tag
     * @param msg
     * @param e
     */
    public static void e(String tag, String msg, Throwable e) {
        checkEnabledAuto(); // checking log status
        if (mEnabled) {
            Log.e(tag, msg, e);
        }
    }

    // INFO

    /**
     * Log info with the tag and the msg given.
     * 
     * @param tag
     * @param msg
     */
    public static void i(String tag, String msg) {
        checkEnabledAuto(); // checking log status
        if (mEnabled) {
            log_cut(tag, msg, Log.INFO);
        }
    }

    /**
     * Log info with the tag and the string formated.
     * 
     * @param tag
     * @param format
     * @param args
     */
    public static void i(String tag, String format, Object... args) {
        checkEnabledAuto(); // checking log status
        if (mEnabled) {
            log_cut(tag, String.format(format, args), Log.INFO);
        }
    }

    /**
     * Log info with the tag, the msg given and the stack.
     * 
     * @param tag
     * @param msg
     * @param e
     */
    public static void i(String tag, String msg, Throwable e) {
        checkEnabledAuto(); // checking log status
        if (mEnabled) {
            Log.i(tag, msg, e);
        }
    }

    // Logger implementation

    /**
     * Max length of one logged chunk of a message.
     */
    private static final int MAX_LENGHT = 3896;

    /**
     * Log using one tag only.
     * 
     * @param tag
     * @param msg
     * @param level
     */
    private static void log_cut(String tag, String msg, int level) {
        // A null second tag means no prefix is added to the chunks.
        log_cut(tag, null, msg, level);
    }

    /**
     * Log using 2 tags.
     * 
     * @param tag1
     * @param tag2
     * @param msg
     * @param level
     */
    private static void log_cut(String tag1, String tag2, String msg, int level) {
        // A null message logs nothing. An empty one also logs nothing because the loop body never
        // runs.
        if (mEnabled && msg != null) {
            int len = msg.length();
            // Splits the message into chunks of at most MAX_LENGHT characters, each logged as its
            // own entry. For example, 10000 characters give chunks 0–3896, 3896–7792 and
            // 7792–10000, so three log calls.
            for (int cutIndex = 0; MAX_LENGHT * cutIndex < len; cutIndex++) {
                int lastMsgEndIndex = MAX_LENGHT * cutIndex;
                // Math.min keeps the last chunk from running past the end of the message.
                String formatedMsg = msg.substring(lastMsgEndIndex, Math.min(
                        MAX_LENGHT * (cutIndex + 1), len));

                // Log both tags and the sub-log
                if (tag2 != null) {
                    // The second tag is prepended to every chunk, so an entry can exceed
                    // MAX_LENGHT by the tag's length.
                    formatedMsg = tag2 + formatedMsg;
                }

                // Every chunk goes out at the same level and under the first tag.
                switch (level) {
                // Debug
                case Log.DEBUG:
                    Log.d(tag1, formatedMsg);
                    break;
                // Error
                case Log.ERROR:
                    Log.e(tag1, formatedMsg);
                    break;
                // Info
                case Log.INFO:
                    Log.i(tag1, formatedMsg);
                    break;
                // Warning
                case Log.WARN:
                    Log.w(tag1, formatedMsg);
                    break;
                // Verbose
                case Log.VERBOSE:
                    Log.v(tag1, formatedMsg);
                    break;
                default:
                    // Levels other than these five, such as Log.ASSERT, are dropped silently.
                    break;
                }
            }
        }
    }
}
