/*
 * Builds strictly increasing sequence numbers from the pipeline clock and turns them into object
 * ids and z-order values.
 */
package com.ss.video.byteboard.util;

import com.ss.video.byteboard.config.BoardConfig;
import com.ss.video.byteboard.pipeline.BoardPipeline;

public class ObjectIDUtil {
    private static long  lastSequence;
    public static synchronized long generateSequence(){
        long time = BoardPipeline.ins.getNTPTime();
        // If the clock has not moved past the last value, the sequence is bumped by one instead. A
        // last value of 1000 with time 1000 yields 1001, while time 1005 yields 1005.
        if (time <= lastSequence){
            lastSequence++;
        } else {
            lastSequence = time;
        }
        return lastSequence;
    }

    public static long generateZindex(){
        return generateSequence() * 1000;
    }

    public static String generateObjectID(){
        return generateObjectID(BoardConfig.INS.roomInfo().getUserId(), generateSequence());
    }

    public static String generateObjectID(String userid, long sequence) {
        // For example, user "u1" with sequence 1005 gives "u1#1005".
        return userid + "#" + sequence;
    }

    public static String generateObjectID(String userid, long sequence, int append) {
        return userid + "#" + sequence+ "#" + append;
    }
}
