/*
 * Holds the sentinel for an absent native handle and a check against it.
 */
package com.ss.video.byteboard.jni;

public class NativeUtil {
    public static final long NATIVE_POINTER_INVALID_VALUE = 0L;

    public static boolean isNativePtrValid(long ptr) {
        return ptr != NATIVE_POINTER_INVALID_VALUE;
    }
}
