package com.ralletra.datetime;

import com.ralletra.exception.ParameterException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
*  DateTime management class.
* <p>
* DateTime management class.
*/
public class DateTime {

//-------------------------------------------------------------------
//	CONSTANTS
//-------------------------------------------------------------------
	/** Gregorian AD era **/
	public static final int AD = 1;

	/** Gregorian BC era **/
	public static final int BC = 0;

//-------------------------------------------------------------------
//	VARIABLES
//-------------------------------------------------------------------
	private Date gDate;        // Date part
	private Time gTime;        // Time part

//-------------------------------------------------------------------
//	CONSTRUCTORS
//-------------------------------------------------------------------
	/**
	* Set today and now as default date time.
	* <p>
	* Set today and now as default date time.
	*/
	public DateTime() {
		gDate = new Date();
		gTime = new Time();
	}

	/**
	* Set given date and time.
	* <p>
	* Set given date and time.
	* @param aDate Date.
	* @param aTime Time.
	*/
	public DateTime(Date aDate, Time aTime) {
		gDate = aDate;
		gTime = aTime;
	}

	/**
	* Set given datetime string.
	* <p>
	* Set given datetime string.
	* @param aDateTime Datetime string. Use format YYYYMMDD or YYYYMMDDHHMMSS[MMM]
	*/
	public DateTime(String aDateTime) {
		setDateTime(aDateTime);
	}

// Public methods --------------------------------------------------

	/**
	* Set datetime string.
	* <p>
	* Set datetime string.
	* @param aDateTime Datetime string. Use format YYYYMMDD or YYYYMMDDHHMMSS[MMM]
	*/
	public void setDateTime(String aDateTime) {
		if(com.ralletra.string.String.isEmpty(aDateTime)) {
			gDate = new Date();
			gTime = new Time();
		} else {
			// Eight characters are read as yyyyMMdd with the time set to now. Fourteen or
			// seventeen characters are split after the date, so the time part gets 6 or 9
			// characters. Null, empty or any other length gives today and now.
			if(aDateTime.length() == 8) {
				// The single-argument Date constructor parses in ENCODE order.
				gDate = new Date(aDateTime);
				gTime = new Time();
			} else if((aDateTime.length() == 14) || (aDateTime.length() == 17)) {
				gDate = new Date(aDateTime.substring(0, 8));
				gTime = new Time(aDateTime.substring(8));
			} else {
				gDate = new Date();
				gTime = new Time();
			}
		}
	}

	/**
	* Get date part.
	* <p>
	* Get date part.
	* @return Date part.
	*/
	public Date getDate() {
		return(gDate);
	}

	/**
	* Get time part.
	* <p>
	* Get time part.
	* @return Time part.
	*/
	public Time getTime() {
		return(gTime);
	}

	/**
	* Get calendar object.
	* <p>
	* Get calendar object.
	* @return Custom Calendar object.
	*/
	public Calendar getCalendar() {
		Calendar calendar = gTime.getCalendar();
		// Date.getMonth returns 1-12 while Calendar months start at 0. The date is written into
		// the calendar obtained from the time part.
		calendar.set(gDate.getYear(), gDate.getMonth() - 1, gDate.getDay());
		return(calendar);
	}

	/**
	* Set new era.
	* <p>
	* Set new era.
	* @param aEra Era can be BC = 0 or AD = 1.
	*/
	public void setEra(int aEra) {
		gDate.setEra(aEra);
	}

	/**
	* Get era.
	* <p>
	* Get era.
	* @return Era.
	*/
	public int getEra() {
		return(gDate.getEra());
	}

	/**
	* Get date to string value.
	* <p>
	* Get date to string value.
	* @return Date string.
	*/
	public String toString() {
		// The date part's eight-character encoded form followed by the time part's output.
		return(new StringBuffer().append(gDate.toString(Date.ENCODE)).append(gTime.toString(Time.ENCODE)).toString());
	}

