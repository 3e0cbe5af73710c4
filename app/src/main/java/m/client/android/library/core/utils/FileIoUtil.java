/*
 * Static file helpers built on java.io: recursive directory copy through copyFile, whole-file
 * reads with a chosen charset, appending writes, recursive delete, hex string conversion, and
 * MediaStore row deletion through a ContentResolver. copyFiles walks a source directory, calling
 * copyFile for each plain file and itself for each subdirectory, and stops at the first false.
 * Failures are reported as false or null where the code catches them and otherwise surface as a
 * thrown IOException.
 */
package m.client.android.library.core.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

import m.client.android.library.core.common.CommonLibHandler;

public class FileIoUtil {
	
	private static int BUFFER_SIZE = 4096;
	private static BufferedInputStream bis;

	public static boolean copyFiles(String srcLocation, String destLocation, String overwriteFlag) throws IOException {
		// Only a directory source is copied; a source that is a plain file or does not exist
		// returns true without copying anything.
		File srcFiles = new File(srcLocation);
		// 디렉토리일 경우는
		if (srcFiles.isDirectory()) {
			File ff = new File(destLocation);
			ff.mkdir(); // destLocation에 새로운 디렉토리를 하나 만든다.
			// 디렉토리내의 File 리스트를 받아 FileName에 저장 (.DS_Store 등 숨겨진 파일도 모두 포함한다.)
			String FileName[] = srcFiles.list();
			
			// 파일의 개수만큼 루프를 돌린다.
			for (int i = 0; i < FileName.length; i++) {
				// 디렉토리가 아니면 file 복사임.
				// 해당 항목이 디렉토리인지 아닌지 검사
				if (!new File(srcLocation, FileName[i]).isDirectory()) {
					// The first file that copyFile refuses, such as an existing target without
					// "YES" or a missing source, aborts the walk with false and leaves the files
					// already copied in place.
					if (!copyFile(srcLocation + File.separator + FileName[i], destLocation + File.separator + FileName[i], overwriteFlag)) {
						return false;
					}
				} else {
					File newDirectory = new File(destLocation);
					newDirectory.mkdirs(); // 하나의 디렉토리를 싱행하고 하위 경로가 없다면 모두 생성하게 한다.
					if (!copyFiles(srcLocation + File.separator + FileName[i], destLocation + File.separator + FileName[i], overwriteFlag))	{
						return false;
					}
				}
			}
		}
		return true;
	}

