/*
 * Shared base for app entries: it holds identity (KY id, class id, package name, apps type) and
 * display data, and leaves icon access, icon release and the local-app test to subclasses. Static
 * helpers turn a bitmap, or an image file decoded at reduced size, into a copy with rounded
 * corners, returned as a Bitmap or a BitmapDrawable. The two GetDrawRoundCornerImage helpers lock
 * on BitmapFactory.class while they decode and draw. The hash code comes from the package name and
 * is cached after first use.
 */
package com.qs.launcher.dataThing;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.qs.launcher.Launcher;
import com.qs.launcher.LauncherApplication;
import com.qs.launcher.data.AppBaseInfo;

public abstract class Info_BaseApps extends Info_Base { 

	public static final String TAG = "Info_BaseApps";
	/**
	 * Holds one of APPS_TYPE_LOCAL_APP, APPS_TYPE_RECENT_APP or APPS_TYPE_NET_APP; set in both
	 * constructors and changeable later through setAppsType.
	 */
	private int m_nAppsType;
	public static final int APPS_TYPE_LOCAL_APP = 0;
	public static final int APPS_TYPE_RECENT_APP = 1;
	public static final int APPS_TYPE_NET_APP = 2;
	private int m_nKYId ; // 应用的标识id
	private String m_strPkgName; // 包名
	protected String m_strIconUrl = null;
	public int m_nClassId;
	public String m_strLabel;
	public String m_strLightUrl;
	public String m_strDetail;
	/**
	 * Cache for hashCode; 0 means not yet computed, so a package name whose hash is 0 is hashed
	 * again on every call.
	 */
	private int mHashCode = 0;
	public boolean m_isCanFresh = true;

	public AppBaseInfo m_appBaseInfo;
	public Bitmap m_Icon;
	
	/**
	 * Light URL, detail text, base info and icon stay null with this constructor.
	 */
	public Info_BaseApps(int kyId, int classId, String label, String pkg, int type) {
		setKYId(kyId);
		m_nClassId = classId;
		m_strLabel = label;
		setPkgName(pkg);
		setAppsType(type);
	}
	
	public Info_BaseApps(Launcher launcher, int kyId, int classId, 
							String label, String pkg, int type,
							String lighturl, String detailinfo, AppBaseInfo app)
	{
		setKYId(kyId);
		m_nClassId = classId;
		m_strLabel = label;
		m_strLightUrl = lighturl;
		m_strDetail = detailinfo;
		m_appBaseInfo = app;
		setPkgName(pkg);
		setAppsType(type);
	}
	
	public void SetIconUrl(String strIconUrl)
	{
		m_strIconUrl = strIconUrl;
	}
	
	public abstract boolean isLocalApps();
	public abstract Bitmap getIcon();
	public abstract Bitmap getIcon(Bitmap oBit);
	public abstract void releaseIcon();
	
	public String getLabel()
	{
		return m_strLabel;
	}
	
	/**
	 * Decodes the file at a quarter of its width and height (a 192x192 icon becomes 48x48), then
	 * rounds its corners; a failed decode gives null, because getRoundCornerImage skips a null
	 * bitmap.
	 */
	protected  static Drawable GetDrawRoundCornerImage(String iconPath, String strLable)
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = false;
		options.inSampleSize = 4;
		options.inPurgeable = true;
		options.inInputShareable = true;

		Drawable ret = null;

		// Decoding and drawing run under a lock on BitmapFactory.class, so two callers of the
		// GetDrawRoundCornerImage overloads never do these steps at the same time.
		synchronized(BitmapFactory.class)
		{
		    Bitmap bitRet = BitmapFactory.decodeFile(iconPath, options);
		    ret = getRoundCornerImage(bitRet, strLable);
		}

