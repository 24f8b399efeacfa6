/*
 * Reads and writes rows of the sc_role table through the SQLiteDatabase returned by getDB, copying
 * each row column by column into a RoleScModel. queryAll keeps one lazily filled list in
 * mRoleScModels, and insert, both update overloads, clear and both delete methods set that field
 * back to null so the next queryAll reads the table again. The update and hasRecord overloads
 * build their WHERE text by appending "and key = ?" terms after "1 = 1" and bind the values as
 * strings, while the three-argument forms also add "key is null" for each key of a second map.
 * queryAllModel and queryAll ask LocalDataManager to load motion data for each model they return;
 * the other query methods do not.
 */
package com.lorravio.omsdk.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorravio.omsdk.db.LocalDataManager;
import com.lorravio.omsdk.db.model.RoleScModel;
import com.lorravio.omsdk.db.model.ScModel;
import com.lorravio.omsdk.utils.FilePathManager;
import com.lorravio.omsdk.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RoleDao extends BaseDao<RoleScModel>{
	
	/**
	 * Null means the next queryAll must read the table. Writers only reset the reference, so a
	 * list already handed out keeps its contents.
	 */
	private List<RoleScModel> mRoleScModels = null;

	public RoleDao(Context context) {
		super(context);
	}

	@Override
	public boolean insert(RoleScModel model) {
		boolean result = false;
		SQLiteDatabase db = getDB();
		try {
			long id = db.insert("sc_role", null, model.getContentValues());
			// Any successful or failed insert drops the cached list, without emptying it for those
			// who hold it, so the next queryAll reloads from the table.
			mRoleScModels = null;
			System.gc();
			result = (id != -1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Builds a fresh list on every call and never reads or fills the cache. With filterCustomType
	 * true, only rows whose type equals "custom" in any letter case are kept. With false, every
	 * row is kept. For example, types "custom", "CUSTOM" and null with true keep the first two
	 * rows.
	 */
	public List<RoleScModel> queryAllModel(boolean filterCustomType){
		List<RoleScModel> list = new ArrayList<RoleScModel>();
		SQLiteDatabase db = getDB();
		// Rows come back sorted by the stored download_time values, largest first, so the list
		// order follows that column rather than insertion order.
		Cursor cursor = db.query("sc_role", null, null, null, null,null, "download_time desc", null);
		while (cursor.moveToNext()) {
			RoleScModel model = new RoleScModel();
			model.setId(cursor.getString(cursor.getColumnIndex("sc_id")));
			model.setName(cursor.getString(cursor.getColumnIndex("name")));
			model.setLxCode(cursor.getString(cursor.getColumnIndex("lx_code")));
			model.setClassifySubCode(cursor.getString(cursor.getColumnIndex("classify_sub_code")));
			model.setClassifySubName(cursor.getString(cursor.getColumnIndex("classify_sub_name")));
			model.setDownloadBaseUrl(cursor.getString(cursor.getColumnIndex("download_base_url")));
			model.setDownloadPath(cursor.getString(cursor.getColumnIndex("download_path")));
			model.setDownloadThumbnailpath(cursor.getString(cursor.getColumnIndex("download_thumbnail_path")));
			model.setDownloadTime(cursor.getString(cursor.getColumnIndex("download_time")));
			model.setSize(cursor.getInt(cursor.getColumnIndex("size")));
			model.setSex(cursor.getShort(cursor.getColumnIndex("sex")));
			model.setDirectionNum(cursor.getInt(cursor.getColumnIndex("direction_num")));
			model.setPostureNum(cursor.getInt(cursor.getColumnIndex("posture_num")));
			model.setPostureList(cursor.getString(cursor.getColumnIndex("posture_list")));
			model.setmVersion(cursor.getString(cursor.getColumnIndex("version")));
			model.setHeadID(cursor.getString(cursor.getColumnIndex("head_id")));
			model.setHeadUrl(cursor.getString(cursor.getColumnIndex("head_url")));
			model.setHeadGearID(cursor.getString(cursor.getColumnIndex("head_gear_id")));
			model.setHeadGearFace(cursor.getString(cursor.getColumnIndex("head_gear_face")));
			model.setHeadMerge(cursor.getString(cursor.getColumnIndex("head_merge")));
			model.setType(cursor.getString(cursor.getColumnIndex("type")));
			model.setRoleImg(cursor.getString(cursor.getColumnIndex("role_img")));
			// The null check comes first, so a row with no type is skipped under filtering instead
			// of causing equalsIgnoreCase to be called on null.
			if(model.getType()!=null&&model.getType().equalsIgnoreCase("custom")&&filterCustomType){
				LogUtil.d("queryAll===Custom");
				list.add(model);
				// Motion loading is started only for rows that made it into the result.
				initModelMotion(model);
			}else if(!filterCustomType){
				list.add(model);
				initModelMotion(model);
			}

		}
		cursor.close();
		return list;
	}
	
	
	@Override
	public List<RoleScModel> queryAll() {
		// The cached list is handed out as is, so every caller shares one instance. A write only
		// drops the cache, so lists callers already hold keep their rows.
		if(null != mRoleScModels){
			return mRoleScModels;
		}
		// The cache field points at this same list before any row is read, so the object returned
		// here is the one later calls get back.
		List<RoleScModel> list = new ArrayList<RoleScModel>();
		mRoleScModels = list;
		SQLiteDatabase db = getDB();
		Cursor cursor = db.query("sc_role", null, null, null, null,null, "download_time desc", null);
		while (cursor.moveToNext()) {
			RoleScModel model = new RoleScModel();
			model.setId(cursor.getString(cursor.getColumnIndex("sc_id")));
			model.setName(cursor.getString(cursor.getColumnIndex("name")));
			model.setLxCode(cursor.getString(cursor.getColumnIndex("lx_code")));
			model.setClassifySubCode(cursor.getString(cursor.getColumnIndex("classify_sub_code")));
			model.setClassifySubName(cursor.getString(cursor.getColumnIndex("classify_sub_name")));
			model.setDownloadBaseUrl(cursor.getString(cursor.getColumnIndex("download_base_url")));
			model.setDownloadPath(cursor.getString(cursor.getColumnIndex("download_path")));
			model.setDownloadThumbnailpath(cursor.getString(cursor.getColumnIndex("download_thumbnail_path")));
			model.setDownloadTime(cursor.getString(cursor.getColumnIndex("download_time")));
			model.setSize(cursor.getInt(cursor.getColumnIndex("size")));
			model.setSex(cursor.getShort(cursor.getColumnIndex("sex")));
			model.setDirectionNum(cursor.getInt(cursor.getColumnIndex("direction_num")));
			model.setPostureNum(cursor.getInt(cursor.getColumnIndex("posture_num")));
			model.setPostureList(cursor.getString(cursor.getColumnIndex("posture_list")));
			model.setmVersion(cursor.getString(cursor.getColumnIndex("version")));
			model.setHeadID(cursor.getString(cursor.getColumnIndex("head_id")));
			model.setHeadUrl(cursor.getString(cursor.getColumnIndex("head_url")));
			model.setHeadGearID(cursor.getString(cursor.getColumnIndex("head_gear_id")));
			model.setHeadGearFace(cursor.getString(cursor.getColumnIndex("head_gear_face")));
			model.setHeadMerge(cursor.getString(cursor.getColumnIndex("head_merge")));
			model.setType(cursor.getString(cursor.getColumnIndex("type")));
			model.setRoleImg(cursor.getString(cursor.getColumnIndex("role_img")));
			list.add(model);
			// Each cached model also gets its motion lookup started, once per load of the cache.
			initModelMotion(model);
		}
		cursor.close();
		return list;
	}

	// sdkResConditionAndValues 中的字段要求为 null，用于区别非SDK自有资源
	public boolean update(RoleScModel model, Map<String, Object> conditionAndValues, Map<String, Object> sdkResConditionAndValues) {
		if (null == conditionAndValues) {
			return false;
		}
		if (null == sdkResConditionAndValues) {
			sdkResConditionAndValues = new HashMap<String, Object>();
		}
		
		SQLiteDatabase db = getDB();
		int result = -1;
		try {
			Set<Map.Entry<String, Object>> conditionAndValuesSet = conditionAndValues.entrySet();
			// Starting with "1 = 1" lets every condition be added with a leading " and ". With an
			// empty map, the clause matches every row. For example, {sc_id: "7"} plus second-map
			// key head_id gives "1 = 1 and sc_id = ? and head_id is null" with args ["7"].
			StringBuilder sqlBuilder = new StringBuilder("1 = 1");
			String[] args = new String[conditionAndValues.size()];
			int i = 0;
			for (Iterator<Map.Entry<String, Object>> iterator = conditionAndValuesSet.iterator(); iterator.hasNext();) {
				Map.Entry<String, Object> entry = iterator.next();
				// Only the values are bound as parameters. The keys go into the SQL text as
				// written, so they must be real column names.
				sqlBuilder.append(" and " + entry.getKey() + " = ?");
				// String.valueOf turns a null value into the text "null", so such a condition
				// compares against that text and not against SQL NULL.
				args[i++] = String.valueOf(entry.getValue());
			}
			for (final Map.Entry<String, Object> entry : sdkResConditionAndValues.entrySet()) {
				sqlBuilder.append(" and " + entry.getKey() + " is null");
			}
			// Every matching row is overwritten with the full set of values from
			// model.getContentValues.
			result = db.update("sc_role", model.getContentValues(), sqlBuilder.toString(), args);

			// The cache is dropped whenever the update call returns without throwing, even if no
			// row matched.
			if(null != mRoleScModels){
				mRoleScModels = null;
				System.gc();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result > 0;
	}

	@Override
	public boolean update(RoleScModel model, Map<String, Object> conditionAndValues) {
		if (null == conditionAndValues) {
			return false;
		}
		SQLiteDatabase db = getDB();
		int result = -1;
		try {
			Set<Map.Entry<String, Object>> conditionAndValuesSet = conditionAndValues.entrySet();
			StringBuilder sqlBuilder = new StringBuilder("1 = 1");
			String[] args = new String[conditionAndValuesSet.size()];
			int i = 0;
			for (Iterator<Map.Entry<String, Object>> iterator = conditionAndValuesSet.iterator(); iterator.hasNext();) {
				Map.Entry<String, Object> entry = iterator.next();
				sqlBuilder.append(" and " + entry.getKey() + " = ?");
				args[i++] = String.valueOf(entry.getValue());
			}
			result = db.update("sc_role", model.getContentValues(), sqlBuilder.toString(), args);
			if(null != mRoleScModels){
				mRoleScModels = null;
				System.gc();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result > 0;
	}


	/**
	 * The motion lookup gets the material path joined with the model's download path, the role id,
	 * and the model's own mOnGetRoleMotionModel callback. A null model is skipped.
	 */
	private void initModelMotion(RoleScModel model){
		if (null != model) {
			LocalDataManager.getInstance().getRoleMotionModelByRoleId(FilePathManager.MATERIAL_PATH + model.getDownloadPath(), model.getId(), model.mOnGetRoleMotionModel);
		}
	}
	
	
	@Override
	public int clear() {
		SQLiteDatabase db = getDB();
		// Deletes every row, drops the cached list and returns how many were removed.
		int count = db.delete("sc_role", null, null);
		mRoleScModels = null;
		return count;
	}

	/**
	 * 按 headId 删除角色记录
	 * @param headId
	 * @return
	 */
	public boolean delete(String headId) {
         // The cache is dropped only when at least one row was deleted. Any exception is printed
         // and the result stays false.
         boolean isSuccess = false;
		try {
			SQLiteDatabase db = getDB();
			isSuccess = db.delete("sc_role", "head_id=?", new String[]{headId})>0;
			if (isSuccess&&null != mRoleScModels) {
				mRoleScModels = null;
				System.gc();
			}
		} catch(Exception e){
			e.printStackTrace();

		}
		return isSuccess;
	}

	@Override
	public boolean delete(RoleScModel model, Map<String, Object> conditionAndValues) {
		boolean isSuccess = false;
		try {
			SQLiteDatabase db = getDB();
			isSuccess = db.delete("sc_role", "sc_id=?", new String[]{model.getId()})>0;
			if (isSuccess&&null != mRoleScModels) {
				mRoleScModels = null;
				System.gc();
			}
		} catch(Exception e){
			e.printStackTrace();

		}
		return isSuccess;
	}

	/**
	 * Uses the same WHERE construction as the three-argument update, fetches only sc_id, and
	 * reports whether at least one row matches. A null conditionAndValues returns false.
	 */
	public boolean hasRecord(Map<String, Object> conditionAndValues, Map<String, Object> sdkResConditionAndValues) {
		if (null == conditionAndValues) {
			return false;
		}
		if (null == sdkResConditionAndValues) {
			sdkResConditionAndValues = new HashMap<String, Object>();
		}

		Cursor cursor = null;
		SQLiteDatabase db = getDB();
		try {
			Set<Map.Entry<String, Object>> conditionAndValuesSet = conditionAndValues.entrySet();
			StringBuilder sqlBuilder = new StringBuilder("1 = 1");
			String[] args = new String[conditionAndValues.size()];
			int i = 0;
			for (Iterator<Map.Entry<String, Object>> iterator = conditionAndValuesSet.iterator(); iterator.hasNext();) {
				Map.Entry<String, Object> entry = iterator.next();
				sqlBuilder.append(" and " + entry.getKey() + " = ?");
				args[i++] = String.valueOf(entry.getValue());
			}
			for (final Map.Entry<String, Object> entry : sdkResConditionAndValues.entrySet()) {
				sqlBuilder.append(" and " + entry.getKey() + " is null");
			}
			// The finally block closes the cursor on every exit, including the return inside the
			// try, and is skipped when query threw before assigning it.
			cursor = db.query("sc_role", new String[]{"sc_id"}, sqlBuilder.toString(), args, null, null, null);
			return cursor.moveToNext();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
	}

	@Override
	public boolean hasRecord(Map<String, Object> conditionAndValues) {
		if (null == conditionAndValues) {
			return false;
		}
		Cursor cursor = null;
		SQLiteDatabase db = getDB();
		try {
			Set<Map.Entry<String, Object>> conditionAndValuesSet = conditionAndValues.entrySet();
			StringBuilder sqlBuilder = new StringBuilder("1 = 1");
			String[] args = new String[conditionAndValuesSet.size()];
			int i = 0;
			for (Iterator<Map.Entry<String, Object>> iterator = conditionAndValuesSet.iterator(); iterator.hasNext();) {
				Map.Entry<String, Object> entry = iterator.next();
				sqlBuilder.append(" and " + entry.getKey() + " = ?");
				args[i++] = String.valueOf(entry.getValue());
			}
			cursor = db.query("sc_role", new String[]{"sc_id"}, sqlBuilder.toString(), args, null, null, null);
			return cursor.moveToNext();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
	}

	/**
	 * Each matching row replaces model, so when several rows share the headId the last one the
	 * cursor yields is returned. Null comes back when none match. Motion data is not loaded here.
	 */
	public RoleScModel queryByHeadId(String headId) {
		RoleScModel model = null;
		SQLiteDatabase db = getDB();
		String sql = "select * from sc_role where head_id=?";
	   // String.valueOf makes a null headId the text "null", which is then matched as text.
	   Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(headId)});
		while (cursor.moveToNext()) {
			model = new RoleScModel();
			model.setId(cursor.getString(cursor.getColumnIndex("sc_id")));
			model.setName(cursor.getString(cursor.getColumnIndex("name")));
			model.setLxCode(cursor.getString(cursor.getColumnIndex("lx_code")));
			model.setClassifySubCode(cursor.getString(cursor.getColumnIndex("classify_sub_code")));
			model.setClassifySubName(cursor.getString(cursor.getColumnIndex("classify_sub_name")));
			model.setDownloadBaseUrl(cursor.getString(cursor.getColumnIndex("download_base_url")));
			model.setDownloadPath(cursor.getString(cursor.getColumnIndex("download_path")));
			model.setDownloadThumbnailpath(cursor.getString(cursor.getColumnIndex("download_thumbnail_path")));
			model.setDownloadTime(cursor.getString(cursor.getColumnIndex("download_time")));
			model.setSize(cursor.getInt(cursor.getColumnIndex("size")));
			model.setSex(cursor.getShort(cursor.getColumnIndex("sex")));
			model.setDirectionNum(cursor.getInt(cursor.getColumnIndex("direction_num")));
			model.setPostureNum(cursor.getInt(cursor.getColumnIndex("posture_num")));
			model.setPostureList(cursor.getString(cursor.getColumnIndex("posture_list")));
			model.setmVersion(cursor.getString(cursor.getColumnIndex("version")));
			model.setHeadID(cursor.getString(cursor.getColumnIndex("head_id")));
			model.setHeadUrl(cursor.getString(cursor.getColumnIndex("head_url")));
			model.setHeadGearID(cursor.getString(cursor.getColumnIndex("head_gear_id")));
			model.setHeadGearFace(cursor.getString(cursor.getColumnIndex("head_gear_face")));
			model.setHeadMerge(cursor.getString(cursor.getColumnIndex("head_merge")));
			model.setType(cursor.getString(cursor.getColumnIndex("type")));
			model.setRoleImg(cursor.getString(cursor.getColumnIndex("role_img")));
		}
		cursor.close();
		return model;
	}

	/**
	 * Returns every row whose sc_id matches, in whatever order the query yields, without the cache
	 * and without motion loading.
	 */
	public  List<RoleScModel> querAllById(String dressId) {
		List<RoleScModel> list = new ArrayList<RoleScModel>();
		SQLiteDatabase db = getDB();
		String sql = "select * from sc_role where sc_id=?";
		Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(dressId)});
		while (cursor.moveToNext()) {
			RoleScModel model = new RoleScModel();
			model.setId(cursor.getString(cursor.getColumnIndex("sc_id")));
			model.setName(cursor.getString(cursor.getColumnIndex("name")));
			model.setLxCode(cursor.getString(cursor.getColumnIndex("lx_code")));
			model.setClassifySubCode(cursor.getString(cursor.getColumnIndex("classify_sub_code")));
			model.setClassifySubName(cursor.getString(cursor.getColumnIndex("classify_sub_name")));
			model.setDownloadBaseUrl(cursor.getString(cursor.getColumnIndex("download_base_url")));
			model.setDownloadPath(cursor.getString(cursor.getColumnIndex("download_path")));
			model.setDownloadThumbnailpath(cursor.getString(cursor.getColumnIndex("download_thumbnail_path")));
			model.setDownloadTime(cursor.getString(cursor.getColumnIndex("download_time")));
			model.setSize(cursor.getInt(cursor.getColumnIndex("size")));
			model.setSex(cursor.getShort(cursor.getColumnIndex("sex")));
			model.setDirectionNum(cursor.getInt(cursor.getColumnIndex("direction_num")));
			model.setPostureNum(cursor.getInt(cursor.getColumnIndex("posture_num")));
			model.setPostureList(cursor.getString(cursor.getColumnIndex("posture_list")));
			model.setmVersion(cursor.getString(cursor.getColumnIndex("version")));
			model.setHeadID(cursor.getString(cursor.getColumnIndex("head_id")));
			model.setHeadUrl(cursor.getString(cursor.getColumnIndex("head_url")));
			model.setHeadGearID(cursor.getString(cursor.getColumnIndex("head_gear_id")));
			model.setHeadGearFace(cursor.getString(cursor.getColumnIndex("head_gear_face")));
			model.setHeadMerge(cursor.getString(cursor.getColumnIndex("head_merge")));
			model.setType(cursor.getString(cursor.getColumnIndex("type")));
			model.setRoleImg(cursor.getString(cursor.getColumnIndex("role_img")));
			list.add(model);
		}
		cursor.close();
		return list;
	}
	/**
	 * Picks the last match, or null when there is none. With three rows for one id, it returns
	 * list.get(2).
	 */
	public  RoleScModel querById(String scId) {
		List<RoleScModel> list  = querAllById(scId);
		return list.isEmpty()?null:list.get(list.size()-1);
	}
	/**
	 * Keeps rows whose lx_code differs from the literal code. Under SQL comparison rules, rows
	 * with a NULL lx_code are also left out, since "!=" against NULL is never true. Models are
	 * returned through the ScModel element type.
	 */
	public List<ScModel> queryDownAll() {
		List<ScModel> list = new ArrayList<ScModel>();
		SQLiteDatabase db = getDB();
		Cursor cursor = db.query("sc_role", null, "lx_code != 'SFL002001'", null, null,
				null, "download_time desc", null);
		while (cursor.moveToNext()) {
			RoleScModel model = new RoleScModel();
			model.setId(cursor.getString(cursor.getColumnIndex("sc_id")));
			model.setName(cursor.getString(cursor.getColumnIndex("name")));
			model.setLxCode(cursor.getString(cursor.getColumnIndex("lx_code")));
			model.setClassifySubCode(cursor.getString(cursor.getColumnIndex("classify_sub_code")));
			model.setClassifySubName(cursor.getString(cursor.getColumnIndex("classify_sub_name")));
			model.setDownloadBaseUrl(cursor.getString(cursor.getColumnIndex("download_base_url")));
			model.setDownloadPath(cursor.getString(cursor.getColumnIndex("download_path")));
			model.setDownloadThumbnailpath(cursor.getString(cursor.getColumnIndex("download_thumbnail_path")));
			model.setDownloadTime(cursor.getString(cursor.getColumnIndex("download_time")));
			model.setSize(cursor.getInt(cursor.getColumnIndex("size")));
			model.setSex(cursor.getShort(cursor.getColumnIndex("sex")));
			model.setDirectionNum(cursor.getInt(cursor.getColumnIndex("direction_num")));
			model.setPostureNum(cursor.getInt(cursor.getColumnIndex("posture_num")));
			model.setPostureList(cursor.getString(cursor.getColumnIndex("posture_list")));
			model.setmVersion(cursor.getString(cursor.getColumnIndex("version")));
			model.setHeadID(cursor.getString(cursor.getColumnIndex("head_id")));
			model.setHeadUrl(cursor.getString(cursor.getColumnIndex("head_url")));
			model.setHeadGearID(cursor.getString(cursor.getColumnIndex("head_gear_id")));
			model.setHeadGearFace(cursor.getString(cursor.getColumnIndex("head_gear_face")));
			model.setHeadMerge(cursor.getString(cursor.getColumnIndex("head_merge")));
			model.setType(cursor.getString(cursor.getColumnIndex("type")));
			model.setRoleImg(cursor.getString(cursor.getColumnIndex("role_img")));
			list.add(model);
		}
		cursor.close();
		return list;
	}
}
