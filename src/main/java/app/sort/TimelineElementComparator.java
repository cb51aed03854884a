/*
 * Orders TimelineElement objects newest first by parsing their creation strings into DateTime,
 * with undated elements placed after dated ones.
 */
package app.sort;

import app.model.DateTime;

import java.util.Comparator;

import mg.startapps.helloiscam.models.TimelineElement;

public class TimelineElementComparator implements Comparator
{
	public TimelineElementComparator(boolean ascent)
	{
		
	}
	
	@Override
	public int compare(Object a, Object b) 
	{
		TimelineElement oA = (TimelineElement) a;
		TimelineElement oB = (TimelineElement) b;
		
		if (oA.getCreatedat() != null && oB.getCreatedat() != null)
		{
			// Both strings must be in the "date time" form DateTime expects; comparing dtB to dtA
			// reverses the order so later creation times sort first.
			DateTime dtA = new DateTime(oA.getCreatedat());
			DateTime dtB = new DateTime(oB.getCreatedat());

			return dtB.compareTo(dtA);
		}
		// Elements without a creation date come after the dated ones.
		else return Boolean.compare(oA.getCreatedat() == null, oB.getCreatedat() == null);
	}
}