		return ret;
	}
	
	protected  static Drawable GetDrawRoundCornerImage(Bitmap bitParam, String strLable)
	{

		Drawable ret = null;

		synchronized(BitmapFactory.class)
		{
		    ret = getRoundCornerImage(bitParam, strLable);
		}

		return ret;
	}
	
	public int getAppsType()
	{
		return m_nAppsType;
	}
	
	public void setAppsType(int nAppsType)
	{
		m_nAppsType = nAppsType;
	}
	
	public String GetPackgaeName(){
		return m_strPkgName;
	}
	
	public String getPkgName()
	{
		return m_strPkgName;
	}
	
	protected void setPkgName(String pkgname)
	{
		m_strPkgName = pkgname;
	}
	
	public int getKYId()
	{
		return m_nKYId;
	}
	
	private void setKYId(int nKYId)
	{
		m_nKYId = nKYId;
	}
	
	/**
	 * Draws an anti-aliased rounded rectangle into a new ARGB_8888 bitmap of the same size, then
	 * draws the source with SRC_IN, so only pixels inside the rectangle keep colour and the
	 * corners stay transparent. Corner radii are a fifth of width and height in integer division:
	 * a 100x80 bitmap gives radii 20 and 16. Null input returns null.
	 */
	public static Bitmap getRoundCornerImage(Bitmap bitmap) {
		Bitmap oldBitmap;
		if (bitmap == null) {
			oldBitmap = null;
		} else {
			try {
				oldBitmap = Bitmap.createBitmap(bitmap.getWidth(),
						bitmap.getHeight(), Bitmap.Config.ARGB_8888);
			} catch (OutOfMemoryError ex) {
				
				// If allocation fails or returns null, the shared default bitmap takes its place;
				// when that bitmap is immutable it is returned unchanged, with no rounding drawn.
				oldBitmap = LauncherApplication.m_bitmapDefault;
			}
			if (null == oldBitmap) {
				oldBitmap = LauncherApplication.m_bitmapDefault;
			}
			if (!oldBitmap.isMutable()) {
			} else {
				Canvas canvas = new Canvas(oldBitmap);
				Paint paint = new Paint();
				Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
				RectF rectf = new RectF(rect);
				paint.setAntiAlias(true);
				canvas.drawRoundRect(rectf, bitmap.getWidth()/5,
						bitmap.getHeight()/5, paint);
				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
				canvas.drawBitmap(bitmap, null, rect, paint);
			}
		}
		return oldBitmap;
	}

	/**
	 * Same rounding as the Bitmap overload, wrapped in a BitmapDrawable; null input gives null,
	 * and an immutable fallback bitmap is wrapped without any drawing.
	 */
	public static Drawable getRoundCornerImage(Bitmap bitmap, String strLable) {
		Drawable drawable = null;
		if (bitmap != null) {
			Bitmap oldBitmap;
			try {
				oldBitmap = Bitmap.createBitmap(bitmap.getWidth(),
						bitmap.getHeight(), Bitmap.Config.ARGB_8888);
			} catch (OutOfMemoryError ex) {
				
				oldBitmap = LauncherApplication.m_bitmapDefault;
			}
			if (null == oldBitmap) {
				oldBitmap = LauncherApplication.m_bitmapDefault;
			}
			if (!oldBitmap.isMutable()) {
				drawable = new BitmapDrawable(oldBitmap);
			} else {
				Canvas canvas = new Canvas(oldBitmap);
				Paint paint = new Paint();
				Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
				RectF rectf = new RectF(rect);
				paint.setAntiAlias(true);
				canvas.drawRoundRect(rectf, bitmap.getWidth()/5,
						bitmap.getHeight()/5, paint);
				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
				canvas.drawBitmap(bitmap, null, rect, paint);
				drawable = new BitmapDrawable(oldBitmap);
			}
		}

		return drawable;
	}
	
	
	
	/**
	 * Gives the same result as getRoundCornerImage(Bitmap); the label plays no part in the
	 * drawing.
	 */
	public static Bitmap GetBitRoundCornerImage(Bitmap bitmap, String strLable) {
		Bitmap oldBitmap;
		if (bitmap == null) {
			oldBitmap = null;
		} else {
			try {
				oldBitmap = Bitmap.createBitmap(bitmap.getWidth(),
						bitmap.getHeight(), Bitmap.Config.ARGB_8888);
			} catch (OutOfMemoryError ex) {
				
				oldBitmap = LauncherApplication.m_bitmapDefault;
			}
			if (null == oldBitmap) {
				oldBitmap = LauncherApplication.m_bitmapDefault;
			}
			if (!oldBitmap.isMutable()) {
			} else {
				Canvas canvas = new Canvas(oldBitmap);
				Paint paint = new Paint();
				Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
				RectF rectf = new RectF(rect);
				paint.setAntiAlias(true);
				canvas.drawRoundRect(rectf, bitmap.getWidth()/5,
						bitmap.getHeight()/5, paint);
				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
				canvas.drawBitmap(bitmap, null, rect, paint);
			}
		}
		return oldBitmap;
	}
	
	public static Drawable res2Drawable(Resources mres, int resId) {
		Bitmap bitmap = BitmapFactory.decodeResource(mres, resId);
		return new BitmapDrawable(bitmap);
	}
	
	/**
	 * Computed from the package name on first call, so the package name must be non-null by then.
	 */
	@Override
	public int hashCode()
	{
		if (mHashCode == 0)
		{
			mHashCode = getPkgName().hashCode();
		}
		
		return mHashCode;
		
	}
}
