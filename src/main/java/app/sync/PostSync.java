/*
 * Synchronises announcement posts (type 1) with the local Post table, matching rows by the
 * server's identifier rather than the local id. syncPosts applies new, changed and removed posts,
 * fetchOldPosts pulls older posts from the server, and getPostsBefore reads stored posts older
 * than a moment, newest first; parsePost and savePost are the shared mapping and upsert steps.
 */
package app.sync;

import android.content.Context;

import app.database.AppDatabaseHelper;
import app.model.DateTime;
import app.tables.AppUtils;

import lib.base.orm.models.QueryBuilder;
import lib.base.orm.dao.Dao;
import lib.base.orm.dao.Dao.AccessMode;

import app.net.http.HttpRequest;
import app.net.http.HttpRequest.HttpMethod;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import mg.startapps.helloiscam.models.Post;
import mg.startapps.helloiscam.models.Publicateur;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gere la synchronisation des données des posts et des annonces.
 */
public class PostSync
{	
	/**
	 * Supprimer les posts selon leur type (-1 : tous les posts).
	 */
	public static void deletePostsByType(Context context, short type)
	{
		QueryBuilder builder = AppDatabaseHelper
			.openDatabase(context, AccessMode.DATABASE_WRITE)
			.delete(Post.class);
				
		// -1 leaves the delete unfiltered, so every Post row, of any type, is removed.
		if (type != -1)
		{
			builder = builder.where("post.type", "=", type);
		}
		
		builder.execute();
	}
	
	/**
	 * Synchronise les posts.
	 */
	public static void syncPosts(Context context, JSONObject data) throws JSONException
	{
		JSONArray posts = data.getJSONArray("posts");
		JSONArray r_posts = data.getJSONArray("r_posts");
		
		boolean cl_posts = data.getBoolean("cl_posts");
		
		// When the server sets cl_posts, all type-1 posts are cleared before saving, so afterwards
		// only the posts in this payload remain of that type.
		if (cl_posts) deletePostsByType(context, (short) 1);
		
		Dao dao = AppDatabaseHelper.openDatabase(context, AccessMode.DATABASE_WRITE);
		
		for (int i = 0; i < posts.length(); i++)
		{
			JSONObject post = posts.getJSONObject(i);
			
			Post curr_post = parsePost(post);
			
			savePost(dao, curr_post);
		}
		
		for (int i = 0; i < r_posts.length(); i++)
		{
			// Removal matches post.identifier, the server id, not the local primary key.
			dao.delete(Post.class).where("post.identifier", "=", r_posts.getInt(i)).execute();
		}
	}
	
	public static Post parsePost(JSONObject post) throws JSONException
	{
		Post curr_post = new Post();
		
		curr_post.setIdentifier(post.getInt("id"));
		curr_post.setCreatedat(post.getString("lu"));
		curr_post.setAudience(post.getInt("a"));
		curr_post.setContenu(post.getString("c"));
		curr_post.setImage(post.getString("img"));
		curr_post.setPublicateur(new Publicateur(post.getInt("pu")));
		curr_post.setTitle(post.getString("t"));
		// Every parsed post gets type 1, the type that syncPosts clears.
		curr_post.setType((short) 1);
		
		return curr_post;
	}
	
	/**
	 * Met a jour le post ayant le meme identifiant, sinon l'insere.
	 */
	public static void savePost(Dao dao, Post new_post)
	{
		Post old_post = dao.select(Post.class)
				.where("post.identifier", "=", new_post.getIdentifier())
				.fetchOne();
		
		if (old_post != null)
		{
			// Copying the local id onto the new object makes update target the existing row
			// instead of adding a second one with the same identifier.
			new_post.setId(old_post.getId());
			
			dao.update(new_post);
		}
		else
		{
			dao.insert(new_post);
		}
	}
	
	public static void fetchOldPosts(Context context, DateTime before) throws IOException, JSONException
	{
		HttpRequest req = new HttpRequest("http://school-news.example/api/v1/annonces/fetch/old");
		
		req.setMethod(HttpMethod.POST);
		
		HashMap<String, String> params = new HashMap<String, String>();
		
		// The cut-off goes out as date plus time with seconds, alongside the value from
		// AppUtils.getAuth; network failures surface as IOException.
		params.put("date", before.toSqlString());
		params.put("id", AppUtils.getAuth(context));
		
		req.writeForm(params);
		
		JSONObject data = req.readJson();
		
		JSONArray posts = data.getJSONArray("p");
		
		Dao dao = AppDatabaseHelper.openDatabase(context, AccessMode.DATABASE_WRITE);
		
		for (int i = 0; i < posts.length(); i++)
		{
			Post curr_post = parsePost(posts.getJSONObject(i));
			
			savePost(dao, curr_post);
		}
	}
	
	/**
	 * Recuperer les posts crees avant la date/heure passée en paramètre, du plus recent au plus ancien.
	 */
	public static List<Post> getPostsBefore(Context context, DateTime before)
	{
		Dao dao = AppDatabaseHelper.openReadDatabase(context);
		
		// The bound matches DateTime.toSqlString and is compared strictly, so a post created at
		// exactly that second is excluded.
		List<Post> posts = dao.select(Post.class)
			.where("DATETIME(post.createdat)", "<", String.format("%s %s", before.date.toSqlString(), before.time.toSecondsString()))
			.orderBy("DATETIME(post.createdat)", "DESC")
			.fetchAll();
		
		return posts;
	}
}
