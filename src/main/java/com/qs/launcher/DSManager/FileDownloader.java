/*
 * Runs one resumable file download on a DownloadThread worker while a monitor thread polls once a
 * second to publish progress, save state, restart a stalled worker and finish the file. The worker
 * and the monitors share miDownloadedSize, which is changed through the synchronized append and
 * update, and moDownInfo, which is changed in place and then copied into every Message so the
 * handler gets a fixed snapshot. StartDownload(true) has to come first, because it sets the stall
 * timer and starts ProgressThread1; the monitor calls it later with false, which only replaces the
 * worker. A finished download is hashed, checked against the expected MD5 and renamed from its
 * ".dl" temp name.
 */
package com.qs.launcher.DSManager;

import android.os.Message;

import com.qs.launcher.common.FileMD5;
import com.qs.launcher.data.AppDownInfo;
import com.qs.launcher.dbmanager.DBManager;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.LinkedHashMap;
import java.util.Map;

public class FileDownloader {
	private File moSaveFile; 
	/**
	 * Set by StopDownloading and checked by the monitor loops before and after each one-second
	 * sleep, so a stop takes effect within about one tick.
	 */
	private boolean stopDownloaded=false;
	private DownloadThread moDownThread;
	/**
	 * Starts at aoInfo.miDownSize, so a resumed download continues from the stored offset rather
	 * than from zero; each new worker is started at this value.
	 */
	private long miDownloadedSize=0;
	private DSManager.DownApkHandler mDownApkHandler;
	public String mstrDownloadUrl;
	public long miFileSize=0;
	public AppDownInfo moDownInfo=new AppDownInfo();
	private DBManager moDBManager;
	/**
	 * Reference time for the 40-second stall window; it is reset on every tick that reports
	 * progress, so the window counts from the last progress rather than from the first start.
	 */
	private long mlFirstStartTime=0;
	public File moFilesavedir;
	/**
	 * Reset to false by every StartDownload and set to true once a monitor thread leaves its loop,
	 * whether the download completed, failed or was stopped.
	 */
	private boolean isFinish=false;
	public boolean isFinished() {
		return isFinish;
	}
	public void StopDownloading()
	{
		this.stopDownloaded=true;
	}
	public boolean getStopDownloading()
	{
		return this.stopDownloaded;
	}
	public long getFileSize()
	{
		return miFileSize;
	}
	/**
	 * Synchronized so that a read-modify-write from one thread cannot lose bytes counted by
	 * another.
	 */
	protected synchronized void append(int size)
	{
		miDownloadedSize+=size;
	}
	/**
	 * Overwrites the running count with an absolute position instead of adding to it.
	 */
	protected synchronized void update(String astrDowmUrl,int pos)
	{
		miDownloadedSize=pos;
	}
	/**
	 * Keeps its own AppDownInfo filled by Copy, so the monitor can change status fields without
	 * touching the caller's object; any failure here is rethrown as a RuntimeException.
	 */
	public FileDownloader(DSManager.DownApkHandler mHandler, AppDownInfo aoInfo, File fileSaveDir, DBManager aoDBManager,long aiFilzile)
	{
		super();
		try{
			mDownApkHandler=mHandler;
			mstrDownloadUrl=aoInfo.mstrDownUrl;
			 miDownloadedSize=aoInfo.miDownSize;
			 moSaveFile=fileSaveDir;
			 moDownInfo.Copy(aoInfo);
			 this.moDBManager=aoDBManager;
			 miFileSize=aiFilzile;
			 moFilesavedir=fileSaveDir;
		
			if(!fileSaveDir.exists()) fileSaveDir.mkdirs();
		}catch(Exception e)
		{
			print(e.toString());
			throw new RuntimeException("Can't connection this url");
		}
	}

