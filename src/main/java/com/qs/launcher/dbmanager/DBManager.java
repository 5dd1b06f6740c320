/*
 * Stores the launcher's download entries, installed apps and recent-apps list in three SQLite
 * tables. Download rows are found by kyid or appid, installed rows by package id, and recent rows
 * by a pos column kept contiguous from 0. Each public method reopens the writable database into
 * the shared mDB field and builds SQL from fixed column-name strings. Rows are mapped back to data
 * objects by reader methods that read columns in the order those strings list them. A string lock
 * per table serializes most access, and exceptions are swallowed, with reads returning null on
 * failure.
 */
package com.qs.launcher.dbmanager;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.qs.launcher.data.AppDownInfo;
import com.qs.launcher.data.AppInstalledInfo;
import com.qs.launcher.data.AppRecentInfo;

import java.util.ArrayList;

/**
 * The constructor's path argument is handed to the parent helper together with the usual name,
 * factory and version.
 */
public class DBManager extends ToSDCardSQLiteOpenHelper {

	private static final String DOWNLOAD_TABLE = "downloadtable";
	private static final String RECENT_TABLE = "recenttable";
	private static final String INSTALLED_TABLE = "installedtable";
	/**
	 * These lock objects are string literals, which Java interns, so every DBManager instance
	 * synchronizes on the same three objects.
	 */
	private String mstrDownLock = "DownLocak";
	private String mstrRecentLock = "RecentLock";
	private String mstrInstalledLock = "InstalledLock";

	/**
	 * Nearly every method reassigns this from getWritableDatabase before use, and Close closes
	 * whatever it currently holds.
	 */
	public SQLiteDatabase mDB = null;

	public DBManager(String aPath, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(aPath, name, factory, version);
		try {
			// Opening here lets the helper run onCreate on first use; if it throws, mDB stays null
			// until a later method reopens it.
			mDB = getWritableDatabase();

		} catch (Exception foException) {
		}
	}
	public void Close(){
		mDB.close();
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Each create method catches its own exceptions, so one failed table does not stop the
		// others from being created.
		try {
			CreateDownLoadTable(db);
			CreateRecentTable(db);
			CreateInstalledAppTable(db);

		} catch (Exception foException) {
		}
	}

	/**
	 * Left empty, so raising the version keeps the existing tables and rows as they are.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	private void CreateDownLoadTable(SQLiteDatabase adb) {
		try {
			// The autoincrement id is never selected; lookups go through kyid or appid. Columns
			// are filled and read by position, so state holds the down type, classtype the
			// comma-joined class IDs and classid the activity name.
			String strSql = "create table "
					+ DOWNLOAD_TABLE
					+ " ("
					+ "id integer primary key autoincrement,"
					+ "kyid integer," + "appid text," + "name text,"
					+ "localurl text," + "downurl text," + "iconlocal text,"
					+ "iconurl text," + "downsize numeric," + "size numeric,"
					+ "state integer," + "classtype integer," + "classid text,"
					+ "version text," + "displayversion text," + "md5 text)";
			adb.execSQL(strSql);
		} catch (Exception foException) {
		}
	}

	private void CreateInstalledAppTable(SQLiteDatabase adb) {
		try {
			// Rows are unique per package only because AddInstallAppInfo checks for an existing
			// pakageid before inserting.
			String strSql = "create table "
					+ INSTALLED_TABLE
					+ " ("
					+ "id integer primary key autoincrement,"
					+ "pakageid text," + "classname text,"
					+ "name text, started integer"
					+ ")";
			adb.execSQL(strSql);
		} catch (Exception foException) {
		}
	}

	private void CreateRecentTable(SQLiteDatabase adb) {
		try {
			// pos is the display order; the recent-list methods keep it running 0, 1, 2 … without
			// gaps.
			String strSql = "create table "
					+ RECENT_TABLE
					+ " ("
					+ "id integer primary key autoincrement,"
					+ "appid text," + "classname text," + "pos integer,"
					+ "name text" + ")";
			adb.execSQL(strSql);
		} catch (Exception foException) {
		}
	}

	/**
	 * Keep these three arrays in the same order as the matching comma strings below and the cursor
	 * readers, which read columns by index.
	 */
	private String[] GetAppInstalledInfoCursorTable() {
		String[] strTable = { "pakageid", "classname", "name", "started" };
		return strTable;
	}

