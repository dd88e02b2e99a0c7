package com.ralletra.debug;

import com.ralletra.exception.ParameterException;

import java.util.Vector;

/**
 * This Class is used to measure the memory of a program or
 * a block of code.
 * <pre>
 * Format Default
 * The Format of the memory output is:
 * "[size] Bytes"
 * Example: "5000 Bytes"
 * </pre><br>
 *
 */
public class Memory {
    /**
     * When the Memory is inactive this
     * State will be returned
     */
    public static final int WAIT   = 0;

    /**
     * When the Memory is runing this
     * State will be returned
     */
    public static final int RUN    = 1;

    /**
     * When the Memory is finished
     * this state will be returned
     */
    public static final int FINISH = 2;


    /**
     * Free heap in bytes, as reported by Runtime.freeMemory() at start and stop.
     */
    private long gStart, gStop;
    private int  gState;
    private Vector gMemory = new Vector();

    public Memory() {
        gState = WAIT;
    }


    /**
     * Starts the Memory
     */
    public void start() {
        if (gState != WAIT)
            throw new ParameterException("Memory must be reset before being restarted");
        gStart = Runtime.getRuntime().freeMemory();
        gState = RUN;
    }

    /**
     * Stops the Memory
     */
    public void stop() {
        if (gState != RUN)
            throw new ParameterException("Memory must run to stop");
        gStop = Runtime.getRuntime().freeMemory();
        gState = FINISH;
    }

    /**
     * Returns the difference of the free memory between stop and start
     */
    public long getMemory() {
        // A drop in free memory is negative: 10,000,000 free at start and 9,995,000 at stop gives
        // -5000. A garbage collection in between can make it positive.
        return (gStop-gStart);
    }

    /**
     * Resets the Memory
     */
    public void reset() {
        // gStart and gStop are kept, so getMemory() reports the previous run until the next
        // stop().
        gMemory = new Vector();
        gState = WAIT;
    }

    /**
     * Returns the current State
     * this State can be
     * <pre>
     * WAIT
     * <br>RUN
     * <br>FINISH
     * </pre>
     */
    public int getState() {
        return (gState);
    }

    /**
     * Records the current free memory while the Memory is running<br>
     */
    public void set() {
        if (gState != RUN)
            throw new ParameterException("Memory must run to set");
        gMemory.add(new Long(Runtime.getRuntime().freeMemory()));
    }

    /**
     * Returns a Memory Value which was selected before with set() method
     */
    public long get(int pIndex) {
        // Only the upper bound is checked, and before the state. The result is relative to the
        // free memory at start.
        if (pIndex >= gMemory.size())
            throw new ParameterException("The Index is of bounds");
        else if (gState != FINISH)
            throw new ParameterException("Memory must be stoped to get");
        return ((Long)gMemory.get(pIndex)).longValue() - gStart;
    }

    /**
     * Returns a Vector with all Memory Values which was selected
     * before with set() method
     */
    public Vector get() {
        // Unlike get(int), these are the absolute readings, not differences from start.
        return ((Vector)gMemory.clone());
    }

    /**
     * Displays the Memory in a predetermined format.
     * <pre>
     * Format Default:               "[size] Bytes"
     * Example:                      "5000 Bytes"
     * </pre>
     */
    public String toString() {
        // WAIT and RUN both report "Running...".
        if (gState == FINISH)
            return String.valueOf(gStop - gStart) + " Bytes";
        else
            return "Running...";
    }
}
