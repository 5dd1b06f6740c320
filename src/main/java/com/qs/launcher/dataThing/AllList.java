/*
 * Collects and caches the launcher's app data: all launchable activities, installed applications,
 * home activities, page and hotseat entries, and the per-page cell data, most held in synchronized
 * lists built in the constructor. Lookup helpers search the cell data by class id or package name.
 * Recent apps come from two sources: on the first call getRecentTaskList reads the system's recent
 * tasks, because the "isLoadRecent" config flag defaults to true; it then clears that flag, so
 * later calls and GetRecentList rebuild the list from the DSManager database. Both recent paths
 * drop duplicates, apps that are defaults for a hotseat slot, and the launcher's own packages.
 */
package com.qs.launcher.dataThing;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.provider.Contacts;

import com.qs.launcher.ConfigManager.ConfigManager;
import com.qs.launcher.DSManager.DSManager;
import com.qs.launcher.Launcher;
import com.qs.launcher.data.AppLocalInfo;
import com.qs.launcher.data.AppRecentInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

public class AllList
{
	private static String TAG = "AllList";
	
	private static final int FILTER_SYSTEM_APP_FLAG             = 0;
	private static final int FILTER_THIRD_APP_FLAG              = 1;
	private static final int FILTER_SDCARD_APP_FLAG             = 2;
	private static final int RECENT_TASK_MAX_NUMS				= 20;
	
	/**
	 * Hotseat slot indexes used by isPackageNameInHotSeat to choose which default app a slot is
	 * compared with; any other index is compared with the default dialer.
	 */
	private static final int HOTSEAT_DIAL_POSITION				= 0;
	private static final int HOTSEAT_CONTRACT_POSITION			= 1;
	public static final int HOTSEAT_BROWSER_POSITION			= 3;
	public static final int HOTSEAT_MESSAGE_POSITION			= 4;
	
	/**
	 * The system chooser activity that resolveActivity returns when several apps match and none is
	 * set as default, so a match here means there is no single default app.
	 */
	public static final String RESOLVER_ACTIVITY_CLASS_NAME  	= "com.android.internal.app.ResolverActivity";
	private Launcher mLauncher;
	
	/**
	 * Recent apps shown to the user; GetRecentList refills this instance in place, while
	 * getRecentTaskList replaces it with a new list.
	 */
	private List<Info_LocalApps> mListRecentInfo               = null;
	public List<Info_LocalApps>  mListAllAppsInfo              = null;
	public List<ResolveInfo>     mListLauncher                 = null;

	public List<Info_LocalApps>  mAllSysAppsInfo               = null;
	public List<Info_LocalApps>  mOtherAppsInfo                = null;
	private List<AppLocalInfo>	 mAllThirdAppsInfo  		   = null;
	private List<ResolveInfo>    mAppsResolveInfo              = null;
	private List<ApplicationInfo> mAllAppsInfo                  = null;
	
	public List<Info_PageDetails> m_ListPageDetails             = null;
	public List<Info_HotSeat>    mListHotSeatInfo               = null;
	private List<CellDataInfo>   m_listAllCellData              = null;
	
