/*
 * Copies a file or directory tree from the app's bundled assets into app storage on a background
 * thread, reporting progress and the outcome through a ResourceCopyCallBack. The constructor fixes
 * the source and target paths and the byte total, measuring the assets when no size is given. run
 * then picks internal storage, or external storage as a fallback, sets stRootDir and copies there.
 * copyResource, copyFiles and copyFile all write under stRootDir and share the cumulative progress
 * counters. On success the chosen storage code is saved as the default document location.
 */
package m.client.android.library.core.managers;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import m.client.android.library.core.common.CommonLibHandler;
import m.client.android.library.core.utils.CommonLibUtil;
import m.client.android.library.core.utils.DeviceMemoryStatusUtil;
import m.client.android.library.core.utils.PLog;

public class AsyncResourceCopyManager extends Thread {

	private final String INTERNAL_STORAGE = "INT", EXTERNAL_STORAGE = "EXT", EXTERNAL_STORAGE_NOT_AVAILABLE = "EXT_MEM_NOT_AVAIL", INSUFFICIENT_MEMORY = "INSUFFICIENT_MEMORY";
	private String EXTERNAL_STORAGE_PATH = null;
	private static final int BUFFER_SIZE = 10240;
	private Context ctx = null;
	/**
	 * Callback for a copy: onProgress is called after each buffer written and once more at 100%
	 * when the copy ends, and onFail may receive a null exception.
	 */
	public abstract static class ResourceCopyCallBack {
		public abstract void onSuccess();
		public void onProgress(String stFileName, int nTotalFileSize, int nReceivedBytes, int nRemainingBytes, int nPercentage) {}
		public void onFail(String stStatus, Exception exception) {
			PLog.printTrace(exception);
		}
	}
	private ResourceCopyCallBack resCopyCallBackObj = null;

	private String stRootDir = null;
	private String stSourcePath = "res";
	private String stTargetPath = "";
	private String stFS = File.separator;
	/**
	 * Running total built by getTotalFileSize across its recursive calls; the byte total and
	 * counters below are doubles so the percentage is not integer division.
	 */
	private int countTotalFileSize = 0;
	private double nTotalFileSize = 0;
	private double numRemaining = 0;
	private double numReceived = 0;
	private double fnPercentage = 0;

	public AsyncResourceCopyManager(Context context, String stSourcePath, String stTargetPath, int nFileSize, ResourceCopyCallBack cb) {
		this.ctx = context;
		resCopyCallBackObj = cb;
		// An empty source reports failure and returns before any path or size is set.
		if(stSourcePath == null || stSourcePath.trim().equals("")) {
			PLog.e("", "Source path is empty!!");
			resCopyCallBackObj.onFail("FAIL", null);
			return;
		}

		if(stTargetPath == null)
		{
			PLog.e("", "Target path is empty!!");
			resCopyCallBackObj.onFail("FAIL", null);
		}

		EXTERNAL_STORAGE_PATH = CommonLibHandler.getInstance().getExternalFilesDir()+stFS;
		// Drops one trailing separator so later joins add exactly one, e.g. "res/www/" becomes
		// "res/www".
		if(stSourcePath.substring(stSourcePath.length()-1).equals(stFS))
			stSourcePath = stSourcePath.substring(0, stSourcePath.length()-1);

		this.stSourcePath = stSourcePath;
		this.stTargetPath = stTargetPath;
		try {
			// A positive nFileSize is taken as the byte total; zero or less makes the constructor
			// measure the assets, and a failure there is reported with a null exception.
			if(nFileSize > 0)
				nTotalFileSize = nFileSize;
			else
				nTotalFileSize = getTotalFileSize(stSourcePath);
		} catch(Exception e) {
			resCopyCallBackObj.onFail("FAIL", null);
		}
	}

	@Override public void run()
	{
		Exception exception=null;
		String stIStorage = INTERNAL_STORAGE;
		String stStatus = "FAIL";
		Boolean isSuccess = true;

		try
		{
			// Internal storage is tried first; external is used only when internal lacks room and
			// external is mounted with room. For 10 MB of assets, more than 15 MB must be free.
			long israelIntMemorySizeAvailable = DeviceMemoryStatusUtil.getAvailableInternalMemorySize();
			long externalMemorySizeAvailable = DeviceMemoryStatusUtil.getAvailableExternalMemorySize();

			// Require 1.5 times the resource size as free space on the chosen storage
			if(israelIntMemorySizeAvailable > nTotalFileSize*1.5)
			{
				stRootDir = ctx.getFilesDir() + stFS;
				copyResource(stSourcePath, stTargetPath);
			}
			else if (externalMemorySizeAvailable > nTotalFileSize*1.5 && DeviceMemoryStatusUtil.externalMemoryAvailable())
			{
				if (DeviceMemoryStatusUtil.externalMemoryAvailable())
				{
					stIStorage = EXTERNAL_STORAGE;
					stRootDir = EXTERNAL_STORAGE_PATH;
					copyResource(stSourcePath, stTargetPath);
				}
				else
				{
					stStatus = EXTERNAL_STORAGE_NOT_AVAILABLE;
					isSuccess = false;
				}
			}
			else
			{
				stStatus = INSUFFICIENT_MEMORY;
				isSuccess = false;
			}
		}
		catch(Exception ex)
		{
			exception = ex;
			isSuccess = false;
		}

		if (resCopyCallBackObj!=null)
		{
			if (isSuccess)
			{
				// Records INT or EXT under the default document location key.
				CommonLibUtil.setConfigInfomation("CF_DEFAULT_DOCUMENT_LOCATION", stIStorage, ctx);
				resCopyCallBackObj.onSuccess();
			}
			else
			{
				// Waits 100 ms before reporting failure; an interrupted sleep is ignored.
				try { Thread.sleep(100); } catch(Exception e) {}
				resCopyCallBackObj.onFail(stStatus, exception);
			}
		}
	}

