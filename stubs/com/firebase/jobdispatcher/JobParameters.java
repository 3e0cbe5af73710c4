// Stand-in for firebase-jobdispatcher's JobParameters (not served).
package com.firebase.jobdispatcher;

import android.os.Bundle;

public interface JobParameters {
    String getTag();

    Bundle getExtras();
}
