/*
 * Copies the identifiers of a Session into a SessionInformation snapshot.
 */
package com.dynatrace.android.agent.mixed;

import com.dynatrace.android.agent.data.Session;

public final class SessionInformationGenerator {
    public static SessionInformation generate(Session session) {
        return new SessionInformation(
                session.visitorId,
                session.sessionId,
                session.sequenceNumber,
                session.isActive() && session.isGrailEventsShouldBeCaptured());
    }
}