	private String[] GetDownAppInfoCursorTable() {
		String[] strTable = { "kyid", "appid", "name", "localurl", "downurl",
				"iconlocal", "iconurl", "downsize", "size", "state",
				"classtype", "classid", "version", "displayversion", "md5" };
		return strTable;
	}

	private String[] GetRecentAppInfoCursorTable() {
		String[] strTable = { "appid", "classname", "pos", "name" };
		return strTable;
	}

	private String GetInstallAppInfoCursorTableString() {
		String strTable = "pakageid,classname,name,started";
		return strTable;
	}

	private String GetDownAppInfoCursorTableString() {
		String strTable = "kyid,appid,name,localurl,downurl,iconlocal,iconurl,downsize,size,state,classtype,classid,version,displayversion,md5";

		return strTable;
	}

	private String GetRecentAppInfoCursorTableString() {
		String strTable = "appid,classname,pos,name";

		return strTable;
	}

	/**
	 * Joins the IDs with commas and no trailing comma, e.g. [3, 7, 12] gives "3,7,12" and an empty
	 * list gives "".
	 */
	private String ChangeClassIDsToString(
			ArrayList<Integer> aoList) {
		String lstr = "";
		for (int i = 0; i < aoList.size(); i++) {
			if (i == aoList.size() - 1) {
				lstr += aoList.get(i).toString();
			} else {
				lstr += (aoList.get(i).toString() + ",");
			}
		}
		return lstr;
	}

	/**
	 * Inverse of ChangeClassIDsToString: "3,7,12" gives [3, 7, 12], and null or "" gives an empty
	 * list. A non-numeric piece throws NumberFormatException to the caller.
	 */
	private ArrayList<Integer> ChangeIDsStringToList(String astrIDs) {
		ArrayList<Integer> lIDsList = new ArrayList<Integer>();
		if (astrIDs != null && !astrIDs.equals("")) {
			String[] IDs = astrIDs.split(",");
			if (IDs != null && IDs.length > 0) {
				for (int i = 0; i < IDs.length; i++) {
					lIDsList.add(Integer.parseInt(IDs[i]));
				}
			}
		}
		return lIDsList;
	}

	public long AddInstallAppInfo(String astrPakageID, String astrClassName,
			String astrName,Integer aiStarted) {
		long liResult = 0;
		synchronized (mstrInstalledLock) {
			// GetLocalAppInfo takes the same lock again, which Java monitors allow, so the
			// existence check and the insert happen under one hold; a duplicate package id inserts
			// nothing.
			if (GetLocalAppInfo(astrPakageID) != null) {
				return liResult;
			} else {
				String strSql;
				try {
					mDB = getWritableDatabase();
					strSql = "INSERT INTO "
							+ INSTALLED_TABLE
							+ " ("
							+ GetInstallAppInfoCursorTableString()
							+ ") VALUES "
							+ "(?,?,?,?)";
					// Values are bound as text; null values are stored as "null"
					mDB.execSQL(strSql, new Object[] {
							String.valueOf(astrPakageID),
							String.valueOf(astrClassName),
							String.valueOf(astrName),
							String.valueOf(aiStarted) });
				} catch (Exception foException) {
				}
			}
		}
		return liResult;
	}

