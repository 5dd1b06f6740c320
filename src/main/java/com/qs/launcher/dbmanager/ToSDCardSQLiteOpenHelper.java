/*
 * Opens a SQLite database file in a given directory and keeps it at a given schema version.
 * getWritableDatabase creates the directory if it is missing and opens or creates the file. When
 * the stored version differs from the requested one, it runs onCreate or onUpgrade in one
 * transaction and then stamps the new version. The open handle is cached until close.
 * getReadableDatabase tries that path first and falls back to a read-only open if it throws.
 */
package com.qs.launcher.dbmanager;

import android.database.sqlite.SQLiteDatabase;

import java.io.File;

/**
 * 把数据库放在给定目录（SD卡）下的 SQLiteOpenHelper
 */
public abstract class ToSDCardSQLiteOpenHelper
{
	private final String					mstrPath;
	private final String					mstrName;
	private final SQLiteDatabase.CursorFactory	moFactory;
	private final int						miVersion;
	private SQLiteDatabase					mDatabase;

	public ToSDCardSQLiteOpenHelper( String path, String name, SQLiteDatabase.CursorFactory factory, int version )
	{
		mstrPath   = path;
		mstrName   = name;
		moFactory  = factory;
		miVersion  = version;
	}

	public abstract void onCreate( SQLiteDatabase db );

	public abstract void onUpgrade( SQLiteDatabase db, int oldVersion, int newVersion );

	public synchronized SQLiteDatabase getWritableDatabase()
	{
		// A cached handle is reused only while it is open and writable, so a read-only handle from
		// the fallback is replaced here.
		if ( mDatabase != null && mDatabase.isOpen() && !mDatabase.isReadOnly() )
		{
			return mDatabase;
		}
		File loDir = new File( mstrPath );
		if ( !loDir.exists() )
		{
			loDir.mkdirs();
		}
		SQLiteDatabase loDB = SQLiteDatabase.openOrCreateDatabase( new File( loDir, mstrName ), moFactory );
		int liVersion = loDB.getVersion();
		if ( liVersion != miVersion )
		{
			loDB.beginTransaction();
			try
			{
				// Stored version 0 means a new file. Any other mismatch goes to onUpgrade,
				// including a requested version lower than the stored one.
				if ( liVersion == 0 )
				{
					onCreate( loDB );
				}
				else
				{
					onUpgrade( loDB, liVersion, miVersion );
				}
				loDB.setVersion( miVersion );
				loDB.setTransactionSuccessful();
			}
			finally
			{
				loDB.endTransaction();
			}
		}
		mDatabase = loDB;
		return loDB;
	}

	public synchronized SQLiteDatabase getReadableDatabase()
	{
		try
		{
			return getWritableDatabase();
		}
		catch ( Exception e )
		{
			// The file must already exist here, because a read-only open does not create it.
			SQLiteDatabase loDB = SQLiteDatabase.openDatabase( new File( mstrPath, mstrName ).getPath(), moFactory,
					SQLiteDatabase.OPEN_READONLY );
			mDatabase = loDB;
			return loDB;
		}
	}

	public synchronized void close()
	{
		if ( mDatabase != null && mDatabase.isOpen() )
		{
			mDatabase.close();
		}
		mDatabase = null;
	}
}
