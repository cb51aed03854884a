/*
 * Orders Cours objects by their end date parsed into CalendarDate, latest first, because b's date
 * is compared against a's; any other element type makes the cast throw ClassCastException.
 */
package app.sort;

import app.model.CalendarDate;

import java.util.Comparator;

import mg.startapps.helloiscam.models.Cours;

public class CoursEndComparator implements Comparator
{
	public CoursEndComparator(boolean ascent, boolean nullsLast)
	{
		
	}
	
	@Override
	public int compare(Object a, Object b) 
	{
		Cours cA = (Cours) a;
		Cours cB = (Cours) b;
		
		CalendarDate a_end = new CalendarDate(cA.getFin());
		CalendarDate b_end = new CalendarDate(cB.getFin());
		
		return b_end.compareTo(a_end);
	}
}
