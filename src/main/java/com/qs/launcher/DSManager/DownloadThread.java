/*
 * Fetches the downloader's URL into one ".dl" file beside the local path, starting at a given
 * offset and writing bytes in the order they arrive. Each chunk is counted both here and on the
 * shared FileDownloader through append, so the downloader sees the total while this thread keeps
 * its own count and end position. The reply code decides where writing starts: a 206 keeps the
 * bytes before the offset, and a 200 starts over at zero. Callers start the thread, then poll
 * isFinished and read the getters.
 */
package com.qs.launcher.DSManager;

import com.qs.launcher.data.AppDownInfo;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 下载线程：从 startPos 起（Range）下载到 "<mstrLocalUrl>.dl"，
 * 失败时 getDownloadedLength() 为 -1。
 */
public class DownloadThread extends Thread
{
	private final FileDownloader	moDownloader;
	private final long				mlBeginPos;
	private long					mlEndPos;
	private long					mlDownLength	= 0;
	private long					mlBeginTime		= 0;
	private boolean					mbFinish		= false;
	private boolean					mbDoing			= false;
	private int						miError			= AppDownInfo.DOWN_ERROR_TYPE_OTHER;
	private int						miNetRet		= 0;
	private String					mstrException	= "";

	public DownloadThread( FileDownloader aoDownloader, File aoSaveDir, long alStartPos, int aiThreadId )
	{
		moDownloader = aoDownloader;
		mlBeginPos = alStartPos;
		// End equals begin until the first byte arrives, so end minus begin reads 0.
		mlEndPos = alStartPos;
		setName( "DownloadThread-" + aiThreadId );
	}

	@Override
	public void run()
	{
		mlBeginTime = System.currentTimeMillis() / 1000;
		HttpURLConnection loConn = null;
		RandomAccessFile loFile = null;
		try
		{
			loConn = (HttpURLConnection) new URL( moDownloader.mstrDownloadUrl ).openConnection();
			loConn.setConnectTimeout( 8000 );
			loConn.setReadTimeout( 15000 );
			if ( mlBeginPos > 0 )
			{
				loConn.setRequestProperty( "Range", "bytes=" + mlBeginPos + "-" );
			}
			miNetRet = loConn.getResponseCode();
			// A 416 when the offset is already at or past the known size means nothing is left, so
			// the thread finishes without writing or marking an error.
			if ( miNetRet == 416 && moDownloader.miFileSize > 0 && mlBeginPos >= moDownloader.miFileSize )
			{
				mbFinish = true;
				return;
			}
			if ( miNetRet != 200 && miNetRet != 206 )
			{
				miError = AppDownInfo.DOWN_ERROR_TYPE_URL;
				mstrException = "http " + miNetRet;
				mlDownLength = -1;
				mbFinish = true;
				return;
			}
			// A 200 means the server ignored Range and is sending the whole file: offset 5000 with
			// 206 writes from 5000, but with 200 it writes from 0.
			long llStart = miNetRet == 206 ? mlBeginPos : 0;
			if ( llStart == 0 && mlBeginPos > 0 )
			{
				// The earlier bytes will be overwritten, so progress for this URL goes back to 0
				// through update.
				moDownloader.update( moDownloader.mstrDownloadUrl, 0 );
			}
			long llLength = loConn.getContentLengthLong();
			if ( moDownloader.miFileSize <= 0 && llLength > 0 )
			{
				// The total is only filled in when unknown and the server sent a length (it is -1
				// when absent); for example, a 206 from 5000 with 3000 bytes gives 8000.
				moDownloader.miFileSize = llStart + llLength;
			}
			File loOut = new File( moDownloader.moDownInfo.mstrLocalUrl + ".dl" );
			if ( loOut.getParentFile() != null )
			{
				loOut.getParentFile().mkdirs();
			}
			loFile = new RandomAccessFile( loOut, "rw" );
			// Truncating at the start point drops any stale tail left by an earlier attempt before
			// new bytes are appended.
			loFile.setLength( llStart );
			loFile.seek( llStart );
			InputStream loIn = loConn.getInputStream();
			byte[] lBuf = new byte[8192];
			int liRead;
			mbDoing = true;
			// The stop flag is checked before each read; a stop still ends with mbFinish true and
			// the byte count kept, not -1.
			while ( !moDownloader.getStopDownloading() && ( liRead = loIn.read( lBuf ) ) != -1 )
			{
				loFile.write( lBuf, 0, liRead );
				mlDownLength += liRead;
				mlEndPos = llStart + mlDownLength;
				moDownloader.append( liRead );
			}
			loIn.close();
			mbDoing = false;
			mbFinish = true;
		}
		catch ( MalformedURLException e )
		{
			Fail( AppDownInfo.DOWN_ERROR_TYPE_URL, e );
		}
		catch ( Exception e )
		{
			Fail( AppDownInfo.DOWN_ERROR_TYPE_NET, e );
		}
		finally
		{
			// Runs on every path, including the early returns, so the file and the connection are
			// always released.
			try
			{
				if ( loFile != null )
				{
					loFile.close();
				}
			}
			catch ( Exception e )
			{
			}
			if ( loConn != null )
			{
				loConn.disconnect();
			}
		}
	}

	private void Fail( int aiError, Exception e )
	{
		miError = aiError;
		mstrException = e.toString();
		mlDownLength = -1;
		mbDoing = false;
		mbFinish = true;
	}

	public boolean isFinished()
	{
		return mbFinish;
	}

	/** 本线程下载的字节数，失败为 -1 */
	public long getDownloadedLength()
	{
		return mlDownLength;
	}

	public int GetError()
	{
		return miError;
	}

	public boolean GetDoing()
	{
		return mbDoing;
	}

	public long getBeginTime()
	{
		return mlBeginTime;
	}

	public long getBeginPos()
	{
		return mlBeginPos;
	}

	public long getEndPos()
	{
		return mlEndPos;
	}

	public int GetNetRet()
	{
		return miNetRet;
	}

	public String GetExceptionInfo()
	{
		return mstrException;
	}
}
