/*
 * Tells a page's web view which lifecycle script to run. initDivision 0 applies the ORIENT_TYPE
 * orientation and loads onInitPage, and 1 loads onRestorePage. Value 2 also loads onRestorePage,
 * removes the last view of the sub-view flipper and shows the previous one. Because it changes
 * views, it must run on the UI thread.
 */
package m.client.android.library.core.utils;

import android.widget.ViewFlipper;

import com.dynatrace.android.agent.Dynatrace;

import m.client.android.library.core.customview.MPWebView;
import m.client.android.library.core.managers.ActivityHistoryManager;
import m.client.android.library.core.view.MainActivity;

class PageInitRunnable implements Runnable {

	private final MainActivity callerObject;
	private final MPWebView mpWebView;
	final int initDivision;

	PageInitRunnable(int initDivision, MainActivity callerObject,
			MPWebView mpWebView) {

		this.initDivision = initDivision;
		this.callerObject = callerObject;
		this.mpWebView = mpWebView;

	}

	@Override
	public void run() {
		
		StringBuffer returnvalue = new StringBuffer();

		if( initDivision == 0 ){
			CommonLibUtil.setOrientation(callerObject,
					(String) callerObject.getParameters().getParam("ORIENT_TYPE"));
			returnvalue.append("javascript: onInitPage();");
			
		} else if( initDivision == 1 ){
			returnvalue.append("javascript: onRestorePage();");
			
		} else if( initDivision == 2 ){	// tab animation
			returnvalue.append("javascript: onRestorePage();");
			
			ViewFlipper subViewFlipper = callerObject.getSubViewFlipper();
			subViewFlipper.removeViewAt(subViewFlipper.getChildCount() - 1);
			subViewFlipper.showPrevious();
			
			PLog.i("tabanimation", "tab_back_page");
		}
		
		// Any other initDivision leaves the buffer empty, so an empty URL is loaded.
		String toLoad = returnvalue.toString();

		Dynatrace.instrumentWebView(mpWebView);
		mpWebView.loadUrl(toLoad);

		// Logs the activity history after each page script is queued.
		ActivityHistoryManager.getInstance().printStack();
	}
}
