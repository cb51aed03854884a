/*
 * Applies a sync payload to the local Cours table: each entry of the "cours" array is mapped from
 * its short JSON keys and saved, then each id in "r_cours" is deleted. Both arrays must be present
 * or getJSONArray throws JSONException before any write.
 */
package app.sync;

import android.content.Context;

import app.database.AppDatabaseHelper;

import lib.base.orm.dao.Dao;
import lib.base.orm.dao.Dao.AccessMode;

import mg.startapps.helloiscam.models.Cours;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gere la synchronisation des données des cours
 */
public class CoursSync
{

	/**
	 * Synchronise les cours.
	 */
	public static void syncCours(Context context, JSONObject data) throws JSONException
	{
		JSONArray cours_array = data.getJSONArray("cours");
		JSONArray rcours_array = data.getJSONArray("r_cours");
		
		Dao dao = AppDatabaseHelper.openDatabase(context, AccessMode.DATABASE_WRITE);

		for (int i = 0; i < cours_array.length(); i++)
		{
			JSONObject cours = cours_array.getJSONObject(i);
			
			Cours coursToSync = new Cours();
			
			coursToSync.setId(cours.getInt("id"));
			coursToSync.setDebut(cours.getString("dd"));
			coursToSync.setFin(cours.getString("df"));
			coursToSync.setFile(cours.getString("f"));
			coursToSync.setTaille(cours.getInt("fs"));
			coursToSync.setFilieres(cours.getString("fl"));
			
			dao.save(coursToSync);
		}
		
		// Deletions run after the saves, so an id listed in both arrays ends up removed.
		for (int i = 0; i < rcours_array.length(); i++)
		{
			dao.delete(Cours.class).where("cours.id", "=", rcours_array.getInt(i)).execute();
		}
	}
}
