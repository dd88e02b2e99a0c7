package com.ralletra.datetime;

import com.ralletra.i18n.Location;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;

/**
 * Date management class.
 * <p>
 * Date management class.
 */
public class Date {

//-------------------------------------------------------------------
//	CONSTANTS
//-------------------------------------------------------------------
	/** Gregorian AD era **/
	public static final int AD = 1;

	/** Gregorian BC era **/
	public static final int BC = 0;

	/** Automatic format style **/
	public static final int AUTO = 0;

	/** Day-Month-Year format style **/
	public static final int DMY = 1;

	/** Year-Month-Date format style **/
	public static final int YMD = 2;

	/** Year-Date-Month format style **/
	public static final int YDM = 3;

	/** Encoded format style **/
	public static final int ENCODE = 4;

	private static final int DEFAULT_ORDER = ENCODE;
	private static boolean gsIsI18n = true;	// Internationalized date formatting

//-------------------------------------------------------------------
//	VARIABLES
//-------------------------------------------------------------------
	/** Default format style **/
	public int Order = DEFAULT_ORDER;

	/** Output date separator character **/
	public char Separator = '.';

	private Calendar gCalendar;		// Calendar
	/**
	 * The null flags let getYear, getMonth and getDay report 0 for a part that was never given,
	 * whatever the calendar holds.
	 */
	private boolean gIsNullYear;		// Year is null
	private boolean gIsNullMonth;	// Month is null
	private boolean gIsNullDay = false;	// Day is null

//-------------------------------------------------------------------
//	STATIC VARIABLES
//-------------------------------------------------------------------

	private static final int[] MONTH_LENGTH = {
		0, 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31	//non leap year
	};

	/**
	 * Index 0 is padding so a month number 1-12 can index the array directly. Both tables hold the
	 * same values except February.
	 */
	private static final int[] LEAP_MONTH_LENGTH = {
		0, 31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31	//leap year
	};

//-------------------------------------------------------------------
//	CONSTRUCTORS
//-------------------------------------------------------------------
	static {
		init();
	}	// static {}

	/**
	 * Probes whether com.ralletra.i18n.Date can be loaded. If it can't, AUTO formatting uses day,
	 * month and year joined by Separator instead of the i18n formatter.
	 */
	private synchronized static void init() {
		try {
			Class.forName("com.ralletra.i18n.Date");
			gsIsI18n = true;
		} catch(Exception e) {
			synchronized(Date.class) {
				gsIsI18n = false;
			}
		}
	}

	/**
	 * Reload Date class.
	 * <p>
	 * Reload Date class. Call method, when the i18n Date class has been loaded to runtime.
	 */
	public static void reload() {
		init();
	}

	/**
	 * Set today as default date.
	 * <p>
	 * Set today as default date.
	 */
	public Date() {
		gIsNullMonth = false;
		gIsNullYear = false;
		gCalendar = new GregorianCalendar();
	}

	/**
	 * Set given Calendar parameters as initial date.
	 * <p>
	 * Set given Calendar parameters as initial date.
	 * @param aCalendar Calendar containing settings with valid values.
	 */
	public Date(Calendar aCalendar) {
		gIsNullMonth = false;
		gIsNullYear = false;
		// The given calendar object itself is kept, so later changes through either reference are
		// shared.
		gCalendar = aCalendar;
	}

	/**
	 * Set given initial values.
	 * <p>
	 * Set given initial values.
	 * @param aDay (1-28..31)
	 * @param aMonth (1-12)
	 * @param aYear
	 */
	public Date(int aDay, int aMonth, int aYear) {
		this();
		if(aYear == 0) {
			gIsNullYear = true;
		}
		if(aMonth == 0) {
			gIsNullMonth = true;
		}
		if(aDay == 0) {
			gIsNullDay = true;
		}
		// A month of 0 is stored as January and a day of 0 as day 1 here. getMonth and getDay
		// still report 0 through the flags.
		gCalendar.set(aYear, gIsNullMonth ? Calendar.JANUARY : aMonth - 1, gIsNullDay ? 1 : aDay);
	}

	/**
	 * Set given date string.
	 * <p>
	 * Set given date string.
	 * @param aDate Date string.
	 * @param aOrder Date style.
	 */
	public Date(String aDate, int aOrder) {
		this();
		this.set(aDate, aOrder);
	}

