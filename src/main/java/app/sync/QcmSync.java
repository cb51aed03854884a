/*
 * Keeps QCMs and their choices in step with the server and sends a user's answers back. Each Qcm
 * is linked to a Post row and each QcmChoix points at a Qcm by id; syncQcms saves QCMs, then
 * choices, then removes deleted QCMs through deleteQcm, and submitQcmAnswers reads stored choices
 * in id order.
 */
package app.sync;

import android.content.Context;

import app.database.AppDatabaseHelper;
import app.tables.AppUtils;

import lib.base.orm.dao.Dao;
import lib.base.orm.dao.Dao.AccessMode;

import app.net.http.HttpRequest;
import app.net.http.HttpRequest.HttpMethod;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import mg.startapps.helloiscam.models.Post;
import mg.startapps.helloiscam.models.Publicateur;
import mg.startapps.helloiscam.models.Qcm;
import mg.startapps.helloiscam.models.QcmChoix;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gere la synchronisation des données des QCM et des QuizzChoix.
 */
public class QcmSync 
{
	/**
	 * Recuperer les choix d'un QCM, tries par id.
	 */
	public static List<QcmChoix> getQcmChoix(Context context, int id_qcm)
	{
		Dao dao = AppDatabaseHelper.openReadDatabase(context);
		
		// The position of each answer in the string sent by submitQcmAnswers follows this id
		// order.
		List<QcmChoix> choix = dao.select(QcmChoix.class)
			.where("id_qcm", "=", id_qcm)
			.orderBy("qcmchoix.id", "ASC")
			.fetchAll();
		
		return choix;
	}
	
	/**
	 * Synchronise les données de QCM.
	 */
	public static void syncQcms(Context context, JSONObject data) throws JSONException
	{
		JSONArray qcm_array = data.getJSONArray("qcm");
		JSONArray q_array = data.getJSONArray("q");
		JSONArray r_qcm_array = data.getJSONArray("r_qcm");
		
		Dao dao = AppDatabaseHelper.openDatabase(context, AccessMode.DATABASE_WRITE);
		
		for (int i = 0; i < qcm_array.length(); i++)
		{
			JSONObject qcm_json = qcm_array.getJSONObject(i);
			
			Qcm qcm = new Qcm();
			
			qcm.setId(qcm_json.getInt("id"));
			qcm.setTitre(qcm_json.getString("t"));
			qcm.setDescription(qcm_json.getString("d"));
			qcm.setCreatedat(qcm_json.getString("lu"));
			qcm.setType(qcm_json.getInt("type"));
			qcm.setDateexp(qcm_json.getString("de"));
			qcm.setPublicateur(new Publicateur(qcm_json.getInt("pub")));
			
			Qcm qcm_local = dao.select(Qcm.class).where("qcm.id", "=", qcm.getId()).fetchOne();
			
			// No local QCM means a Post is inserted first so its returned id can be linked to the
			// new QCM.
			if (qcm_local == null)
			{
				Post post = new Post(0, null, null, qcm.getCreatedat(), qcm.getPublicateur().getId(), 1, null, (short) 3);

				int post_id = dao.insert(post);

				qcm.setPost(new Post(post_id));
				
				dao.insert(qcm);
			}
			else
			{
				Post post_local = dao.select(Post.class).where("post.id", "=", qcm_local.getPost().getId()).fetchOne();
				
				post_local.setCreatedat(qcm.getCreatedat());
				
				// Percentage and etat are not in the payload, so the stored values are copied over
				// for the update to keep them.
				qcm.setPercentage(qcm_local.getPercentage());
				qcm.setEtat(qcm_local.getEtat());
				
				dao.update(post_local);
				dao.update(qcm);
			}
		}
		
		for (int i = 0; i < q_array.length(); i++)
		{
			JSONObject q_json = q_array.getJSONObject(i);
			
			QcmChoix choix = new QcmChoix();
			
			choix.setId(q_json.getInt("id"));
			choix.setQuestion(q_json.getString("q"));
			choix.setOptions(q_json.getString("r"));
			choix.setQcm(new Qcm(q_json.getInt("qcm_id")));
			
			QcmChoix choix_local = dao.select(QcmChoix.class).where("qcmchoix.id", "=", choix.getId()).fetchOne();
			
			// The user's stored reponse survives a resync; a choice seen for the first time starts
			// at 0.
			choix.setReponse(choix_local == null ? 0 : choix_local.getReponse());
			
			dao.save(choix);
		}
		
		// Removals run last, so a QCM deleted on the server loses its Post, its row and its
		// choices even if it was saved above.
		for (int r = 0; r < r_qcm_array.length(); r++)
		{
			deleteQcm(dao, r_qcm_array.getInt(r));
		}
	}
	
