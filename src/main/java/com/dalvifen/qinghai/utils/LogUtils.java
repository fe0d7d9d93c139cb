/*
 * Debug-only logger writing under the tag "shuchu". Each call first logs a banner naming the
 * caller's class, method, file and line, then logs each argument separately, with null shown as
 * "null". Strings of 200 characters or more are split into pieces of at most 200. Nothing is
 * printed until setDebug(true), since IS_DEBUG starts false.
 */
package com.dalvifen.qinghai.utils;

import android.util.Log;

import java.util.ArrayList;

public class LogUtils {

    private static boolean IS_DEBUG;

    private enum TagType {
        E, V, D, I, W
    }

    public static final String TAG = "shuchu";
    public static final String SPLITE = "\n";

    public static void setDebug(boolean isDebug) {
        IS_DEBUG = isDebug;
    }

    public static void e(Object... txt) {
        printLogObjectsfilter(TagType.E, txt);
    }

    public static void v(Object... txt) {
        printLogObjectsfilter(TagType.V, txt);
    }

    public static void d(Object... txt) {
        printLogObjectsfilter(TagType.D, txt);
    }

    public static void i(Object... txt) {
        printLogObjectsfilter(TagType.I, txt);
    }

    public static void w(Object... txt) {
        printLogObjectsfilter(TagType.W, txt);
    }

    private static void printLogObjectsfilter(TagType type, Object... txt) {
        if (IS_DEBUG) {
            printLogObjects(type, txt);
        }
    }

    /**
     * Synchronized so the banner and pieces of one call are not interleaved with another thread's
     * output.
     */
    private static synchronized void printLogObjects(TagType type, Object... txt) {

        printLog(type, getLocation());
        for (int i = 0; i < txt.length; i++) {
            // Writes "null" into the caller's varargs array itself.
            if (txt[i] == null) {
                txt[i] = "null";
            }
            printSplitText(type, txt[i].toString());
        }
    }

    private static void printSplitText(TagType type, String text) {
        final int maxLen = 200;
        // Example: 450 characters gives count 3 and pieces 0-200, 200-400 and 400-450. Exactly 200
        // takes the else branch as one piece.
        int count = (int) Math.ceil(1D * text.length() / maxLen);
        if (text.length() < maxLen) {
            printLog(type, text);
        } else {
            int len = 0;
            for (int i = 0; i < count; i++) {
                len = (i + 1) * maxLen;
                if (len > text.length()) {
                    len = text.length();
                }
                printLog(type, text.substring(i * maxLen, len));
            }
        }
    }


    private static void printLog(TagType type, String text) {
        switch (type) {
            case E:
                Log.e(TAG, text);
                break;
            case V:
                Log.v(TAG, text);
                break;
            case D:
                Log.d(TAG, text);
                break;
            case I:
                Log.i(TAG, text);
                break;
            case W:
                Log.w(TAG, text);
                break;
        }
    }

    /**
     * trace[0] is this method, so className is LogUtils. The loop keeps the first frame from
     * another class, the caller of e, v, d, i or w, and stops there because lastDepth is 1.
     */
    private static String getLocation() {
        StackTraceElement[] trace = (new Throwable()).getStackTrace();
        StackTraceElement element = trace[0];

        String className = element.getClassName();
        int lastDepth = 1;
        ArrayList<StackTraceElement> mStackTraceElements = new ArrayList<StackTraceElement>();
        for (int i = 0; i < trace.length; i++) {
            StackTraceElement e = trace[i];
            if (!e.getClassName().equals(className) || mStackTraceElements.size() > 0) {
                mStackTraceElements.add(0, e);
                if (mStackTraceElements.size() >= lastDepth) {
                    break;
                }
            }
        }

        String location = "";

        // Produces one banner line such as the rule, Foo.bar(Foo.java:42), the rule again, and a
        // newline.
        String rule = "=================";
        for (StackTraceElement caller : mStackTraceElements) {
            location += rule + caller.getClassName() + "."
                    + caller.getMethodName() + "(" + caller.getFileName() + ":"
                    + caller.getLineNumber() + ")" + rule + "\n";
        }
        return location;
    }
}