	/**
	 * The context must be a Launcher instance, or the cast throws ClassCastException, and
	 * Launcher.mPackageManager must already be set, because every package query in this class goes
	 * through it. The page and hotseat lists are created first, then the launchable activities are
	 * queried, then the app lists and cell data, and finally the home activities.
	 */
	AllList(Context c)
	{
		mLauncher = (Launcher) c;
		
		m_ListPageDetails = Collections.synchronizedList( new ArrayList<Info_PageDetails>() );
		mListHotSeatInfo  = Collections.synchronizedList( new ArrayList<Info_HotSeat>() );
		
		this.loadApps();
		mAllAppsInfo      = Launcher.mPackageManager.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
		mAllSysAppsInfo   = Collections.synchronizedList( new ArrayList<Info_LocalApps>() );
		mOtherAppsInfo    = Collections.synchronizedList( new ArrayList<Info_LocalApps>() );
		mListAllAppsInfo  = Collections.synchronizedList( new ArrayList<Info_LocalApps>() );
		m_listAllCellData = Collections.synchronizedList( new ArrayList<CellDataInfo>());

		InitLaucherList();
	}
	/**
	 * Linear search that returns the first cell whose class id matches, or null when none does or
	 * the list is empty.
	 */
	public CellDataInfo GetCellDataByClassId( int nClassid ){
		CellDataInfo theCell = null;
		for( int index = 0; index < m_listAllCellData.size(); index ++ ){
			theCell = m_listAllCellData.get(index);
			if( theCell.getClassId() == nClassid )
				return theCell;
		
		}
		return null;
	}
	/**
	 * Takes the local app list of the page at the launcher's current folder index and removes only
	 * the first entry whose package name equals the argument. If that index is outside the cell
	 * data list, the method returns without changing anything.
	 */
	public void RemoveFromLocal( String strPackageName ){
		List<Info_LocalApps> theLocal = null;
		try{
			theLocal =GetAllListCellData().get( mLauncher.GetCurrentShowFolderIndex()).m_curNaviDetail.getLocalList();
		}catch(IndexOutOfBoundsException e ){
			return;
		}
		theLocal =GetAllListCellData().get( mLauncher.GetCurrentShowFolderIndex()).m_curNaviDetail.getLocalList();
		for( int i=0; i<theLocal.size(); i++){
			if( theLocal.get(i).getPkgName().equals( strPackageName )){
				theLocal.remove(i);
				return;
			}
		}
	}
	
    /**
     * Same first-match linear search by class id as GetCellDataByClassId; returns null when there
     * is no match.
     */
    public CellDataInfo getCellLayoutByClassId( int classid ){
    	CellDataInfo cell =  null;
		for( int index = 0; index < m_listAllCellData.size(); index ++ ){
			cell = m_listAllCellData.get(index);
			if( cell.getClassId() == classid )
				return cell;
		}
		return null;
		
	}
    /**
     * Returns the position of the first cell with the given class id, or -1 when there is none, so
     * callers must check for -1 before indexing.
     */
    public int GetCellDataIndex( int nClassID ){
		CellDataInfo cell = null;
		for( int nIndex = 0; nIndex < m_listAllCellData.size(); nIndex ++ ){
			cell = m_listAllCellData.get(nIndex);
			if( cell.getClassId() == nClassID )
				return nIndex;
		}
		return -1;
		
	}
	/**
	 * Returns the live synchronized list itself, so callers that change it change this object's
	 * state.
	 */
	public List<CellDataInfo> GetAllListCellData(){
		return m_listAllCellData;
	}
	/**
	 * Queries every MAIN/LAUNCHER activity and sorts them by their display labels, so the cached
	 * list is in alphabetical label order.
	 */
	private void loadApps()
	{
		final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

		mAppsResolveInfo = Launcher.mPackageManager.queryIntentActivities(mainIntent, 0);
		Collections.sort(mAppsResolveInfo, new ResolveInfo.DisplayNameComparator(Launcher.mPackageManager));
	}

	private boolean getPositionInfoFromFile()
	{
		return false;
	}
	

