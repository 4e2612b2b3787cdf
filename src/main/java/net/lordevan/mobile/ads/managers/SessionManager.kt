/*
 * Tracks one ad session's time window: startSession arms it, isSessionSatisfied compares elapsed
 * time with the session's limits, and resetSession disarms it. When a limit is reached, the reset
 * goes through AdSessionsManager by session id instead of calling resetSession here.
 */
package net.lordevan.mobile.ads.managers

import java.util.Date
import java.util.concurrent.TimeUnit
import net.lordevan.mobile.ads.models.Session

class SessionManager (var session: Session) {
    var isOnRewardedAdSession: Boolean = false
    var sessionStartTs = Date()

    fun startSession(isRewarded: Boolean = false) {
        // A call while the session is already active is ignored, so the start time and rewarded
        // flag keep their first values.
        if (session.isActive.not()) {
            session.isActive = true
            sessionStartTs = Date()
            isOnRewardedAdSession = isRewarded
        }
    }

    fun resetSession() {
        session.isActive = false
        sessionStartTs = Date()
        isOnRewardedAdSession = false
    }

    fun isSessionSatisfied(): Boolean {
        if (session.isActive.not()) {
            return true
        }

        val currentTiming = Date().time
        val diffInSeconds =
            TimeUnit.MILLISECONDS.toSeconds(currentTiming - sessionStartTs.time).toInt()

        // Limits are divided by 1000 and compared in whole seconds; rewardedSession 30000 gives
        // 30, so this check passes from 31 s because it uses >, while the plain limit below uses
        // >=.
        if (isOnRewardedAdSession && diffInSeconds > session.rewardedSession / 1000) {
            AdSessionsManager.instance.resetSessionFor(session.id)
            return true
        }

        if (diffInSeconds >= session.session / 1000) {
            AdSessionsManager.instance.resetSessionFor(session.id)
            return true
        }

        return false
    }
}
