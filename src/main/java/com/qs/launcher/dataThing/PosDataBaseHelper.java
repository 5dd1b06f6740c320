/*
 * Keeps launcher app and page positions in an SQLite database reached through a lazily created
 * singleton. Writes go through a static queue of OperationItem commands: updateAppsInfo and
 * deleteAppsInfo enqueue an item and then call doTask, which drains the queue on the calling
 * thread and dispatches each item to doUpdate or doDelete. Both of those lock on the singleton
 * while they touch the database. Every database error is caught and dropped, so callers get no
 * failure signal. Reads through selectAppsInfoByPkgnameReturnClassid run directly, without the
 * queue or the lock.
 */
package com.qs.launcher.dataThing;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.qs.launcher.DSManager.DSManager;
import com.qs.launcher.dbmanager.ToSDCardSQLiteOpenHelper;

public class PosDataBaseHelper extends ToSDCardSQLiteOpenHelper {

	private static final String NAME = "screensetting.db";

	
	public static final String PAGE_POS_TABLE = "page_pos_table";
	public static final String APPS_POS_TABLE = "app_pos_table";
	private static PosDataBaseHelper mHelper = null;
	
	/**
	 * Creates the helper on the first call, with database version 1 and a path from DSManager;
	 * later calls return the same object.
	 */
	public static PosDataBaseHelper getInstance(){
		if(mHelper == null){
			mHelper = new PosDataBaseHelper(DSManager.Instance().GetLocalPath(2),null,1);
		}
		return mHelper;
	}
	public PosDataBaseHelper(String path, SQLiteDatabase.CursorFactory factory, int version) {
		super(path, NAME, factory, version);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			String sql = "create table " + PAGE_POS_TABLE
					+ " (classid integer primary key" 
					+ ", position integer"
					+ ", bgcolor integer"
					+ ", text text)";
			db.execSQL(sql);
			// The composite key on pkg_name and classname lets doUpdate's insert-or-replace
			// overwrite the single row for one activity of a package.
			sql = "create table " + APPS_POS_TABLE
					+ " (pkg_name text" 
					+ ", classname text"
					+ ", classid integer"
					+ " , kyid int"
					+ ", pageid int" 
					+ ", pos integer"
					+ ", label text"
					+ ", status int"
					+ ", apkpath text"
					+ ", iconpath text"
					+ ", primary key(pkg_name,classname))";
			db.execSQL(sql);
		} catch (Exception e) {
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	
	}


	/**
	 * Ignored when info is null. Otherwise the write is done before this returns, because doTask
	 * runs on the caller's thread.
	 */
	public void updateAppsInfo(Info_LocalApps info,Info_NaviDetails _navi,int classid,int pageid){
		if(info != null ){
			mQueue.offer(new OperationItem(OperationItem.DATEBASE_UPDATE_CMD,info,_navi,classid,pageid));
			doTask();
		}
	}
	/**
	 * Takes navi, class id and page id from cellInfo, which must not be null.
	 */
	public void updateAppsInfo(CellDataInfo cellInfo,Info_LocalApps info){
		updateAppsInfo(info,cellInfo.m_curNaviDetail,cellInfo.getClassId(),cellInfo.getPageId());
	}
	/**
	 * Returns the first classid among the matching rows that is not -1, skipping rows that hold
	 * -1. For rows with classid -1 then 5 the result is 5. With only -1 rows, no rows, a null name
	 * or a query error it is 0.
	 */
	public int selectAppsInfoByPkgnameReturnClassid(String pkgname){
		int resValue = 0;
		Cursor page = null;
		try {
			if(pkgname != null){
				page = getReadableDatabase().rawQuery("select * from " + APPS_POS_TABLE
						+ " where pkg_name = ? ",
						new String[]{pkgname});
				if (page != null) {
					if (page.getCount() > 0) {
						while (page.moveToNext()) {
							resValue = page
									.getInt(page.getColumnIndex("classid"));
							if(resValue != -1)
								break;
							else
								resValue = 0;
						}
					}
					page.close();
				}
			}
		} catch (Exception e) {
		}
		return resValue;
	}