	/**
	 * Trims both arguments and returns true when either one equals one of the launcher's own
	 * package names, so callers can recognise the launcher's own entries.
	 */
	public boolean isNameOfSetting( String strPkgName, String strClassName ){
		if(	strPkgName.trim().equals("com.qs.launcher")||
			strClassName.trim().equals("com.qs.launcher")||
			strPkgName.trim().equals("com.ky.launcher")||
			strClassName.trim().equals("com.ky.launcher")||
		    false  ){ return true; }
		return false;
	}
	/**
	 * Resolves the default browser (through a web URL), contacts, messaging and dialer activities
	 * in turn. For each one that resolves to a real activity rather than the chooser, it returns
	 * true at once if that app's package hash code equals pkgname's, and otherwise deletes that
	 * app's recent-use record from DSManager. Because of this, calling the method also prunes
	 * default hotseat apps from the recent database.
	 */
	public boolean isPackageNameInHotSeat( String pkgname ){
		boolean ret = false;
		
		boolean isHaveDefaultBrowser = false;
		boolean isHaveDefaultContract = false;
		boolean isHaveDefaultMsg = false;
		boolean isHaveDefaultDial = false;
		
		final Intent theIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.google.com"));
		ResolveInfo browserInfo = Launcher.mPackageManager.resolveActivity(theIntent, 0);
		
		// A NullPointerException inside this check only leaves ret false, and the remaining
		// lookups still run.
		if( browserInfo != null ){
			try{
				if( browserInfo.activityInfo != null && browserInfo.activityInfo.name != null &&
					browserInfo.activityInfo.name.length() > 0 && !browserInfo.activityInfo.name.equals( RESOLVER_ACTIVITY_CLASS_NAME )){
					
					if( browserInfo.activityInfo.packageName.hashCode() == pkgname.hashCode() )
						return true;
					
					isHaveDefaultBrowser = true;					
					DSManager.Instance().DeleteRecentUse(browserInfo.activityInfo.packageName, browserInfo.activityInfo.name);
				}
			}catch(NullPointerException e ){
				ret = false;
			}
		}
		
		Intent iContract = new Intent();
		iContract.setAction(Intent.ACTION_VIEW);
		iContract.setData(Contacts.People.CONTENT_URI);
		ResolveInfo contractInfo = Launcher.mPackageManager.resolveActivity(iContract, PackageManager.MATCH_DEFAULT_ONLY);
		
		if( contractInfo != null ){
			try{
				if( contractInfo.activityInfo != null && contractInfo.activityInfo.name != null &&
					contractInfo.activityInfo.name.length() > 0 && !contractInfo.activityInfo.name.equals( RESOLVER_ACTIVITY_CLASS_NAME )){
					
					if( contractInfo.activityInfo.packageName.hashCode() == pkgname.hashCode() )
						return true;
						
					isHaveDefaultContract = true;
					DSManager.Instance().DeleteRecentUse(contractInfo.activityInfo.packageName, contractInfo.activityInfo.name);
				}
			}catch(NullPointerException e ){
				ret = false;
			}
		}
		
		Intent iMsg = new Intent(Intent.ACTION_MAIN);
		iMsg.setType("vnd.android-dir/mms-sms");
		ResolveInfo msgInfo = Launcher.mPackageManager.resolveActivity(iMsg, PackageManager.MATCH_DEFAULT_ONLY);
		
		if( msgInfo != null ){
			try{
				if( msgInfo.activityInfo != null && msgInfo.activityInfo.name != null &&
					msgInfo.activityInfo.name.length() > 0 && !msgInfo.activityInfo.name.equals( RESOLVER_ACTIVITY_CLASS_NAME )){
					if( msgInfo.activityInfo.packageName.hashCode() == pkgname.hashCode() )
						return true;
					
					isHaveDefaultMsg = true;
					DSManager.Instance().DeleteRecentUse(msgInfo.activityInfo.packageName, msgInfo.activityInfo.name);
				}
			}catch(NullPointerException e ){
				ret = false;
			}
		}
		
		Intent iDial = new Intent();
		iDial.setAction("android.intent.action.DIAL");
		ResolveInfo dialInfo = Launcher.mPackageManager.resolveActivity(iDial, PackageManager.MATCH_DEFAULT_ONLY);

		if( dialInfo != null ){
			try{
				if( dialInfo.activityInfo != null && dialInfo.activityInfo.name != null &&
					dialInfo.activityInfo.name.length() > 0 && !dialInfo.activityInfo.name.equals( RESOLVER_ACTIVITY_CLASS_NAME )){
					
					if( dialInfo.activityInfo.packageName.hashCode() == pkgname.hashCode() )
						return true;
					
					isHaveDefaultDial = true;
					DSManager.Instance().DeleteRecentUse(dialInfo.activityInfo.packageName, dialInfo.activityInfo.name);
				}
			}catch(NullPointerException e ){
				ret = false;
			}
		}
		// Walks the hotseat slots that hold an intent and compares pkgname with the default app
		// for that slot. For example, slot 3 is compared with the browser, slot 1 with contacts,
		// slot 4 with messaging, and slots 0 and 2 with the dialer.
		if( mListHotSeatInfo != null ){
			int hashcode = pkgname.hashCode();
			Info_HotSeat info = null;
			for( int i=0; i<mListHotSeatInfo.size(); i++ ){
				info = mListHotSeatInfo.get(i);
				if( info.mIntent != null ){
					if( i == HOTSEAT_BROWSER_POSITION || i == HOTSEAT_CONTRACT_POSITION || i == HOTSEAT_MESSAGE_POSITION ){
						if( i == HOTSEAT_BROWSER_POSITION ){
							if( isHaveDefaultBrowser ){
								if( browserInfo.activityInfo.packageName.hashCode() == hashcode )
									return true; 
							}
						}else if( i == HOTSEAT_CONTRACT_POSITION ){
							if( isHaveDefaultContract ){
								if( contractInfo.activityInfo.packageName.hashCode() == hashcode )
									return true; 
							}
						}else if( i == HOTSEAT_MESSAGE_POSITION ){
							if( isHaveDefaultMsg ){
								if( msgInfo.activityInfo.packageName.hashCode() == hashcode ){
									return true; 
								}
							}
						}
					}else{
						if( isHaveDefaultDial ){
							if( dialInfo.activityInfo.packageName.hashCode() == hashcode )
								return true; 
						}
					}
				}
			}
		}		
		return ret;		
	}
	/**
	 * Returns the first cell whose current page contains an app with this package name, or null.
	 * Each cell's m_curNaviDetail must be non-null.
	 */
	public CellDataInfo findCellLayoutByPkgName( String strPackageName ){
		if( m_listAllCellData != null){
			for( CellDataInfo cell : m_listAllCellData ){
				if( cell.m_curNaviDetail.getInfo_LocalAppsByPkgname( strPackageName )!= null )
					return cell;				
			}
		}
		return null;
	}
	/**
	 * Stores every activity that can act as a home screen (MAIN/HOME), which includes this
	 * launcher itself.
	 */
	private void InitLaucherList()
	{
		Intent i = new Intent(Intent.ACTION_MAIN);
		i.addCategory(Intent.CATEGORY_HOME);
		
		mListLauncher = Launcher.mPackageManager.queryIntentActivities(i, 0);
	}