	public long StartDownload(boolean abFirst) throws Exception
	{
		try{
			// Each call replaces moDownThread, so the monitor threads only ever look at the newest
			// worker, which starts at the current miDownloadedSize.
			moDownThread=new DownloadThread(this,moSaveFile,miDownloadedSize,1);
			moDownThread.setPriority(7);
			moDownThread.start();
			isFinish=false;
		   Message msg=new Message();
		   moDownInfo.mAppDownType=AppDownInfo.DOWN_PROGRESS;
		   moDownInfo.miFileSize=this.miFileSize;
		   moDownInfo.miDownSize=miDownloadedSize;
			if(this.moDownInfo.miFileSize>0)
			{
				// Only computed when the size is known, which avoids dividing by zero; for
				// example, 3,000,000 of 12,000,000 bytes gives 25.
				moDownInfo.miProgress=(int) (miDownloadedSize*100/miFileSize);
				AppDownInfo loFirstInfo=new AppDownInfo();
				// The handler gets a copy because the monitor thread keeps changing moDownInfo
				// while the message waits in the queue.
				loFirstInfo.Copy(moDownInfo);
				msg.obj=loFirstInfo;
				mDownApkHandler.sendMessage(msg);			
			}
		
			// Restarts from the monitor pass false, so only one monitor thread is ever started and
			// a restart does not reset the stall timer.
			if(abFirst)
			{
				mlFirstStartTime=System.currentTimeMillis();
				ProgressThread1 lProgressThread=new ProgressThread1();
				lProgressThread.start();		
			}
		}catch(Exception e)
		{
			print(e.toString());
			throw new Exception("File downloads error");
		}
		
		return miDownloadedSize;
	}


	/**
	 * Reads header fields by index until getHeaderField returns null; the status line at index 0
	 * has a null key. A repeated header name keeps only its last value, at the position where it
	 * first appeared.
	 */
	public static Map<String, String> getHttpResponseHeader(HttpURLConnection http) 
	{
		 Map<String, String> header=new LinkedHashMap<String, String>(); 
		 for (int i=0;;i++)
		 {
			 String value=http.getHeaderField(i);
			 if (value==null) break;
			 header.put(http.getHeaderFieldKey(i), value); 
		 }
		 return header;
	}
	
	public static void printResponseHeader(HttpURLConnection http) 
	{
		  Map<String, String> header=getHttpResponseHeader(http);
		  for(Map.Entry<String, String> entry : header.entrySet()) 
		   {
			// Entries with a null key, such as the status line, are printed without a "key:"
			// prefix.
			String key = entry.getKey()!=null ? entry.getKey()+ ":" : "";
		    print(key+ entry.getValue());
		   }
	}
	/**
	 * Monitor variant that loops while the worker is running, keeps restarting it within the same
	 * tick while it reports a length of -1, and then settles the outcome once after the loop.
	 */
	class ProgressThread extends Thread{
	