	public void deleteAppsInfo(Info_LocalApps info){
		if(info != null){
			mQueue.offer(new OperationItem(OperationItem.DATABASE_DELETE_CMD,info));
			doTask();
		}
	}
	/**
	 * The two-argument form leaves navi null and both ids 0.
	 */
	class OperationItem{
		protected static final int DATEBASE_UPDATE_CMD			= 1;
		protected static final int DATABASE_DELETE_CMD			= 2;
		Info_LocalApps m_Local = null;
		Info_NaviDetails m_Navi = null;
		int m_nCmd = 0;
		int m_nClassid = 0;
		int m_nPageid = 0;
		public OperationItem(int Cmd,Info_LocalApps Info,Info_NaviDetails navi, int classid, int pageid){
			m_nCmd = Cmd;
			m_Local = Info;
			m_Navi = navi;
			m_nClassid = classid;
			m_nPageid = pageid;
		}
		public OperationItem(int Cmd,Info_LocalApps Info){
			m_nCmd = Cmd;
			m_Local = Info;
		}
	}
	/**
	 * Static, so every helper instance shares this one queue.
	 */
	static private MsgQueue<OperationItem> mQueue = new MsgQueue<OperationItem>();
	public void DoNothing(){
	}
	/**
	 * Polls until the queue is empty, and a null item ends the loop early. Items added while the
	 * queue is draining are handled in the same pass.
	 */
	public void doTask(){
		while(mQueue.size() != 0){
			OperationItem item = mQueue.poll();
			if(item == null)
				break;
			switch (item.m_nCmd) {
			case OperationItem.DATEBASE_UPDATE_CMD:
				doUpdate(item);
				break;
			case OperationItem.DATABASE_DELETE_CMD:
				doDelete(item);
			default:
				break;
			}
		}
	}
	AsyncTask<Void,Void,Void> mDoTask = null;
	
	
	
	/**
	 * Finds the entry's position in the navi's local list and stores it as pos. For a list [A, B,
	 * C] and entry B, pos is 1. When navi or its list is null, or the entry is not in the list,
	 * nothing is written.
	 */
	public void doUpdate(OperationItem item){
		if(item.m_nCmd == OperationItem.DATEBASE_UPDATE_CMD){
			synchronized (getInstance()) {
				
				Cursor cursor_models = null;
				try {
					cursor_models = getReadableDatabase()
							.rawQuery(
									"select * from " + APPS_POS_TABLE
											+ " where pkg_name = ?  and classname = ?",
									new String[]{item.m_Local.getPkgName(),item.m_Local.getActivityName()});
					
					// The cursor is only checked for null and then closed; its rows do not affect
					// the write.
					if(cursor_models != null){
						int index = -1;
						if(item.m_Navi != null && item.m_Navi.getLocalList() != null){
							index = item.m_Navi.getLocalList().indexOf(item.m_Local);
						}
						if(index != -1){
							Info_LocalApps local = item.m_Local;
							getWritableDatabase().execSQL("insert or replace into " + APPS_POS_TABLE
									+ " (pkg_name, classname, classid, kyid, pageid, pos, label, status, apkpath, iconpath)"
									+ " values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
									new Object[]{local.getPkgName(), local.getActivityName(), item.m_nClassid,
											local.getKYId(), item.m_nPageid, index, local.m_strLabel,
											local.getStatus(), local.m_strApkPath, local.m_strIconUrl});
						}
						cursor_models.close();
					}
				} catch (Exception e) {
				}
			}
		}
	}
	/**
	 * Deletes every row for the package whatever its classname, under the same lock as doUpdate.
	 */
	public void doDelete(OperationItem item){
		if(item.m_nCmd == OperationItem.DATABASE_DELETE_CMD){
			synchronized (getInstance()) {
				Cursor cursor_models = null;
				try {
					cursor_models = getReadableDatabase()
							.rawQuery(
									"select * from " + APPS_POS_TABLE
											+ " where pkg_name = ? ",
									new String[]{item.m_Local.getPkgName()});
					if (cursor_models != null) {
						int count = cursor_models.getCount();
						while (true) {
							try {
								getWritableDatabase()
										.execSQL(
												"delete from "
														+ APPS_POS_TABLE
														+ " where pkg_name = ? ",
												new Object[] { item.m_Local
														.getPkgName() });
							} catch (Exception e) {
							}
							if (count == 0)
								break;
							count = count - 1;
						}
						cursor_models.close();
					}
				} catch (Exception e) {
				}
			}
		}
	}
}
