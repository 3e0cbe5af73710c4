package m.client.android.library.core.utils;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import m.client.android.library.core.common.CommonLibHandler;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;
import net.sf.jazzlib.ZipEntry;
import net.sf.jazzlib.ZipInputStream;
import net.sf.jazzlib.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Zip 처리에 필요한 기능을 처리하는 Class
 */
public class ZipUtil {

	// Class Fields
	//--------------------------------------------------------

	/** Zip 파일 압축시 사용할 Buffer Size */
	private static final int BUFFER_SIZE = 4096;
	
	/** Zip 파일 압축시 사용할 Compress Level */
	private static final int COMPRESSION_LEVEL = 8;

	
	/**
	 * 입력된 경로에 존재하는 파일을 압축한다.
	 * 
	 * @param strSrcPath Zip 파일로 압축할 원본 파일 경로
	 * @param strTrgPath 압축해서 만들어질 Zip 파일의 경로 및 파일명
	 */
	public static void zip(String strSrcPath, String strTrgPath, Context particularContext) throws Exception {

		File file = new File(strSrcPath);
		if (!file.isFile() && !file.isDirectory()) {
			throw new Exception(CommonLibUtil.getResourceString(particularContext, "mp_cannot_found_zip_file"));
		} else if(!strTrgPath.endsWith(".zip")) {
			throw new Exception(CommonLibUtil.getResourceString(particularContext, "mp_check_zip_file_extension"));
		} else {
			ZipOutputStream zipOut = null;
			BufferedOutputStream bufferedOut = null;
			FileOutputStream fileOut = null;
			try {
				fileOut = new FileOutputStream(strTrgPath);
				bufferedOut = new BufferedOutputStream(fileOut);
				zipOut = new ZipOutputStream(bufferedOut);
				zipOut.setLevel(COMPRESSION_LEVEL);
			    ZipUtil.zipEntry(file, strSrcPath, zipOut);
			    zipOut.finish();
			} finally {
				if (zipOut != null) { zipOut.close(); }
				if(bufferedOut != null) { bufferedOut.close(); }
				if(fileOut != null) { fileOut.close(); }
			}
		}
	}
	
	
	/**
	 * 목록에 있는 파일들을 압축한다.
	 * 
	 * @param aryFileList 압축할 파일들의 상대 경로 목록
	 * @param strTrgPath 압축해서 만들어질 Zip 파일명
	 * @param folderFullPath 기준 폴더 경로
	 * @param compressLevel 압축 레벨
	 */
	public static void zip(JSONArray aryFileList, String strTrgPath, String folderFullPath, int compressLevel, Context particularContext) throws Exception {
		if(!strTrgPath.endsWith(".zip")) {
			throw new Exception(CommonLibUtil.getResourceString(particularContext, "mp_check_zip_file_extension"));
		} else {
			ZipOutputStream zipOut = null;
			BufferedOutputStream bufferedOut = null;
			FileOutputStream fileOut = null;
			try {
				File zipFileName = new File(folderFullPath + strTrgPath); 
				if(zipFileName.exists()) {
					zipFileName.delete();
					Logger.i(zipFileName.getName() + "  deleted");
				}
				
				fileOut = new FileOutputStream(folderFullPath + strTrgPath);
				bufferedOut = new BufferedOutputStream(fileOut);
				zipOut = new ZipOutputStream(bufferedOut);
				zipOut.setLevel(compressLevel);
				
				for (int idx=0; idx<aryFileList.length(); idx++) {
					String strTrgFile = aryFileList.getString(idx);
					if (strTrgFile != null && strTrgFile.length() > 0) {
						File file = new File(folderFullPath + strTrgFile);
						if (file.isFile() || file.isDirectory()) {
						    ZipUtil.zipEntry(file, folderFullPath + strTrgFile, zipOut);
						} 
					}
				}
				zipOut.finish();
			} finally {
				if (zipOut != null) { zipOut.close(); }
				if(bufferedOut != null) { bufferedOut.close(); }
				if(fileOut != null) { fileOut.close(); }
			}
		}
	}

	
	/**
	 * 목록에 있는 파일들을 암호화하여 압축한다.
	 * 
	 * @param aryFileList "path" 항목을 가진 파일 정보 목록
	 * @param strTrgPath 압축해서 만들어질 Zip 파일명
	 * @param folderFullPath 기준 폴더 경로
	 * @param password 암호 (비어 있으면 암호화하지 않는다)
	 * @param particularContext : 현재 액티비티 context
	 */
	public static void zip(JSONArray aryFileList, String strTrgPath, String folderFullPath, int compressLevel, String password, Context particularContext) throws Exception {
		if(!strTrgPath.endsWith(".zip")) {
			throw new Exception(CommonLibUtil.getResourceString(particularContext, "mp_check_zip_file_extension"));
		}
		
		File zipFileName = new File(folderFullPath + strTrgPath); 
		if(zipFileName.exists()) {
			zipFileName.delete();
			Logger.i(zipFileName.getName() + "  deleted");
		}
		
		try {
			ZipFile zipFile = new ZipFile(folderFullPath + strTrgPath);
			ZipParameters parameters = new ZipParameters();
	    	parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
	    	parameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);
	    	
	    	// encrypt 처리 부분.
	    	if (!(password == null) && !password.trim().equals("")) {
	    		parameters.setEncryptFiles(true);
	    		parameters.setEncryptionMethod(Zip4jConstants.ENC_METHOD_STANDARD);
	    		parameters.setPassword(password);
	    	}
			
			for (int idx=0; idx<aryFileList.length(); idx++) {
				JSONObject jsoFile = aryFileList.getJSONObject(idx);
				
				String strTrgFile = jsoFile.getString("path");
				
				if (strTrgFile != null && strTrgFile.length() > 0) {
					File targetFile = new File(folderFullPath + strTrgFile);
				
					if(targetFile.isDirectory()) {
						zipFile.addFolder(targetFile, parameters);
					} else {
						zipFile.addFile(targetFile, parameters);
					}
				}
			}
		} catch (ZipException e) {
			PLog.printTrace(e);
			throw e;
		}
	}
	
	
	/**
	 * 입력된 FIle Object를 Compress해서 압축한다.
	 * 
	 * @param srcFile Zip파일로 압축할 원본 파일
	 * @param basePath 기본 경로
	 * @param zipOut Zip 파일을 만들어낼 Zip Output Stream
	 */
	private static void zipEntry(File srcFile, String basePath, ZipOutputStream zipOut) throws IOException {
		BufferedInputStream bufferedInputStream = null;
		
		// 디렉터리일 경우, 재귀적으로 하위 파일 및 디렉터리 처리를 수행한다.
		if (srcFile.isDirectory() ) {
			// .metadata 폴더는 압축에서 제외한다.
			if(srcFile.getName().equalsIgnoreCase(".metadata")) {
				return;
			} 
			File files[] = srcFile.listFiles();
			for (int idx=0; idx < files.length; idx++) {
				ZipUtil.zipEntry(files[idx], basePath, zipOut);
			} // for end

		} else {
			try {
				// 대상 파일명
				String strFullPath = srcFile.getPath();
				String strBasePath = new File(basePath).getPath();
				String strRelativePath = srcFile.getName();
				if (strFullPath.startsWith(strBasePath + File.separator)) {
					strRelativePath = strFullPath.substring(strBasePath.length() + 1);
				}

				bufferedInputStream = new BufferedInputStream(new FileInputStream(srcFile));
				
				// 해당 파일을 Zip File Entry로 추가
				ZipEntry zipEntry = new ZipEntry(strRelativePath);
				zipEntry.setTime(srcFile.lastModified());
				zipOut.putNextEntry(zipEntry);
				
				int len = 0;
				byte[] buf = new byte[BUFFER_SIZE];
				// 대상 파일 내용을 zipOut에 write
				while ( (len = bufferedInputStream.read(buf, 0, BUFFER_SIZE)) != -1 ) {
					zipOut.write(buf, 0, len);
				}
				// entry close
				zipOut.closeEntry();
			} finally {
				if(bufferedInputStream != null) bufferedInputStream.close();
			}
			// 파일 엔트리 생성 종료
		} // if(srcFile.isDirectory()) End
	} // Method zipEntry() End
	
	
	
	/**
	 * ZIP 파일을 압축푼다.
	 * @param inSourceFile 압축을 풀 ZIP파일 경로
	 * @param inDestPath ZIP파일을 풀 장소
	 * @throws IOException
	 */
	public static boolean unZip(File inSourceFile, File inDestPath) throws IOException {
		// Input Stream을 생성한다.
		return unZip(new FileInputStream(inSourceFile), inDestPath);
	}
	
	
	/**
	 * ZIP 파일을 암호포함하여 압축을 푼다. (zip4j 이용)
	 * @param inSourceFilePath 압축을 풀 ZIP파일 경로
	 * @param inTargetFolderPath ZIP파일을 풀 장소
	 * @throws IOException
	 */
	public static boolean unZip(String inSourceFilePath, String inTargetFolderPath, String inPassword) throws IOException {
		try {
			ZipFile zipFile = new ZipFile(inSourceFilePath);
			if(zipFile.isEncrypted()) zipFile.setPassword(inPassword);
			File targetFolder = new File(inTargetFolderPath);
			for (Object header : zipFile.getFileHeaders()) {
				String entryName = ((FileHeader) header).getFileName();
				if (!isInsideDirectory(targetFolder, new File(targetFolder, entryName))) {
					PLog.i("UpdateResource RES", "invalid entry path => [ " + entryName + " ]");
					return false;
				}
			}
			zipFile.extractAll(inTargetFolderPath);
			
			return true;
		} catch (ZipException e) {
			PLog.printTrace(e);
		}
		
		return false;
	}


	/**
	 * InputStream으로 부터 Zip 파일을 압축해제하는 메소드
	 * 
	 * @param in          zip파일의 input stream
	 * @param destPath    압축파일을 풀어 놓을 destination directory
	 * @throws IOException
	 */
	public static boolean unZip(InputStream in, File destPath) throws IOException {
		// Return value
		boolean isUnZipCompleted = true;

		// ZIP InputStream
		ZipInputStream zipInput = new ZipInputStream(in);
		// ZIP Entry
		ZipEntry zipEntry = null;

		// ZIP 파일내 Entry들을 전부 처리할때까지 loop돌린다.
		while ( (zipEntry = zipInput.getNextEntry()) != null ) {
			String fileNameToUnzip = zipEntry.getName();
			
			// 압축을 풀고자 하는 zip파일의 entry를 찍어본다.
			PLog.i("UpdateResource RES", "fileNameToUnzip => [ " + fileNameToUnzip + " ]");	
			
			if(fileNameToUnzip.equals(CommonLibHandler.getInstance().g_strStartPageName))
				CommonLibHandler.getInstance().startPageUpdateFlag = true;
			
			File file = new File(destPath, fileNameToUnzip);
			if (!isInsideDirectory(destPath, file)) {
				PLog.i("UpdateResource RES", "invalid entry path => [ " + fileNameToUnzip + " ]");
				isUnZipCompleted = false;
				break;
			}

			// Folder일 경우 folder를 생성한다.
			if (zipEntry.isDirectory()) {
				file.mkdir();
				continue;
			}
			// Folder가 포함된 zip인 경우, Folder부터 만든다.
			else {
				File folderFullPath = new File(file.getParent());
				if (!folderFullPath.exists()) {
					folderFullPath.mkdirs();
				}
			}

			// Zip파일의 파일을 path+file로 만든다.
			try {
				unzipEntry(zipInput, file);
				
				// .js/.html 파일은 암호화(.enc) 여부가 다른 기존 파일을 삭제한다.
				if(fileNameToUnzip.contains(".js") || fileNameToUnzip.contains(".html")) {
					if(fileNameToUnzip.contains(".enc")) {
						File originalFile = new File(destPath, fileNameToUnzip.replaceAll(".enc", ""));
						if(originalFile.exists() && isInsideDirectory(destPath, originalFile)) {
							originalFile.delete();
							Logger.i(originalFile.getName() + "  deleted");
						}
					} else {
						File encFile = new File(destPath, fileNameToUnzip +  ".enc");
						if(encFile.exists()) {
							encFile.delete();
							Logger.i(encFile.getName() + "  deleted");
						}
					}
				} else {
					continue;
				}
			}
			catch (Exception e) {
				PLog.printTrace(e);
				isUnZipCompleted = false;
				break;
			}
		} // End while

		zipInput.close();
		
		return isUnZipCompleted;
	} // Method End unZip()
	
	
	public static boolean isInsideDirectory(File baseDir, File target) throws IOException {
		String basePath = baseDir.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return targetPath.equals(basePath) || targetPath.startsWith(basePrefix);
	}
	
	
	/**
	 * ZIP Entry를 실제 파일로 풀어놓는 메소드
	 * 
	 * @param zipInput     ZIP Entry를 읽어들일 InputStream
	 * @param entryFileObj ZIP Entry를 해제할 File Object
	 * @throws IOException 파일 Handle Close 중 Exception 발생시
	 */
	protected static File unzipEntry(ZipInputStream zipInput, File entryFileObj) throws IOException {
		FileOutputStream fileOutput = null;
		try {
			// Entry 내용을 기록할 파일 스트림을 생성한다.
			fileOutput = new FileOutputStream(entryFileObj);
			// 파일내 데이터를 읽는 버퍼
			final int BUFFER = 4096;
			byte[] buffer = new byte[BUFFER];
			int length;
			
			// zipInput으로 부터 BUFFER만큼 읽고, 쓰고를 반복하는 loop
			while ( (length = zipInput.read(buffer)) != -1) {
				fileOutput.write(buffer, 0, length);
			}
		} 
		catch (Exception e) {
			PLog.printTrace(e);
			throw new IOException(e.getMessage(), e);
		}
		finally {
			if (fileOutput != null) {
				fileOutput.close();
			}
		}

		return entryFileObj;
	} // Method End unzipEntry()
	
	
}