		public void run()
		{
	
			boolean bFirst=true;
			while(bFirst && !getStopDownloading())
			{
				try
				{
					Thread.sleep(1000);
				}catch(Exception e)
				{
					;
				}
				bFirst=false;
				// A missing or finished worker ends the loop, and the result is settled below.
				if(moDownThread!=null && !moDownThread.isFinished())
				{
					bFirst=true;
					if(moDownThread.getDownloadedLength()==-1)
					{
						// keep restarting the download for up to 40 seconds while no data has arrived
						while(System.currentTimeMillis()-mlFirstStartTime<40000 && moDownThread.getDownloadedLength()==-1 && !getStopDownloading())
						{
							try {
								StartDownload(false);
							} catch (Exception e) {
							}
							try
							{
								Thread.sleep(1000);
							}catch(Exception e)
							{
								;
							}
						}				
						// Reached when the restart loop exits; when it exits because of a stop
						// request, this check does not match.
						if(System.currentTimeMillis()-mlFirstStartTime>40000 && moDownThread.getDownloadedLength()==-1)
						{
							moDownInfo.mAppDownType=AppDownInfo.DOWN_ERROR;
							bFirst=false;
							
						    moDownInfo.miError =moDownThread.GetError();
							moDownInfo.miFileSize=miFileSize;
							moDownInfo.miDownSize=miDownloadedSize;
							DSManager.Instance().UpdateDownDB(moDownInfo);

							AppDownInfo loDownInfo=new AppDownInfo();
							loDownInfo.Copy(moDownInfo);
							Message msg=new Message();
							msg.obj=loDownInfo;
							mDownApkHandler.sendMessage(msg);
						}
					}else
					{
						mlFirstStartTime=System.currentTimeMillis();
						Message msg=new Message();
						moDownInfo.mAppDownType=AppDownInfo.DOWN_PROGRESS;
						
						moDownInfo.miDownSize=miDownloadedSize;
						moDownInfo.miFileSize=miFileSize;
						// The database row is written before the message is sent, so a restarted
						// app resumes from at least the offset that was shown.
						moDBManager.UpdateDownAppInfo(moDownInfo.miKYID, moDownInfo.mstrLocalUrl, moDownInfo.mstrDownUrl,
								moDownInfo.mstrPositionInfo,moDownInfo.mstrIconUrl, moDownInfo.mAppDownType,moDownInfo.miFileSize,moDownInfo.miDownSize);
						if(getStopDownloading())
							break;
						if(miFileSize>0 && !getStopDownloading())
						{
							moDownInfo.miProgress=(int)(moDownInfo.miDownSize*100/miFileSize);
							AppDownInfo loDownInfo=new AppDownInfo();
							loDownInfo.Copy(moDownInfo);
							msg.obj=loDownInfo;
							mDownApkHandler.sendMessage(msg);
						}
					}
					
				}else
				{
					break;
				}
			}
			isFinish=true;
			// Completion needs both sizes to be nonzero and the bytes received to reach the file
			// size; for example, a file size of 0 (unknown) always falls through to the stop
			// record.
			if(miDownloadedSize>=miFileSize &&  miFileSize!=0 && miDownloadedSize!=0)
			{
				moDownInfo.miDownSize=miDownloadedSize;
				
				 // the download is written to "<local path>.dl" and renamed once the MD5 matches
				 String ltrDownTempFile=moDownInfo.mstrLocalUrl+".dl";
				 File loResFile=new File(ltrDownTempFile);
				 try
				 {
					 String md5=FileMD5.Instance().fileMD5(ltrDownTempFile);
					 String lstrExpectedMD5=moDownInfo.mstrPakageMD5;
					 if(md5.equals(lstrExpectedMD5))
					 {
						// When miAPKType is 1, the success state is not written to the database.
						if(moDownInfo.miAPKType!=1)	
							moDBManager.UpdateDownAppInfo(moDownInfo.miKYID, moDownInfo.mstrLocalUrl, moDownInfo.mstrDownUrl,
								moDownInfo.mstrPositionInfo,moDownInfo.mstrIconUrl, AppDownInfo.DOWN_SUCCESS,moDownInfo.miFileSize,moDownInfo.miDownSize);	
						String lstrApk=moDownInfo.mstrLocalUrl;
						String lstrTemp=lstrApk+".dl";					

						File lfileTemp=new File(lstrTemp);
						// Runs the external chmod command to give the temp file mode 755 before it
						// is renamed to its final name.
						String[] args = {"chmod", "755", lstrTemp};
						ProcessBuilder lprocessBuilder=null; 
						lprocessBuilder = new ProcessBuilder(args); 
						Process process = null; 
						try {    
							process = lprocessBuilder.start();
						} catch (IOException e) {
							e.printStackTrace();
						}   

						
						File lfileApk=new File(lstrApk);
						lfileTemp.renameTo(lfileApk);
						moDownInfo.mAppDownType=AppDownInfo.DOWN_SUCCESS;
						AppDownInfo loDownInfo=new AppDownInfo();
						loDownInfo.Copy(moDownInfo);
						Message msg=new Message();
						msg.obj=loDownInfo;
						mDownApkHandler.sendMessage(msg);
					 }else
					 {
						// On an MD5 mismatch the handler is told with DOWN_ERROR_TYPE_MD5 and the
						// database row is removed, so a later attempt starts from a fresh record.
						moDownInfo.mAppDownType=AppDownInfo.DOWN_ERROR;
						
						
					    moDownInfo.miError =AppDownInfo.DOWN_ERROR_TYPE_MD5;
						AppDownInfo loDownInfo=new AppDownInfo();
						loDownInfo.Copy(moDownInfo);
						Message msg=new Message();
						msg.obj=loDownInfo;
						mDownApkHandler.sendMessage(msg);		
						if(moDownInfo.miAPKType!=1)
								moDBManager.DeleteDownAppInfo(moDownInfo.miKYID);
					 }
				 }catch (IOException e) {
					    
				 }

			}else
			{
				// Saves DOWN_STOP with the current byte count so the download can later resume
				// from that offset.
				AppDownInfo loDownInfo=new AppDownInfo();
				loDownInfo.Copy(moDownInfo);
				loDownInfo.mAppDownType=AppDownInfo.DOWN_STOP;
				loDownInfo.miDownSize=miDownloadedSize;
				Message msg=new Message();
				msg.obj=loDownInfo;
				moDBManager.UpdateDownAppInfo(loDownInfo.miKYID, loDownInfo.mstrLocalUrl, loDownInfo.mstrDownUrl,
						loDownInfo.mstrPositionInfo,loDownInfo.mstrIconUrl, AppDownInfo.DOWN_STOP,loDownInfo.miFileSize,loDownInfo.miDownSize);	
			}
		}
	}
	/**
	 * Monitor started by StartDownload(true). While the worker runs it only publishes progress;
	 * once the worker has ended it either verifies and finishes a complete file, restarts a worker
	 * that ended with length -1 inside the 40-second window, or gives up and reports an error.
	 */
	class ProgressThread1 extends Thread{
		