	// Deletes and re-inserts every entry in the order of the given list
	public long UpdateAppDownListSort(ArrayList<AppDownInfo> aoList) {
		long liResult = 0;
		try {
			mDB = getWritableDatabase();
			if (mDB.isOpen()) {
				// An exception stops the loop, so entries after the failing one are neither
				// deleted nor re-inserted. Re-inserted rows get new autoincrement ids in list
				// order.
				for (int i = 0; i < aoList.size(); i++) {
					AppDownInfo aoInfo = aoList.get(i);
					String lstrIDS = ChangeClassIDsToString(aoInfo.mstrClassIDs);
					mDB.delete(DOWNLOAD_TABLE, "kyid=?", new String[]{String.valueOf(aoInfo.miKYID)});
					String strSql = "INSERT INTO "
							+ DOWNLOAD_TABLE
							+ " ("
							+ GetDownAppInfoCursorTableString()
							+ ") VALUES "
							+ "(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
					// Unlike AddAppDownInfo, this keeps the current miDownSize, so download
					// progress survives the re-sort.
					mDB.execSQL(strSql, new Object[] {
							String.valueOf(aoInfo.miKYID),
							String.valueOf(aoInfo.mstrPakageID),
							String.valueOf(aoInfo.mstrName),
							String.valueOf(aoInfo.mstrLocalUrl),
							String.valueOf(aoInfo.mstrDownUrl),
							String.valueOf(aoInfo.mstrPositionInfo),
							String.valueOf(aoInfo.mstrIconUrl),
							String.valueOf(aoInfo.miDownSize),
							String.valueOf(aoInfo.miFileSize),
							String.format("%d", aoInfo.mAppDownType),
							lstrIDS,
							String.valueOf(aoInfo.mstrActivityName),
							String.valueOf(aoInfo.mstrVersion),
							String.valueOf(aoInfo.mstrDisplayVersion),
							String.valueOf(aoInfo.mstrPakageMD5) });
				}
			}
		} catch (Exception foException) {
		}
		return liResult;
	}

	public long AddAppDownList(ArrayList<AppDownInfo> aoList) {
		long liKYID = 0;
		for (int i = 0; i < aoList.size(); i++) {
			// Only kyid is checked here; AddAppDownInfo also rejects a matching package id.
			AppDownInfo loInfo = GetDownAppInfo(aoList.get(i).miKYID);
			if (loInfo == null) {
				liKYID = AddAppDownInfo(aoList.get(i));
			}
		}
		return liKYID;
	}
	
	public long AddAppDownInfo(AppDownInfo aoInfo) {
		long liResult = 0;
		synchronized (mstrDownLock) {
			String strSql;
			// GetDownAppInfo(String) takes no lock itself, so calling it while holding
			// mstrDownLock keeps both checks and the insert together.
			AppDownInfo loInfoByKYID = GetDownAppInfo(aoInfo.miKYID);
			AppDownInfo loInfoByPakage = GetDownAppInfo(aoInfo.mstrPakageID);
			if (loInfoByKYID == null && loInfoByPakage==null) {
				try {
					mDB = getWritableDatabase();
					String lstrIDS = ChangeClassIDsToString(aoInfo.mstrClassIDs);
					strSql = "INSERT INTO " + DOWNLOAD_TABLE + " ("
							+ GetDownAppInfoCursorTableString() + ") VALUES "
							+ "(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
					mDB.execSQL(strSql, new Object[] {
							String.valueOf(aoInfo.miKYID),
							String.valueOf(aoInfo.mstrPakageID),
							String.valueOf(aoInfo.mstrName),
							String.valueOf(aoInfo.mstrLocalUrl),
							String.valueOf(aoInfo.mstrDownUrl),
							String.valueOf(aoInfo.mstrPositionInfo),
							String.valueOf(aoInfo.mstrIconUrl),
							"0",
							String.valueOf(aoInfo.miFileSize),
							String.format("%d", aoInfo.mAppDownType),
							lstrIDS,
							String.valueOf(aoInfo.mstrActivityName),
							String.valueOf(aoInfo.mstrVersion),
							String.valueOf(aoInfo.mstrDisplayVersion),
							String.valueOf(aoInfo.mstrPakageMD5) });
				} catch (Exception foException) {
				}
			}
		}
		return liResult;
	}

