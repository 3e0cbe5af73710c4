/*
 * Extends WebView with per-page state: a name, a directory path, animation and orientation codes,
 * a lazily created Parameters store and a WNInterfaceManager. loadUrl is overridden so that, when
 * the keep-keyboard setting is on, javascript: URLs are dropped while the hit-test target is an
 * edit text. After every load attempt it also reapplies a transparent background and a layer type.
 * The per-view hardware flag takes precedence over the global hardware/software setting.
 * initParameters must run before the other parameter methods, which dereference the Parameters
 * object directly and throw NullPointerException while it is null.
 */
package m.client.android.library.core.customview;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import java.util.List;

import m.client.android.library.core.common.CommonLibHandler;
import m.client.android.library.core.common.Parameters;
import m.client.android.library.core.managers.WNInterfaceManager;
import m.client.android.library.core.utils.CommonLibUtil;
import m.client.android.library.core.utils.PLog;

public class MPWebView extends WebView
{
	
	//------------------------------------------------------
	//	PRIVATE MEMBER
	//------------------------------------------------------
	
		private String				name				= "";
		/**
		 * Directory part of the last path given to setFilePath, including its trailing slash;
		 * empty until then.
		 */
		private String				filePath			= "";
		private int					animationType		= 1;
		private int					orientationType		= 0;
		protected Parameters		parameters			= null;
		private WNInterfaceManager	wnInterfaceMananger	= null;

		private Context mContext;
		
		/**
		 * When true, loadUrl always forces a hardware layer and ignores the global acceleration
		 * setting.
		 */
		private boolean onHwAccelerate = false;
				
		
	//------------------------------------------------------
	//	METHODS
	//------------------------------------------------------
		
		public MPWebView(Context context)
		{
			super(context);
			
			mContext = context;
			
		}
		
		
		public void setFilePath(String p_strFileFullPath)
		{
			// Trailing empty segments are dropped by split, so "/a/b/" yields last segment "b" and
			// a stored path of "/a/".
			String strTemp[] = p_strFileFullPath.split("/");
			// Keeps the text before the first occurrence of the last segment, e.g.
			// "/res/www/main.html" gives "/res/www/".
			this.filePath = p_strFileFullPath.substring(0, p_strFileFullPath.indexOf(strTemp[strTemp.length-1]));
		}
		
		/**
		 * Asks for just one running task and returns the package of its top activity; tasks.get(0)
		 * requires the list to be non-empty.
		 */
		private String getForegroundActivityPackageName(Context context)
		{
		    ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		    List<RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
		    RunningTaskInfo taskInfo = tasks.get(0);
		    ComponentName componentName = taskInfo.topActivity;
		    return componentName.getPackageName();
		}

		@Override
		public void loadUrl(String url)
		{
			// Stays null if getHitTestResult throws; the skip test below then fails and the URL
			// loads normally.
			HitTestResult hitTestResult = null;
			
			try
			{
				hitTestResult = getHitTestResult(); 
			}
			catch (java.lang.NullPointerException e)
			{
			}
			
			try
			{
				// Skip javascript calls while an edit text is focused, so the keyboard stays open
				if( CommonLibHandler.getInstance().getIsKeepKeyboardEditText() && url.startsWith("javascript:")
					&& hitTestResult != null && hitTestResult.getType() == HitTestResult.EDIT_TEXT_TYPE )
				{
					
				}
				else
				{
					// The URL is loaded unless all four skip conditions hold: keep-keyboard
					// enabled, javascript: scheme, a hit-test result and an edit-text target.
					super.loadUrl(url);
				}
			}
			catch (Exception e)
			{
				// A failing load is only printed; the background and layer steps below still run.
				e.printStackTrace();
			}
			
			// Runs on every call, even when the javascript URL was skipped, so the view stays
			// transparent.
			setBackgroundColor(0);
			if(onHwAccelerate)
			{
				setLayerType(View.LAYER_TYPE_HARDWARE, null);
				
				// The result is only logged; the hardware layer is set whether or not acceleration
				// is reported.
				boolean supportHardwareAcceleration = isHardwareAccelerated();
				
				if(supportHardwareAcceleration == true)
				{
					PLog.d("MPWebView","on Hardware Accelerate");
				}
			}
			else
			{
				// Any global value other than "hardware" or "software" leaves the current layer
				// type unchanged.
				if( CommonLibHandler.getInstance().getHardWareAccelerated().equals( "hardware" ) )
				{
					setLayerType(View.LAYER_TYPE_HARDWARE, null);
				}
				else if( CommonLibHandler.getInstance().getHardWareAccelerated().equals( "software" ) ) 
				{
					setLayerType(View.LAYER_TYPE_SOFTWARE, null);
				}
			}
		}
		
		
		