	/**
	 * Supprimer le QCM ayant le numero "id_qcm".
	 */
	public static void deleteQcm(Dao dao, int id_qcm)
	{
		Qcm qcm = dao.select(Qcm.class).where("qcm.id", "=", id_qcm).fetchOne();
		
		if (qcm != null)
		{
			// The Post id is read from the QCM row, so the Post is deleted before that row is.
			dao.delete(Post.class).where("post.id", "=", qcm.getPost().getId()).execute();
			dao.delete(Qcm.class).where("qcm.id", "=", id_qcm).execute();
			dao.delete(QcmChoix.class).where("id_qcm", "=", id_qcm).execute();
		}
	}
	
	/**
	 * Envoie les reponses du QCM au serveur.
	 * @return "status", et "correct" si le statut vaut 0
	 */
	public static HashMap<String, Integer> submitQcmAnswers(Context context, Qcm qcm) throws IOException, JSONException
	{
		HashMap<String, Integer> result = new HashMap<String, Integer>();
		HttpRequest request = new HttpRequest("http://school-news.example/api/v1/qcms/submit");
		
		request.setMethod(HttpMethod.POST);
		
		HashMap<String, String> params = new HashMap<String, String>();
		
		params.put("id", AppUtils.getAuth(context));
		params.put("qcm", "" + qcm.getId());
		
		List<QcmChoix> choix = getQcmChoix(context, qcm.getId());
		
		String ans = "";
		
		// Each answer gets a trailing "|": reponses 2, 0, 1 give "2|0|1|", and the last character
		// is cut below to send "2|0|1".
		for (int i = 0; i < choix.size(); i++)
		{
			ans = ans + String.format("%s|", choix.get(i).getReponse());
		}
		
		// An empty choice list sends an empty string and keeps substring from running on a
		// zero-length value.
		params.put("ans", ans.isEmpty() ? ans : ans.substring(0, ans.length() - 1));
		
		request.writeForm(params);
		
		JSONObject data = request.readJson();
		
		result.put("status", data.getInt("s"));
		
		// Reading "c" only when s is 0 means other statuses need not include it in the response.
		if (data.getInt("s") == 0)
		{
			result.put("correct", data.getInt("c"));
		}
		
		return result;
	}
	
	/**
	 * Supprime tous les QCM et leurs choix.
	 */
	public static void clearQcms(Context context)
	{
		Dao dao = AppDatabaseHelper.openDatabase(context, AccessMode.DATABASE_WRITE);
		
		// Choices are removed before the QCMs they point to.
		dao.delete(QcmChoix.class).execute();
		dao.delete(Qcm.class).execute();
	}
	
	/**
	 * Compter le nombre de qcms selon son type (etat = 1).
	 */
	public static int countQcmByType(Context context, int type)
	{
		Dao dao = AppDatabaseHelper.openReadDatabase(context);
		
		// The condition is passed as a fragment starting with " AND "; for type 2 it reads " AND
		// qcm.type = 2 AND qcm.etat = 1".
		return dao.count(Qcm.class, String.format(" AND qcm.type = %s AND qcm.etat = %s", type, 1));
	}
}