		public void run()
		{
	
			boolean bFirst=true;
			while(bFirst && !getStopDownloading())
			{
				try
				{
					Thread.sleep(1000);
				}catch(Exception e)
				{
					;
				}
				// A second stop check after the sleep keeps a stop requested during the sleep from
				// causing one more progress write.
				if(getStopDownloading())
					break;
				if(moDownThread!=null && !moDownThread.isFinished())
				{
					// If the length is unknown, the size is 0 or GetDoing is false, the tick
					// publishes nothing and the stall timer keeps running.
					if(moDownThread.getDownloadedLength()!=-1 && miFileSize>0 && moDownThread.GetDoing())
					{
						mlFirstStartTime=System.currentTimeMillis();
						
						Message msg=new Message();
						moDownInfo.mAppDownType=AppDownInfo.DOWN_PROGRESS;
						
						moDownInfo.miDownSize=miDownloadedSize;
						moDownInfo.miFileSize=miFileSize;
						moDBManager.UpdateDownAppInfo(moDownInfo.miKYID, moDownInfo.mstrLocalUrl, moDownInfo.mstrDownUrl,
							moDownInfo.mstrPositionInfo,moDownInfo.mstrIconUrl, moDownInfo.mAppDownType,moDownInfo.miFileSize,moDownInfo.miDownSize);
						// The database stores only the byte counts; the percentage is computed
						// afterwards, for the message alone.
						moDownInfo.miProgress=(int)(moDownInfo.miDownSize*100/miFileSize);
						AppDownInfo loDownInfo=new AppDownInfo();
						loDownInfo.Copy(moDownInfo);
						msg.obj=loDownInfo;
						mDownApkHandler.sendMessage(msg);
					}
					
				}else
				{
					if(miDownloadedSize>=miFileSize &&  miFileSize!=0 && miDownloadedSize!=0)
					{
						moDownInfo.miDownSize=miDownloadedSize;
						
						 // the download is written to "<local path>.dl" and renamed once the MD5 matches
						 String ltrDownTempFile=moDownInfo.mstrLocalUrl+".dl";
						 File loResFile=new File(ltrDownTempFile);
						 try
						 {
							 // The loop flag is cleared before hashing so that the IOException
							 // path also ends the loop after one attempt.
							 bFirst=false;
							 String md5=FileMD5.Instance().fileMD5(ltrDownTempFile);
							 String lstrExpectedMD5=moDownInfo.mstrPakageMD5;
							 if(md5.equals(lstrExpectedMD5))
							 {
								if(moDownInfo.miAPKType!=1)
									 moDBManager.UpdateDownAppInfo(moDownInfo.miKYID, moDownInfo.mstrLocalUrl, moDownInfo.mstrDownUrl,
										moDownInfo.mstrPositionInfo,moDownInfo.mstrIconUrl, AppDownInfo.DOWN_SUCCESS,moDownInfo.miFileSize,moDownInfo.miDownSize);	 
								String lstrApk=moDownInfo.mstrLocalUrl;
								String lstrTemp=lstrApk+".dl";					
	
								File lfileTemp=new File(lstrTemp);
								File lfileApk=new File(lstrApk);
								// A failed rename goes to the catch below and is reported as
								// DOWN_ERROR_TYPE_OTHER, even though the hash matched.
								if(!lfileTemp.renameTo(lfileApk))
									throw new IOException("rename failed");
								 moDownInfo.mAppDownType=AppDownInfo.DOWN_SUCCESS;
								 AppDownInfo loDownInfo=new AppDownInfo();
								 loDownInfo.Copy(moDownInfo);
								 Message msg=new Message();
								 msg.obj=loDownInfo;
								 mDownApkHandler.sendMessage(msg);
								 long llEndTime= System.currentTimeMillis() / 1000;
								 // Builds a query-style report; etick is in seconds because the
								 // current time is divided by 1000, and b and e are the worker's
								 // begin and end positions.
								 String lstrHttpMsg =String.format("value=%s&result=%d&position=%s&appid=%s&appVer=%s&btick=%s&etick=%s&b=%s&e=%s&url=%s&ret=%d",
									        "success", 0,moDownInfo.mstrPositionInfo,moDownInfo.mstrPakageID,moDownInfo.mstrDisplayVersion,String.valueOf(moDownThread.getBeginTime() ),String.valueOf(llEndTime) ,String.valueOf(moDownThread.getBeginPos() ),String.valueOf(moDownThread.getEndPos() )
									        ,moDownInfo.mstrDownUrl,moDownThread.GetNetRet());
			            		 DSReportManager.Instance().ReportDownLoad(lstrHttpMsg);
							 }else
							 {
								moDownInfo.mAppDownType=AppDownInfo.DOWN_ERROR;
								
								
							    moDownInfo.miError =AppDownInfo.DOWN_ERROR_TYPE_MD5;
								AppDownInfo loDownInfo=new AppDownInfo();
								loDownInfo.Copy(moDownInfo);
								Message msg=new Message();
								msg.obj=loDownInfo;
								mDownApkHandler.sendMessage(msg);	
								if(moDownInfo.miAPKType!=1)
									moDBManager.DeleteDownAppInfo(moDownInfo.miKYID);
							    long llEndTime= System.currentTimeMillis() / 1000;
							    String lstrHttpMsg =String.format("value=%s&result=%d&position=%s&appid=%s&appVer=%s&btick=%s&etick=%s&b=%s&e=%s&url=%s&ret=%d",
							        "md5failed", -1,moDownInfo.mstrPositionInfo,moDownInfo.mstrPakageID,moDownInfo.mstrDisplayVersion,String.valueOf(moDownThread.getBeginTime() ),String.valueOf(llEndTime) ,String.valueOf(moDownThread.getBeginPos() ),String.valueOf(moDownThread.getEndPos() )
							        ,moDownInfo.mstrDownUrl ,moDownThread.GetNetRet());
			            		DSReportManager.Instance().ReportDownLoad(lstrHttpMsg);
							 }
							 bFirst=false;
						 }catch (IOException e) {
							moDownInfo.mAppDownType=AppDownInfo.DOWN_ERROR;
							moDownInfo.miError =AppDownInfo.DOWN_ERROR_TYPE_OTHER;
							DSManager.Instance().UpdateDownDB(moDownInfo);
							AppDownInfo loDownInfo=new AppDownInfo();
							loDownInfo.Copy(moDownInfo);
							Message msg=new Message();
							msg.obj=loDownInfo;
							mDownApkHandler.sendMessage(msg);
						 }
		
					}else
					{
						// Reached only after the worker has ended, so at most one new worker is
						// started per one-second tick.
						if(moDownThread.getDownloadedLength()==-1)
						{
							// restart while within 40 seconds of the last progress, otherwise give up
							if(System.currentTimeMillis()-mlFirstStartTime<40000)
							{
								try {
									StartDownload(false);
								} catch (Exception e) {
								}
						    	
								
							}else
							{
								// After 40 seconds without progress, the worker's error code is
								// saved and sent, and the report's value field carries the
								// worker's exception text.
								moDownInfo.mAppDownType=AppDownInfo.DOWN_ERROR;
								
								
							    moDownInfo.miError =moDownThread.GetError();
								moDownInfo.miFileSize=miFileSize;
								moDownInfo.miDownSize=miDownloadedSize;
								DSManager.Instance().UpdateDownDB(moDownInfo);
								AppDownInfo loDownInfo=new AppDownInfo();
								loDownInfo.Copy(moDownInfo);
								Message msg=new Message();
								msg.obj=loDownInfo;
								mDownApkHandler.sendMessage(msg);
								bFirst=false;
								long llEndTime= System.currentTimeMillis() / 1000;
								String lstrHttpMsg =String.format("value=%s&result=%d&position=%s&appid=%s&appVer=%s&btick=%s&etick=%s&b=%s&e=%s&url=%s&ret=%d",
								        moDownThread.GetExceptionInfo(), -1,moDownInfo.mstrPositionInfo,moDownInfo.mstrPakageID,moDownInfo.mstrDisplayVersion,String.valueOf(moDownThread.getBeginTime() ),String.valueOf(llEndTime) ,String.valueOf(moDownThread.getBeginPos() ),String.valueOf(moDownThread.getEndPos() )
								        ,moDownInfo.mstrDownUrl,moDownThread.GetNetRet());
				                DSReportManager.Instance().ReportDownLoad(lstrHttpMsg);
							}
						}
					}
				}
			}
			isFinish=true;
			// A stop record is written only when some bytes exist and the file is incomplete; for
			// example, a download stopped at 0 bytes leaves the database row unchanged.
			if(getStopDownloading() && miDownloadedSize<miFileSize &&  miFileSize!=0 && miDownloadedSize!=0)
			{
				AppDownInfo loDownInfo=new AppDownInfo();
				loDownInfo.Copy(moDownInfo);
				loDownInfo.mAppDownType=AppDownInfo.DOWN_STOP;
				loDownInfo.miDownSize=miDownloadedSize;
				Message msg=new Message();
				msg.obj=loDownInfo;
				moDBManager.UpdateDownAppInfo(loDownInfo.miKYID, loDownInfo.mstrLocalUrl, loDownInfo.mstrDownUrl,
						loDownInfo.mstrPositionInfo,loDownInfo.mstrIconUrl, AppDownInfo.DOWN_STOP,loDownInfo.miFileSize,loDownInfo.miDownSize);	
			}
		}
	}
	private static void print(String msg)
	{
	}
}