	/**
	 * Returns true only when the messaging intent resolves to one concrete activity. A null
	 * result, a missing or empty name, or the chooser activity all give false.
	 */
	public boolean isHaveDefaultMsgApp() {
		boolean isHaveDefaultMsg = false;
		Intent iMsg = new Intent(Intent.ACTION_MAIN);
		iMsg.setType("vnd.android-dir/mms-sms");
		ResolveInfo msgInfo = Launcher.mPackageManager.resolveActivity(iMsg, PackageManager.MATCH_DEFAULT_ONLY);
		
		if( msgInfo != null ){
			try{
				if( msgInfo.activityInfo != null && msgInfo.activityInfo.name != null &&
					msgInfo.activityInfo.name.length() > 0 ){
					if( msgInfo.activityInfo.name.equals( RESOLVER_ACTIVITY_CLASS_NAME )){
						isHaveDefaultMsg = false;
					}else{
						isHaveDefaultMsg = true;
					}
				}
			}catch(NullPointerException e ){
			    isHaveDefaultMsg = false;
			}
		}else{
			isHaveDefaultMsg = false;
		}
		
		return isHaveDefaultMsg;
	}
	
	public Info_PageDetails getInfo_PageDetailsById( int id ){
		for( Info_PageDetails pageInfo : m_ListPageDetails ){
			if( pageInfo.mPageId == id  )
				return pageInfo;			
		}
		return null;
	}