	/**
	 * Set given date string.
	 * <p>
	 * Set given date string.
	 * @param aDate Date string in <code>DEFAULT_ORDER</code> style.
	 */
	public Date(String aDate) {
		this(aDate, DEFAULT_ORDER);
	}

// Public methods --------------------------------------------------

	/**
	 * Set new era.
	 * <p>
	 * Set new era.
	 * @param aEra Era can be BC = 0 or AD = 1.
	 */
	public void setEra(int aEra) {
		// Any value other than BC or AD is treated as AD.
		if((aEra != AD) && (aEra != BC)) {
			aEra = AD;
		}
		gCalendar.set(Calendar.ERA, aEra);
	}

	/**
	 * Get era.
	 * <p>
	 * Get era.
	 * @return Era.
	 */
	public int getEra() {
		return(gCalendar.get(Calendar.ERA));
	}

	/**
	 * Get calendar object.
	 * <p>
	 * Get calendar object.
	 * @return Custom Calendar object.
	 */
	public Calendar getCalendar() {
		return(gCalendar);
	}

	/**
	 * Set new year.
	 * <p>
	 * Set new year.
	 * @param aYear Year value.
	 */
	public void setYear(int aYear) {
		if(aYear == 0) {
			gIsNullYear = true;
		} else {
			gIsNullYear = false;
		}
		gCalendar.set(Calendar.YEAR, aYear);
	}

	/**
	 * Set new month.
	 * <p>
	 * Set new month.
	 * @param aMonth Month value (1-12).
	 */
	public void setMonth(int aMonth) {
		if(aMonth == 0) {
			gIsNullMonth = true;
		} else {
			gIsNullMonth = false;
		}
		// As in the constructor, a month of 0 is stored as January. The flag makes getMonth
		// return 0.
		gCalendar.set(Calendar.MONTH, gIsNullMonth ? Calendar.JANUARY : aMonth - 1);
	}

	/**
	 * Set day of month.
	 * <p>
	 * Set day of month.
	 * @param aDay Day of month (1-28..31).
	 */
	public void setDay(int aDay) {
		if(aDay == 0) {
			gIsNullDay = true;
		} else {
			gIsNullDay = false;
		}
		// As in the constructor, a day of 0 is stored as day 1. The flag keeps getDay returning 0.
		gCalendar.set(Calendar.DAY_OF_MONTH, gIsNullDay ? 1 : aDay);
	}

	/**
	 * Get year value.
	 * <p>
	 * Get year value.
	 * @return Year value, or 0 if not defined.
	 */
	public int getYear() {
		if(gIsNullYear) {
			return(0);
		} else {
			return(gCalendar.get(Calendar.YEAR));
		}
	}

	/**
	 * Get month value.
	 * <p>
	 * Get month value.
	 * @return Month value 1-12, or 0 if not defined.
	 */
	public int getMonth() {
		if(gIsNullMonth) {
			return(0);
		} else {
			return(gCalendar.get(Calendar.MONTH) + 1);
		}
	}

	/**
	 * Get day of month.
	 * <p>
	 * Get day of month.
	 * @return Day of month 1-28..31, or 0 if not defined.
	 */
	public int getDay() {
		if(gIsNullDay) {
			return(0);
		} else {
			return(gCalendar.get(Calendar.DAY_OF_MONTH));
		}
	}

	/**
	 * Add years.
	 * <p>
	 * Add years.
	 * @param aYear Years to add or subtract, as negative.
	 */
	public void addYear(int aYear) {
		// Adding to a null part clears the flag and moves the calendar by exactly 1, whatever
		// amount was asked for.
		if(gIsNullYear) {
			gIsNullYear = false;
			aYear = 1;
		}
		gCalendar.add(Calendar.YEAR, aYear);
	}

	/**
	 * Add months.
	 * <p>
	 * Add months.
	 * @param aMonth Months to add or subtract, as negative.
	 */
	public void addMonth(int aMonth) {
		if(gIsNullMonth) {
			gIsNullMonth = false;
			aMonth = 1;
		}
		gCalendar.add(Calendar.MONTH, aMonth);
	}

	/**
	 * Add days.
	 * <p>
	 * Add days.
	 * @param aDate Days to add or subtract, as negative.
	 */
	public void addDay(int aDate) {
		if(gIsNullDay) {
			gIsNullDay = false;
			aDate = 1;
		}
		gCalendar.add(Calendar.DAY_OF_MONTH, aDate);
	}

