/*
 * Holds an hour, minute and second as public ints, built from two numbers, the current clock or an
 * "HH:mm[:ss]" string, and formats them with or without seconds.
 */
package app.model;

import app.tables.AppUtils;

import java.util.Calendar;

public class TimeOfDay
{
	public int 
		hour,
		minute,
		second;
	
	public TimeOfDay(int hour, int minute)
	{
		this.hour = hour;
		this.minute = minute;
		this.second = 0;
	}
	
	/**
	 * Heure courante.
	 */
	public TimeOfDay()
	{
		Calendar cal = Calendar.getInstance();
		
		this.hour = cal.get(Calendar.HOUR_OF_DAY);
		this.minute = cal.get(Calendar.MINUTE);
		this.second = cal.get(Calendar.SECOND);
	}
	
	/**
	 * Format attendu : "HH:mm" ou "HH:mm:ss".
	 */
	public TimeOfDay(String time)
	{
		// Fields are taken as parsed with no range check, so "25:99" is kept as 25 and 99; a
		// non-numeric token throws NumberFormatException.
		String[] toks = time.split(":");
		
		this.hour = Integer.parseInt(toks[0]);
		this.minute = Integer.parseInt(toks[1]);
		
		if (toks.length > 2)
		{
			this.second = Integer.parseInt(toks[2]);
		}
		else this.second = 0;
	}
	
	/**
	 * Compare a la minute pres, les secondes sont ignorees.
	 */
	public int compareTo(TimeOfDay time)
	{
		// Both sides are reduced to minutes since midnight, so 10:30:59 and 10:30:00 compare
		// equal; 14:05 becomes 14*60+5 = 845.
		int total = this.toTotalMinutes();
		int timeMin = time.toTotalMinutes();
		
		if (total > timeMin)
		{
			return 1;
		}
		else if (total < timeMin)
		{
			return -1;
		}
		else return 0;
	}
	
	public int toTotalMinutes()
	{
		return this.hour * 60 + this.minute;
	}
	
	@Override
	public String toString()
	{
		return String.format
		(
				"%s:%s", 
				AppUtils.padZero(this.hour, 2), 
				AppUtils.padZero(this.minute, 2)
			);
	}
	
	public String toSecondsString()
	{
		return String.format
		(
				"%s:%s:%s",
				AppUtils.padZero(this.hour, 2),
				AppUtils.padZero(this.minute, 2),
				AppUtils.padZero(this.second, 2)
		);
	}
}
