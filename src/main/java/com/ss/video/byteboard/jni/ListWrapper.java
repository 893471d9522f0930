/*
 * Static helpers the native side calls to read a Java list's size and to unbox a Long element into
 * a native pointer.
 */
package com.ss.video.byteboard.jni;

import com.whiteboard.base.CalledByNative;

import java.util.List;

public class ListWrapper {

    @CalledByNative
    public static int getListSize(List list) {
        return list.size();
    }

    @CalledByNative
    public static long getNativeObjFromList(List<Long> list, int index) {
        // Auto-unboxing throws NullPointerException on a null element, and an index outside the
        // list throws IndexOutOfBoundsException.
        return list.get(index);
    }

}
