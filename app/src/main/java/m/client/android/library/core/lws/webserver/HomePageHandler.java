/*
 * Serves files for an embedded HTTP server. Each request's decoded path is checked against the
 * current screen, then answered with a redirect to a configured error page, a 404 HTML page, or
 * the file's bytes. Bytes come from several sources: a font cache in CommonLibHandler, a generated
 * script for wnInterface.js, app files on disk when not in develop or first-run mode, bundled
 * assets, then disk paths again. Fonts read from disk or assets are copied into that cache so
 * later requests skip the read. Mode flags and caches are shared through the CommonLibHandler
 * singleton.
 */
package m.client.android.library.core.lws.webserver;

import android.content.Context;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityManager;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URLConnection;
import java.net.URLDecoder;

import m.client.android.library.core.common.CommonLibHandler;
import m.client.android.library.core.managers.ActivityHistoryManager;
import m.client.android.library.core.utils.FileUtil;
import m.client.android.library.core.utils.IOUtils;
import m.client.android.library.core.utils.Logger;
import m.client.android.library.core.utils.PLog;
import m.client.android.library.core.utils.ZipUtil;
import m.client.android.library.core.view.MainActivity;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.entity.ContentProducer;
import org.apache.http.entity.EntityTemplate;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;

public class HomePageHandler implements HttpRequestHandler
{
	/**
	 * Used for asset lookups, the accessibility service and resolving real paths; the constructor
	 * stores it as given.
	 */
	private Context context = null;
	/**
	 * Singleton captured once when the handler is built; its develop and first-run flags decide
	 * where files are read from.
	 */
	CommonLibHandler commHandle = CommonLibHandler.getInstance();
	
	public HomePageHandler(Context context)
	{
		this.context = context;
	}
	
