package com.ralletra.datetime;

import com.ralletra.i18n.Location;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;

/**
 * This class provides a Method to set and get
 * Time with many options.
 *
 */
public class Time {

    /**
     * Used by toString(int) and toString()
     * Uses the localized format if i18n is available.
     * <pre>
     * Format without i18n:     "hh:mm:ss"
     * Example:                 "15:30:34"
     * </pre>
     *
     */
    public static final int AUTO         = 0;

    /**
     * Used by toString(int)
     * <pre>
     * Format:  "ss:mm:hh"
     * Example: "34:30:15"
     * </pre>
     *
     */
    public static final int SMH          = 1;

    /**
     * Used by toString(int)
     * <pre>
     * Format:  "hh:mm:ss"
     * Example: "15:30:34"
     * </pre>
     *
     */
    public static final int HMS          = 2;

    /**
     * Used by toString(int)
     * <pre>
     * Format:  "hhmmss"
     * Example: "153034"
     * </pre>
     *
     */
    public static final int ENCODE       = 4;

    /**
     * Used by toString(int)
     * <pre>
     * Format:  "hh:mm:ss:ms"
     * Example: "15:30:34:005"
     * </pre>
     *
     */
    public static final int MILLISECOND  = 5;

    /**
     * ENCODE as the default means toString() gives "hhmmss" and set(String) expects a 6- or
     * 9-digit string unless Order is changed.
     */
    private static final int    DEFAULT_ORDER                     = (ENCODE);
    /**
     * This is true while init() can load the i18n class; reload() probes again.
     */
    private static boolean       gsIsI18n                            = true;

    private Calendar gCalendar;
    /**
     * Each flag marks a field last set to exactly 0. While it is set, the getter and toString
     * report 0 without reading the calendar.
     */
    private boolean  gIsNullSecond, gIsNullMinute, gIsNullHour, gIsNullMillisecond;


    /**
     * The default value is it defined in:
     * DEFAULT_ORDER
     *
     */
    public    int   Order     = DEFAULT_ORDER;

    /**
     * The char used to separate the fields
     * when the time is written.<br>
     *
     * The default value is: ':'<br>
     *
     */
    public    char  Separator    = ':';

    static {
        init();
    }

    /**
     * Probes for the optional i18n class. toString uses localized output only while this probe has
     * succeeded.
     */
    private static synchronized void init() {
        try {
            Class.forName("com.ralletra.i18n.Time");
            gsIsI18n = true;
        }
        catch (Exception pError) {
            gsIsI18n = false;
        }
    }


    public static void reload() {
        init();
    }

    /**
     * Writes seconds, minutes and hours back through the setters so that fields which are 0 right
     * now get flagged. Milliseconds keep the clock value and are never flagged here.
     */
    public Time() {
        gIsNullSecond = false;
        gIsNullMinute = false;
        gIsNullHour   = false;
        gCalendar = new GregorianCalendar();
        gCalendar.setTime(new java.util.Date());
        setSecond(gCalendar.get(Calendar.SECOND));
        setMinute(gCalendar.get(Calendar.MINUTE));
        setHour(gCalendar.get(Calendar.HOUR_OF_DAY));
    }

    /**
     * The given calendar is used, not copied, so later setters change the caller's object. No
     * field is flagged, even one that is already 0.
     */
    public Time(Calendar pCalendar) {
        gIsNullSecond = false;
        gIsNullMinute = false;
        gIsNullHour   = false;
        gCalendar = pCalendar;
    }

    /**
     * Starts from the current time, so the milliseconds come from the clock. A GregorianCalendar
     * is lenient by default, so out-of-range values roll over: minute 75 adds an hour and leaves
     * 15.
     */
    public Time(int pHour, int pMinute, int pSecond) {
        this();
        setSecond(pSecond);
        setMinute(pMinute);
        setHour(pHour);
    }

    public Time(int pHour, int pMinute, int pSecond, int pMilliSecond) {
        this();
        setSecond(pSecond);
        setMinute(pMinute);
        setHour(pHour);
        setMillisecond(pMilliSecond);
    }

    /**
     * If parsing fails, the object keeps the current time with any fields read before the failure
     * already applied. With HMS, "12:30" sets hour and minute and then returns false.
     */
    public Time(String pTime, int pOrder) {
        this();
        set(pTime, pOrder);
    }

