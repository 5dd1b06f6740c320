package com.qs.launcher.ConfigManager;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 按需要的尺寸采样解码资源图片
 */
public class BitMapCompressUtil
{
	public static Bitmap decodeSampledBitmapFromResource( Resources res, int resId, int reqWidth, int reqHeight )
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource( res, resId, options );
		int inSampleSize = 1;
		if ( reqWidth > 0 && reqHeight > 0 )
		{
			while ( options.outWidth / ( inSampleSize * 2 ) >= reqWidth && options.outHeight / ( inSampleSize * 2 ) >= reqHeight )
			{
				inSampleSize *= 2;
			}
		}
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource( res, resId, options );
	}
}
