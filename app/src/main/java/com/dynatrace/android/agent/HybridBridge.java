/*
 * Forwards a JSON event from the hybrid layer to the agent's event dispatcher, tagged with session
 * information built from the session chosen for internal events.
 */
package com.dynatrace.android.agent;

import com.dynatrace.agent.metrics.SessionInformationMetrics;
import com.dynatrace.android.agent.data.Session;
import com.dynatrace.android.agent.mixed.SessionInformationGenerator;
import com.dynatrace.android.agent.util.Utility;

import org.json.JSONObject;

final class HybridBridge {

    static void forwardEvent(final JSONObject hybridEvent) {
        // With capture disabled the event is dropped silently, before the null check, so a null
        // event is not logged either.
        if(!Dynatrace.getCaptureStatus()) return;
        if(hybridEvent == null) {
            Utility.devLog("dtxEventGeneration", "cannot forward a hybrid JSON event that is 'null'");
            return;
        }

        // events from JavaScript are associated with the session determined for internal events
        final Session session = Session.determineActiveSessionForInternalEvent();
        // The session information is built inside the callback from the same session object handed
        // to the guarded dispatcher, so the event and the verification refer to one session; the
        // last dispatch argument is null.
        Core.GUARDED_EVENT_DISPATCHER.executeWithVerification(session, eventDispatcher -> {
            final SessionInformationMetrics sessionInfo = SessionInformationGenerator.generate(session);
            eventDispatcher.dispatchEvent(hybridEvent, sessionInfo, null);
        });
    }
}