    public Time(String pTime) {
        this(pTime, DEFAULT_ORDER);
    }

    /**
     * This method returns the used calendar.
     *
     */
    public Calendar getCalendar() {
        // Exposes the live calendar. Changes made through it bypass the zero flags, so after
        // setHour(0) a later set of HOUR_OF_DAY still reads back as 0.
        return gCalendar;
    }

    /**
     * The calendar is set even for 0, so the flag only affects what the getters and toString
     * report.
     */
    public void setHour(int pHour) {
        if (pHour == 0)
            gIsNullHour = true;
        else
            gIsNullHour = false;
        gCalendar.set(Calendar.HOUR_OF_DAY, pHour);
    }

    public void setMinute(int pMinute) {
        if (pMinute == 0)
            gIsNullMinute = true;
        else
            gIsNullMinute = false;
        gCalendar.set(Calendar.MINUTE, pMinute);
    }

    public void setSecond(int pSecond) {
        if (pSecond == 0)
            gIsNullSecond = true;
        else
            gIsNullSecond = false;
        gCalendar.set(Calendar.SECOND, pSecond);
    }

    public void setMillisecond(int pMillisecond) {
        if (pMillisecond == 0)
            gIsNullMillisecond = true;
        else
            gIsNullMillisecond = false;
        gCalendar.set(Calendar.MILLISECOND, pMillisecond);
    }

    /**
     * The flag wins over the calendar. An add of this or a lower field clears it, so after
     * setHour(0), setMinute(30) and addMinute(40) this returns 1.
     */
    public int getHour() {
        if (gIsNullHour)
            return 0;
        else
            return gCalendar.get(Calendar.HOUR_OF_DAY);
    }

    public int getMinute() {
        if (gIsNullMinute)
            return 0;
        else
            return gCalendar.get(Calendar.MINUTE);
    }

    public int getSecond() {
        if (gIsNullSecond)
            return 0;
        else
            return gCalendar.get(Calendar.SECOND);
    }

    public int getMilliSecond() {
        if (gIsNullMillisecond)
            return 0;
        else
            return gCalendar.get(Calendar.MILLISECOND);
    }

    /**
     * Calendar.add carries into higher fields, so 23:00 plus 2 hours gives 01:00 of the next day.
     */
    public void addHour(int pHour) {
        gIsNullHour = false;
        gCalendar.add(Calendar.HOUR_OF_DAY,pHour);
    }

    public void addMinute(int pMinute) {
        // A carry may change the higher fields, so their zero flags give way to the calendar too.
        gIsNullMinute = gIsNullHour = false;
        gCalendar.add(Calendar.MINUTE,pMinute);
    }

    public void addSecond(int pSecond) {
        gIsNullSecond = gIsNullMinute = gIsNullHour = false;
        gCalendar.add(Calendar.SECOND,pSecond);
    }

    public void addMilliSecond(int pMillisecond) {
        gIsNullMillisecond = gIsNullSecond = gIsNullMinute = gIsNullHour = false;
        gCalendar.add(Calendar.MILLISECOND,pMillisecond);
    }