	/**
	 * <pre>
	 * 대상파일을 복사대상 경로로 복사합니다.
	 * 
	 * ex) 
	 * 원본  : /src/test.file
	 * 대상  : /dest/test.file
	 * </pre>
	 */
	public static boolean copyFile(String srcLocation, String destLocation, String overwriteFlag) throws IOException {
		File file = new File(srcLocation);
		File newFile = new File(destLocation);
		
		int len;
		// 1. 대상 파일의 부모 디렉토리가 존재하지 않으면 생성
		if (!(newFile.getParentFile().exists()))
			newFile.getParentFile().mkdirs();
		// 2. 파일 덮어 쓰기 여부를 판단
		if (overwriteFlag.equals("YES") || !newFile.exists()) {
		} else {			
			// Only the exact string "YES" allows overwriting; any other flag with an existing
			// target returns false before a stream is opened, and a null flag throws
			// NullPointerException.
			return false;
		}
		
		// 3. 원본파일이 존재하지 않으면 실패
		if (!file.exists()) {
			
			return false;
		}
		
		FileInputStream fis = new FileInputStream(file);
		BufferedInputStream bis = new BufferedInputStream(fis);
		// The parent path is cut at the last '/', so destLocation must contain one;
		// "/dest/test.file" yields "/dest".
		int seq = destLocation.lastIndexOf("/");
		String destFullPath = destLocation.substring(0, seq);
		File destPath = new File(destFullPath);
		if (!destPath.exists()) {
			destPath.mkdirs();
		}
		BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(destLocation));
		byte[] readByte = new byte[BUFFER_SIZE];
		// Copies in chunks of up to BUFFER_SIZE (4096) bytes and writes only len bytes per read,
		// so the final partial chunk is not padded.
		while ((len = bis.read(readByte, 0, BUFFER_SIZE)) != -1) {
			bos.write(readByte, 0, len);
			
		}			
		bos.flush();
		bos.close();
		bis.close();
	
		
		return true;
	}
	
	
	
	public static String readFile(String filePath, String encoding) throws IOException {
		
		File file = new File(filePath);
		
    	RandomAccessFile rf = new RandomAccessFile(file, "r");
    	byte[] data = null;
    	String resultStr = null;
    	try {
			// The whole file goes into one array sized from its length, so it must fit in an
			// int-sized array and in memory.
			data = new byte[(int)(rf.length ())];
			rf.read(data);		
		} catch (Exception e) {
			PLog.printTrace(e);
		} finally {		
			rf.close();
		}
		if (data != null) {
			// encoding must be non-null; any name other than "UTF-8" or "EUC-KR" is decoded as
			// UTF-8.
			if (encoding.equals("UTF-8")) {			
				resultStr = new String(data, "UTF-8");			
			} else if (encoding.equals("EUC-KR")) {			
				resultStr = new String(data, "EUC-KR");
			} else {
				resultStr = new String(data, "UTF-8");
			}
		}
		return resultStr;
	}
	
	
	public static boolean writeFile(String filePath, String fileData) {
		return writeFile(filePath, fileData, null);
	}

	public static boolean writeFile(String filePath, String fileData, String encoding) {
		File file = new File(filePath);
		RandomAccessFile rf;
		try {
			rf = new RandomAccessFile(file, "rw");
		} catch (Exception e1) {
			PLog.printTrace(e1);
			return false;
		}
		try {
		    
			// A null encoding uses the platform default charset through getBytes().
			byte[] data = encoding == null ? fileData.getBytes() : fileData.getBytes(encoding);		    
			// Seeking to the current length appends, so existing content is kept, while mode "rw"
			// creates a missing file; writing "a" twice leaves "aa".
			rf.seek (rf.length ());
		    rf.write (data);
			    
		} catch (Exception e1) {
			PLog.printTrace(e1);
			return false;
		} finally {		
			try {
				rf.close();
			} catch (IOException e) {
				PLog.printTrace(e);
				return false;
			}
		}
		return true;
	}

    /**
	 * 폴더안의 모든 데이터를 삭제
	 * @param path
	 */
    public static void removeDir(String path) {

		if(TextUtils.isEmpty(path)){
			Logger.i("path is null");
			return ;
		}

		File deleteFolder = new File(path);

		if(deleteFolder.exists()){
			File[] deleteFolderlist= deleteFolder.listFiles();

			for(File f : deleteFolderlist){
				if(f.isDirectory()){
					// Subdirectories are emptied recursively first because File.delete removes
					// only an empty directory; the folder itself is deleted after all its
					// children.
					removeDir(f.getAbsolutePath());
				}

				f.delete();
				Logger.i(f.getName()+"  deleted");
			}

			deleteFolder.delete();

			Logger.i(deleteFolder.getName()+"  deleted");
		}
	}

	/**
	 * 해당 파일을 삭제
	 * @param path
	 */
	public static void removeFile(String path) {

		File file_delete = new File(path);
		file_delete.delete();
		Logger.i(file_delete.getName()+"  deleted");
	}
    
    /**
     * Returns Root path of downloadable resources
     */
    public static String getRootPath() {
    	return CommonLibHandler.getInstance().g_strRootDir;
    }
    
    /**
     * byte 배열을 받아서 Hexa String 값으로 리턴하는 메소드 
     * @param bytes
     * @return
     */
	public static String toHexString(byte[] bytes, int offset, int length) {
		if (bytes == null)
			return null;

		StringBuffer hex = new StringBuffer();
		for (int i=offset; i<offset+length; i++) {
			// Each byte becomes two lowercase hex digits, high nibble first, and the masks drop
			// sign extension, so byte -1 gives "ff" and 0x0A gives "0a"; offset through
			// offset+length must lie inside the array.
			int b = bytes[i] & 0xF0;
			hex.append(Integer.toString(b >> 4, 16));
			b = bytes[i] & 0x0F;
			hex.append(Integer.toString(b, 16));
		}
		return hex.toString();
	}

	/**
	 * String으로 되어 있는 Hexa 데이터를 byte 배열로 만들어 주는 method 
	 * @param hex
	 * @return
	 * @throws IllegalArgumentException
	 * @throws NumberFormatException
	 */
    public static byte[] toBytesFromHexString(String hex) throws IllegalArgumentException, NumberFormatException {
    	if (hex == null)
    		return null;

    	int digits = hex.length();
    	if (digits%2==1) {
    		throw new IllegalArgumentException("For input string: \"" + hex + "\"");
    	}

    	byte[] bytes = new byte[digits/2];
    	for (int i=0; i<bytes.length; i++) {
    		// Each pair is parsed as a short so "ff" (255) fits before the cast wraps it to byte
    		// -1; a non-hex pair throws NumberFormatException, and an empty string yields an empty
    		// array.
    		bytes[i] = (byte) Short.parseShort(hex.substring(i*2, i*2+2), 16);
    	}
    	return bytes;
    }
    
    /**
	 * Returns false if the deletion has been failed
     * @param context
     * @param mediaPath
     * @param mediaType 
     * @return
     */
	public static boolean removeMedia(Context context, String mediaPath, String mediaType) {
		ContentResolver contentResolver = context.getContentResolver();
		Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    	// Any type other than exactly "MOVIE", including null, targets the image table.
    	if (mediaType != null && mediaType.equals("MOVIE")) {
    		contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    	}
    	
    	String where = "_data = ?";
    	String[] params = new String[] { mediaPath };
    	// Rows are matched on the stored file path column, and the result is true only when at
    	// least one row was deleted.
    	int deletedCnt = contentResolver.delete(contentUri, where, params);
    	if (deletedCnt > 0) {
	       	return true;
    	} else {
    		return false;
    	}
	}
}
