/*
 * Contract for turning a Java action into a native object, returning its pointer.
 */
package com.ss.video.byteboard.model.action;

import com.whiteboard.base.CalledByNative;

public interface JavaToNativeAction {
    /**
     将java层的白板动作转换为C++白板的动作
     @return 返回该动作地址的指针，如果失败返回 NativeUtil.NATIVE_POINTER_INVALID_VALUE
     */
    @CalledByNative
    long convertToNative();
}