    /**
     * Displays the time in a predetermined format.
     * <pre>
     *      Time.AUTO          localized format, otherwise "hh:mm:ss"
     *      Time.SMH           "ss:mm:hh"
     *      Time.HMS           "hh:mm:ss"
     *      Time.ENCODE        "hhmmss"
     *      Time.MILLISECOND   localized format, otherwise "hh:mm:ss:ms"
     *      6                  "ss:mm:hh:ms"
     *      7                  "hh:mm:ss:ms"
     *      9                  "hhmmssms"
     * </pre>
     *
     */
    public String toString(int pFormat, int pLength) {
        // Flagged fields give fixed zeros and the others are left-padded below. Minute 7 becomes
        // "07" and millisecond 5 becomes "005".
        String zMillisecond = ((gIsNullMillisecond) ? "000" : String.valueOf(getMilliSecond()));
        String zSecond = ((gIsNullSecond) ? "00" : String.valueOf(getSecond()));
        String zMinute = ((gIsNullMinute) ? "00" : String.valueOf(getMinute()));
        String zHour   = ((gIsNullHour)   ? "00" : String.valueOf(getHour()));

        while (zHour.length() < 2) {
            zHour = "0" + zHour;
        }
        while (zMinute.length() < 2) {
            zMinute = "0" + zMinute;
        }
        while (zSecond.length() < 2) {
            zSecond = "0" + zSecond;
        }
        while (zMillisecond.length() < 3) {
            zMillisecond = "0" + zMillisecond;
        }

        // Formats 6, 7 and 9 have no named constant. Only AUTO and MILLISECOND use pLength and the
        // localized path.
        switch (pFormat) {
        case MILLISECOND:
            try {
                if (gsIsI18n)
                    return (com.ralletra.i18n.Time.get(DateTime.stringToTime(zHour + zMinute + zSecond + zMillisecond), Location.getDefaultLocale(), pLength));
                else
                    return (zHour + Separator + zMinute + Separator + zSecond + Separator + zMillisecond);
            }
            catch (Exception e) {
                // Errors from localized formatting come back as the exception text instead of
                // being thrown.
                return (e.toString());
            }

        case ENCODE:
            return (zHour + zMinute + zSecond);

        case SMH:
            return (zSecond + Separator + zMinute + Separator + zHour);

        case HMS:
            return (zHour   + Separator + zMinute + Separator + zSecond);

        case 6:
            return (zSecond + Separator + zMinute + Separator + zHour + Separator + zMillisecond);

        case 7:
            return (zHour + Separator + zMinute + Separator + zSecond + Separator + zMillisecond);

        case 9:
            return (zHour + zMinute + zSecond + zMillisecond);

        case AUTO:
            try {
                if (gsIsI18n)
                    return (com.ralletra.i18n.Time.get(DateTime.stringToTime(zHour + zMinute + zSecond), Location.getDefaultLocale(), pLength));
                else
                    return (zHour   + Separator + zMinute + Separator + zSecond);
            }
            catch (Exception e) {
                return (e.toString());
            }
        }
        // Any other format value yields null.
        return null;
    }


    /**
     * Displays the time in a predetermined format.
     * <pre>
     *      Time.AUTO          localized format, otherwise "hh:mm:ss"
     *      Time.SMH           "ss:mm:hh"
     *      Time.HMS           "hh:mm:ss"
     *      Time.ENCODE        "hhmmss"
     *      Time.MILLISECOND   localized format, otherwise "hh:mm:ss:ms"
     * </pre>
     *
     */
    public String toString(int pFormat) {
        // The value -1 is only passed on to the localized formatter; the fixed formats ignore it.
        return toString(pFormat, -1);
    }

    /**
     * Displays the time in the format given by Order.
     * <pre>
     * Format:      "hhmmss"
     * Example:     "152000"
     * </pre>
     *
     */
    public String toString() {
        // Uses the public Order field, so with the default ENCODE the time 15:20:00 prints as
        // "152000".
        return (toString(Order, -1));
    }

