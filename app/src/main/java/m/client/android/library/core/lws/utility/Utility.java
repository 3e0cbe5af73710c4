/*
 * Static helpers for a local web server. Two methods find a local IP address: one returns the
 * first non-loopback address of a requested family, the other the first non-loopback address of
 * either family. convertStreamToString reads a whole InputStream into a String through
 * inputStreamToReader, which picks the charset from a byte-order mark. openHTMLString chains these
 * to load a raw resource as text.
 */
package m.client.android.library.core.lws.utility;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class Utility
{
	/**
	 * Values for the type argument of getLocalIpAddress(int); any other value makes it return
	 * null.
	 */
	public static final int TYPE_INET4ADDRESS = 1;
	public static final int TYPE_INET6ADDRESS = 2;
	
	/**
	 * Walks interfaces and their addresses in the order the system enumerates them and returns the
	 * first non-loopback address of the requested family. It returns null when none match and when
	 * any exception occurs.
	 */
	public static String getLocalIpAddress(int type)
	{   
		try
		{
			for (Enumeration en = NetworkInterface.getNetworkInterfaces();en.hasMoreElements();)
			{   
				NetworkInterface intf = (NetworkInterface) en.nextElement();
				for (Enumeration enumIpAddr = intf.getInetAddresses();enumIpAddr.hasMoreElements();)
				{
					InetAddress inetAddress = (InetAddress) enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress())
					{
						switch( type )
						{
							case TYPE_INET4ADDRESS:
							{
								if	( inetAddress instanceof Inet4Address )
								{
									return inetAddress.getHostAddress().toString();
								}
							}
							// Reached only when the address is of the other family, so the scan
							// moves on to the next address.
							break;
							case TYPE_INET6ADDRESS:
							{
								if	( inetAddress instanceof Inet6Address )
								{
									return inetAddress.getHostAddress().toString();
								}
							}
							break;
						}
					}
				}
			}
		}
		catch	( Exception ex )
		{
			
		}

		return null;
	}

	/**
	 * Returns the first non-loopback address of either family, so an IPv6 address can be returned
	 * if it is enumerated first.
	 */
	public static String getLocalIpAddress()
	{   
		try {   
			for (Enumeration en = NetworkInterface.getNetworkInterfaces();en.hasMoreElements();)
			{   
				NetworkInterface intf = (NetworkInterface) en.nextElement();   
				for (Enumeration enumIpAddr = intf.getInetAddresses();enumIpAddr.hasMoreElements();)
				{   
					InetAddress inetAddress = (InetAddress) enumIpAddr.nextElement();   
					if (!inetAddress.isLoopbackAddress())
					{ 
						Log.i("getLocalIpAddress" , "local ip["+ inetAddress.getHostAddress().toString()+ "]");
						return inetAddress.getHostAddress().toString();
					} 
				} 
			} 
		} catch (SocketException ex) 
		{  
			ex.printStackTrace();
		}   
		return null;
	}
	
	public static String convertStreamToString(InputStream _is)
	{
		// A null stream yields "" instead of null.
		if (_is != null)
		{
			Writer writer = new StringWriter();

			char[] buffer = new char[1024];
			try
			{
				Reader reader = new BufferedReader(inputStreamToReader(_is));
				int n;
				// Copies in 1024-character chunks until read returns -1 at end of stream.
				while ((n = reader.read(buffer)) != -1)
				{
					writer.write(buffer, 0, n);
				}
			} catch (UnsupportedEncodingException e)
			{
				// On a read error the characters gathered so far are still returned; the finally
				// block closes the input stream in every case.
				e.printStackTrace();
			} catch (IOException e)
			{
				e.printStackTrace();
			} finally
			{
				try
				{
					_is.close();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}
			return writer.toString();
		} else
		{
			return "";
		}
	}
	
	/**
	 * BOM 을 확인하여 정확한 인코딩 타입을 InputStreamReader 에 넣어준다.
	 * @param i InputStream
	 * @return InputStreamReader
	 * @exception IOException, UnsupportedEncodingException
	 */
	public static Reader inputStreamToReader(final InputStream i) throws IOException
	{
		// The mark must cover the three bytes read below so reset can rewind to the start when no
		// BOM matches.
		i.mark(3);

		int cb1 = i.read(); // 첫번째 byte
		int cb2 = i.read(); // 두번째 byte

		// On a BOM match the stream is left past the two BOM bytes, so the reader never sees the
		// mark itself.
		if ((cb1 == 0xFF) && (cb2 == 0xFE))
		{
			return new InputStreamReader(i, "UTF-16LE"); // UTF-16 Little Endian
		} 
		else if ((cb1 == 0xFE) && (cb2 == 0xFF))
		{
			return new InputStreamReader(i, "UTF-16BE"); // UTF-16 Big Endian
		}
		
		// 첫번째, 두번째가 모두 일치하지 않은 경우 다음 바이트 더 확인
		int cb3 = i.read(); // 세번째 byte
		
		// UTF-8 일 때..
		if ((cb1 == 0xEF) && (cb2 == 0xBB) && (cb3 == 0xBF))
		{
			// The three UTF-8 BOM bytes are consumed and the rest is decoded as UTF-8.
			return new InputStreamReader(i, "UTF-8");
		}

		i.reset(); // BOM 이 없으면 mark() 위치로 돌아가서 기본 인코딩으로 읽는다
		// Without a recognised BOM the platform default charset is used.
		return new InputStreamReader(i);
	}
	
	/**
	 * Open a raw HTML resource as a String. 
	 * @param layoutId raw resource id of the HTML file.
	 */
	public static String openHTMLString(Context context, int layoutId )
	{
		String strContent = null;

		// The stream is closed by convertStreamToString, which also returns "" if it is null.
		InputStream is = context.getResources().openRawResource(layoutId);
		
		strContent = Utility.convertStreamToString(is);

		return strContent;
	}	
}
