/*
 * Represents a network app in a navi folder, taking its name, package, URLs and intro from an
 * AppBaseInfo. Construction starts an icon fetch through DSManager with this object as the
 * callback. OnCallBack hands a matching bitmap to getIcon, which stores it and updates the folder
 * icon through the launcher; if the folder is showing, it also refreshes this item's cell at its
 * index in the navi's net list.
 */
package com.qs.launcher.dataThing;

import android.graphics.Bitmap;

import com.qs.launcher.DSManager.DSManager;
import com.qs.launcher.DSManager.DSResult;
import com.qs.launcher.DSManager.IDSCallBack;
import com.qs.launcher.DSManager.IDSManager;
import com.qs.launcher.DSManager.ImageResult;
import com.qs.launcher.Launcher;
import com.qs.launcher.data.AppBaseInfo;

public class Info_NetApps extends Info_BaseApps implements IDSCallBack{
	public static int nIndex = 1;
	public CellDataInfo mCellLayout;
	private Launcher mLauncher;

	public String m_strIconUrl;
	public String m_strDownUrl;

	public boolean m_isNetItemCanFresh=true;
	public Info_NetApps(Launcher launcher,CellDataInfo celldataInfo,int classId, AppBaseInfo app){
		super(launcher,app.miKYID, classId,app.mstrName,app.mstrPakageID,APPS_TYPE_NET_APP,app.mstrLightUrl,app.mstrDetailIntro,app);
		mLauncher=launcher;
		mCellLayout=celldataInfo;
		m_strIconUrl=app.mstrIconUrl;
		super.SetIconUrl(app.mstrIconUrl);
		DSManager.Instance().GetBitmap(m_strIconUrl, super.GetPackgaeName(), this,true);


		m_strDownUrl=app.mstrDownUrl;
	}


	public Bitmap GetIcon() {
		if(m_Icon == null){
			getIcon(null );
		}

		return m_Icon;
	}

	@Override
	public Bitmap getIcon(Bitmap bitParam) {
		// Keeps the first non-null bitmap and increments the shared nIndex counter; while there is
		// still no icon it asks DSManager again. The launcher's folder icon is updated on every
		// call.
		if(m_Icon == null){
			if(bitParam!=null){
				m_Icon = bitParam;
				nIndex++;
			}
			if(m_Icon == null){
				DSManager.Instance().GetBitmap(m_strIconUrl,super.GetPackgaeName(),this,true);
			}
		}


        mLauncher.UpdataFolderIcon(mCellLayout,super.getPkgName(),m_Icon,"");

		return m_Icon;
	}

	@Override
	public boolean isLocalApps() {
		return false;
	}


	@Override
	public void OnCallBack(IDSManager.DS_TYPE aiType, DSResult aoResult) {
		// Goes on only for image results whose miNetError is 1, and pairs the result with this
		// item by comparing URL hash codes.
		if( (aoResult==null || aoResult.miNetError ==1) && aiType==IDSManager.DS_TYPE.E_DS_IMAGE){
			int pos = 0;
			ImageResult iResult = (ImageResult)aoResult;
			if(iResult == null){
				return;
			}
			Bitmap theBit=iResult.moBitmap;
			if(m_strIconUrl.hashCode()==iResult.mstrDownUrl.hashCode()){
				getIcon(theBit);
				int index = mCellLayout.m_curNaviDetail.getNetList().indexOf(this);
				if(index != -1){
					pos = index;
					if(mLauncher.isFolderShowing()){
						mLauncher.m_FolderLayout.refreshAtIndex(pos);
					}
				}

			}
		}
	}


	@Override
	public void releaseIcon() {

	}

	@Override
	public Bitmap getIcon() {
		return null;
	}
}
