/*
 * Carries a map from string keys to Transforms and sends it to native code as two parallel
 * sequences. convertToNative walks the map once. It adds each key to a list and each transform's
 * native handle to an array at the same index, so key i matches handle i. The constructor fixes
 * phaseType at 0, and create swaps in a map supplied by native code.
 */
package com.ss.video.byteboard.model.action;

import com.ss.video.byteboard.jni.NativeFunctions;
import com.whiteboard.base.CalledByNative;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TransformAction extends BaseAction {
    /**
     * HashMap iteration order is not stable, so in the native call only the pairing of each key
     * with its handle carries meaning, not the position.
     */
    private HashMap<String, Transform> transformHashMap = new HashMap<>();
    public TransformAction() {
        super(110);
        this.phaseType = 0;
    }

    @CalledByNative
    public static TransformAction create(HashMap<String, Transform> transformHashMap) {
        TransformAction transformAction = new TransformAction();
        // The given map is stored as is, not copied, so later put calls write into the caller's
        // map.
        transformAction.transformHashMap = transformHashMap;
        return transformAction;
    }


    public void put(String id, Transform transform) {
        transformHashMap.put(id, transform);

    }

    public Transform get(String key) {
        return transformHashMap.get(key);
    }

    /**
     * Returns the live map, so a caller's changes affect what convertToNative sends.
     */
    public  HashMap<String, Transform> getTransformHashMap() {
        return transformHashMap;
    }

    public void setTransformHashMap(
            HashMap<String, Transform> transformHashMap) {
        this.transformHashMap = transformHashMap;
    }

    @Override
    public BaseAction copy() {
        return null;
    }

    @Override
    public long convertToNative() {
        List<String> strings = new ArrayList<>();
        int i = 0;
        long[] transforms =
                new long[transformHashMap.size()];
        for (Map.Entry<String, Transform> entry : transformHashMap
                .entrySet()) {
            String key = entry.getKey();
            strings.add(key);
            Transform transform = entry.getValue();
            long ref = transform.convertToNative();
            transforms[i] = ref;
            i++;
        }
        long nativeAction = NativeFunctions.nativeCreateTransformAction(strings, transforms);
        setNativeBaseParams(nativeAction);
        return nativeAction;
    }
}