	public long AddRecentInfoList(ArrayList<AppRecentInfo> aoList) {
		long liResult = 0;
		ArrayList<AppRecentInfo> loList = GetAllRecentAppInfo();
		// Seeds the table only when it has no rows; positions come from the list index, so the
		// list order becomes 0 to n-1.
		if (loList.size() <= 0) {
			synchronized (mstrRecentLock) {
				String strSql;
				try {
					mDB = getWritableDatabase();
					for (int i = 0; i < aoList.size(); i++) {
						AppRecentInfo loInfo = aoList.get(i);
						strSql = "INSERT INTO " + RECENT_TABLE + " ("
								+ GetRecentAppInfoCursorTableString()
								+ ") VALUES " + "(?,?,?,?)";
						mDB.execSQL(strSql, new Object[] {
								String.valueOf(loInfo.mstrPakageID),
								String.valueOf(loInfo.mstrActivitiName),
								String.valueOf(i),
								String.valueOf(loInfo.mstrName) });
					}
				} catch (Exception foException) {
				}
			}
		}
		return liResult;
	}

	public long DeleteRecentInfo(String astrPakage, String astrClassname) {
		long liResult = 0;
		ArrayList<AppRecentInfo> loList = GetAllRecentAppInfo();
		if (loList != null) {

			for (int i = 0; i < loList.size(); i++) {
				AppRecentInfo loInfo = loList.get(i);
				// Only the first entry matching both package and class is removed;
				// DeleteRecentAppInfo then closes the gap it leaves.
				if (loInfo.mstrPakageID.equals(astrPakage)
						&& loInfo.mstrActivitiName.equals(astrClassname)) {
					DeleteRecentAppInfo(loInfo.miPos);
					return liResult;
				}
			}

		}
		return liResult;
	}

	public long AddRecentInfo(String pakageid, String astrClassName,
			String name, int aiTotle) {
		long liResult = 0;
		String strSql;
		AppRecentInfo loInfo = null;
		ArrayList<AppRecentInfo> loList = GetAllRecentAppInfo();
		if (loList != null) {
			for (int i = 0; i < loList.size(); i++) {
				loInfo = loList.get(i);
				// An entry that is already present is moved to the front instead of being
				// duplicated.
				if (loInfo.mstrPakageID.equals(pakageid)
						&& loInfo.mstrActivitiName.equals(astrClassName)) {
					ChangeAppPos(loInfo.miPos, 0);
					return liResult;
				}
			}
			// Every existing row moves one place back to free pos 0. With A0, B1, C2 and aiTotle
			// 3, adding D gives A1, B2, C3, then D0.
			for (int i = 0; i < loList.size(); i++) {
				loInfo = loList.get(i);
				UpdateRecentAppPos(loInfo.mstrPakageID, loInfo.mstrActivitiName,loInfo.miPos + 1);
			}
		}

		synchronized (mstrRecentLock) {
			int liDefaultPos = 0;
			try {
				mDB = getWritableDatabase();
				strSql = "INSERT INTO " + RECENT_TABLE + " ("
						+ GetRecentAppInfoCursorTableString() + ") VALUES "
						+ "(?,?,?,?)";
				mDB.execSQL(strSql, new Object[] {
						String.valueOf(pakageid),
						String.valueOf(astrClassName),
						String.valueOf(liDefaultPos),
						String.valueOf(name) });
			} catch (Exception foException) {
			}
		}
		loList = GetAllRecentAppInfo();
		// Continuing the example: four rows exceed 3, so the row at pos 3 (C) is deleted, leaving
		// D0, A1, B2.
		if (loList != null && loList.size() > aiTotle) {
			DeleteRecentAppInfo(aiTotle);
		}
		return liResult;
	}

