/*
 * Records audio through AudioRecorder on a screen whose layout and view IDs are looked up by name
 * at runtime. onCreate reads the target path, file name and overwrite flag from mParams, then
 * wires three buttons. Start begins recording and swaps the menu's two child panels, stop ends it
 * and hands the file to MediaScanner, and cancel goes through onBackPressed. When the scan
 * completes, MediaScanner shows a toast, returns the path and content URI as the activity result
 * and finishes the activity. Backing out while recording instead stops the recorder, deletes the
 * partial file and its parent folders, and reports a cancelled result.
 */
package m.client.library.addon.media;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

import m.client.android.library.core.common.CommonLibHandler;
import m.client.android.library.core.common.DataHandler;
import m.client.android.library.core.common.Parameters;
import m.client.android.library.core.model.NetReqOptions;
import m.client.android.library.core.utils.AudioRecorder;
import m.client.android.library.core.utils.CommonLibUtil;
import m.client.android.library.core.utils.PLog;
import m.client.android.library.core.view.AbstractActivity;

/**
 * <pre>
 * 앱에서 오디오 파일을 녹음하기 위한 클래스
 * </pre>
 */
public class AudioRecoderActivity extends AbstractActivity {
	/**
	 * Resource IDs start at 0 and are filled by initID, so onCreate must call initID before
	 * setContentView or any findViewById uses them.
	 */
	private int		 LAYOUT_RECORDER = 0;
	private int		 ID_MENU	 	= 0;
	private int		 ID_START 		= 0;
	private int		 ID_STOP 		= 0;
	private int		 ID_CANCEL 		= 0;
	
    /**
     * Created in onCreate and used by every button; start returns the path of the file being
     * written, which is kept in mFileName until stop hands it to the scanner.
     */
    private AudioRecorder mRecorder = null;
    private String        mFileName;
    
    private String 		  mName 		= null;
    private String        mfileName    	= null;
    /**
     * The "Y" default is replaced in onCreate by whatever the "overwrite" param holds.
     */
    private String        mOverwrite   	= "Y";
    
    private ViewGroup mMenu = null;
    /**
     * Looks up each resource by name in the app's own package, so the layout and IDs can live in
     * the host app; getIdentifier yields 0 for a name it cannot find.
     */
    private void initID(Context context) {
    	Resources r = context.getResources();
	    
	    this.LAYOUT_RECORDER = r.getIdentifier("addon_media_audiorecorder", "layout", context.getPackageName());
	    this.ID_MENU    	 = r.getIdentifier("menu"  , "id", context.getPackageName());
	    this.ID_START 		 = r.getIdentifier("start" , "id", context.getPackageName());
	    this.ID_STOP 		 = r.getIdentifier("stop"  , "id", context.getPackageName());
	    this.ID_CANCEL 	     = r.getIdentifier("cancel", "id", context.getPackageName());
    }
   
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initID(AudioRecoderActivity.this);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(LAYOUT_RECORDER);
		mMenu = (ViewGroup) findViewById(ID_MENU);
		
		Log.d("onScanCompleted", "voice::onCreate: ");
		
		// Child 0 holds the start control and child 1 the stop control; one is shown at a time,
		// and start and stop swap them.
		mMenu.getChildAt(0).setVisibility(View.VISIBLE);
        mMenu.getChildAt(1).setVisibility(View.GONE);
        
        mName 		= (String) mParams.getParam("path");
        mfileName   = (String) mParams.getParam("FileName");
        mOverwrite 	= (String) mParams.getParam("overwrite");
        
        mRecorder   = new AudioRecorder(this, mName, mfileName, mOverwrite);
        