	@Override
	public void handle
	(final HttpRequest request, final HttpResponse response, final HttpContext arg2) throws HttpException, IOException
	{
		// The URI is decoded before the query is stripped, so an encoded "?" (%3F) becomes a real
		// one and is cut off too.
		String uri = URLDecoder.decode(request.getRequestLine().getUri() , "UTF-8");
		// Query stripping sits inside this branch, so a URI without a leading slash keeps its
		// query; "/www/a.html?x=1" becomes "www/a.html".
		if ( uri.startsWith("/")) 
		{
			uri = uri.substring(1);
			
			if(!TextUtils.isEmpty(uri) && uri.contains("?"))
			{
				uri = uri.substring(0,uri.indexOf("?")).trim();
				Logger.e(uri);
			}
		}
		PLog.v("HTML Handler", "-----> Handle URI[" + uri + "]" );	
		// checkHtmlFile returns false only for the page named by the top MainActivity's screen
		// when that page can't be found.
		if(checkHtmlFile(uri) == false)
		{
			String strTargetErrorPage = CommonLibHandler.getInstance().g_strErrorPageName;
			if ( null != strTargetErrorPage && 0 < strTargetErrorPage.length() )
			{
				String strResult = strTargetErrorPage;
			
				// A target containing "http", "https" or "res" anywhere is sent unchanged;
				// anything else is treated as a local path, so "error.html" becomes
				// "/res/error.html".
				if	(	strResult.contains("http")
					||	strResult.contains("https")
					||	strResult.contains("res") )
				{
					
				}
				else		// Local file
				{
					if ( !strResult.startsWith("/") )
						strResult = "/" + strResult;

					strResult = "/res" + strResult;
				}
				
				// 302 redirect with no body.
				response.setStatusCode(HttpStatus.SC_MOVED_TEMPORARILY);
				response.setHeader("Location", strResult);

				return;
			}
			response.setStatusCode(HttpStatus.SC_NOT_FOUND);
			// Copied into a final local so the anonymous producer can read it when the entity is
			// written later.
			final String notFoundPath = uri;
			EntityTemplate body = new EntityTemplate(new ContentProducer()
			{
				public void writeTo(final OutputStream outstream) throws IOException
				{
					OutputStreamWriter writer = new OutputStreamWriter(outstream, "UTF-8");
					writer.write("<!DOCTYPE html> <html lang=\"en\"> <head> <style> * { margin:0; padding:0; }; html, body { width:100%; height: 100%; color:#646464; font-family:Helvetica, Arial, sans-serif; }; section { position: absolute; top: 0; left: 0; right: 0; width: 100%; min-height: 100%; }; .container { position: absolute; top: 50%; margin-top: -100px; width: 100%; text-align: center; }; .row { position: relative; width: 100%; float: left; clear: both; font-size: 24px; text-align: center; margin:16px 0; }; .row button { margin:0; padding: 8px; background-color: #646464; color: #e4e4e4; border:none; }; </style> </head> <body> <section> <div class=\"container\"> <div class=\"row\"> <p>");
					writer.write("File ");
					// The path comes from the request URI, so it is HTML-escaped before it goes
					// into the page.
					writer.write(TextUtils.htmlEncode(notFoundPath));
					writer.write(" not found");
					writer.write("</p> </div> <div class=\"row\"> </div> </div> </section> </body> </html>");
					writer.flush();
				}
			});
			body.setContentType("text/html; charset=UTF-8");
			response.setEntity(body);
		}
		else
		{
			final String targetPath = uri;
			EntityTemplate body = new EntityTemplate(new ContentProducer()
			{
				// Set only for a font not yet in the cache; it collects the same bytes sent to the
				// client so they can be cached afterward.
				ByteArrayOutputStream bos; 
				public void writeTo(final OutputStream outstream) throws IOException
				{
					// targetTag is the absolute form ("www/a.js" becomes "/www/a.js") used for
					// disk lookups; targetPath stays relative for assets and cache keys.
					String targetTag = targetPath;
					if(TextUtils.isEmpty(targetTag) == false)
					{
						if(targetPath.startsWith("/") == false)
						{
							targetTag = "/"+targetPath;
						}
					}
					try
					{
						bos = null;

						byte[] conentByte = null;
						
						// The font test uses contains on the lowercased path, so "a.TTF" or
						// "a.woff2" also match.
						if(targetPath != null &&
								( targetPath.toLowerCase().contains(".ttf") || targetPath.toLowerCase().contains(".eot")
										|| targetPath.toLowerCase().contains(".woff")) )
						{
							if(CommonLibHandler.getInstance().getTTFMemroy(targetPath) != null)
							{
								conentByte = CommonLibHandler.getInstance().getTTFMemroy(targetPath);
							}
							else
							{
								bos = new ByteArrayOutputStream();
							}
						}
						InputStream is = null;
						
						//check whether if need import wnInterface.js
						if(targetPath.contains("wni/wnInterface.js"))
						{
							PLog.i("", "--> import wnInterface.js");
							conentByte = commHandle.getWJavascriptString().getBytes();
							is = null;
						}
						else if(conentByte == null)
						{							
							//find the targetPath byte[], otherwise get the resource from asset
							if( commHandle.g_bDevelopMode == false &&
								commHandle.g_bFirstExecuting == false)
							{
								conentByte = isAppFile(targetTag) ? IOUtils.getBytesFromFile( targetTag ) : null;
							}
							if ( conentByte == null )
							{
								is = IOUtils.getStreamFromAsset(context,targetPath);
							}
							
							// Fallback when neither earlier source hit: the absolute path, then
							// IOUtils.getRealPath's mapping of it; each must exist and pass
							// isAppFile.
							if ( is == null && conentByte == null)
							{
								if (new File(targetTag).exists() && isAppFile(targetTag))
								{
									conentByte = IOUtils.getBytesFromFile( targetTag );
								}
								else
								{
									String strRealPath = IOUtils.getRealPath(context,targetTag);
									if (new File(strRealPath).exists() && isAppFile(strRealPath))
									{
										conentByte = IOUtils.getBytesFromFile( strRealPath );
									}
								}
							}
						}
						
						// If every source misses, nothing is written and the response body is
						// empty.
						if(conentByte != null)
						{
							outstream.write(conentByte);
							if(bos != null)
								bos.write(conentByte);
						}
						else if(is != null)
						{
							// Copies in 8 KB chunks, mirroring each chunk into bos when caching.
							byte[] buffer = new byte[8192];
							int len = -1;
							BufferedInputStream bis = new BufferedInputStream(is);
							while( (len = bis.read(buffer)) != -1 )
							{
								outstream.write(buffer,0,len);
								if(bos != null)
								{
									bos.write(buffer,0,len);
								}
							}
						}
						// The cache entry is stored only after the whole body has been written,
						// keyed by the relative targetPath; an exception during the copy skips
						// this.
						if(bos != null)
						{
							CommonLibHandler.getInstance().putTTFMemroy(targetPath, bos.toByteArray());
							bos.flush();
							bos.close();
							bos = null;
						}
						
						if(outstream != null)
						{
							outstream.flush();
							// The producer closes the output stream itself once writing is done.
							outstream.close();
						}
						if(is != null)
						{
							is.close();
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			});
			// Guessed from the file name's extension only; it can be null for unknown extensions,
			// leaving the entity without a content type.
			String contentType =
					URLConnection.guessContentTypeFromName(uri);
			
			body.setContentType(contentType);
			// Cross-origin access is granted only to the local server's own domain.
			response.setHeader("Access-Control-Allow-Origin", WebServer.getLocalServerDomain());
			
			response.setEntity(body);
			
			if(uri.endsWith(".html") || uri.endsWith(".htm"))
			{
				try
				{
					AccessibilityManager acMan = null;
					acMan = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
					
					if(acMan.isEnabled())
					{
						
					}
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
			}
		}
	}
	
	/** Whether the file lies in the app's own folders, the ones its doc:// and ext:// paths name. */
	private static boolean isAppFile(String path) throws IOException
	{
		// An IOException from ZipUtil.isInsideDirectory propagates; in writeTo it ends up in the
		// catch block.
		CommonLibHandler handler = CommonLibHandler.getInstance();
		return ZipUtil.isInsideDirectory(new File(handler.getInternalFilesDir()), new File(path))
				|| ZipUtil.isInsideDirectory(new File(handler.getExternalFilesDir()), new File(path));
	}

	private boolean checkHtmlFile(String uri)
	{
		// A top activity that isn't a MainActivity, including none at all, lets every request
		// through.
		if(ActivityHistoryManager.getInstance().getTopActivity() instanceof MainActivity == false)
		{
			return true;
		}
		MainActivity lastActivity = (MainActivity)ActivityHistoryManager.getInstance().getTopActivity();
		
		if(lastActivity != null)
		{
				if(lastActivity.screenName == null)
				{
					return true;
				}
				// Only the last segment of screenName is matched: "www/html/main.html" gives
				// "main.html". Any URI containing it is checked for existence, and all other
				// requests return true.
				String[] screenNameArr = lastActivity.screenName.split("/");
				if(screenNameArr != null && screenNameArr.length > 0)
				{
					String screenName = screenNameArr[screenNameArr.length-1];
					if(uri.contains(screenName))
					{
						// Disk is checked when neither develop nor first-run mode is on, or in
						// develop mode with external storage; otherwise assets are checked. An
						// encrypted ".enc" copy counts as present.
						if(	(commHandle.g_bDevelopMode == false && commHandle.g_bFirstExecuting == false) ||
							(CommonLibHandler.getInstance().g_bDevelopMode && CommonLibHandler.getInstance().g_bUsingExtStorage == true))
						{
							// A leading slash turns the relative URI into an absolute file path,
							// so "www/main.html" becomes "/www/main.html".
							if(!TextUtils.isEmpty(uri) && uri.startsWith("/") == false)
							{
								uri = "/"+uri;
							}
							
							if(new File(uri+".enc").exists()) 
							{
								return true;
							}
							if(new File(uri).exists())
							{
								return true;
							}
						}
						else
						{
							if(FileUtil.isExistAssetsFile(context, uri+".enc"))
							{
								return true;
							}
							if(FileUtil.isExistAssetsFile(context, uri))
							{
								return true;
							}
						}
					}
					else
					{
						return true;
					}
				}
				else
				{
					return true;
				}
		}
		
		// Reached when the screen's page was requested but neither it nor its ".enc" copy exists
		// where the current mode looks.
		return false;
	}
}
