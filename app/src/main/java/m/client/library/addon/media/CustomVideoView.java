/*
 * A VideoView whose measured size depends on a DisplayMode: ORIGINAL uses the standard
 * measurement, while KEEP_ASPECT_RATIO and FULL_SCREEN size the view from the measure spec sizes.
 * setDisplayMode switches modes, pins the surface to the last stored full-screen size and requests
 * a new layout, which reruns onMeasure under the new mode.
 */
package m.client.library.addon.media;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.VideoView;

import m.client.android.library.core.utils.PLog;

public class CustomVideoView extends VideoView {

    /**
     * 비디오를 표현하는 Display Mode
     * 
     */

    public enum DisplayMode {
        ORIGINAL,
        KEEP_ASPECT_RATIO,
        FULL_SCREEN
    }

    private DisplayMode displayMode = DisplayMode.KEEP_ASPECT_RATIO;
    /**
     * Hold the display size in pixels when built by the three-argument constructor, otherwise 0,
     * and are overwritten with the spec sizes on each measure in the two non-ORIGINAL modes.
     */
    private int mFullScreenWidth;
    private int mFullScreenHeight;

    public CustomVideoView(Context context) {
        super(context);
    }

    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);

        mFullScreenWidth = metrics.widthPixels;
        mFullScreenHeight = metrics.heightPixels;

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	PLog.d("View", "media player onMeasure");
        if (displayMode == DisplayMode.ORIGINAL){
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else if (displayMode == DisplayMode.KEEP_ASPECT_RATIO) {
            mFullScreenWidth = View.MeasureSpec.getSize(widthMeasureSpec);
            mFullScreenHeight = View.MeasureSpec.getSize(heightMeasureSpec);

            // getDefaultSize returns the spec size for EXACTLY and AT_MOST and the given size,
            // which is that same spec size, for UNSPECIFIED, so width and height always equal the
            // stored full-screen width and height here.
            int width = getDefaultSize(mFullScreenWidth, widthMeasureSpec);
            int height = getDefaultSize(mFullScreenHeight, heightMeasureSpec);

            // adjust size based on aspect ratio
            if (mFullScreenWidth > 0 && mFullScreenHeight > 0) {
                // Since both factors in each product are equal, the two cross products match
                // whenever both sizes are positive, and the last branch is taken.
                if (mFullScreenWidth * height > width * mFullScreenHeight) {
                	// 비디오가 화면보다 가로로 긴 경우
                    setMeasuredDimension(width, width * mFullScreenHeight / mFullScreenWidth);
                } else if (mFullScreenWidth * height < width * mFullScreenHeight) {
                	// 비디오가 화면보다 세로로 긴 경우
                    setMeasuredDimension(height * mFullScreenWidth / mFullScreenHeight, height);
                } else {
                	// 비디오의 비율과 화면의 비율이 같을 때
                	// 이경우 딱맞아 떨어짐으로 비디오와 비율에 맞는 가장 큰 화면 비율로 계산한다.
                	int w = (int)Math.ceil(mFullScreenWidth*1.0f);
                	// Height is the width divided by 1.7777778, capped at the available height;
                	// for a 1080x1920 spec, h = ceil(1080 / 1.7777778) = 608 and the view measures
                	// 1080x608.
                	int h = (int)Math.ceil(mFullScreenWidth / 1.7777778f);
                	h = (h > mFullScreenHeight) ? mFullScreenHeight : h;
                    setMeasuredDimension(w, h);
                }
            } else {
                // A zero width or height, e.g. a spec size of 0, skips the branches above and
                // their divisions and uses the raw sizes.
                setMeasuredDimension(width, height);
            }
        } else if(displayMode == DisplayMode.FULL_SCREEN)
        {
            mFullScreenWidth = View.MeasureSpec.getSize(widthMeasureSpec);
            mFullScreenHeight = View.MeasureSpec.getSize(heightMeasureSpec);

            int width = getDefaultSize(mFullScreenWidth, widthMeasureSpec);
            int height = getDefaultSize(mFullScreenHeight, heightMeasureSpec);

            // adjust size based on aspect ratio
            if (mFullScreenWidth > 0 && mFullScreenHeight > 0) {
                if (mFullScreenWidth * height > width * mFullScreenHeight) {
                	// 비디오가 화면보다 가로로 긴 경우
                    setMeasuredDimension(width, width * mFullScreenHeight / mFullScreenWidth);
                } else if (mFullScreenWidth * height < width * mFullScreenHeight) {
                	// 비디오가 화면보다 세로로 긴 경우
                    setMeasuredDimension(height * mFullScreenWidth / mFullScreenHeight, height);
                } else {
                	// 비디오의 비율과 화면의 비율이 같을 때
                	// 이경우 딱맞아 떨어짐으로 비디오와 비율에 맞는 가장 큰 화면 비율로 계산한다.
                	int w = (int)Math.ceil(mFullScreenWidth*1.0f);
                	// Here the height is the width plus 200 pixels, capped at the available
                	// height; a 1080x1920 spec measures 1080x1280, while 1920x1080 is capped to
                	// 1920x1080.
                	int h = (int)Math.ceil(mFullScreenWidth + 200.0f); // 높이를 200px 임의로 늘임
                	h = (h > mFullScreenHeight) ? mFullScreenHeight : h;
                    setMeasuredDimension(w, h);
                }
            } else {
                setMeasuredDimension(width, height);
            }
        }
        
    }

    /**
     * Video 크기 변경
     * 
     * @param w
     * @param h
     */
    public void changeVideoSize(int w, int h) {
        // Fixes the surface buffer size, then forces a new layout and redraw so the change shows
        // right away.
        this.getHolder().setFixedSize(w, h);
        this.requestLayout();
        this.invalidate();
    }

    /**
     * Display mode 설정
     * 
     * @param displayMode
     */
    public void setDisplayMode(DisplayMode displayMode) {
        // Calling with the current mode does nothing; a new mode also pins the surface to the last
        // stored full-screen size before the relayout.
        if (!this.displayMode.equals(displayMode)) {
            this.displayMode = displayMode;
            this.getHolder().setFixedSize(mFullScreenWidth, mFullScreenHeight);
            this.requestLayout();
            this.invalidate();
        }
    }
}