		/**
		 * Init a new parameter object, or add to the existing one.
		 */
		public void initParameters(String p_strParam)
		{
			// The first call parses the string into a new store; later calls merge into the
			// existing one instead of replacing it.
			if( null == this.parameters )
			{
				this.parameters = new Parameters(p_strParam);
			}
			else
			{
				this.parameters.putParams(p_strParam);
			}
		}
		
		
		/**
		 * Get the parameter value by parameter name.
		 */
		public String getParameter(String p_strName)
		{
			// A missing name yields "" rather than null, so callers can use the result without a
			// null check.
			String strGet = (String) this.parameters.getParam(p_strName);
			
			if( null == strGet)
				strGet = "";
				
			return strGet;
		}
		
		
		/**
		 * Set the parameter value by parameter name.
		 */
		public void setParameter(String p_strName, String p_strValue)
		{
			// Behaves exactly like putParameter; both delegate to putParam.
			this.parameters.putParam(p_strName, p_strValue);
		}
		
		
		/**
		 * Add the parameter to MPWebView instance.
		 */
		public void putParameter(String p_strName, String p_strValue)
		{
			this.parameters.putParam(p_strName, p_strValue);
		}
		
		
		/**
		 * Add the parameters to MPWebView instance.
		 */
		public void putParameters(String p_strJsonArrParam)
		{
			this.parameters.putParams(p_strJsonArrParam);
		}
		
		
		/**
		 * Get all parameters from member object as a string.
		 */
		public String listAllParameters()
		{
			// A null listing is turned into "" so callers always receive a string.
			String strParams = this.parameters.listAllParameters();
			
			if( null == strParams )
				strParams = "";
			
			return strParams;
		}
		
		
		/**
		 * Remove the parameter by parameter name.
		 */
		public void removeParameter(String p_strName)
		{
			this.parameters.remove(p_strName);
		}
		
		
		/**
		 * Remove all parameters.
		 */
		public void removeAllParameter()
		{
			this.parameters.removeAll();
		}
		
		
		
		public void setAnimationType(String p_strAnimationType)
		{
			// Converts the text form through CommonLibUtil before storing it; the int overload
			// stores a value as given.
			this.animationType = CommonLibUtil.getAnimationType(p_strAnimationType);
			
		}

		public void setOrientationType(String p_strOrientation)
		{
			// Delegates to the int overload after converting the text form with CommonLibUtil.
			setOrientationType(CommonLibUtil.getOrientation(p_strOrientation));
		}
	
	
	//------------------------------------------------------
	//	PUBLIC ACCESSOR
	//------------------------------------------------------
		
		public int getAnimationType()
		{
			return animationType;
		}

		public String getFilePath()
		{
			return filePath;
		}
		
		public String getName()
		{
			return name;
		}
		
		public int getOrientationType()
		{
			return orientationType;
		}
		
		/**
		 * Returns the raw store, which is null until initParameters has run.
		 */
		public Parameters getParameter()
		{
			return parameters;
		}

		public WNInterfaceManager getWNInterfaceManager()
		{
			return wnInterfaceMananger;
		}
		
	//------------------------------------------------------
	//	PUBLIC MUTATOR
	//------------------------------------------------------
		
		public void setAnimationType(int animationType)
		{
			this.animationType = animationType;
		}
		
		public void setHwAccelerateFlag(boolean hwAccelerate)
		{
			onHwAccelerate = hwAccelerate;
		}

		public void setName(String name)
		{
			this.name = name;
		}

		public void setOrientationType(int orientationType)
		{
			this.orientationType = orientationType;
		}
		
		public void setWNInterfaceManager(WNInterfaceManager wnInterfaceMananger)
		{
			this.wnInterfaceMananger = wnInterfaceMananger;
		}


		
		
}