	private AppInstalledInfo GetInstallAppInfoCursor(Cursor cursor){
		AppInstalledInfo loInfo = new AppInstalledInfo();
		int index = 0;
		loInfo.mstrPakageID = cursor.getString(index++);
		loInfo.mstrActivitiName = cursor.getString(index++);
		loInfo.mstrName = cursor.getString(index++);
		// Any non-zero stored value counts as started.
		int  liStarted = cursor.getInt(index++);
		if(liStarted==0){
			loInfo.mbStarted = false;
		}else{
			loInfo.mbStarted = true;
		}
		
		return loInfo;
	}
	private AppRecentInfo GetAppRecentInfoCursor(Cursor cursor) {
		AppRecentInfo loInfo = new AppRecentInfo();
		int index = 0;
		loInfo.mstrPakageID = cursor.getString(index++);
		loInfo.mstrActivitiName = cursor.getString(index++);
		loInfo.miPos = cursor.getInt(index++);
		loInfo.mstrName = cursor.getString(index++);
		return loInfo;
	}

	/**
	 * Reads columns in GetDownAppInfoCursorTableString order; changing one without the other
	 * shifts every later field.
	 */
	private AppDownInfo GetAppDownInfoCursor(Cursor cursor) {
		AppDownInfo loInfo = new AppDownInfo();
		int index = 0;
		loInfo.miKYID = cursor.getInt(index++);
		loInfo.mstrPakageID = cursor.getString(index++);
		loInfo.mstrName = cursor.getString(index++);
		loInfo.mstrLocalUrl = cursor.getString(index++);
		loInfo.mstrDownUrl = cursor.getString(index++);
		loInfo.mstrPositionInfo = cursor.getString(index++);
		loInfo.mstrIconUrl = cursor.getString(index++);
		long liDownSize = cursor.getLong(index++);
		long liSize = cursor.getLong(index++);
		loInfo.miDownSize = (int) liDownSize;
		loInfo.miFileSize = (int) liSize;
		// Both sizes are divided by 1000 before multiplying, keeping the product small. E.g.
		// downsize 2,500,000 and size 10,000,000 give 2500*100/10000 = 25. Quotients 0 and -1 are
		// excluded to avoid division by zero.
		if (liSize / 1000 != 0 && liSize / 1000 != -1) {
			loInfo.miProgress = (int) (liDownSize / 1000 * 100 / (liSize / 1000));
		} else {
			loInfo.miProgress = 0;
		}
		loInfo.mAppDownType = cursor.getInt(index++);
		String lstrClassIDs = cursor.getString(index++);
		loInfo.mstrClassIDs = ChangeIDsStringToList(lstrClassIDs);
		loInfo.mstrActivityName = cursor.getString(index++);

		loInfo.mstrVersion = cursor.getString(index++);
		loInfo.mstrDisplayVersion = cursor.getString(index++);
		loInfo.mstrPakageMD5 = cursor.getString(index++);
		return loInfo;
	}

	/**
	 * Returns an empty list when the table has no rows, and null only when the query or a row
	 * conversion throws.
	 */
	public ArrayList<AppInstalledInfo> GetALlInstallAppInfo(){
		ArrayList<AppInstalledInfo> list = null;
		synchronized (mstrInstalledLock) {
			Cursor cursor = null;
			try {
				mDB = getWritableDatabase();
				String strSQL = "SELECT "
						+ GetInstallAppInfoCursorTableString() + " FROM "
						+ INSTALLED_TABLE;
				cursor = mDB.rawQuery(strSQL, null);
				list = new ArrayList<AppInstalledInfo>();
				while (cursor.moveToNext()) {
					AppInstalledInfo loInfo = GetInstallAppInfoCursor(cursor);
						list.add(loInfo);
				}
				cursor.close();
			} catch (Exception e) {
				list = null;
			}
		}
		return list;
	}
	public ArrayList<AppDownInfo> GetAllDownAppInfo() {
		ArrayList<AppDownInfo> list = null;
		synchronized (mstrDownLock) {
			Cursor cursor = null;
			try {
				mDB = getWritableDatabase();
				String strSQL = "SELECT "
						+ GetDownAppInfoCursorTableString() + " FROM "
						+ DOWNLOAD_TABLE;
				cursor = mDB.rawQuery(strSQL, null);
				list = new ArrayList<AppDownInfo>();
				// A malformed classtype value throws inside ChangeIDsStringToList, and then the
				// whole result becomes null.
				while (cursor.moveToNext()) {
					AppDownInfo loInfo = GetAppDownInfoCursor(cursor);
						list.add(loInfo);
				}
				cursor.close();
			} catch (Exception e) {
				list = null;
			}
		}
		return list;
	}