	/**
	 * Get date to string value.
	 * <p>
	 * Get date to string value.
	 * @param aOrder Date style.
	 * @param aStyle Style of the formatted number: DateFormat.FULL, DateFormat.LONG, DateFormat.MEDIUM, and DateFormat.SHORT.
	 * @return Date string.
	 */
	public String toString(int aOrder, int aStyle) {
		String year, month, day;

		year = gIsNullYear ? "0000" : String.valueOf(getYear());
		month = gIsNullMonth ? "00" : String.valueOf(getMonth());
		day = gIsNullDay ? "00" : String.valueOf(getDay());

		//pad year to 4 digits, month and day to 2 digits
		while(year.length() < 4) {
			year = '0' + year;
		}
		while(month.length() < 2) {
			month = '0' + month;
		}
		while(day.length() < 2) {
			day = '0' + day;
		}

		switch(aOrder) {
			case DMY:
				// With no year the result is empty. With no month only the year is given, and with
				// no day the day is left out.
				if(gIsNullYear) {
					return("");
				}
				String date = year;

				if(gIsNullMonth) {
					return(date);
				}
				date = month + Separator + date;

				if(gIsNullDay) {
					return(date);
				}
				return(day + Separator + date);
			case YMD:
				if(gIsNullYear) {
					return("");
				}
				date = year;

				if(gIsNullMonth) {
					return(date);
				}
				date = date + Separator + month;

				if(gIsNullDay) {
					return(date);
				}
				return(date + Separator + day);
			case YDM:
				if(gIsNullYear) {
					return("");
				}
				date = year;

				// YDM writes day before month, so a missing month or a missing day leaves only the
				// year.
				if(gIsNullMonth || gIsNullDay) {
					return(date);
				}
				return(date + Separator + day + Separator + month);
			case ENCODE:
				// Always eight characters in yyyyMMdd form, with null parts written as zeros. This
				// is the form set and DateTime parse back.
				return(year + month + day);
			case AUTO:
				try {
					if(gsIsI18n) {
						return(com.ralletra.i18n.Date.get(DateTime.stringToDate(year + month + day), Location.getDefaultLocale(), aStyle));
					}
					return(day + Separator + month + Separator + year);
				} catch(Exception e) {
					// In AUTO style a formatting failure is returned as the exception text, not
					// thrown.
					return(e.toString());
				}
		}
		// Reached only for an order value that has no case above.
		return(null);
	}

	/**
	 * Get date to string value.
	 * <p>
	 * Get date to string value.
	 * @param aOrder Date Order to be used in formatting.
	 * @return Date string.
	 */
	public String toString(int aOrder) {
		return(toString(aOrder, -1));
	}

	/**
	 * Get date to string value.
	 * <p>
	 * Get date to string value.
	 * @return Date string.
	 */
	public String toString() {
		return(toString(Order, -1));
	}

  /**
   * Set new date value.
	 * <p>
	 * Set new date value.
   * @param aDate Date string.
	 * @param aOrder Date style.
	 * @return Success of the method.
	 */
	public boolean set(String aDate, int aOrder) {
		// Strings shorter than 5 characters are rejected before parsing.
		if((aDate == null) || (aDate.length() < 5)) {
			return(false);      //At least 5 digits are needed
		}

		// Try to resolve the date separator
		StringTokenizer parts = new StringTokenizer(aDate, ".:,;/\\-|\'");
		String token;

		try {
			switch(aOrder) {
				case DMY:
					if(parts.hasMoreTokens()) {
						token = parts.nextToken();
						setDay(Integer.parseInt(token));
						if(parts.hasMoreTokens()) {
							token = parts.nextToken();
							setMonth(Integer.parseInt(token));
							if(parts.hasMoreTokens()) {
								token = parts.nextToken();
								setYear(Integer.parseInt(token));
								return(true);
							}
						}
					}
					return(false);
				case YMD:
					if(parts.hasMoreTokens()) {
						token = parts.nextToken();
						setYear(Integer.parseInt(token));
						if(parts.hasMoreTokens()) {
							token = parts.nextToken();
							setMonth(Integer.parseInt(token));
							if(parts.hasMoreTokens()) {
								token = parts.nextToken();
								setDay(Integer.parseInt(token));
								return(true);
							}
						}
					}
					return(false);
				case YDM:
					if(parts.hasMoreTokens()) {
						token = parts.nextToken();
						setYear(Integer.parseInt(token));
						if(parts.hasMoreTokens()) {
							token = parts.nextToken();
							setDay(Integer.parseInt(token));
							if(parts.hasMoreTokens()) {
								token = parts.nextToken();
								setMonth(Integer.parseInt(token));
								return(true);
							}
						}
					}
					return(false);
				case ENCODE:
					// ENCODE needs exactly eight digits, yyyyMMdd.
					if(aDate.length() != 8) {
						break;
					}
					setYear(Integer.parseInt(aDate.substring(0, 4)));
					setMonth(Integer.parseInt(aDate.substring(4, 6)));
					setDay(Integer.parseInt(aDate.substring(6, 8)));
					return(true);
			}
		} catch(Exception e) {}
		// AUTO and unknown orders are not parsed and give false.
		return(false);
	}

