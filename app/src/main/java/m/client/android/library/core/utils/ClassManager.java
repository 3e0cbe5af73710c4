/*
 * Calls public methods by class and method name through reflection. It keeps one instance per
 * class name in m_clsMap, so later calls reuse that instance and constructor arguments matter only
 * when it is first created. A static helper finds an activity class in the package manifest by a
 * case-insensitive alias.
 */
package m.client.android.library.core.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.webkit.WebView;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import m.client.android.library.core.control.AbstractInterface;

public class ClassManager {

	private static ClassManager instance = null;
	/**
	 * Keyed by the className string passed to invoke; entries are never removed.
	 */
	private Map<String, Object> m_clsMap = null;

	private ClassManager() {
		m_clsMap = new HashMap<String, Object>();
	}

	public static ClassManager getInstance() {

		if (instance == null) {
			synchronized (ClassManager.class) {
				if (instance == null) {
					instance = new ClassManager();
				}
			}
		}
		return instance;
	}

	public Object invoke(String className, String methodName, Class[] paramsCls,
			Object[] params) throws Exception {
		return invoke(className, methodName, paramsCls, params, null, null);
	}

	/**
	 * Splits on every dot and keeps empty segments, including a trailing one, so "a..b." gives
	 * ["a", "", "b", ""].
	 */
	private String[] split(String str) {
		Stack<String> stack = new Stack<String>();
		String temp = "";
		int idx = 0;
		for (int i = 0; i < str.length(); i++) {
			if (str.charAt(i) == '.') {
				stack.push(temp);
				temp = "";
			} else {
				temp = temp + str.charAt(i);
			}
		}
		stack.push(temp.toString());
		String[] ret = new String[stack.size()];
		for (String item : stack) {
			ret[idx++] = item;
		}

		stack.clear();
		return ret;
	}

	public Object invoke(String className, String methodName, Class[] paramsCls,
			Object[] params, Class[] constParamsCls, Object[] constParams)
			throws Exception {

		// A dotted name needs at least four segments. Segments 1 and 2 joined by a dot must appear
		// in the lowercased class name, otherwise null is returned, and segment 3 becomes the
		// method name. For "x.foo.bar.run" and class "com.foo.bar.Api" the method is run. Segments
		// are not lowercased, so any with capitals never match.
		if (methodName.contains(".")) {
			String[] split = split(methodName);

			if (!className.toLowerCase().contains(
					split[1] + "." + split[2])) {
				return null;
			}

			methodName = split[3];
		}

		Class<?> aClass = null;
		aClass = Class.forName(className);

		Method[] methods = aClass.getMethods();

		// The loop only checks that some public method has this name. getMethod with paramsCls
		// picks the overload actually called, and the first name match returns.
		for (Method method : methods) {
			if (method.getName().equals(methodName)) {
				Logger.i(methodName);
				Object obj = m_clsMap.get(className);
				if (obj == null) {
					if (constParamsCls == null || constParamsCls.length == 0) {
						obj = aClass.getConstructor().newInstance();
					} else {
						obj = aClass.getConstructor(constParamsCls)
								.newInstance(constParams);
					}
					m_clsMap.put(className, obj);
				}

				// On every call that passes constructor arguments, even for a cached instance, the
				// first two are applied as the Activity and the WebView.
				if (obj instanceof AbstractInterface && constParamsCls != null && constParamsCls.length != 0) {
					((AbstractInterface)obj).setActivity((Activity) constParams[0]);
					((AbstractInterface)obj).setWebview((WebView) constParams[1]);
				}
				
				if (paramsCls == null || paramsCls.length == 0) {
					return aClass.getMethod(methodName).invoke(obj);
				} else {
					Method invokedMethod = aClass
							.getMethod(methodName, paramsCls);
					return invokedMethod.invoke(obj, params);
				}

			}
		}

		// Reached when no public method has the name; a void method also yields null.
		return null;
	}

	private Class[] getClasses(Object[] params) {
		if (params == null) {
			return null;
		}
		Class[] classes = new Class[params.length];
		int idx = 0;
		for (Object param : params) {
			classes[idx++] = param.getClass();
		}
		return classes;
	}

	/**
	 * Tests the alias against each activity's simple class name first, then against the full name,
	 * both case-insensitively. It returns the first match that loads, or null. Alias "main" picks
	 * com.x.MainActivity in the first pass.
	 */
	public static Class getClass(Context context, String alias) {
		Class targetCls = null;
		ActivityInfo[] activities = null;
		try {
			activities = context.getPackageManager()
					.getPackageInfo(context.getPackageName().toString(),
							PackageManager.GET_ACTIVITIES).activities;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		for (ActivityInfo activityInfo : activities) {
			String[] className = activityInfo.name.split("\\.");
			String value = className[className.length - 1];
			if (value.toUpperCase().contains(alias.toUpperCase())) {
				try {
					targetCls = Class.forName(activityInfo.name);
					break;
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			}
		}

		if (targetCls == null) {
			for (ActivityInfo activityInfo : activities) {
				String className = activityInfo.name;
				String value = className;
				if (value.toUpperCase().contains(alias.toUpperCase())) {
					try {
						targetCls = Class.forName(activityInfo.name);
						break;
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}
				}
			}
		}

		return targetCls;
	}

}
