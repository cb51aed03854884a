/*
 * Saves each publicateur listed under "pub" into the local database, then deletes the rows whose
 * ids are listed under "r_pub". Because saves run before deletes, an id present in both lists ends
 * up removed.
 */
package app.sync;

import android.content.Context;

import app.database.AppDatabaseHelper;

import lib.base.orm.dao.Dao;
import lib.base.orm.dao.Dao.AccessMode;

import mg.startapps.helloiscam.models.Publicateur;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gere la synchronisation des données des publicateurs.
 */
public class PublicateurSync 
{
	/**
	 * Synchronise les publicateurs.
	 */
	public static void syncPublicateurs(Context context, JSONObject data) throws JSONException
	{
		// Both arrays are read before the database is opened, so a missing key throws
		// JSONException without touching it.
		JSONArray publicateurs = data.getJSONArray("pub");
		JSONArray r_publicateurs = data.getJSONArray("r_pub");
		
		Dao dao = AppDatabaseHelper.openDatabase(context, AccessMode.DATABASE_WRITE);
		
		for (int i = 0; i < publicateurs.length(); i++)
		{
			JSONObject publicateur = publicateurs.getJSONObject(i);
			
			Publicateur publicateur_l = new Publicateur();
			
			// The short keys "id", "n", "l" and "t" fill id, name, logo and category.
			publicateur_l.setId(publicateur.getInt("id"));
			publicateur_l.setName(publicateur.getString("n"));
			publicateur_l.setLogo(publicateur.getString("l"));
			publicateur_l.setCategorie(publicateur.getInt("t"));
			
			dao.save(publicateur_l);
		}
		
		for (int i = 0; i < r_publicateurs.length(); i++)
		{
			// Each "r_pub" entry is read as a bare integer id.
			dao.delete(Publicateur.class).where("id", "=", r_publicateurs.getInt(i)).execute();
		}
	}
}