	/**
	 * Clears the shared mListAllAppsInfo list and refills it, then returns that same instance.
	 * Callers holding an earlier reference therefore see the new contents, and concurrent readers
	 * can see it empty for a moment.
	 */
	public List<Info_LocalApps> getAppsDataForAllApps()
	{
		mListAllAppsInfo.clear();

		final PackageManager pm = Launcher.mPackageManager;

		final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

		List<ResolveInfo> resolveInfos = pm.queryIntentActivities(mainIntent, 0);
		Collections.sort(resolveInfos, new ResolveInfo.DisplayNameComparator(pm));
	
		// add every launchable app except the launcher itself
        for (ResolveInfo reInfo : resolveInfos)
		{
			final String strActivityName = reInfo.activityInfo.name;
			final String strPkgName = reInfo.activityInfo.packageName;
			final String strAppLabel = reInfo.loadLabel(pm).toString();

			if ( strPkgName.equals("com.qs.launcher") || strPkgName.equals("com.ky.launcher"))
			{
				continue;
			}
			
			// Icons are loaded only after the launcher's own packages are skipped, so no work is
			// spent on entries that are not added.
			final Drawable icon = reInfo.loadIcon(pm);

			final Intent intentLaunchIntent = new Intent(Intent.ACTION_MAIN);
			intentLaunchIntent.setComponent(new ComponentName(strPkgName, strActivityName));
			// NEW_TASK starts each app in its own task rather than on top of the launcher's task.
			intentLaunchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			Info_LocalApps localTemp = new Info_LocalApps(0, -3, strAppLabel, icon, intentLaunchIntent, strPkgName, 0);
			
			mListAllAppsInfo.add(localTemp);
		}	
		return mListAllAppsInfo;
	}


	/**
	 * Lists the launchable activities of a single package. An empty list is returned instead of
	 * null, so callers can iterate the result directly.
	 */
	public static List<ResolveInfo> FindActivitiesForPackage(String packageName)
    {
        final PackageManager packageManager = Launcher.mPackageManager;

        final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        mainIntent.setPackage(packageName);

        final List<ResolveInfo> apps = packageManager.queryIntentActivities(mainIntent, 0);
        return apps != null ? apps : new ArrayList<ResolveInfo>();
    }
	

