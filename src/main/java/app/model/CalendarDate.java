/*
 * Holds a calendar date as three ints and converts it between SQL text, French display text and a
 * Julian day number. Comparison and the weekday both go through getDayNumber, so the fields should
 * hold a real date. isValid can check the parts before one is built.
 */
package app.model;

import app.tables.AppUtils;

import java.util.Calendar;

/**
 * Date du calendrier (jour, mois de 1 a 12, annee), au format SQL "yyyy-MM-dd" de DATE().
 */
public class CalendarDate
{
	/**
	 * Index 0 is Sunday, which matches the weekday formula in toString.
	 */
	private static final String[] DAYS = {"Dimanche", "Lundi", "Mardi", "Mercredi", "Jeudi", "Vendredi", "Samedi"};
	
	private static final String[] MONTHS = {"janvier", "février", "mars", "avril", "mai", "juin", "juillet", "août", "septembre", "octobre", "novembre", "décembre"};
	
	private static final String[] SHORT_MONTHS = {"janv.", "févr.", "mars", "avr.", "mai", "juin", "juil.", "août", "sept.", "oct.", "nov.", "déc."};
	
	public int 
		day,
		month,
		year;
	
	public CalendarDate(int day, int month, int year)
	{
		this.day = day;
		this.month = month;
		this.year = year;
	}
	
	/**
	 * Date du jour.
	 */
	public CalendarDate()
	{
		Calendar cal = Calendar.getInstance();
		
		this.day = cal.get(Calendar.DAY_OF_MONTH);
		// Calendar.MONTH counts from 0, so January becomes 1.
		this.month = cal.get(Calendar.MONTH) + 1;
		this.year = cal.get(Calendar.YEAR);
	}
	
	/**
	 * Format attendu : "yyyy-MM-dd" ou "yyyy-MM-dd HH:mm:ss" (l'heure est ignoree).
	 */
	public CalendarDate(String date)
	{
		// Example: "2018-09-03 10:00:00" keeps "2018-09-03" and gives year 2018, month 9 and day
		// 3. Text with fewer than two dashes throws ArrayIndexOutOfBoundsException, and a
		// non-number throws NumberFormatException.
		String[] toks = date.split(" ")[0].split("-");
		
		this.year = Integer.parseInt(toks[0]);
		this.month = Integer.parseInt(toks[1]);
		this.day = Integer.parseInt(toks[2]);
	}
	
	public static boolean isValid(int day, int month, int year)
	{
		// Gregorian rule: 2000 is a leap year and 1900 is not, so 29 February 1900 is rejected.
		boolean leap = year % 4 == 0 && (year % 100 != 0 || year % 400 == 0);
		int max = month == 2 ? (leap ? 29 : 28) : (month == 4 || month == 6 || month == 9 || month == 11 ? 30 : 31);
		
		// A month outside 1 to 12 gets 31 from the line above, but it fails the range test here.
		return month >= 1 && month <= 12 && day >= 1 && day <= max;
	}
	
	/**
	 * Numero de jour julien : la difference de deux dates donne le nombre de jours entre elles.
	 */
	public int getDayNumber()
	{
		// a is 1 for January and February, which are counted as months 10 and 11 of the previous
		// year so the leap day falls at year end. Example: 1 January 2000 gives a 1, y 6799, m 10
		// and day number 2451545.
		int a = (14 - this.month) / 12;
		int y = this.year + 4800 - a;
		int m = this.month + 12 * a - 3;
		
		return this.day + (153 * m + 2) / 5 + 365 * y + y / 4 - y / 100 + y / 400 - 32045;
	}
	
	public int compareTo(CalendarDate date)
	{
		return Integer.compare(this.getDayNumber(), date.getDayNumber());
	}
	
	/**
	 * Lue sur la date "last_notification" : vraie quand cette date est aujourd'hui (ou plus tard),
	 * la notification du jour est alors deja passee.
	 */
	public boolean isPast()
	{
		// Today compares as 0, so it counts as past, and so does any later date.
		return this.compareTo(new CalendarDate()) >= 0;
	}
	
	/**
	 * Meme sens que isPast() : la notification du jour est deja postee, il n'en faut pas d'autre.
	 */
	public boolean isExpired()
	{
		return this.isPast();
	}
	
	/**
	 * "yyyy-MM-dd", comme DATE() de SQLite.
	 */
	public String format()
	{
		// Pads the year to 4 digits and the month and day to 2. For example, 3 September 2018
		// becomes "2018-09-03".
		return String.format
		(
				"%s-%s-%s",
				AppUtils.padZero(this.year, 4),
				AppUtils.padZero(this.month, 2),
				AppUtils.padZero(this.day, 2)
		);
	}
	
	public String toDateString()
	{
		return this.format();
	}
	
	public String toSqlString()
	{
		return this.format();
	}
	
	public String toDate()
	{
		return this.format();
	}
	
	/**
	 * "3 sept."
	 */
	public String toShortString()
	{
		// month must be 1 to 12, or the array lookup throws.
		return String.format("%s %s", this.dayString(), SHORT_MONTHS[this.month - 1]);
	}
	
	/**
	 * "3 septembre 2018", ou "3 septembre" sans l'annee.
	 */
	public String toLongString(boolean withYear)
	{
		String text = String.format("%s %s", this.dayString(), MONTHS[this.month - 1]);
		
		return withYear ? String.format("%s %s", text, this.year) : text;
	}
	
	public String toDisplayString()
	{
		return this.toLongString(true);
	}
	
	public String toDisplayString(boolean omitYear)
	{
		return this.toLongString(!omitYear);
	}
	
	/**
	 * "Lundi 3 septembre 2018"
	 */
	@Override
	public String toString()
	{
		// Day number plus 1, modulo 7, is 0 on a Sunday. Example: 1 January 2000 gives (2451545 +
		// 1) % 7 = 6, which is Samedi.
		return String.format("%s %s", DAYS[(this.getDayNumber() + 1) % 7], this.toLongString(true));
	}
	
	private String dayString()
	{
		// The first day of a month is written "1er", as in French dates.
		return this.day == 1 ? "1er" : String.valueOf(this.day);
	}
}
