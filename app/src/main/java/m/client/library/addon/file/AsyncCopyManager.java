/*
 * Copies or moves a file or a folder tree on its own thread and reports through one CopyCallBack.
 * run checks that the source exists, applies the overwrite rule, and rejects a target that is the
 * source or lies inside it. It then collects the files and copies them one by one, reporting bytes
 * and the file index as it goes. A move deletes the source only after every copy has succeeded.
 * Each check or copy failure ends the run with an onFail carrying SOURCE_NOT_FOUND,
 * ALREADY_EXISTS, INVALID_DESTINATION or IO_ERROR.
 */
package m.client.library.addon.file;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import m.client.android.library.core.utils.FileIoUtil;
import m.client.android.library.core.utils.PLog;

/**
 * 파일/디렉토리를 별도 쓰레드에서 복사(이동)하며 진행 상황을 CopyCallBack 으로 알린다.
 */
public class AsyncCopyManager extends Thread {

	private static final int BUFFER_SIZE = 10240;

	public abstract static class CopyCallBack {
		public abstract void onSuccess(boolean isFile);
		public void onProgress(String src, String name, int total, int current, int index, int count) {}
		public void onFail(String errType, Exception e) {
			PLog.printTrace(e);
		}
	}

	private String stSourcePath;
	private String stTargetPath;
	private CopyCallBack callBack;
	private boolean isOverWrite;
	private boolean isMove;

	public AsyncCopyManager(Context context, String stSourcePath, String stTargetPath, int nFileSize, CopyCallBack cb,
			String isOverWrite, boolean isMove) {
		this.stSourcePath = stSourcePath;
		this.stTargetPath = stTargetPath;
		this.callBack = cb;
		// Only Y, YES or TRUE, in any case, turns overwriting on; null or any other text leaves it
		// off.
		this.isOverWrite = "Y".equalsIgnoreCase(isOverWrite) || "YES".equalsIgnoreCase(isOverWrite) || "TRUE".equalsIgnoreCase(isOverWrite);
		this.isMove = isMove;
	}

	@Override
	public void run() {
		File src = new File(stSourcePath);
		File dst = new File(stTargetPath);
		if (!src.exists()) {
			callBack.onFail("SOURCE_NOT_FOUND", new FileNotFoundException(stSourcePath));
			return;
		}
		// With overwrite on, a target folder is not cleared first: copied files replace files of
		// the same name, and other files in it stay.
		if (dst.exists() && !isOverWrite) {
			callBack.onFail("ALREADY_EXISTS", new IOException("already exists: " + stTargetPath));
			return;
		}
		// The separator is appended so that, for source /a/b, a sibling such as /a/bc still passes
		// while /a/b/c is rejected. Without this check, a move into the source would delete the
		// new copy along with it.
		if (dst.getAbsolutePath().equals(src.getAbsolutePath())
				|| dst.getAbsolutePath().startsWith(src.getAbsolutePath() + File.separator)) {
			callBack.onFail("INVALID_DESTINATION", new IOException("destination is the source or inside it: " + stTargetPath));
			return;
		}

		boolean isFile = src.isFile();
		ArrayList<File> files = new ArrayList<File>();
		// Only files are collected, so empty subfolders are not recreated in the target.
		collect(src, files);
		try {
			int index = 0;
			for (File f : files) {
				// Example: source /d/x and file /d/x/sub/f.txt give "/sub/f.txt", which is written
				// to target + "/sub/f.txt". For a single-file source the relative part is empty,
				// so the target path itself is the destination.
				String rel = f.getAbsolutePath().substring(src.getAbsolutePath().length());
				copyFile(f, new File(dst.getAbsolutePath() + rel), ++index, files.size());
			}
			if (!isFile) {
				// Creates the target folder even when the source folder held no files.
				dst.mkdirs();
			}
			if (isMove) {
				if (!isFile) {
					// The source is deleted only after all copies are made, so a failed copy
					// leaves the source whole.
					FileIoUtil.removeDir(src.getAbsolutePath());
				} else {
					src.delete();
				}
			}
			callBack.onSuccess(isFile);
		} catch (Exception e) {
			callBack.onFail("IO_ERROR", e);
		}
	}

	private void collect(File f, ArrayList<File> files) {
		if (f.isDirectory()) {
			File[] children = f.listFiles();
			if (children != null) {
				for (File c : children) {
					collect(c, files);
				}
			}
		} else {
			files.add(f);
		}
	}

	private void copyFile(File src, File dst, int index, int count) throws Exception {
		dst.getParentFile().mkdirs();
		int total = (int) src.length();
		int current = 0;
		InputStream is = new FileInputStream(src);
		OutputStream os = new FileOutputStream(dst);
		try {
			byte[] buffer = new byte[BUFFER_SIZE];
			int read;
			while ((read = is.read(buffer)) != -1) {
				os.write(buffer, 0, read);
				current += read;
				// Progress is reported for each buffer of up to 10240 bytes, with this file's
				// running byte count and its 1-based index among count files.
				callBack.onProgress(src.getAbsolutePath(), dst.getAbsolutePath(), total, current, index, count);
			}
			if (total == 0) {
				// An empty file reads nothing, so a single report is made here so that it still
				// appears, with total and current both 0.
				callBack.onProgress(src.getAbsolutePath(), dst.getAbsolutePath(), total, current, index, count);
			}
		} finally {
			os.close();
			is.close();
		}
	}
}
