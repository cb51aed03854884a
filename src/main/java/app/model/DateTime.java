/*
 * Pairs a CalendarDate with a TimeOfDay, parsed from or formatted to a space-separated "date time"
 * string, and orders values by date first, then by time to the minute.
 */
package app.model;

public class DateTime 
{
	public CalendarDate date;
	
	public TimeOfDay time;
	
	/**
	 * Format attendu : "date heure", separes par un espace.
	 */
	public DateTime(String datetime)
	{
		// A string with no space yields one token, so toks[1] throws
		// ArrayIndexOutOfBoundsException; any third token is ignored.
		String[] toks = datetime.split(" ");
		
		this.date = new CalendarDate(toks[0]);
		this.time = new TimeOfDay(toks[1]);
	}
	
	public DateTime()
	{
		this.date = new CalendarDate();
		this.time = new TimeOfDay();
	}
	
	public String toSqlString()
	{
		return String.format("%s %s", this.date.toSqlString(), this.time.toSecondsString());
	}
	
	@Override
	public String toString()
	{
		return String.format("%s - %s", this.date.toDisplayString(), this.time.toString());
	}
	
	public int compareTo(DateTime dt)
	{
		if (this.date.compareTo(dt.date) == 0)
		{
			if (this.time.compareTo(dt.time) == 0 )
			{
				return 0;
			}
			else return this.time.compareTo(dt.time);
		}
		else return this.date.compareTo(dt.date);
	}
}