    /**
     * Sets the time out of a character string
     * in the given order.
     *
     */
    public boolean set(String pTime, int pOrder) {
        // A null string or one shorter than 5 characters is rejected before any field changes.
        // "1:2:3" is the shortest form that passes.
        if ((pTime == null) || (pTime.length() < 5))
            return (false);

        // Any of . : , ; / \ - | ' separates fields, and repeated separators count as one. Spaces
        // are not separators, so "12: 30: 00" fails to parse.
        StringTokenizer zTok = new StringTokenizer(pTime, ".:,;/\\-|'");

        // A parse error returns false, but fields set before it stay changed. Tokens beyond those
        // needed are ignored.
        try {
            switch (pOrder) {
            case SMH:
                if (zTok.hasMoreTokens()) {
                    setSecond(Integer.parseInt(zTok.nextToken()));
                    if (zTok.hasMoreTokens()) {
                        setMinute(Integer.parseInt(zTok.nextToken()));
                        if (zTok.hasMoreTokens())
                            setHour(Integer.parseInt(zTok.nextToken()));
                        else
                            return (false);
                    }
                    else
                        return (false);
                }
                else
                    return (false);
                break;

            case HMS:
                if (zTok.hasMoreTokens()) {
                    setHour(Integer.parseInt(zTok.nextToken()));
                    if (zTok.hasMoreTokens()) {
                        setMinute(Integer.parseInt(zTok.nextToken()));
                        if (zTok.hasMoreTokens())
                            setSecond(Integer.parseInt(zTok.nextToken()));
                        else
                            return (false);
                    }
                    else
                        return (false);
                }
                else
                    return (false);
                break;

            // These formats read fixed positions instead of tokens. "153034005" gives 15, 30, 34
            // and 5 ms, and any length other than 6 or 9 is rejected.
            case ENCODE:
            case 9:
                if (pTime.length() == 6) {
                    setHour(Integer.parseInt(pTime.substring(0,2)));
                    setMinute(Integer.parseInt(pTime.substring(2,4)));
                    setSecond(Integer.parseInt(pTime.substring(4,6)));
                }
                else if (pTime.length() == 9) {
                    setHour(Integer.parseInt(pTime.substring(0,2)));
                    setMinute(Integer.parseInt(pTime.substring(2,4)));
                    setSecond(Integer.parseInt(pTime.substring(4,6)));
                    setMillisecond(Integer.parseInt(pTime.substring(6,9)));
                }
                else
                    return (false);
                break;

            // Reads milliseconds first, then seconds, minutes and hours.
            case 6:
                if (zTok.hasMoreTokens()) {
                    setMillisecond(Integer.parseInt(zTok.nextToken()));
                    if (zTok.hasMoreTokens()) {
                        setSecond(Integer.parseInt(zTok.nextToken()));
                        if (zTok.hasMoreTokens()) {
                            setMinute(Integer.parseInt(zTok.nextToken()));
                            if (zTok.hasMoreTokens())
                                setHour(Integer.parseInt(zTok.nextToken()));
                            else
                                return (false);
                        }
                        else
                            return (false);
                    }
                    else
                        return (false);
                }
                else
                    return (false);
                break;

            case 7:
                if (zTok.hasMoreTokens()) {
                    setHour(Integer.parseInt(zTok.nextToken()));
                    if (zTok.hasMoreTokens()) {
                        setMinute(Integer.parseInt(zTok.nextToken()));
                        if (zTok.hasMoreTokens()) {
                            setSecond(Integer.parseInt(zTok.nextToken()));
                            if (zTok.hasMoreTokens())
                                setMillisecond(Integer.parseInt(zTok.nextToken()));
                            else
                                return (false);
                        }
                        else
                            return (false);
                    }
                    else
                        return (false);
                }
                else
                    return (false);
                break;

            // AUTO and MILLISECOND cannot be parsed.
            default:
                return (false);
            }
            // Values are not range-checked here. The lenient calendar rolls them over, so hour 25
            // becomes 01 of the next day.
            return (true);
        }
        catch(Exception e) {
            return (false);
        }
    }

    /**
     * Sets the time out of a character string
     * in the order given by Order.
     * Accepts just an determined input!!
     * <pre>
     * Time.SMH           "ss:mm:hh"
     * Time.HMS           "hh:mm:ss"
     * Time.ENCODE        "hhmmss" or "hhmmssms"
     * 6                  "ms:ss:mm:hh"
     * 7                  "hh:mm:ss:ms"
     * </pre>
     *
     */
    public boolean set(String pTime) {
        return (set(pTime, Order));
    }


    /**
     * Checks the values as read back through the getters, after the calendar has normalized them.
     */
    public boolean isValid() {
        return isValid(getHour(), getMinute(), getSecond(), getMilliSecond());
    }

    /**
     * This method checks if variable is a valid time.
     *
     */
    public static boolean isValid(int pHour, int pMinute, int pSecond) {
        // Hours must be 0 to 23, and minutes and seconds 0 to 59.
        if ((pHour < 0) || (pHour >= 24))
            return (false);
        if ((pMinute < 0) || (pMinute >= 60))
            return (false);
        if ((pSecond < 0) || (pSecond >= 60))
            return (false);
        return (true);
    }

    /**
     * This method checks if variable is a valid time.
     *
     */
    public static boolean isValid(int pHour, int pMinute, int pSecond, int pMillisecond) {
        if (isValid(pHour, pMinute, pSecond) == false)
            return (false);
        // Milliseconds must be 0 to 999.
        if ((pMillisecond < 0) || (pMillisecond >= 1000))
            return (false);
        return (true);
    }
}