	/**
	* Get current timestamp.
	* <p>
	* Get current timestamp.
	* @return Current time in timestamp stamp format.
	*/
	public static String getTimestamp() {
		return(new StringBuffer().append(new Date().toString(Date.ENCODE)).append(new Time().toString(9)).toString());
	}

	/**
	* Get current time in UNIX format.
	* <pre>
	* Milliseconds since 1st of January 1970.
	* </pre>
	* Get current time in UNIX format.
	* @return Current time in UNIX format.
	*/
	public static long getUNIXTimestamp() {
		return(java.lang.System.currentTimeMillis());
	}

	/**
	* Is current datetime value valid.
	* <p>
	* Is current datetime value valid.
	* @return Is current datetime string valid.
	*/
	public boolean isValid() {
		return ( isValid(gDate.getYear(), gDate.getMonth(), gDate.getDay(), gTime.getHour(), gTime.getMinute(), gTime.getSecond(), gTime.getMilliSecond()));
	}

	/**
	* Is datetime valid.
	* <p>
	* Is datetime valid.
	* @param aYear Year.
	* @param aMonth Month (1-12).
	* @param aDay Day of month (1-28..31).
	* @param aHour Hour (0-23).
	* @param aMinute Minute (0-59).
	* @param aSecond Second (0-59).
	* @return Is datetime valid.
	*/
	public static boolean isValid(int aYear, int aMonth, int aDay, int aHour, int aMinute, int aSecond) {
		return ( Date.isValid(aYear, aMonth, aDay) && Time.isValid(aHour, aMinute, aSecond));
	}

	/**
	* Is datetime valid.
	* <p>
	* Is datetime valid.
	* @param aYear Year.
	* @param aMonth Month (1-12).
	* @param aDay of month (1-28..31).
	* @param aHour Hour (0-23).
	* @param aMinute Minute (0-59).
	* @param aSecond Second (0-59).
	* @param aMilliSecond Millisecond (0-999).
	* @return Is datetime valid.
	*/
	public static boolean isValid(int aYear, int aMonth, int aDay, int aHour, int aMinute, int aSecond, int aMilliSecond) {
		return ( Date.isValid(aYear, aMonth, aDay) && Time.isValid(aHour, aMinute, aSecond, aMilliSecond));
	}

	/**
	* Convert datetime string to date.
	* <p>
	* Convert datetime string to date.<br><i>Date format is [yyyyMMdd]</i>.
	* @param aDateTime Date string.
	* @return Date.
	*/
	public static final java.util.Date stringToDate(String aDateTime) {
		java.util.Date date = null;
		// A new SimpleDateFormat on each call avoids sharing one between threads, since
		// SimpleDateFormat is not thread-safe. It is lenient by default, so out-of-range fields
		// roll over instead of failing.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

		try {
			date = dateFormat.parse(aDateTime);
		} catch(ParseException e) {
			// ParseException is wrapped in ParameterException, which callers need not declare.
			throw new ParameterException("DateTime.stringToDate: Error while parsing date format\n" + e);
		}
		return(date);
	}

	/**
	* Convert string to time.
	* <p>
	* Convert string to time.<br><i>Time format must be [HHmmss] or [HHmmssSSS].</i>.
	* @param aTime Time string.
	* @return Time.
	*/
	public static java.util.Date stringToTime(String aTime) {
		java.util.Date date = null;
		SimpleDateFormat dateFormat;

		// Six characters are read as HHmmss. Any other length is parsed as HHmmssSSS, with
		// milliseconds.
		if(aTime.length() == 6) {
			dateFormat = new SimpleDateFormat("HHmmss");
		} else {
			dateFormat = new SimpleDateFormat("HHmmssSSS");
		}
		try {
			date = dateFormat.parse(aTime);
		} catch(ParseException e) {
			throw new ParameterException("DateTime.stringToDate: Error while parsing time format\n" + e);
		}
		return(date);
	}
}
