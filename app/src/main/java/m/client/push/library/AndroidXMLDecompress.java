/*
 * Collects the class names of broadcast receivers that resolve for this app's package name joined
 * with each given action.
 */
package m.client.push.library;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AndroidXMLDecompress {
	/**
	 * Static, so each new instance replaces the context that every instance uses.
	 */
	static Context mContext;
	public AndroidXMLDecompress(Context context) {
		mContext = context;
	}

	public List<String> getReceivers(String[] actions){
		PackageManager pm = mContext.getPackageManager();
		
		List<String> receivers = new ArrayList<String>();
		for (String action : actions) {
			// The action is appended to the package name with no separator added.
			Intent intent = new Intent(mContext.getPackageName()+action);
			List<ResolveInfo> info = pm.queryBroadcastReceivers(intent, 0);
			for (Iterator iterator = info.iterator(); iterator.hasNext();) {
				ResolveInfo re = (ResolveInfo) iterator.next();
				ActivityInfo ai = re.activityInfo;
				// Drops entries without activity info and names already found, keeping first-seen
				// order.
				if(ai!=null && !receivers.contains(ai.name)){
					receivers.add(ai.name);
				}
			}
		}
		return receivers;
	}
}