	public ArrayList<AppRecentInfo> GetAllRecentAppInfo() {
		synchronized (mstrRecentLock) {
			ArrayList<AppRecentInfo> list = null;
			Cursor cursor = null;
			try {
				mDB = getWritableDatabase();
				String strSQL = "SELECT "
						+ GetRecentAppInfoCursorTableString() + " FROM "
						+ RECENT_TABLE;
				// No ORDER BY is used, so callers rely on each entry's miPos rather than its place
				// in the list.
				cursor = mDB.rawQuery(strSQL, null);
				list = new ArrayList<AppRecentInfo>();
				while (cursor.moveToNext()) {
					AppRecentInfo loInfo = GetAppRecentInfoCursor(cursor);
					list.add(loInfo);
				}
				cursor.close();
			} catch (Exception e) {
				list = null;
			}
			return list;
		}
	}
	
	/**
	 * Returns the first matching row, or null both when none exists and when the query fails.
	 */
	public AppInstalledInfo GetLocalAppInfo(String astrPakageID) {
		synchronized (mstrInstalledLock) {
			Cursor cursor = null;
			try {
				mDB = getWritableDatabase();
				cursor = mDB.query(INSTALLED_TABLE,
						GetAppInstalledInfoCursorTable(),
						"pakageid=?", new String[] {astrPakageID}, null, null,
						null);
				AppInstalledInfo loInfo = null;
				if (cursor == null || cursor.getCount() == 0) {
					if (cursor != null) {
						cursor.close();
					}
					return null;
				}
				cursor.moveToFirst();
				loInfo = GetInstallAppInfoCursor(cursor);
				cursor.close();
				return loInfo;
			} catch (Exception foException) {
				return null;
			}
		}
	}

	public AppDownInfo GetDownAppInfo(int aKyid) {
		synchronized (mstrDownLock) {
			Cursor cursor = null;
			try {
				mDB = getWritableDatabase();
				cursor = mDB.query(DOWNLOAD_TABLE,
						GetDownAppInfoCursorTable(), "kyid=?",
						new String[] { String.valueOf(aKyid) }, null, null, null);
				AppDownInfo loInfo = null;
				if (cursor == null || cursor.getCount() == 0) {
					if (cursor != null) {
						cursor.close();
					}
					return null;
				}
				cursor.moveToFirst();
				loInfo = GetAppDownInfoCursor(cursor);
				cursor.close();
				return loInfo;
			} catch (Exception foException) {
				return null;
			}
		}
	}
	public AppDownInfo GetDownAppInfo(String astrPakageID) {
		Cursor cursor = null;
		try {
			mDB = getWritableDatabase();
			// String.valueOf on a null String gives "null". Inserts store a null package the same
			// way, so such rows can still be found.
			cursor = mDB.query(DOWNLOAD_TABLE,
					GetDownAppInfoCursorTable(), "appid=?",
					new String[] { String.valueOf(astrPakageID) }, null, null, null);
			AppDownInfo loInfo = null;
			if (cursor == null || cursor.getCount() == 0) {
				if (cursor != null) {
					cursor.close();
				}
				return null;
			}
			cursor.moveToFirst();
			loInfo = GetAppDownInfoCursor(cursor);
			cursor.close();
			return loInfo;
		} catch (Exception foException) {
			return null;
		}
	}

	
	/**
	 * Unlocked helper used by the recent-list methods to fetch the row at one position, or null.
	 */
	private AppRecentInfo GetRecentAppInfo(int pos) {
		Cursor cursor = null;
		try {
			mDB = getWritableDatabase();
			cursor = mDB.query(RECENT_TABLE, GetRecentAppInfoCursorTable(),
					"pos=?", new String[] { String.valueOf(pos) }, null, null, null);
			AppRecentInfo loInfo = null;
			if (cursor == null || cursor.getCount() == 0) {
				if (cursor != null) {
					cursor.close();
				}
				return null;
			}
			cursor.moveToFirst();
			loInfo = GetAppRecentInfoCursor(cursor);
			cursor.close();
			return loInfo;
		} catch (Exception foException) {
			return null;
		}
	}

