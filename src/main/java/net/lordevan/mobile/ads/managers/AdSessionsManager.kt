/*
 * Tracks ad session definitions and the sessions currently running, and saves the running ones
 * across restarts. getSessionIdsFor maps a zone to session ids. startSessionFor creates a
 * SessionManager for a matching definition, adds it to ongoingSessionManagers and persists the
 * list. The isSessionSatisfiedFor checks read only that running list. resetSessionFor drops
 * entries and persists again. restoreStoredSessions rebuilds the running list from storage, so
 * sessions must already hold the definitions and AdLocalDataManager storage must exist, or nothing
 * is restored.
 */
package net.lordevan.mobile.ads.managers

import java.util.Date
import java.util.concurrent.TimeUnit
import net.lordevan.mobile.ads.models.Session

class AdSessionsManager private constructor() {

    var sessionManagers = arrayListOf<SessionManager>()
    /**
     * Session definitions that every lookup here scans by id or zone; while it is empty no id or
     * zone matches.
     */
    var sessions = arrayListOf<Session>()
    /**
     * Managers for running sessions, in the order storeOngoingSessions writes them;
     * startSessionFor does not check for an existing entry, so one id can appear more than once.
     */
    var ongoingSessionManagers = arrayListOf<SessionManager>()

    internal fun getSessionIdsFor(zoneId: String): ArrayList<String> {
        val sessionIds = arrayListOf<String>()
        // toInt throws NumberFormatException for a non-numeric zoneId; for example "12" becomes 12
        // and is looked up in each session's zones.
        val zoneIdInt = zoneId.toInt()
        for (session in sessions) {
            if (session.zones.contains(zoneIdInt))
                sessionIds.add(session.id)
        }
        return sessionIds
    }

    /**
     * Starts only the first definition whose id matches and then persists the whole running list;
     * an unknown id changes nothing.
     */
    internal fun startSessionFor(sessionId: String, isRewarded: Boolean = false) {
        for (session in sessions) {
            if (session.id == sessionId) {
                val sessionManager = SessionManager(session)
                sessionManager.startSession(isRewarded)
                ongoingSessionManagers.add(sessionManager)
                storeOngoingSessions()
                break
            }
        }
    }

    /**
     * Starts each id as non-rewarded, and each successful start rewrites storage.
     */
    fun startSessionFor(sessionIds: ArrayList<String>) {
        for (sessionId in sessionIds) {
            startSessionFor(sessionId)
        }
    }

    /**
     * An id with no running manager counts as satisfied, so a session that was never started or
     * was reset does not block; with duplicate entries only the first is checked.
     */
    internal fun isSessionSatisfiedFor(sessionId: String): Boolean {
        val sessionManager = ongoingSessionManagers.find { it.session.id == sessionId }
        if (sessionManager != null) {
            return sessionManager.isSessionSatisfied()
        }
        return true
    }

    /**
     * Stops at the first unsatisfied id; an empty list gives true.
     */
    internal fun isSessionSatisfiedFor(sessionIds: ArrayList<String>): Boolean {
        for (id in sessionIds) {
            if (!isSessionSatisfiedFor(id)) return false
        }
        return true
    }

    /**
     * The return inside forEach is a non-local return from this function, not only from the
     * lambda, so it stops at the first unsatisfied id.
     */
    fun checkAvailabilityForCurrentSessionIn(sessionGroups: ArrayList<String>): Boolean {
        sessionGroups.forEach {
            if (!isSessionSatisfiedFor(it )) return false
        }
        return true
    }

    /**
     * Resets and removes every running manager whose session id equals sessionGroup, duplicates
     * included.
     */
    internal fun resetSessionFor(sessionGroup: String) {
        val removeItems = arrayListOf<Int>()
        for (index in ongoingSessionManagers.indices) {
            if (ongoingSessionManagers[index].session.id == sessionGroup) {
                ongoingSessionManagers[index].resetSession()
                removeItems.add(index)
            }
        }

        // Remove from the highest index down so earlier removals don't shift later ones
        for (item in removeItems.reversed()) {
            if (ongoingSessionManagers.size > item)
                ongoingSessionManagers.removeAt(item)
        }

        // Persists the reset too, so restoreStoredSessions does not bring the session back.
        storeOngoingSessions()
    }

    /**
     * Rebuilds the running list from two stored comma-joined strings, pairing ids and timestamps
     * by position; returns early if storage has not been created.
     */
    internal fun restoreStoredSessions() {
        val idsString = AdLocalDataManager.instance.sharedPreferencesStorage?.getString(
            "lib.ads.session.ids", "") ?: return

        val timestampsString = AdLocalDataManager.instance.sharedPreferencesStorage?.getString(
            "lib.ads.session.timestamps", "") ?: return

        val ids = idsString.split(",")
        val timestamps = timestampsString.split(",")

        // A length mismatch means ids and timestamps cannot be paired, so both keys are cleared
        // and nothing is restored.
        if (ids.size != timestamps.size) {
            AdLocalDataManager.instance.sharedPreferencesStorage?.remove("lib.ads.session.ids")
            AdLocalDataManager.instance.sharedPreferencesStorage?.remove("lib.ads.session.timestamps")
            return
        }

        // Replaces the list rather than appending to it, so managers started before this call are
        // dropped.
        ongoingSessionManagers = arrayListOf()

        for (index in ids.indices) {
            for (session in sessions) {
                if (session.id != ids[index]) continue
                // toLong throws on a non-numeric stored timestamp.
                val stTs = Date(timestamps[index].toLong())
                val timePassed = (Date().time - stTs.time)
                // Example: a start 90,000 ms ago gives 90 seconds, so the session is kept only if
                // session.session / 1000 is above 90, which treats session.session as
                // milliseconds.
                val secondsPassed = TimeUnit.MILLISECONDS.toSeconds(timePassed).toInt()
                // Only restore sessions that have not expired yet
                if (secondsPassed < session.session / 1000) {
                    val manager = SessionManager(session)
                    manager.startSession()
                    // Set after startSession so that the stored start time, not the restore time,
                    // decides when the session expires.
                    manager.sessionStartTs = stTs
                    ongoingSessionManagers.add(manager)
                }
            }
        }
    }

    /**
     * Writes ids and start times as two parallel comma-joined strings in list order, for example
     * "a,b" with "1000,2000", which restoreStoredSessions splits back by position.
     */
    private fun storeOngoingSessions() {
        val ids = arrayListOf<String>()
        val timestamps = arrayListOf<String>()

        ongoingSessionManagers.forEach {
            ids.add(it.session.id)
            timestamps.add(it.sessionStartTs.time.toString())
        }

        AdLocalDataManager.instance.sharedPreferencesStorage?.save(
            "lib.ads.session.ids", ids.joinToString(",") )
        AdLocalDataManager.instance.sharedPreferencesStorage?.save(
            "lib.ads.session.timestamps", timestamps.joinToString(",") )

    }

    companion object {
        /**
         * Created eagerly with the companion, unlike the lazy holder in AdLocalDataManager.
         */
        val instance: AdSessionsManager = AdSessionsManager()
    }

}