	/**
	 * Set new date value.
	 * <p>
	 * Set new date value.
	 * @param aDate Date string.
	 * @return Success of the method.
	 */
	public boolean set(String aDate) {
		return(set(aDate, Order));
	}

	/**
	 * Get nth day of the given year.
	 * <p>
	 * Get nth day of the given year.
	 * @param aYear Year.
	 * @param aMonth Month (1-12).
	 * @param aDay Day of month (1-28..31).
	 * @return Day of the year.
	 */
	public static int dayOfYear(int aYear, int aMonth, int aDay) {
		int day;

		if(isLeapYear(aYear)) {         // If the year is 1582, the day easily could be wrong.
			// Integer day-of-year formula. Example for March 1: 275*3/9 = 91 and (3+9)/12 = 1.
			// That gives 91-1+1-30 = 61 in a leap year and 91-2+1-30 = 60 otherwise.
			day = (275 * aMonth / 9 - (aMonth + 9) / 12 + aDay - 30);
		} else {
			day = (275 * aMonth / 9 - 2 * (((aMonth + 9) / 12)) + aDay - 30);
		}
		return(day);
	}

	/**
	 * Is year leap year.
	 * <p>
	 * Is year leap year.
	 * @param aYear Year.
	 * @return Is year leap year.
	 */
	public static boolean isLeapYear(int aYear) {
		boolean isLeap = false;

		if(aYear % 4 == 0) {
			// Before 1582 every fourth year is a leap year. From 1582 on, century years are leap
			// only when divisible by 400, so 1500 and 2000 are leap years and 1700 is not.
			if((aYear < 1582) || (aYear % 100 != 0) || (aYear % 400 == 0)) {
				isLeap = true;
			}
		}
		return(isLeap);
	}

	/**
	 * Get month length of the given month.
	 * <p>
	 * Get month length of the given month.
	 * @param aYear Year.
	 * @param aMonth Month (1-12).
	 * @return Month length (28..31), or -1 if the month is out of range.
	 */
	public static int getMonthLength(int aYear, int aMonth) {
		// Returns -1 for a month outside 1-12 instead of indexing the tables.
		if((aMonth < 1) || (aMonth > 12)) {
			return(-1);
		}
		if(isLeapYear(aYear)) {
			return(LEAP_MONTH_LENGTH[aMonth]);
		}
			return(MONTH_LENGTH[aMonth]);
	}

	/**
	 * Is current date valid.
	 * <p>
	 * Is current date valid.
	 * @return Is current date valid.
	 */
	public boolean isValid() {
		return(isValid(getYear(), getMonth(), getDay()));
	}

	/**
	 * Is date valid.
	 * <p>
	 * Is date valid.
	 * @param aYear Year.
	 * @param aMonth Month (1-12).
	 * @param aDay Day of month.
	 * @return Is date valid.
	 */
	public static boolean isValid(int aYear, int aMonth, int aDay) {
		// A null month (0) fails here, and a null day fails the day check, so a partial date is
		// never valid.
		if((aMonth < 1) || (aMonth > 12)) {
			return(false);
		}
		int monthLength = getMonthLength(aYear, aMonth);
		if((aDay < 1) || (aDay > monthLength)) {
			return(false);
		}
		return(true);
	}
}