	public long DeleteInstallAppInfo(String astrPakageID) {
		synchronized (mstrInstalledLock) {
			long ret = 0;
			try {
				mDB = getWritableDatabase();
				if (mDB.isOpen()) {
					// Returns the number of rows deleted, or 0 if the database was closed or the
					// delete threw.
					ret = mDB.delete(INSTALLED_TABLE, "pakageid=?",
							new String[] { String.valueOf(astrPakageID) });
				}
			} catch (Exception foException) {
			}
			return ret;
		}
	}


	public long DeleteDownAppInfo(int aiKyid) {
		synchronized (mstrDownLock) {
			long ret = 0;
			try {
				mDB = getWritableDatabase();
				if (mDB.isOpen()) {
					ret = mDB.delete(DOWNLOAD_TABLE, "kyid=?",
							new String[] { String.valueOf(aiKyid) });
				}
			} catch (Exception foException) {
			}
			return ret;
		}
	}
	public long DeleteDownAppInfo(String astrID) {
		synchronized (mstrDownLock) {
			long ret = 0;
			try {
				mDB = getWritableDatabase();
				if (mDB.isOpen()) {
					ret = mDB.delete(DOWNLOAD_TABLE, "appid=?",
							new String[] { String.valueOf(astrID) });
				}
			} catch (Exception foException) {
			}
			return ret;
		}
	}

	/**
	 * Returns the number of rows removed, or 0 when no row has pos aiPos. E.g. deleting pos 2 from
	 * 0 to 4 turns rows 3 and 4 into 2 and 3.
	 */
	public long DeleteRecentAppInfo(int aiPos) {
		long ret = 0;
		try {
			mDB = getWritableDatabase();
			if (mDB.isOpen()) {
				AppRecentInfo loDeleteInfo = GetRecentAppInfo(aiPos);
				if (loDeleteInfo != null) {
					ret = mDB.delete(RECENT_TABLE, "pos=?",
							new String[] { String.valueOf(aiPos) });
					int liDeletPos = loDeleteInfo.miPos;
					ArrayList<AppRecentInfo> loList = GetAllRecentAppInfo();
					ArrayList<AppRecentInfo> loChangeList = new ArrayList<AppRecentInfo>();
					for (int i = 0; i < loList.size(); i++) {
						AppRecentInfo loInfo = loList.get(i);
						if (loInfo.miPos > liDeletPos) {
							loChangeList.add(loInfo);
						}
					}
					// Close the gap left by the deleted entry
					for (int i = 0; i < loChangeList.size(); i++) {
						AppRecentInfo loInfo = loChangeList
								.get(i);
						UpdateRecentAppPos(loInfo.mstrPakageID,
								loInfo.mstrActivitiName, loInfo.miPos - 1);
					}
					return ret;
				}
			}

		} catch (Exception e) {
			ret = 0;
		}
		return ret;
	}


	public void UpdateInstallAppInfo(String astrPakageID, String astrClassName, String astrName, Integer aiStarted)
	{
		synchronized (mstrInstalledLock) {
			// pakageid is rewritten to the value it is matched on. A missing row means nothing
			// changes. Values are bound as given rather than converted to text.
			String strSql = "update installedtable set pakageid=? , classname=?,name=?,started=? where pakageid=?";
			try {
				mDB = getWritableDatabase();
				if (mDB.isOpen()) {
					mDB.execSQL(strSql, new Object[] { astrPakageID, astrClassName,
							astrName,aiStarted,astrPakageID });
				}
			} catch (Exception foException) {
			}
		}
	}
	public void UpdateDownAppInfo(int aiKyid, String astrLocalUrl,
			String astrDownUrl, String astrPosition, String astrIconUrl,
			int aiState, long aiSize, long aiDownSize) {
		synchronized (mstrDownLock) {
			// Sizes written here feed the progress that GetAppDownInfoCursor computes on the next
			// read.
			String strSql = "update downloadtable set localurl=? , downurl=? , iconlocal=? , iconurl=? , state=? , size=? , downsize=? where kyid=?" ;
			try {
				mDB = getWritableDatabase();
				// astrPosition goes into iconlocal, the column that GetAppDownInfoCursor reads
				// back into mstrPositionInfo.
				if (mDB.isOpen()) {
					mDB.execSQL(strSql, new Object[] { astrLocalUrl, astrDownUrl,
							astrPosition, astrIconUrl, aiState, aiSize,
							aiDownSize, aiKyid });
				}
			} catch (Exception foException) {
			}
		}
	}

