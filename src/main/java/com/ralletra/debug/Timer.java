package com.ralletra.debug;

import com.ralletra.exception.ParameterException;

import java.util.Vector;

/**
 * This Class is used to time a program or
 * a block of code.<br>
 *
 */
public class Timer {
    /**
     * When the Timer is inactive this
     * State will be returned
     */
    public static final int WAIT   = 0;

    /**
     * When the Timer is runing this
     * State will be returned
     */
    public static final int RUN    = 1;

    /**
     * When the Timer is finished
     * this state will be returned
     */
    public static final int FINISH = 2;

    /**
     * When the Timer is sleeping
     * this state will be returned
     */
    public static final int SLEEP = 3;


    /**
     * Wall-clock milliseconds from System.currentTimeMillis().
     */
    private long gStart, gStop;
    private int  gState;
    private Vector gMemory = new Vector();


    public  Timer()  {
      gState = WAIT;
   }


    /**
     * Starts the Timer<br>
     */
    public void start() {
        if (gState != WAIT)
            throw new ParameterException("Timer must be reset before being restarted");
        gStart = System.currentTimeMillis();
        gState = RUN;
    }

    /**
     * Stops the Timer<br>
     */
    public void stop() {
        if (gState != RUN)
            throw new ParameterException("Timer must run to stop");
        gStop = System.currentTimeMillis();
        gState = FINISH;
    }

    /**
     * Returns the runing Time<br>
     */
    public long getTime() {
        // In SLEEP this gives the time up to the pause, since sleep() writes gStop.
        return (gStop - gStart);
    }

    /**
     * Resets the Timer<br>
     */
    public void reset() {
        // gStart and gStop are kept, so getTime() reports the previous run until the next stop().
        gMemory = new Vector();
        gState = WAIT;
    }

    /**
     * Allowed in any state. Records the pause moment in gStop so resume() can measure it.
     */
    public void sleep() {
        gStop = System.currentTimeMillis();
        gState = SLEEP;
    }

    public void resume() {
        // Moves the start forward by the pause length so getTime() leaves it out. Start at 1000,
        // sleep at 4000 and resume at 6000 give start 3000, and stop at 7000 gives 4000 ms.
        gStart += System.currentTimeMillis() - gStop;
        gState = RUN;
    }

    /**
     * Returns the current State
     * this State can be
     * <pre>
     * WAIT
     * <br>RUN
     * <br>FINISH
     * <br>SLEEP
     *@return State
     * </pre>
     */
    public int getState() {
        return (gState);
    }

    /**
     * Sets the time after the Timer was started<br>
     */
    public void set() {
        if (gState != RUN)
            throw new ParameterException("Timer must run to set");
        // Stores the absolute timestamp; get(int) subtracts the start as it stands at that call.
        gMemory.add(new Long(System.currentTimeMillis()));
    }

    /**
     * Returns a Time Value which was selected before with set() method
     * @see set()
     * @return Time
     */
    public long get(int pIndex) {
        if (pIndex >= gMemory.size())
            throw new ParameterException("The Index is of bounds");
        else if (gState != FINISH)
            throw new ParameterException("Timer must be stoped to get");
        return ((Long)gMemory.get(pIndex)).longValue() - gStart;
    }

    /**
     * Returns a Vector with all Time Values which was selected
     * before with set() method
     * @see set()
     * @return List
     */
    public Vector get() {
        // These are absolute timestamps, not differences from start.
        return ((Vector)gMemory.clone());
    }

    /**
     * Displays the time in a predetermined format.
     * <pre>
     * Format Default: "[ms] ms"
     * Example:        "5000 ms"
     * @return String
     * </pre>
     */
    public String toString() {
      // WAIT, RUN and SLEEP all report "Running...".
      if (gState == FINISH)
         return String.valueOf(gStop - gStart) + " ms";
      else
         return "Running...";
    }
}
