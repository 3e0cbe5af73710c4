/*
 * Plays a video from the "url" param in a CustomVideoView with a stock MediaController, a
 * buffering dialog and an overlay menu of full-screen, normal-screen and close buttons. The dialog
 * shows at start and while the player reports buffering. It is dismissed once playback is
 * prepared, when buffering ends or on error. Touching the screen shows the menu and schedules a
 * FADE_OUT message through MessageHandler that hides it after sDefaultTimeout ms, and the static
 * mShowing flag links the two. Playback position is saved and restored across instance-state
 * changes, and onPrepared resumes from it.
 */
package m.client.library.addon.media;

import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.MediaController;

import m.client.android.library.core.common.DataHandler;
import m.client.android.library.core.common.Parameters;
import m.client.android.library.core.model.NetReqOptions;
import m.client.android.library.core.view.AbstractActivity;

public class MediaPlayActivity extends AbstractActivity{
	/**
	 * Static, so it is shared by every instance of this activity and by MessageHandler, which
	 * clears it when the menu hides.
	 */
	private static boolean mShowing;
	private static final int sDefaultTimeout = 3000;
	private static final int FADE_OUT = 1;
	
	private CustomVideoView mCustomVideoView;
	private MediaController mediaControls;
	private ProgressDialog progressDialog;
	private ImageButton mFullScreenBtn;
	private ImageButton mOriginScreenBtn;
	private ImageButton mCancelBtn;
	private LinearLayout mMenuLayout;
	/**
	 * Playback position in ms; 0 means start playing once prepared, any other value means seek
	 * there and stay paused.
	 */
	private int position = 0;
	/**
	 * Set by the error listener so onCompletion can tell an error-driven end from a normal finish.
	 */
	private boolean mIsError = false;
	
	private Handler mHandler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		String url        = (String) mParams.getParam("url");
		String mediakind  = (String) mParams.getParam("mode");
		
		Resources r = this.getResources();
		int layout_res = r.getIdentifier("activity_media_player", "layout", this.getPackageName());
		setContentView(layout_res);
		
		
		if(mediaControls == null)
			mediaControls = new MediaController(MediaPlayActivity.this);
		
		int id_res =r.getIdentifier("customVideoView", "id", this.getPackageName());
        mCustomVideoView = (CustomVideoView)findViewById(id_res);
        mCustomVideoView.setBackgroundColor(Color.BLACK);
        
        id_res = r.getIdentifier("menuLayout", "id", this.getPackageName());
        mMenuLayout = (LinearLayout)findViewById(id_res);
        // The handler holds only the menu layout, not the activity, and being static it does not
        // capture this activity.
        mHandler = new MessageHandler(mMenuLayout);
        
        progressDialog = new ProgressDialog(MediaPlayActivity.this);
        progressDialog.setMessage("Buffering...");
        progressDialog.setCancelable(false);
        // Not cancelable, so the user cannot dismiss it; only the prepared, error or buffering-end
        // callbacks close it.
        progressDialog.show();
        
        try{
        	mCustomVideoView.setMediaController(mediaControls);
        	mCustomVideoView.setVideoURI(Uri.parse(url));
        }catch (Exception e) {
    		e.printStackTrace();
        } 
        mCustomVideoView.requestFocus();
        
        mCustomVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				mIsError = true;
				progressDialog.dismiss();
				// Returning false leaves the error to the player's default handling, which can
				// lead to the completion callback; mIsError makes that callback finish the
				// activity.
				return false;
			}
		});
        
        mCustomVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				// A normal end of playback leaves the activity open; only an end after an error
				// closes it.
				if(mIsError)
					finish();
			}
		});
        
        mCustomVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                progressDialog.dismiss();
                mCustomVideoView.setBackgroundColor(Color.TRANSPARENT);
                // Seeks to the saved position, e.g. 0 on first launch, or a position restored in
                // onRestoreInstanceState after recreation.
                mCustomVideoView.seekTo(position);
                if (position == 0) {
                	mCustomVideoView.start();
                } else {
                    mCustomVideoView.pause();
                }
                
                
                // The info listener is set on the prepared MediaPlayer itself, so buffering
                // updates only drive the dialog from preparation onward.
                mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer player, int what, int extra) {
                        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                            progressDialog.show();
                        }
                        else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                            progressDialog.dismiss();
                        }
                        return false;
                    }
                });
            }
        });
        
        id_res =r.getIdentifier("fullscreenBtn", "id", this.getPackageName());
        mFullScreenBtn = (ImageButton)findViewById(id_res);
        mFullScreenBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Hides the status bar first, then the mode change triggers a remeasure in
				// FULL_SCREEN; the two buttons swap so only the opposite action is offered.
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				mCustomVideoView.setDisplayMode(CustomVideoView.DisplayMode.FULL_SCREEN);
				
				mFullScreenBtn.setVisibility(View.GONE);
				mOriginScreenBtn.setVisibility(View.VISIBLE);
			}
		});
        
        id_res =r.getIdentifier("originscreenBtn", "id", this.getPackageName());
        mOriginScreenBtn = (ImageButton)findViewById(id_res);
        mOriginScreenBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				mCustomVideoView.setDisplayMode(CustomVideoView.DisplayMode.KEEP_ASPECT_RATIO);
				
				mFullScreenBtn.setVisibility(View.VISIBLE);
				mOriginScreenBtn.setVisibility(View.GONE);
			}
		});
        
        id_res =r.getIdentifier("cancelBtn", "id", this.getPackageName());
        mCancelBtn = (ImageButton)findViewById(id_res);
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	} 
	 

	 @Override
	 public void onSaveInstanceState(Bundle savedInstanceState) {
	 	super.onSaveInstanceState(savedInstanceState);
	 	// Saves the current position under "Position" before pausing, so a recreated activity can
	 	// resume from the same point.
	 	savedInstanceState.putInt("Position", mCustomVideoView.getCurrentPosition());
	 	mCustomVideoView.pause();
	 }


	 @Override
	 public void onRestoreInstanceState(Bundle savedInstanceState) {
	 	super.onRestoreInstanceState(savedInstanceState);
	 	// A missing key gives 0, which onPrepared treats as a fresh start.
	 	position = savedInstanceState.getInt("Position");
	 	mCustomVideoView.seekTo(position);
	 }
	 
	 @Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch while the menu is already showing neither restarts the timer nor changes
		// anything; the event still goes on to the default handling.
		if (!mShowing) {
            mMenuLayout.setVisibility(View.VISIBLE);
            hiddenMenu(sDefaultTimeout);
            mShowing = true;
        } 
		return super.onTouchEvent(event);
	}
	
    public void hiddenMenu(int timeout) {
        Message msg = mHandler.obtainMessage(FADE_OUT);
        // A timeout of 0 schedules nothing; otherwise any pending FADE_OUT is removed first so
        // only the latest timer hides the menu.
        if (timeout != 0) {
            mHandler.removeMessages(FADE_OUT);
            mHandler.sendMessageDelayed(msg, timeout);
        }
    }
    
    public boolean isShowing() {
        return mShowing;
    }

    private static class MessageHandler extends Handler {
        private final LinearLayout mLayout;

        MessageHandler(LinearLayout layout) {
            mLayout = layout;
        }

        @Override
        public void handleMessage(Message msg) {
            // Only FADE_OUT is handled; it hides the menu and clears mShowing so the next touch
            // shows it again.
            switch (msg.what) {
                case FADE_OUT:
                    mLayout.setVisibility(View.GONE);
                    mShowing = false;
                    break;
            }
        }
    }
	 

	@Override
	public void onFinishedCaptureView() {
	}

	@Override
	public void responseData(int sOpCode, String Result, String exemode, String Error, NetReqOptions options) {
	}


	@Override
	public void requestData(String strOpCode, String strJosnRequest, DataHandler interestedKey, NetReqOptions networkRequestOption) {
	}


	@Override
	public void handlingError(String methodName, String networkErrorType, String errorCode, String errMessage, NetReqOptions options) {
	}


	@Override
	public void onRestoreActivity(Parameters p) {
	}


	@Override
	public void onApplicationWillTerminate() {
	}

}