	/**
	 * The Handler binds to the calling thread's looper, so this must be called from a thread that
	 * has one, normally the UI thread. After 100 ms, GetRecentList runs on an AsyncTask worker
	 * thread. If the executor refuses the task, the RejectedExecutionException is ignored and this
	 * refresh is skipped.
	 */
	public void RefreshRecentListAsync(){
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
			    try{	
					AsyncTask<Void, Void, Void> theAsyn = new AsyncTask<Void, Void, Void>(){
						@Override
						protected Void doInBackground(Void... params) {
							GetRecentList();
							return null;
						}
						
						@Override
						protected void onPostExecute(Void result) {
							super.onPostExecute(result);
						}
					};
					theAsyn.execute();
				}catch( RejectedExecutionException  e ){
					
				}
			}
		}, 100);
	}
	
	/**
	 * Returns whatever the last recent-list build produced without querying anything; it can be
	 * null before the first build.
	 */
	public List<Info_LocalApps> GetLoadedRecentList(  ){
		return mListRecentInfo;
	}
	
	/**
	 * Creates a new list when none exists or when the all-apps list is still empty. Otherwise it
	 * keeps the existing instance so that holders of the reference see the refresh.
	 */
	public List<Info_LocalApps> GetRecentList(  ){
		if( mListRecentInfo == null || mListAllAppsInfo.size() <= 0 )
			mListRecentInfo = Collections.synchronizedList( new ArrayList<Info_LocalApps>() );
			
		List<Info_LocalApps> tempListRecentInfo = Collections.synchronizedList( new ArrayList<Info_LocalApps>() );
        ArrayList<AppRecentInfo> listRecentFromDB = DSManager.Instance().GetAllRecentList();
				
        if( listRecentFromDB != null ){
        	// drop entries whose package is no longer installed
        	for( int i=0; i<listRecentFromDB.size(); i++ ){
        		AppRecentInfo recentInfo = listRecentFromDB.get(i);
        		PackageInfo packageInfo = null;
    			try {
    				packageInfo = this.mLauncher.getPackageManager().getPackageInfo(recentInfo.mstrPakageID, 0);
    			} catch (PackageManager.NameNotFoundException e) {
    				packageInfo = null;
    			}
    			
    			if( packageInfo == null ){    				
    				listRecentFromDB.remove(i);
    				i--;
    				DSManager.Instance().DeleteRecentUse(recentInfo.mstrPakageID, recentInfo.mstrActivitiName);
    				continue;
    			}
        	}
        }

        // A null database result returns null and leaves mListRecentInfo unchanged.
        if( listRecentFromDB == null )
        	return null;
        	
		if( listRecentFromDB != null && listRecentFromDB.size() > 0 ){
			//post from database
			Info_LocalApps localInsert = null;
			
			for( int i=0;i<listRecentFromDB.size(); i++ ){
				if( listRecentFromDB.get(i).mstrPakageID == null )
					continue;
				
				List<ResolveInfo> listRet = AllList.FindActivitiesForPackage( listRecentFromDB.get(i).mstrPakageID );
		    	if( listRet != null && listRet.size() > 0 ){
		    		for( int n=0; n<listRet.size(); n++ ){
		    			// localInsert is set only when a launchable activity of the package has
		    			// the same class name as the stored record.
		    			if( listRet.get(n).activityInfo.name.equals( listRecentFromDB.get(i).mstrActivitiName ))
		    				localInsert = new Info_RecentMask(listRet.get(n));
		    			
		    			if( localInsert != null ){
		    				if( tempListRecentInfo.size() > 0 ){
		    					// isCanAdd becomes true when an entry with the same hash code and
		    					// activity name is already present, and the item is added only
		    					// while it stays false.
		    					boolean isCanAdd = false;
		    					
		    					for( int m=0; m<tempListRecentInfo.size(); m++ ){
		    					   if( localInsert.hashCode() == tempListRecentInfo.get(m).hashCode()){
		    						   if( localInsert.getActivityName().equals(tempListRecentInfo.get(m).getActivityName()))
		    						       isCanAdd = true;
		    					   }
		    					}
		    					
		    					if( !isCanAdd  ){
		    						// Hotseat default apps are never shown as recent; their
		    						// database record is deleted instead. The launcher's own
		    						// packages are skipped without a delete.
		    						if( !isPackageNameInHotSeat(localInsert.getPkgName()) ){
			    						if( !localInsert.getPkgName().equals("com.qs.launcher")
			    							&& !localInsert.getPkgName().equals("com.ky.launcher")){
			    							tempListRecentInfo.add(localInsert);
			    						}		    							
			    					}else{
			    						DSManager.Instance().DeleteRecentUse(localInsert.getPkgName(), localInsert.getActivityName());
			    					}
		    					}
		    				}else{
		    					if( !isPackageNameInHotSeat(localInsert.getPkgName()) ){
		    						if( !localInsert.getPkgName().equals("com.qs.launcher")
		    							&& !localInsert.getPkgName().equals("com.ky.launcher")){
		    							tempListRecentInfo.add(localInsert);
		    						}		    							
		    					}else{
		    						DSManager.Instance().DeleteRecentUse(localInsert.getPkgName(), localInsert.getActivityName());
		    					}
		    				}
		    			}		    			
		    		}
		    	}
			}
			
		}
		
		// Replaces the contents in place rather than assigning a new list, so readers of
		// GetLoadedRecentList keep a valid reference.
		if( mListRecentInfo.size() > 0 )
			mListRecentInfo.clear();
			
		mListRecentInfo.addAll(tempListRecentInfo);
		return mListRecentInfo;
		
		
	}

	/**
	 * Always starts from a new list. It then fills the list from either the database or the system
	 * recent tasks, depending on the "isLoadRecent" config value, which defaults to true.
	 */
	public List<Info_LocalApps> getRecentTaskList()
	{
		ArrayList<AppRecentInfo> listRecentFromDB = null;
		
		listRecentFromDB = DSManager.Instance().GetAllRecentList(); 
		mListRecentInfo = Collections.synchronizedList( new ArrayList<Info_LocalApps>() );
		
		int i;	
	    // Database path: for each stored package, every launchable activity of that package is
	    // added, not only the stored one, subject to the same duplicate, hotseat and own-package
	    // filters.
	    if( !(Boolean) ConfigManager.Instance().getValueFromConfigFile( "isLoadRecent", true) ){
	    	if( mListRecentInfo != null && mListRecentInfo.size() > 0 )
				mListRecentInfo.clear();	
				
			if( listRecentFromDB != null && listRecentFromDB.size() > 0 ){
				for( i=0;i< listRecentFromDB.size(); i++ ){
					if( listRecentFromDB.get(i).mstrPakageID == null )
						continue;
					
					List<ResolveInfo> listResolve = AllList.FindActivitiesForPackage( listRecentFromDB.get(i).mstrPakageID );
					
					if( listResolve != null && listResolve.size() > 0 ){
			    		for( int n=0; n<listResolve.size(); n++ ){
			    			Info_LocalApps theLocal = new Info_RecentMask(listResolve.get(n));
			    			
			    			if( theLocal != null ){
					    		if(mListRecentInfo.size() > 0 ){
					    			boolean isCanAdd = false;
					    			
					    			// The scan holds the list's own lock, and the size is
					    			// rechecked each step. A concurrent removal that still causes
					    			// an IndexOutOfBoundsException only ends the scan early.
					    			synchronized (mListRecentInfo) {
					    				try{
							    			for( int m=0; m<mListRecentInfo.size(); m++ ){
							    				if( m < mListRecentInfo.size() && theLocal.hashCode() == mListRecentInfo.get(m).hashCode()){
						    						if( theLocal.getActivityName().equals( mListRecentInfo.get(m).getActivityName() ))
						    						    isCanAdd = true;
						    					}
							    			}
					    				}catch(IndexOutOfBoundsException e ){
					    				}
					    			}
					    			
					    			if( !isCanAdd ){
					    				if( !isPackageNameInHotSeat(theLocal.getPkgName()) ){
					    					if( !theLocal.getPkgName().equals("com.qs.launcher") && !theLocal.getPkgName().equals("com.ky.launcher"))
					    						mListRecentInfo.add(theLocal);
					    				}
					    			}
					    		}else{
				    				if( !isPackageNameInHotSeat(theLocal.getPkgName()) ){
						    			if( !theLocal.getPkgName().equals("com.qs.launcher") && !theLocal.getPkgName().equals("com.ky.launcher"))
						    				mListRecentInfo.add(theLocal);
				    				}
						    	}
			    			}
			    		}
					}
				}
			}		
		
	    }
	    
	    
	    // System path: getRecentTasks may throw SecurityException, which is caught and leaves
	    // whatever the list already holds.
	    if( (Boolean) ConfigManager.Instance().getValueFromConfigFile( "isLoadRecent", true)){
	    	try
	    	{
		        int nCount = 0;
		        ActivityManager activityMam = (ActivityManager) mLauncher.getSystemService(Context.ACTIVITY_SERVICE);
		        List<ActivityManager.RecentTaskInfo> listRecentTask = activityMam.getRecentTasks(RECENT_TASK_MAX_NUMS,0);
	            
		        // getRecentTasks returns the most recent task first, so walking from the end adds
		        // the oldest tasks first. With 20 tasks, index 19 is read first and index 0 last.
		        for (nCount = listRecentTask.size(); nCount >0; nCount --)
		        {
		            ActivityManager.RecentTaskInfo recentInfo = listRecentTask.get(nCount-1);
		            if( recentInfo == null ) {continue; }
		            
		            ResolveInfo resolveInfo = null;
		          
		            resolveInfo = Launcher.mPackageManager.resolveActivity(recentInfo.baseIntent, 0);
		           
		            if( resolveInfo == null ) {continue; }
		            // Skips packages with no launch intent, packages already in the list (by
		            // isExistInList's hash match), and this launcher's own package.
		            if( resolveInfo == null || !isValidApps(resolveInfo.activityInfo.packageName)|| (isExistInList(mListRecentInfo,resolveInfo.activityInfo.packageName) != null) || isSelf(resolveInfo.activityInfo.packageName))
		            	continue;
		            
		            List<ResolveInfo> listRet = FindActivitiesForPackage(resolveInfo.activityInfo.packageName);
                    
		            if( listRet != null ){
		            	for(  int j=0; j < listRet.size(); j++ ){
		            	   Info_RecentMask localInsert = new Info_RecentMask(listRet.get(j));
		            	   if( localInsert != null ){
							   synchronized (mListRecentInfo) {
		            		   try{
		 		            	if( mListRecentInfo.size() > 0 ){
		 		            	  	boolean isCanAdd = false;
				    					
				    				for( int n = 0; n<mListRecentInfo.size(); n++ ){
				    				    if( localInsert.hashCode() == mListRecentInfo.get(n).hashCode()){
				    					   if( localInsert.getActivityName().equals(mListRecentInfo.get(n).getActivityName()))
				    				          isCanAdd = true;
				    				    }
		 		            	 	}  	
				    					
				    				if( !isCanAdd  ){
				    					if( !isPackageNameInHotSeat(localInsert.getPkgName()) ){
				    						if( !localInsert.getPkgName().equals("com.qs.launcher") && !localInsert.getPkgName().equals("com.ky.launcher"))
				    							mListRecentInfo.add(localInsert);
				    					}
				    				 }
		 		            	 }else{
		 		            	   if( !isPackageNameInHotSeat(localInsert.getPkgName()) ){
		 		            		if( !localInsert.getPkgName().equals("com.qs.launcher") && !localInsert.getPkgName().equals("com.ky.launcher"))
		 		            			mListRecentInfo.add(localInsert);
		 		            	  }
		 		            	}
		            		   }catch(IndexOutOfBoundsException e ){
		            		   }
		            		}
				    			
		            	   }
		            	}
		            }
		                
		        }
                
	    	}catch(SecurityException e){}
	    }
			
	   // Copies each recent entry's label, activity and package into AppRecentInfo records with
	   // position 0, reading under the list's lock.
	   ArrayList<AppRecentInfo> tempArray = new ArrayList<AppRecentInfo>();
	   synchronized (mListRecentInfo) {
		   try{
				for( i=0; i<mListRecentInfo.size(); i++ ){
					AppRecentInfo tempRecent = new AppRecentInfo();
					tempRecent.miPos = 0;
					tempRecent.mstrName = mListRecentInfo.get(i).m_strLabel;
					tempRecent.mstrActivitiName = mListRecentInfo.get(i).getActivityName();
					tempRecent.mstrPakageID = mListRecentInfo.get(i).getPkgName();
					tempArray.add(tempRecent);
				}
		   }catch(IndexOutOfBoundsException e ){
			
		   }
	   }
		
		// Clearing the flag makes every later call take the database path instead of the system
		// recent tasks.
		ConfigManager.Instance().setValue("isLoadRecent", false);
		return mListRecentInfo;
	}
	
	/**
	 * Compares each element's hashCode with the package name's hashCode, so a hit depends on how
	 * Info_LocalApps computes its hash. Returns the first hit, or null for a null list or no
	 * match.
	 */
	public Info_LocalApps isExistInList( List<Info_LocalApps> list,String pkgname ){
		if( list != null )
		  synchronized (list) {
			  for( Info_LocalApps ret: list ){
				  if( ret.hashCode() == pkgname.hashCode() )
					  return ret;
			  }
		}		
		return null;		
	}
	public Info_LocalApps isExistInHotseatList( String pkgname ){
		
		return null;
	}
	/**
	 * An app counts as valid only when the package manager can build a launch intent for it.
	 */
	public static boolean isValidApps( String pkgname ){
		return Launcher.mPackageManager.getLaunchIntentForPackage(pkgname) != null;		
	}
	/**
	 * Compares with this launcher's package name exactly; pkgname must be non-null.
	 */
	public boolean isSelf( String pkgname ){
		return pkgname.equals(mLauncher.getPackageName());
	}
	
}
