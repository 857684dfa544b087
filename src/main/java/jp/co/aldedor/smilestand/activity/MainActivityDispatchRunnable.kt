package jp.co.aldedor.smilestand.activity

import com.kochava.core.activity.internal.ActivityMonitorChangedListener
import com.kochava.tracker.session.internal.SessionManager

/**
 * taskClassId picks the action. 0 sets the topics badge on a MainActivity. Any other value expects
 * target to be a list of listeners, each of which must be a SessionManager.
 */
internal class MainActivityDispatchRunnable(target: Any, isActive: Boolean, taskClassId: Int) :
    Runnable {
    private val target: Any
    private val isActive: Boolean
    private val taskClassId: Int

    override fun run() {
        when (taskClassId) {
            0 -> {
                val activity: MainActivity = target as MainActivity
                activity.setTopicsBadge(isActive)
            }
            else -> {
                // The cast is unchecked. A listener in the list that is not a SessionManager
                // throws ClassCastException when the cast below runs.
                val listeners: ArrayList<ActivityMonitorChangedListener> = target as ArrayList<ActivityMonitorChangedListener>
                for (listener: ActivityMonitorChangedListener in listeners) {
                    val sessionManager: SessionManager = listener as SessionManager
                    sessionManager.onActivityActiveChanged(isActive)
                }
            }
        }
    }

    init {
        this.target = target
        this.isActive = isActive
        this.taskClassId = taskClassId
    }
}