	public void UpdateDownAppState(int aiKyid, int aiState) {
		synchronized (mstrDownLock) {
			// state is the column read back into mAppDownType.
			String strSql = "update downloadtable set state=? where kyid=?";
			try {
				mDB = getWritableDatabase();
				if (mDB.isOpen()) {
					mDB.execSQL(strSql, new Object[] { aiState, aiKyid });
				}
			} catch (Exception foException) {
			}
		}
	}

	private void UpdateRecentAppPos(String astrPakageID, String astrClassName,
			int aiPos) {
		// Rows are addressed by package and class, not by pos, so a shift can safely pass through
		// moments where two rows share a position.
		String strSql = "update recenttable set pos=? where appid=? and classname=?";
		try {
			mDB = getWritableDatabase();
			if (mDB.isOpen()) {
				mDB.execSQL(strSql, new Object[] { aiPos, astrPakageID,
						astrClassName });
			}
		} catch (Exception foException) {
		}
	}

	public void ChangeAppPos(int aiFrom, int aiTo) {
		synchronized (mstrRecentLock) {
			try {
				mDB = getWritableDatabase();
				// The list and the moved row are read before any update, so the shifting below
				// works from the original positions.
				ArrayList<AppRecentInfo> loList = GetAllRecentAppInfo();
				AppRecentInfo loFromInfo = GetRecentAppInfo(aiFrom);
				ArrayList<AppRecentInfo> loChangeList = new ArrayList<AppRecentInfo>();

				// E.g. aiFrom 3, aiTo 0: rows at 0 to 2 become 1 to 3, then the former pos-3 row
				// takes 0. When aiFrom equals aiTo, no row matches and the row keeps its position.
				if (aiFrom < aiTo) {
					// Entries between the old and new position move up by one
					for (int i = 0; i < loList.size(); i++) {
						AppRecentInfo loInfo = loList.get(i);
						if (loInfo.miPos > aiFrom && loInfo.miPos <= aiTo) {
							loChangeList.add(loInfo);
						}
					}
					for (int i = 0; i < loChangeList.size(); i++) {
						AppRecentInfo loInfo = loChangeList
								.get(i);
						UpdateRecentAppPos(loInfo.mstrPakageID,
								loInfo.mstrActivitiName, loInfo.miPos - 1);
					}
					UpdateRecentAppPos(loFromInfo.mstrPakageID,
							loFromInfo.mstrActivitiName, aiTo);
				} else {
					// Entries between the new and old position move down by one
					for (int i = 0; i < loList.size(); i++) {
						AppRecentInfo loInfo = loList.get(i);
						if (loInfo.miPos >= aiTo && loInfo.miPos < aiFrom) {
							loChangeList.add(loInfo);
						}
					}
					for (int i = 0; i < loChangeList.size(); i++) {
						AppRecentInfo loInfo = loChangeList
								.get(i);
						UpdateRecentAppPos(loInfo.mstrPakageID,
								loInfo.mstrActivitiName, loInfo.miPos + 1);
					}
					UpdateRecentAppPos(loFromInfo.mstrPakageID,
							loFromInfo.mstrActivitiName, aiTo);
				}
			} catch (Exception foException) {
			}
		}
	}
}
