/*
 * Lets the user place a crop area over an image and saves that area as a JPEG, returning a JSON
 * result to the caller. onCreate parses the JSON request extra, resolves and decodes the source
 * image, and cancels at once when nothing could be decoded. Otherwise it builds the layout in
 * code, with the crop view above cancel and OK buttons. CropView keeps the crop rectangle in
 * bitmap pixels and scales only for drawing and touch, so crop() can cut the bitmap directly with
 * getCropRect. Any failure while saving ends with RESULT_CANCELED and no data.
 */
package m.client.library.addon.media.crop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;

import m.client.android.library.core.utils.CommonLibUtil;
import m.client.android.library.core.utils.IOUtils;
import m.client.android.library.core.utils.PLog;

import org.json.JSONObject;

/**
 * <pre>
 * wn2MediaCrop 으로 호출되는 이미지 자르기 화면
 * 요청: intent "req-json-object" {path, destination(선택), callback}
 * 결과: intent "CROP_RESULT_OBJ" {status, path, alias, source, callback}
 * </pre>
 */
public class CropImageActivity extends Activity {

	private JSONObject mReq;
	private String mSrcPath;
	private Bitmap mBitmap;
	private CropView mCropView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// A missing extra or a request without "path" throws here and is caught below, which
			// leaves mBitmap null so the activity cancels.
			mReq = new JSONObject(getIntent().getStringExtra("req-json-object"));
			mSrcPath = IOUtils.getRealPath(this, mReq.getString("path"));
			mBitmap = BitmapFactory.decodeFile(mSrcPath);
		} catch (Exception e) {
			PLog.printTrace(e);
		}
		// Covers both a thrown exception and a file BitmapFactory could not decode, since
		// decodeFile returns null rather than throwing.
		if (mBitmap == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}

		mCropView = new CropView(this, mBitmap);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		// Height 0 with weight 1 gives the crop view all vertical space left over after the button
		// row.
		root.addView(mCropView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		LinearLayout menu = new LinearLayout(this);
		root.addView(menu);
		Button cancel = new Button(this);
		cancel.setText(CommonLibUtil.getResourceString(this, "mp_cancel"));
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		Button ok = new Button(this);
		ok.setText(CommonLibUtil.getResourceString(this, "mp_ok"));
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				crop();
			}
		});
		menu.addView(cancel);
		menu.addView(ok);
		setContentView(root);
	}

	private void crop() {
		JSONObject result = new JSONObject();
		try {
			Rect r = mCropView.getCropRect();
			// The rectangle comes clipped to the bitmap bounds, so the sub-bitmap is cut in bitmap
			// pixels with no view scaling involved.
			Bitmap cropped = Bitmap.createBitmap(mBitmap, r.left, r.top, r.width(), r.height());
			String dstPath = mReq.optString("destination", "");
			if (dstPath.length() > 0) {
				dstPath = IOUtils.getRealPath(this, dstPath);
			} else {
				String name = new File(mSrcPath).getName();
				int dot = name.lastIndexOf(".");
				// Without a destination the file goes next to the source with a _crop.jpg suffix,
				// e.g. /sdcard/a/photo.png becomes /sdcard/a/photo_crop.jpg; a name whose only dot
				// is at index 0, like .hidden, keeps its full name and gives .hidden_crop.jpg.
				dstPath = new File(new File(mSrcPath).getParentFile(), (dot > 0 ? name.substring(0, dot) : name) + "_crop.jpg").getAbsolutePath();
			}
			// Creates any missing destination folders so the output stream below can be opened.
			new File(dstPath).getParentFile().mkdirs();
			FileOutputStream fos = new FileOutputStream(dstPath);
			// Always written as JPEG at quality 100, whatever the source format or the
			// destination's extension.
			cropped.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.close();

			// The result reports the written file as a relative path and a scheme computed by
			// IOUtils, plus the absolute path as source, and echoes the caller's callback or an
			// empty string.
			result.put("status", "SUCCESS");
			result.put("path", IOUtils.getRelativePathFromFullpath(dstPath));
			result.put("alias", IOUtils.getSchemeFromFullpath(dstPath));
			result.put("source", dstPath);
			result.put("callback", mReq.optString("callback", ""));
		} catch (Exception e) {
			PLog.printTrace(e);
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		Intent data = new Intent();
		data.putExtra("CROP_RESULT_OBJ", result.toString());
		setResult(RESULT_OK, data);
		finish();
	}

	/**
	 * 이미지 위에 자르기 영역을 표시하고 드래그로 이동(모서리는 크기조절)한다. 영역은 이미지 좌표로 관리.
	 */
	static class CropView extends View {
		private final Bitmap bitmap;
		/**
		 * Crop area in bitmap pixels, not view pixels; onDraw and onTouchEvent convert with
		 * scale().
		 */
		private final RectF crop;
		private final Matrix matrix = new Matrix();
		private final Paint paint = new Paint();
		/**
		 * Previous touch position in bitmap coordinates, used to turn each move event into a
		 * delta.
		 */
		private float lastX, lastY;
		/**
		 * Decided on ACTION_DOWN and kept for the rest of the gesture.
		 */
		private boolean resizing;

		CropView(Context context, Bitmap bitmap) {
			super(context);
			this.bitmap = bitmap;
			// Starts as the largest centred square, e.g. a 400x300 bitmap gives side 300 at left
			// 50, top 0.
			float side = Math.min(bitmap.getWidth(), bitmap.getHeight());
			float left = (bitmap.getWidth() - side) / 2, top = (bitmap.getHeight() - side) / 2;
			crop = new RectF(left, top, left + side, top + side);
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(Color.WHITE);
			paint.setStrokeWidth(4);
		}

		/**
		 * Fit factor that shows the whole bitmap in the view keeping its aspect ratio, e.g. a
		 * 1080x1500 view and a 2160x1500 bitmap give min(0.5, 1.0) = 0.5. Before layout the view
		 * size is 0, and returning 1 keeps touch coordinates from being divided by zero.
		 */
		private float scale() {
			if (getWidth() == 0 || getHeight() == 0) {
				return 1;
			}
			return Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
		}

		Rect getCropRect() {
			Rect r = new Rect();
			// Rounds to whole pixels, then clips to the bitmap so createBitmap receives a
			// rectangle inside the image.
			crop.round(r);
			r.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
			return r;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			float s = scale();
			matrix.setScale(s, s);
			canvas.drawBitmap(bitmap, matrix, null);
			// The crop outline is scaled by the same factor as the bitmap, so it lines up with the
			// image drawn from the view's top-left corner.
			canvas.drawRect(crop.left * s, crop.top * s, crop.right * s, crop.bottom * s, paint);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			float s = scale();
			// Converts the touch point to bitmap coordinates so every limit below compares against
			// the bitmap size.
			float x = event.getX() / s, y = event.getY() / s;
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// A press in the bottom-right fifth of the area in both directions resizes, any
				// other press moves, e.g. a 300-wide area with right 350 resizes only when x >
				// 290.
				resizing = x > crop.right - crop.width() / 5 && y > crop.bottom - crop.height() / 5;
			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				float dx = x - lastX, dy = y - lastY;
				if (resizing) {
					// Keeps the area at least 10 pixels wide and tall and its right and bottom
					// edges inside the bitmap; left and top stay fixed while resizing.
					crop.right = Math.max(crop.left + 10, Math.min(bitmap.getWidth(), crop.right + dx));
					crop.bottom = Math.max(crop.top + 10, Math.min(bitmap.getHeight(), crop.bottom + dy));
				} else {
					// Clamps the move so no edge leaves the bitmap, e.g. with left 20 a drag of
					// -50 moves only -20.
					dx = Math.max(-crop.left, Math.min(bitmap.getWidth() - crop.right, dx));
					dy = Math.max(-crop.top, Math.min(bitmap.getHeight() - crop.bottom, dy));
					crop.offset(dx, dy);
				}
				invalidate();
			}
			// Updated for every action including DOWN, so the first move measures from the press
			// point.
			lastX = x;
			lastY = y;
			// Consuming every event, including DOWN, is what makes the later move events of the
			// gesture arrive here.
			return true;
		}
	}
}
