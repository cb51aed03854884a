/*
 * Keeps the local Portrait table in step with the server and drops portraits past their expiry
 * date. syncPortraits saves each entry of "por" and deletes each id in "r_por";
 * removeExpiredPortraits and clearPortraits work on the stored rows alone.
 */
package app.sync;

import android.content.Context;

import app.database.AppDatabaseHelper;
import app.model.CalendarDate;

import lib.base.orm.dao.Dao;
import lib.base.orm.dao.Dao.AccessMode;

import java.util.List;

import mg.startapps.helloiscam.models.Portrait;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PortraitSync 
{
	public static void removeExpiredPortraits(Context context) 
	{
		Dao dao = AppDatabaseHelper.openDatabase(context, AccessMode.DATABASE_WRITE);
		
		List<Portrait> portraits = dao.select(Portrait.class).fetchAll();
		
		for (Portrait portrait: portraits)
		{
			CalendarDate exp = new CalendarDate(portrait.getDateexp());
			// now is read on every pass, so a run that crosses midnight uses the new day for the
			// remaining rows.
			CalendarDate now = new CalendarDate();
			
			// compareTo <= 0 covers both the same day and an earlier one, so a portrait expiring
			// today is already removed.
			if (exp.compareTo(now) <= 0)
			{
				dao.delete(Portrait.class).where("id", "=", portrait.getId()).execute();
			}
		}
	}
	
	public static void syncPortraits(Context context, JSONObject data) throws JSONException
	{
		JSONArray por_array = data.getJSONArray("por");
		JSONArray r_por = data.getJSONArray("r_por");
		
		Dao dao = AppDatabaseHelper.openDatabase(context, AccessMode.DATABASE_WRITE);
		
		for (int i = 0; i < por_array.length(); i++)
		{
			JSONObject por = por_array.getJSONObject(i);
			
			Portrait portrait = new Portrait();
			
			portrait.setId(por.getInt("id"));
			portrait.setPhoto(por.getString("p"));
			portrait.setNomprenoms(por.getString("np"));
			portrait.setDescription(por.getString("d"));
			portrait.setDateexp(por.getString("de"));
			
			dao.save(portrait);
		}
		
		// Removals run after the saves, so an id present in both arrays is deleted.
		for (int i = 0; i < r_por.length(); i++)
		{
			dao.delete(Portrait.class).where("portrait.id", "=", r_por.getInt(i)).execute();
		}
	}
	
	public static void clearPortraits(Context context)
	{
		Dao dao = AppDatabaseHelper.openDatabase(context, AccessMode.DATABASE_WRITE);
		
		dao.delete(Portrait.class).execute();
	}
}
