/*
 * Caches bitmaps decoded from app resources in a map keyed only by resource id. Each of the three
 * GetBitmapFromResource variants decodes on the first request for an id and returns the stored
 * bitmap after that. Init must run first to set m_resource.
 */
package com.qs.launcher.DSManager;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.qs.launcher.ConfigManager.BitMapCompressUtil;
import com.qs.launcher.R;

import java.util.HashMap;

/**
 * 获取图片资源的管理类
 */
public class DSResourceManager
{
	private Context              moContext;
	private Resources            m_resource;
	
	private static DSResourceManager instance = null;
	private HashMap<Integer, Bitmap> moResourceCatchMap = new HashMap<Integer, Bitmap>();
	
	public DSResourceManager()
	{
		
	}
	
	public static synchronized DSResourceManager Instance()
	{

		if ( instance == null )
		{
			instance = new DSResourceManager();
		}
		return instance;
	}
	
	public void Init( Context aoContext )
	{
		moContext        = aoContext;	
		m_resource       = moContext.getResources();
		
	}
	
	/**
	 * The key ignores size, so the first call fixes the bitmap for an id. A later request for that
	 * id at another size, or through another overload, gets the first result.
	 */
	public Bitmap GetBitmapFromResource(final int aiResourceid,final int aiDesWithd, final int aiDesHeight )
	{
		Bitmap bm;
		// A decode that returns null is stored as null, so the next call for that id decodes
		// again.
		if ( moResourceCatchMap.get( aiResourceid ) == null )
		{
            bm =BitMapCompressUtil.decodeSampledBitmapFromResource(m_resource,aiResourceid,aiDesWithd,aiDesHeight);
			moResourceCatchMap.put( aiResourceid, bm );
		}
		else
		{
			bm = moResourceCatchMap.get( aiResourceid );
		}
		return bm;
	}
	
	public Bitmap GetBitmapFromResource(final int aiResourceid )
	{
		Bitmap bm;
		if ( moResourceCatchMap.get( aiResourceid ) == null )
		{
			bm = BitmapFactory.decodeResource(m_resource, aiResourceid);
			
			moResourceCatchMap.put( aiResourceid , bm );
		}
		else
		{
			bm = moResourceCatchMap.get( aiResourceid );
		}

		return bm;
	}
	
	/**
	 * aoOptions only matter on the first decode of an id; later calls return the cached bitmap
	 * whatever options they pass.
	 */
	public Bitmap GetBitmapFromResource(final int aiResourceid, final BitmapFactory.Options aoOptions )
	{
		Bitmap bm;
		if ( moResourceCatchMap.get( aiResourceid ) == null )
		{
			bm = BitmapFactory.decodeResource( m_resource, aiResourceid, aoOptions );
			moResourceCatchMap.put( aiResourceid , bm );
		}
		else
		{
			bm = moResourceCatchMap.get( aiResourceid );
		}

		return bm;
	}
	
}
