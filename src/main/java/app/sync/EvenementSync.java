/*
 * Mirrors server events into the local database, where each Evenement is tied to a Post row. New
 * events get a Post created and linked first, known events have their Post's creation time and
 * image refreshed, and removed ids drop both rows.
 */
package app.sync;

import android.content.Context;

import app.database.AppDatabaseHelper;

import lib.base.orm.dao.Dao;
import lib.base.orm.dao.Dao.AccessMode;

import mg.startapps.helloiscam.models.Evenement;
import mg.startapps.helloiscam.models.Post;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EvenementSync 
{
	public static void syncEvenements(Context context, JSONObject data) throws JSONException
	{
		JSONArray ev = data.getJSONArray("ev");
		JSONArray r_ev = data.getJSONArray("r_ev");
		
		Dao dao = AppDatabaseHelper.openDatabase(context, AccessMode.DATABASE_WRITE);
		
		for (int i = 0; i < ev.length(); i++)
		{
			JSONObject ev_json = ev.getJSONObject(i);
			
			Evenement evenement = new Evenement();
			
			evenement.setId(ev_json.getInt("id"));
			evenement.setNom(ev_json.getString("n"));
			evenement.setAudience(ev_json.getInt("a"));
			evenement.setEventdate(ev_json.getString("d"));
			evenement.setTarif(ev_json.getInt("p"));
			evenement.setCreatedat(ev_json.getString("lu"));
			evenement.setDescription(ev_json.getString("dl"));
			evenement.setResume(ev_json.getString("dc"));
			evenement.setLieu(ev_json.getString("l"));
			evenement.setImage(ev_json.getString("img"));
			
			// The local row decides the branch: null means the event was never stored, so a Post
			// must be made for it.
			Evenement local = dao.select(Evenement.class).where("evenement.id", "=", evenement.getId()).fetchOne();
			
			if (local == null)
			{
				Post post = new Post(0, null, null, evenement.getCreatedat(), 1, evenement.getAudience(), evenement.getImage(), (short) 2);
				
				// The int returned by insert becomes the new Post's id, which is why the Post goes
				// in before the event that references it.
				int post_id = dao.insert(post);
				
				evenement.setPost(new Post(post_id));
				
				dao.insert(evenement);
			}
			else
			{
				// The Post is found through the stored event's link, because the freshly parsed
				// event carries no Post.
				Post post = dao.select(Post.class).where("post.id", "=", local.getPost().getId()).fetchOne();
				
				post.setCreatedat(evenement.getCreatedat());
				post.setImage(evenement.getImage());
				
				dao.update(post);
				dao.update(evenement);
			}
		}
		
		for (int i = 0; i < r_ev.length(); i++)
		{
			int ev_id = r_ev.getInt(i);
			
			Evenement e = dao.select(Evenement.class).where("evenement.id", "=", ev_id).fetchOne();
			
			if (e != null)
			{
				// The linked Post is removed before the event row while the event still supplies
				// its id; ids with no local event are skipped.
				dao.delete(Post.class).where("post.id", "=", e.getPost().getId()).execute();
				dao.delete(Evenement.class).where("evenement.id", "=", ev_id).execute();
			}
		}
	}
	
	public static void clearEvenements(Context context)
	{
		Dao dao = AppDatabaseHelper.openDatabase(context, AccessMode.DATABASE_WRITE);
		
		dao.delete(Evenement.class).execute();
	}
}