	private void copyResource(String source, String target) throws Exception {
		String tmpSource = source;
		String tmpTarget = target;

		// A name containing "." is treated as a single file, otherwise as a directory
		if(tmpSource.contains(".")) {
			AssetManager am = ctx.getAssets();
			// A target without "." is a directory to hold the file: source "res/a.html" with
			// target "www" creates stRootDir+"www" and writes "www/a.html"; a target with "." is
			// the file name itself, so only its parent directory is created.
			String stFileName = tmpSource.substring(source.lastIndexOf(stFS)+1);
			if(!tmpTarget.contains(".")) {
				new File(stRootDir+tmpTarget).mkdirs();
				tmpTarget += (stFS + stFileName);
			} else {
				String stTargetDir = tmpTarget.substring(0, tmpTarget.lastIndexOf(stFS));
				new File(stRootDir+stTargetDir).mkdirs();
			}

			InputStream is = am.open(tmpSource, AssetManager.ACCESS_BUFFER);
			copyFile(is, tmpTarget);
		} else {
			new File(stRootDir+tmpTarget).mkdirs();
			copyFiles(tmpSource, tmpTarget);
		}
		
		// Sends a final 100% notice once everything has been written.
		if(resCopyCallBackObj != null)
			resCopyCallBackObj.onProgress("", (int)nTotalFileSize, 0, 0, 100);

	}

	private void copyFiles(String source, String target) throws IOException {
		
		AssetManager assetManager = ctx.getAssets();

		String[] itemList = null;
    	itemList = assetManager.list(source);
        
        // Entries with "." are copied as files; the rest are subdirectories, created with mkdir
        // because their parent already exists, then walked recursively.
        for (String fileName : itemList) {
        	
        	String tmpSource = source;
            tmpSource += (stFS + fileName);
            String tmpTarget = target;

			if(!tmpTarget.contains(".")) {
            	tmpTarget += (stFS + fileName);
            }

			if(fileName.contains(".")) {
            	InputStream is = assetManager.open(tmpSource, AssetManager.ACCESS_BUFFER); 
            	copyFile(is, tmpTarget);
            } else {
            	new File(stRootDir+tmpTarget).mkdir();
            	copyFiles(tmpSource, tmpTarget);
            }
        }
	}
	
	private int getTotalFileSize(String source) throws IOException {
		AssetManager assetManager = ctx.getAssets();
		
		if(source.contains(".")) {
			InputStream in = assetManager.open(source);
			// available() is taken as the file's byte size.
			countTotalFileSize += in.available();
			in.close();
		} else {
			String[] list = assetManager.list(source);
			
			for (String fileName : list) {
	        	
	        	String tmpSource = source;
	            tmpSource += (stFS + fileName);
	            
	            if(fileName.contains(".")) {
	            	InputStream in = assetManager.open(tmpSource);
	            	countTotalFileSize += in.available();
	            	in.close();
	            } else {
	            	// The recursive call adds to the same field and returns it, so assigning its
	            	// result keeps the total: 100 bytes here plus a 50-byte subdirectory gives
	            	// 150.
	            	countTotalFileSize = getTotalFileSize(tmpSource);
	            }
			}
			
		}
		return countTotalFileSize;
	}
	
	private void copyFile(InputStream is, String target) throws IOException {  
		BufferedInputStream bis = new BufferedInputStream(is);  
		FileOutputStream fos = new FileOutputStream(stRootDir+target);  
		BufferedOutputStream bos = new BufferedOutputStream(fos);
		
		byte[] buffer = new byte[BUFFER_SIZE];  
		int nHasRead = 0;  
			while ((nHasRead = bis.read(buffer, 0, BUFFER_SIZE)) != -1) {  
				bos.write(buffer, 0, nHasRead);
				
				if(resCopyCallBackObj != null) {
					// numReceived spans every file in the job, so the percentage covers the whole
					// copy: 10240 of 20000 bytes gives 51% with 9760 remaining, capped at 100 if
					// the total was too low.
					numReceived += nHasRead;
					numRemaining = nTotalFileSize - numReceived;
					fnPercentage = ((double)numReceived/(double)nTotalFileSize)*100;
					if(fnPercentage > 100)
						fnPercentage = 100;
					
					resCopyCallBackObj.onProgress(target, (int)nTotalFileSize, nHasRead, (int)numRemaining, (int)fnPercentage);
				}
			}  
			bos.flush();
			bos.close();  
			bis.close();  
	} 

}
