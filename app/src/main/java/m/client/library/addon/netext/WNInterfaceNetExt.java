/*
 * A JavaScript bridge that lets a WebView page start HTTP and FTP file transfers. Each bridge
 * method parses a JSON request string and returns a JSON status string right away: "PROCESSING"
 * when the request parsed, or "FAIL". It then builds a transfer manager with an anonymous
 * callback, and that callback later reports progress and the outcome by loading
 * "javascript:callbackName(args);" URLs into the WebView. The most recent HTTP download manager is
 * kept in a static field so the cancel method can reach it. A shared ProgressDialog field is shown
 * and dismissed on the UI thread around HTTP downloads.
 */
package m.client.library.addon.netext;

import android.app.ProgressDialog;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import m.client.android.library.core.control.AbstractInterface;
import m.client.android.library.core.managers.HttpBinaryTransManager;
import m.client.android.library.core.utils.Logger;
import m.client.android.library.core.utils.PLog;
import m.client.android.library.core.view.AbstractActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * callerObject and webView, used by every method below, are not declared here, so they come from
 * AbstractInterface; the constructor hands both to it.
 */
public class WNInterfaceNetExt extends AbstractInterface {
	
	/**
	 * version, date and name are only written to the log, by the constructor, and only the first
	 * time an instance is built.
	 */
	String version = "version  \t\t[ 2.1.4.19 ]";
	String date = "release_date \t[ 2019.08.08 ]";
	String name = "name\t\t\t[ addon NetExt ]";

	/**
	 * Static, so the banner logging is shared by all instances; the constructor sets it to true
	 * after logging once.
	 */
	private static boolean isPrintLog = false;

	/**
	 * Written and read only inside runOnUiThread runnables, by showDownloadProgressDialog and
	 * downloadProgressClear, so every access happens on the UI thread.
	 */
	ProgressDialog progressDialog = null;
	/**
	 * Static and replaced by each wn2NetHttpFileDownload call, so it refers to the latest HTTP
	 * download only. It stays null until the first download, and wn2NetHttpFileTransCancel depends
	 * on it.
	 */
	private static HttpDownloadManager mDownloadManager;
	
	public WNInterfaceNetExt(AbstractActivity caller, WebView webView) {
		super(caller, webView);
		if(!isPrintLog) {
			Logger.w(version);
			Logger.w(date);
			Logger.w(name);
			isPrintLog = true;
		}
	}
	
