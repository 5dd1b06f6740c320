/*
 * Computes a file's MD5 digest as a 32-character lowercase hexadecimal string, reading the file in
 * 8 KB blocks through a lazily created shared instance.
 */
package com.qs.launcher.common;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 文件的MD5，小写十六进制（与市场服务器给出的一致）
 */
public class FileMD5
{
	private static FileMD5 instance = null;

	public static synchronized FileMD5 Instance()
	{
		if ( instance == null )
		{
			instance = new FileMD5();
		}
		return instance;
	}

	public String fileMD5( String astrPath ) throws IOException
	{
		MessageDigest loDigest;
		try
		{
			loDigest = MessageDigest.getInstance( "MD5" );
		}
		catch ( NoSuchAlgorithmException e )
		{
			// A missing algorithm is wrapped, so callers catch only IOException.
			throw new IOException( e );
		}
		InputStream loIn = new FileInputStream( astrPath );
		try
		{
			byte[] lBuf = new byte[8192];
			int liRead;
			// The loop ends at end of file, where read returns -1.
			while ( ( liRead = loIn.read( lBuf ) ) > 0 )
			{
				loDigest.update( lBuf, 0, liRead );
			}
		}
		finally
		{
			loIn.close();
		}
		StringBuilder loHex = new StringBuilder();
		for ( byte b : loDigest.digest() )
		{
			// Masking with 0xff prints a negative byte as two digits; for example, -1 becomes ff.
			loHex.append( String.format( "%02x", b & 0xff ) );
		}
		return loHex.toString();
	}
}