        findViewById(ID_START).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
				    // The panels only swap if start returns without throwing, so a failed start
				    // leaves the start control showing.
				    mFileName = mRecorder.start();
				    mMenu.getChildAt(0).setVisibility(View.GONE);
			        mMenu.getChildAt(1).setVisibility(View.VISIBLE);
				} catch ( Exception e ) { PLog.printTrace(e); }
			}
		});
		
        findViewById(ID_STOP).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
				    actionStop();
				} catch ( IOException e ) { PLog.printTrace(e); }
			}
		});
        
        findViewById(ID_CANCEL).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	private void actionStop() throws IOException  {
        mRecorder.stop();
        // MediaScanner stores the path itself, so mFileName can be cleared straight after; the
        // activity finishes later from the scan callback, not here.
        new MediaScanner(this, mFileName );
        mFileName = null;
        
        mMenu.getChildAt(0).setVisibility(View.VISIBLE);
        mMenu.getChildAt(1).setVisibility(View.GONE);
    }
	
	 /**
	  * Connects to the media scanner on construction, scans the single path once connected, and on
	  * completion disconnects and ends the owning activity; mContext must be an Activity because
	  * it is cast to one for the UI thread, result and finish calls.
	  */
	 class MediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {
	        private String mPath;
	        private MediaScannerConnection mMediaScannerConnection;
	        private Context mContext;

	        public MediaScanner(Context context, String path) {
	            mPath = path;
	            mContext = context;
	            mMediaScannerConnection = new MediaScannerConnection(context, this);
	            mMediaScannerConnection.connect();
	        }

	        public void onMediaScannerConnected() {
	            mMediaScannerConnection.scanFile(mPath, null);
	        }

	        public void onScanCompleted(String path, Uri uri) {
	            mMediaScannerConnection.disconnect();
	            // Collapses doubled slashes, e.g. "/rec//a.m4a" becomes "/rec/a.m4a", before the
	            // path is logged and returned.
	            final String path2 = path.replace("//","/");
	            ((Activity)mContext).runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(mContext, CommonLibUtil.getResourceString(mContext, "mp_addon_audiorecoder_save_complete" ), Toast.LENGTH_SHORT).show();
					}
				});
	            
	            Log.d("onScanCompleted", "voice::path: " +path2 + "  uri:: "+uri);
	            Intent i = new Intent();
	            // Callers read the result under the extra "TakeVoice_PATH" and, only when the
	            // scanner produced a URI, "TakeVoice_URI".
	            i.putExtra("TakeVoice_PATH", path2);
	            if (uri != null) i.putExtra("TakeVoice_URI",  uri.toString());
	            ((Activity)mContext).setResult(Activity.RESULT_OK, i);
	            ((Activity)mContext).finish();
	        }
	    }


	/* (non-Javadoc)
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
		// Stop and cleanup only run while a recording is in progress; otherwise back just cancels.
		if (mRecorder.isRecording()) {
	        try {
				mRecorder.stop();
				
				File f = new File(mFileName);
				// The stop point is g_strRecForNative with its last character cut, e.g.
				// "/data/rec/" gives "/data/rec"; the loop deletes the file, then each parent
				// folder, until it reaches that folder, which is kept. The delete results are
				// ignored, so a folder that still holds other files stays in place.
				String strVideoPath = CommonLibHandler.getInstance().g_strRecForNative.substring(0, CommonLibHandler.getInstance().g_strRecForNative.length()-1);
						
				while(!strVideoPath.equals(f.getPath())) {
					f.delete();
					f = f.getParentFile(); 
				}			
			} catch (IOException e) {
				PLog.printTrace(e);
			}
	    }
	    
	    setResult(Activity.RESULT_CANCELED);
	}

	@Override
	public void onRestoreActivity(Parameters p) {
		
	}


	@Override
	public void responseData(int sOpCode, String Result, String exemode,
			String Error, NetReqOptions options) {
		
	}


	@Override
	public void handlingError(String methodName, String typeOfError,
			String errorCode, String errMessage,
			NetReqOptions options) {
		
	}
	
	@Override
	public void onApplicationWillTerminate() {
		
	}

	@Override
	public void onFinishedCaptureView() {
		
	}


	@Override
	public void requestData(String opCode, String strRequest,
			DataHandler interestedKey, NetReqOptions options) {
		
	}
}