	/**
	 * Every key is read with getString, so all ten are mandatory. A missing key throws
	 * JSONException, returns {"status":"FAIL",...} and starts nothing. Android's org.json coerces
	 * non-string values, so a numeric timeout of 30 arrives as "30". The returned string only
	 * acknowledges the request; the outcome reaches the page through the "finish" callback name.
	 */
	@JavascriptInterface
	public String wn2NetHttpFileUpload(String jsonString) {
		
		String finishCallbackFinal = null;
		
		String isAsync = null;
		String url = null;
		String headers = null;
		String parameters = null;
		String files = null;
		String timeout = null;
		String progressCallbackFinal = null;
		String encoding = null;
		String useIndicator = null;
		
		JSONObject jsonObject = null;
		JSONObject result = new JSONObject();
		
		try {
			jsonObject = new JSONObject(jsonString);
			
			url = jsonObject.getString("url");
			headers = jsonObject.getString("headers");
			parameters = jsonObject.getString("parameters");
			files = jsonObject.getString("files");
			timeout = jsonObject.getString("timeout");
			encoding = jsonObject.getString("encoding");
			progressCallbackFinal = jsonObject.getString("progress");
			finishCallbackFinal = jsonObject.getString("finish");
			isAsync = jsonObject.getString("isAsync");
			useIndicator = jsonObject.getString("useIndicator");
			
			result.put("status", "PROCESSING");
			
		} catch (JSONException e) {
			try {
				result.put("status", "FAIL");
				result.put("error", "Upload is failed.");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			return result.toString();
		}
		
		// The anonymous callback can only capture effectively final locals, and the originals are
		// reassigned inside the try block, so final copies are needed.
		final String finishCallbackFinal_test = finishCallbackFinal;
		final String progressCallbackFinal_test = progressCallbackFinal;
		
		HttpBinaryTransManager.HttpBinaryTransCallBack callback = new HttpBinaryTransManager.HttpBinaryTransCallBack() {

			@Override
			public void onFail(String encryptData) {
				
				JSONObject result = new JSONObject();
				
				final StringBuffer sbuff;
				try {
					result.put("status", "FAIL");
					result.put("error", "Error Type: " + encryptData);
					
					sbuff = new StringBuffer()
							  .append("javascript:")
							  .append(finishCallbackFinal_test)
							  .append("(")
							  .append(result.toString())
							  .append(");");

					Log.d("NAVITE_INTERFACE", "onFail:: " +sbuff.toString());
					
					// WebView calls must run on the UI thread, and this callback runs on whatever
					// thread the manager uses, so loadUrl is posted through runOnUiThread.
					callerObject.runOnUiThread(new Runnable() {
				        @Override
				        public void run() {
				        	webView.loadUrl(sbuff.toString());
				        }
			        });
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onSuccess(String headers, String encryptData) {
				
				JSONObject result = new JSONObject();
				
				try {
					result.put("status", "SUCCESS");
					result.put("statusCode", "200");
					result.put("header", headers);
					result.put("body", encryptData);
					
					final String resultString = result.toString();
					Log.d("NAVITE_INTERFACE", "onSuccess:: " +resultString);
					
					callerObject.runOnUiThread(new Runnable() {
				        @Override
				        public void run() {
				        	// The JSON text is spliced in as a JavaScript object literal, so the
				        	// page function receives an object rather than a string.
				        	webView.loadUrl("javascript:" + finishCallbackFinal_test + "(" + resultString + ");");
				        }
			        });
					
				} catch (Exception e) {
					PLog.printTrace(e);
				}
			}

			@Override
			public void onProgress(int nowSize, int totalSize, int nowCount, int totalCount) {
				
				final StringBuffer sbuff;
				
				sbuff = new StringBuffer()
						  .append("javascript:")
						  .append(progressCallbackFinal_test)
						  .append("(")
						  .append(nowSize)
						  .append(", ")
						  .append(totalSize)
						  .append(", ")
						  .append(nowCount)
						  .append(", ")
						  .append(totalCount)
						  .append(");");
				
				Log.d("NAVITE_INTERFACE", "onProgress:: " +sbuff.toString());

				callerObject.runOnUiThread(new Runnable() {
			        @Override
			        public void run() {
			        	webView.loadUrl(sbuff.toString());
			        }
		        });
				
			}
		};
		
		boolean bIsAsync = false;
		boolean bUseIndicator = false;
		
		// Only the exact uppercase "Y" enables a flag, so "y", "N" or "" all leave it false.
		if(isAsync.equals("Y")) {
			bIsAsync = true;
		}
		
		if(useIndicator.equals("Y")) {
			bUseIndicator = true;
		}
		
		// Only the constructor is invoked and the instance is not kept. An upload therefore cannot
		// be reached by wn2NetHttpFileTransCancel, which only uses mDownloadManager.
		new HttpBinaryTransManager(url, headers, parameters, files, bIsAsync, bUseIndicator, callback, callerObject, encoding, timeout);
		
		// At this point result holds {"status":"PROCESSING"}.
		return result.toString();
	}
	
	@JavascriptInterface
	public String wn2NetFtpFileUpload(String jsonString) {
		
		String finishCallback = null;
		
		String connectionInfo = null;
		String files = null;
		String willWaitResult = null;
		
		JSONObject jsonObject = null;
		JSONObject result = new JSONObject();
		
		try {
			jsonObject = new JSONObject(jsonString);
			
			connectionInfo = jsonObject.getString("connectionInfo");
			files = jsonObject.getString("files");
			// getString still throws when the key is absent, so "progress" stays mandatory even
			// though it is discarded.
			jsonObject.getString("progress"); // value is not used
			finishCallback = jsonObject.getString("finish");
			willWaitResult = jsonObject.getString("willWaitResult"); 
			
			result.put("status", "PROCESSING");
			
		} catch (JSONException e) {
			try {
				result.put("status", "FAIL");
				result.put("error", "Upload is failed.");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			return result.toString();
		}
		
		final String finishCallbackFinal = finishCallback;
		
		FtpTransManager.FtpTransCallBack callback = new FtpTransManager.FtpTransCallBack() {
			
			@Override
			public void onSuccess(String resultString) {
				
				PLog.i("Net", "ftp binary trans success!! resultString[" + resultString + "]");
				
				JSONObject result = new JSONObject();
				
				try {
					result.put("status", "SUCCESS");
					
					final String send_ftp_msg = result.toString();
					
					callerObject.runOnUiThread(new Runnable() {
				        @Override
				        public void run() {
				        	webView.loadUrl("javascript:" + finishCallbackFinal + "(" + send_ftp_msg + ");" );
				        }
			        });
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			
			@Override
			public void onFail(String resultString) {
				PLog.i("Net", "ftp binary trans fail!!!!!!!!!");
				
				JSONObject result = new JSONObject();
				
				final StringBuffer sbuff;
				try {
					result.put("status", resultString);
					result.put("error", "Upload is failed.");
					
					sbuff = new StringBuffer()
							  .append("javascript:")
							  .append(finishCallbackFinal)
							  .append("(")
							  .append(result.toString())
							  .append(");");
					
					callerObject.runOnUiThread(new Runnable() {
				        @Override
				        public void run() {
				        	webView.loadUrl(sbuff.toString());
				        }
			        });
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		
		boolean bWillWaitResult = false;
		
		// Only the exact string "TRUE" sets the flag; "true" or "Y" leave it false.
		if(willWaitResult.equals("TRUE")) {
			bWillWaitResult = true;
		}
		
		// The final argument is 0 here, 1 in wn2NetFtpFileDownload and 2 in wn2NetFtpListDownload.
		// Apart from the callback and the files or path string, it is the only difference between
		// the three FTP calls.
		new FtpTransManager(connectionInfo, files, bWillWaitResult, callback, callerObject, 0);
		
		return result.toString();
	}
	
	
	@JavascriptInterface
	public String wn2NetFtpFileDownload(String jsonString) {
		
		String finishCallback = null;
		String progressCallback = null;
		
		String connectionInfo = null;
		String files = null;
		String willWaitResult = null;
		
		JSONObject jsonObject = null;
		JSONObject result = new JSONObject();
		
		try {
			jsonObject = new JSONObject(jsonString);
			
			connectionInfo = jsonObject.getString("connectionInfo");
			files = jsonObject.getString("files");
			progressCallback = jsonObject.getString("progress");
			finishCallback = jsonObject.getString("finish");
			willWaitResult = jsonObject.getString("willWaitResult");
			
			result.put("status", "PROCESSING");
			
		} catch (JSONException e) {
			try {
				result.put("status", "FAIL");
				result.put("error", "Download is failed.");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			return result.toString();
		}
		
		final String finishCallbackFinal = finishCallback;
		final String progressCallbackFinal = progressCallback;
		
		FtpTransManager.FtpTransCallBack callback = new FtpTransManager.FtpTransCallBack() {
			
			@Override
			public void onSuccess(String resultString) {
				
				PLog.i("Net", "ftp binary download success!! resultString[" + resultString + "]");
				
				JSONObject result = new JSONObject();
				try {
					result.put("status", "SUCCESS");
					
					final String send_ftp_msg = result.toString();
					
					callerObject.runOnUiThread(new Runnable() {
				        @Override
				        public void run() {
				        	webView.loadUrl("javascript:" + finishCallbackFinal + "(" + send_ftp_msg + ");" );
				        }
			        });
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onProgress(int nowSize, int totalSize, int nowCount, int totalCount) {
				
				final StringBuffer sbuff;
				
				sbuff = new StringBuffer()
						  .append("javascript:")
						  .append(progressCallbackFinal)
						  .append("(")
						  .append(nowSize)
						  .append(", ")
						  .append(totalSize)
						  .append(", ")
						  .append(nowCount)
						  .append(", ")
						  .append(totalCount)
						  .append(");");
				
				webView.loadUrl(sbuff.toString());
				
			}
			
			@Override
			public void onFail(String resultString) {
				PLog.i("Net", "ftp binary download fail!!!!!!!!!");
				
				JSONObject result = new JSONObject();
				
				final StringBuffer sbuff;
				try {
					// As in the upload failure handler, the manager's resultString becomes the
					// "status" value.
					result.put("status", resultString);
					result.put("error", "Download is failed.");
					
					sbuff = new StringBuffer()
							  .append("javascript:")
							  .append(finishCallbackFinal)
							  .append("(")
							  .append(result.toString())
							  .append(");");
					
					callerObject.runOnUiThread(new Runnable() {
				        @Override
				        public void run() {
				        	webView.loadUrl(sbuff.toString());
				        }
			        });
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		
		boolean bWillWaitResult = false;
		
		if(willWaitResult.equals("TRUE")) {
			bWillWaitResult = true;
		}
		
		new FtpTransManager(connectionInfo, files, bWillWaitResult, callback, callerObject, 1);
		
		return result.toString();
	}
	
	@JavascriptInterface
	public String wn2NetFtpListDownload(String jsonString) {
		
		String finishCallback = null;
		
		String connectionInfo = null;
		String path = null;
		String willWaitResult = null;
		
		JSONObject jsonObject = null;
		JSONObject result = new JSONObject();
		
		try {
			jsonObject = new JSONObject(jsonString);
			
			connectionInfo = jsonObject.getString("connectionInfo");
			path = jsonObject.getString("path");
			jsonObject.getString("progress"); // value is not used
			finishCallback = jsonObject.getString("finish");
			willWaitResult = jsonObject.getString("willWaitResult");
			
			result.put("status", "PROCESSING");
			
		} catch (JSONException e) {
			try {
				result.put("status", "FAIL");
				result.put("error", "Download is failed.");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			return result.toString();
		}
		
		final String finishCallbackFinal = finishCallback;
		
		//JS로 실행 구조체 리턴
		FtpTransManager.FtpTransCallBack callback = new FtpTransManager.FtpTransCallBack() {
			
			@Override
			public void onSuccess(String resultString) {
				
				PLog.i("Net", "ftp download list trans success!! resultString[" + resultString + "]");
				
				JSONObject result = new JSONObject();
				
				try {
					result.put("status", "SUCCESS");
					// resultString must parse as JSON array text. For example, ["a","b"] yields
					// {"status":"SUCCESS","list":["a","b"]}. If it does not parse, the
					// JSONException is caught and logged and the finish callback is not called.
					result.put("list", new JSONArray(resultString));
					
					final String send_ftp_msg = result.toString();
					
					callerObject.runOnUiThread(new Runnable() {
				        @Override
				        public void run() {
				        	webView.loadUrl("javascript:" + finishCallbackFinal + "(" + send_ftp_msg + ");" );
				        }
			        });
					
				} catch(JSONException e) {
					e.printStackTrace();
				}
				
			}
			
			@Override
			public void onFail(String resultString) {
				
				PLog.i("Net", "ftp download list trans fail!!!!!!!!!");
				
				JSONObject result = new JSONObject();
				final StringBuffer sbuff;
				
				try {
					result.put("status", resultString);
					result.put("error", "Download is failed.");
					
					sbuff = new StringBuffer()
							  .append("javascript:")
							  .append(finishCallbackFinal)
							  .append("(")
							  .append(result.toString())
							  .append(");");
					
					callerObject.runOnUiThread(new Runnable() {
				        @Override
				        public void run() {
				        	webView.loadUrl(sbuff.toString());
				        }
			        });
					
				} catch (JSONException e) {
				e.printStackTrace();
				}
			}
		};
		
		boolean bWillWaitResult = false;
		
		if(willWaitResult.equals("TRUE")) {
			bWillWaitResult = true;
		}
		
		new FtpTransManager(connectionInfo, path, bWillWaitResult, callback, callerObject, 2);
		
		return result.toString();
	}
	
	@JavascriptInterface
	public String wn2NetHttpFileDownload(String jsonString) {
		
		Log.e("NAVITE_INTERFACE", jsonString);
		
		String url = null;
		String directory = null;
		String method = null;
		String headers = null;
		String parameters = null;
		String timeout = null;
		String encoding = "UTF-8";
		String useIndicator = null;
		String finishCallback = null;
		String progressCallback = null;
		String isOverwrite = "N";
		
		JSONObject jsonObject = null;
		JSONObject result = new JSONObject();
		
		try {
			jsonObject = new JSONObject(jsonString);
			
			url = jsonObject.getString("url"); 
			directory = jsonObject.getString("directory"); 
			method = jsonObject.getString("method"); 
			headers = jsonObject.getString("headers"); 
			parameters = jsonObject.getString("parameters"); 
			timeout = jsonObject.getString("timeout");
			// has() guards the read, so a request without "encoding" keeps the "UTF-8" default.
			if( jsonObject.has("encoding")){
				encoding = jsonObject.getString("encoding"); 
			}
			isOverwrite = jsonObject.getString("isOverwrite");
			finishCallback = jsonObject.getString("finish");
			progressCallback = jsonObject.getString("progress");
			useIndicator = jsonObject.getString("useIndicator");
			
			result.put("status", "PROCESSING");
			
			// The dialog is shown only after every getString succeeded. onSuccess and onFail below
			// both call downloadProgressClear to remove it.
			if(useIndicator.equals("Y")) {
				showDownloadProgressDialog(null, "Downloding...", true, false);
			}
			
		} catch (JSONException e) {
			progressCallback = null;
			downloadProgressClear();
			try {
				result.put("status", "FAIL");
				result.put("error", "Download is failed.");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		
		final String finishCallbackFinal = finishCallback;
		final String progressCallbackFinal = progressCallback;
		
		HttpDownloadManager.HttpDownloadInterface callback = new HttpDownloadManager.HttpDownloadInterface() {
			
			@Override
			public void onSuccess(int statusCode, JSONObject headers, JSONObject fileInfo) {
				
				downloadProgressClear();
				
				JSONObject result = new JSONObject();
				
				try {
					result.put("status", "SUCCESS");
					result.put("statusCode", statusCode);
					result.put("header", headers.toString());
					result.put("fileInfo", fileInfo);
					
					Log.e("NAVITE_INTERFACE", "onSuccess:: "+fileInfo.toString());
					
					// sbuff is not declared final but is never reassigned, so it is effectively
					// final and the Runnable can capture it.
					StringBuffer sbuff = new StringBuffer()
											  .append("javascript:")
											  .append(finishCallbackFinal)
											  .append("(")
											  .append(result.toString())
											  .append(");");
					
					callerObject.runOnUiThread(new Runnable() {
				        @Override
				        public void run() {
				        	webView.loadUrl(sbuff.toString());
				        }
			        });
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			
			@Override
			public void onProgress(long sizeInProgress, long totalSize) {
				
				final StringBuffer sbuff;
				
				sbuff = new StringBuffer()
						  .append("javascript:")
						  .append(progressCallbackFinal)
						  .append("(")
						  .append(sizeInProgress)
						  .append(", ")
						  .append(totalSize)
						  .append(");");
				
				callerObject.runOnUiThread(new Runnable() {
			        @Override
			        public void run() {
			        	webView.loadUrl(sbuff.toString());
			        }
		        });
				
			}
			
			@Override
			public void onFail(int statusCode, JSONObject headers) {
				downloadProgressClear();
				
				final StringBuffer sbuff;
				JSONObject result = new JSONObject();
				
				try {
					result.put("status", "FAIL");
					result.put("statusCode", statusCode);
					result.put("error", "Download is fail.");
					result.put("header", headers.toString());
					
					sbuff = new StringBuffer()
							  .append("javascript:")
							  .append(finishCallbackFinal)
							  .append("(")
							  .append(result.toString())
							  .append(");");
					
					callerObject.runOnUiThread(new Runnable() {
				        @Override
				        public void run() {
				        	webView.loadUrl(sbuff.toString());
				        }
			        });
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		};
		
		// Overwrites the static reference. A download started by an earlier call can no longer be
		// cancelled through wn2NetHttpFileTransCancel.
		mDownloadManager = new HttpDownloadManager(callerObject, callback, url, directory, method, headers, parameters, encoding, timeout, isOverwrite);
		
		return result.toString();
	}
	
	@JavascriptInterface
	public String wn2NetHttpFileTransCancel(String jsonString) {

		JSONObject jsonObject = null;
	    JSONObject result = new JSONObject();

	    try {
	    	jsonObject = new JSONObject(jsonString);

	    	String url = jsonObject.getString("url");

	    	mDownloadManager.stopDownload(url);
	    	
	    	result.put("status", "SUCCESS");
	    	PLog.d("NAVITE_INTERFACE", "wn2NetHttpFileTransCancel:: "+result.toString());
	    	
	    } catch (Exception e) {
	    	try {
				result.put("status", "FAIL");
				result.put("error", "Cancel action failed.");
	    	} catch (JSONException e1) {
	    		e1.printStackTrace();
	    	}
	    }
		
	    return result.toString();
	}
	
	/**
	 * Posts ProgressDialog.show to the UI thread and stores the dialog for later dismissal. A null
	 * title shows no title, and cancelable=false, as passed by wn2NetHttpFileDownload, means the
	 * user cannot dismiss it.
	 */
	public void showDownloadProgressDialog(final String title, final String msg, final boolean indeterminate, final boolean cancelable) {
		
	    callerObject.runOnUiThread(new Runnable() {
	    	public void run() {
	    		progressDialog = ProgressDialog.show(callerObject, title, msg, indeterminate, cancelable);
	    	}
		});
	    
	}
	
	/**
	 * Dismisses on the UI thread and resets the field to null, so a second call, such as onFail
	 * after the parse-failure path, finds nothing and does nothing.
	 */
	private void downloadProgressClear() {
	    
		callerObject.runOnUiThread(new Runnable() {
	    	public void run() {
	    		if (progressDialog != null) {
	        		try {
	        			progressDialog.dismiss();
	    				progressDialog = null;
	    			} catch (Exception e) {
	    				PLog.printTrace(e);
	    			}
	    		}
	    	}
		});
		
	}
	
}
