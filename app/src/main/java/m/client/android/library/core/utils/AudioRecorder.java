/*
 * Records microphone audio to a 3GPP/AMR-NB file and drives three views of the calling activity: a
 * file-name label, a time label and a blinking recording indicator. The constructor finds the
 * views, resets them and picks the next file name. start builds the output path, starts
 * MediaRecorder and posts the first tick to a Handler, which reposts itself about once a second
 * while isRecording is true. stop tears the recorder down, resets the views and picks a fresh file
 * name for the next recording.
 */
package m.client.android.library.core.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import m.client.android.library.core.common.CommonLibHandler;

public class AudioRecorder {

	private final int SET_TIME = 0;

	private Handler mHandler = null;
	private boolean isRecording = false;

	private Activity mCallerObject = null;
	private MediaRecorder mRecorder = null;
	private TextView mTimeTextView = null;
	private TextView mFileNameTextView = null;
	private TextView mRecView = null;

	private String mFilePath = null;
	private String mOverwrite = "Y";
	private String mName = null;
	private String mFileName = null;
	private String mLimitTime = null;

	private long mStartTime = 0;

	final String mDirPath = CommonLibHandler.getInstance().g_strRecForNative;

	/**
	 * Nine hours in milliseconds, subtracted before formatting. In a default zone nine hours ahead
	 * of UTC, HH:mm:ss then shows the raw duration, so 65000 ms reads 00:01:05.
	 */
	final int GMT = 9 * 1000 * 60 * 60;

	private int ID_NAME = 0;
	private int ID_TIME = 0;
	private int ID_IMAGE = 0;

	public AudioRecorder(Activity args, String nativePath, String fileName,
			String overwrite) {
		mCallerObject = args;
		mName = nativePath;

		// An empty path, or one under /media/voice, becomes empty, so getPath puts the file
		// directly under mDirPath.
		if ( TextUtils.isEmpty(mName) || mName.startsWith("/media/voice")) {
			mName = "";
		}
		
		mFileName = fileName;
		mOverwrite = overwrite;
		initID(mCallerObject);
		mTimeTextView = (TextView) mCallerObject.findViewById(ID_TIME);
		mFileNameTextView = (TextView) mCallerObject.findViewById(ID_NAME);
		mRecView = (TextView) mCallerObject.findViewById(ID_IMAGE);

		mTimeTextView.setText("00:00:00");
		mRecView.setVisibility(View.INVISIBLE);
		mFilePath = getFilePath(mOverwrite);
		mFileNameTextView.setText(mFilePath);

		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				// Once isRecording is false no further tick is posted, which ends the loop.
				if (msg.what == SET_TIME && isRecording) {
					mTimeTextView.setText((String) msg.obj);

					Message nextMsg = null;
					String dateStr = "00:00:00";
					Calendar cd = Calendar.getInstance();
					long currentTime = cd.getTimeInMillis() - mStartTime;
					long writeTime = 0;
					SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");

					// With a limit set, the label counts down: a limit of 60000 with 15000 ms
					// elapsed shows 00:00:45, under the same zone rule.
					if (TextUtils.isEmpty(mLimitTime)) {
						cd.setTimeInMillis(currentTime - GMT);
					} else {
						cd.setTimeInMillis(Integer.parseInt(mLimitTime)
								- currentTime - GMT);
					}

					// Delays until the next whole second of recording: 2300 ms elapsed gives 700
					// ms, so the ticks stay aligned to seconds.
					int nextTimeDiff = 1000 - (int) (currentTime % 1000);

					nextMsg = this.obtainMessage(SET_TIME);

					writeTime = cd.getTimeInMillis();
					dateStr = format.format(writeTime);

					nextMsg.obj = dateStr;

					this.sendMessageDelayed(nextMsg, nextTimeDiff);

					mRecView
							.setVisibility((mRecView.getVisibility() == View.VISIBLE) ? View.INVISIBLE
									: View.VISIBLE);

				}

			}
		};

	}

	/**
	 * Ids are resolved by name in the caller's package, so the activity's layout must already
	 * contain views with the ids name, time and rec.
	 */
	private void initID(Context aContext) {
		Resources res = aContext.getResources();
		ID_NAME = res.getIdentifier("name", "id", aContext.getPackageName());
		ID_TIME = res.getIdentifier("time", "id", aContext.getPackageName());
		ID_IMAGE = res.getIdentifier("rec", "id", aContext.getPackageName());
	}

	public String start() throws IOException {

		String filePath = getPath();

		mRecorder = new MediaRecorder();
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		mRecorder.setOutputFile(filePath);
		// prepare must come after the source, format, encoder and output file are set.
		mRecorder.prepare();

		Message msg = mHandler.obtainMessage(SET_TIME);
		msg.obj = "00:00:00";
		mStartTime = Calendar.getInstance().getTimeInMillis();

		mRecorder.start();

		// Set before posting so that the first tick passes the handler's isRecording check.
		isRecording = true;
		mHandler.sendMessage(msg);

		return filePath;
	}

	private String getPath() throws IOException {

		StringBuffer strBuffer = new StringBuffer(mDirPath);

		strBuffer.append(mName).append("/");
		strBuffer.append(mFilePath);

		String mainPath = strBuffer.toString();
		String state = android.os.Environment.getExternalStorageState();

		if (!state.equals(android.os.Environment.MEDIA_MOUNTED)) {
			throw new IOException("SD Card is not mounted.  It is " + state
					+ ".");
		}

		File directory = new File(mainPath).getParentFile();

		if (!directory.exists() && !directory.mkdirs()) {
			throw new IOException("Path to file could not be created.");
		}

		return mainPath;
	}

	public void stop() throws IOException {
		if (isRecording) {
			if (mRecorder != null)
				mRecorder.stop();
			isRecording = false;
			if (mRecorder != null)
				mRecorder.reset();
			// release now sees isRecording as false, so it does not stop the recorder a second
			// time.
			release();
			mTimeTextView.setText("00:00:00");
			// The next name is chosen now, so the label shows where the following recording will
			// go.
			mFilePath = getFilePath(mOverwrite);
			mFileNameTextView.setText(mFilePath);
			mRecView.setVisibility(View.INVISIBLE);

		}
	}

	public void release() {
		if (mRecorder != null) {
			if (isRecording())
				mRecorder.stop();
			mRecorder.release();
		}
		mRecorder = null;
	}

	private String getFilePath(String overwrite) {
		String fullpath = CommonLibUtil.getNameWithNumber(mName, "VOICE",
				mFileName, overwrite);
		// Keeps only the last slash segment, so "x/y/z" gives "z"; with no slash the whole string
		// is kept.
		int filePathIdx = fullpath.lastIndexOf("/");
		return fullpath.substring(filePathIdx + 1);
	}

	public boolean isRecording() {
		return isRecording;
	}

}
