/*
 * Defers a topics badge update on a MainActivity until the runnable is run; any role other than 0
 * makes run do nothing, and role 0 needs a MainActivity target or the cast throws.
 */
package jp.co.aldedor.smilestand.activity

/**
 * role picks the action. 0 sets the topics badge on a MainActivity.
 */
internal class MainActivityDispatchRunnable(target: Any, showBadge: Boolean, role: Int) :
    Runnable {
    private val target: Any
    private val showBadge: Boolean
    private val role: Int

    override fun run() {
        when (role) {
            0 -> {
                val activity: MainActivity = target as MainActivity
                activity.setTopicsBadge(showBadge)
            }
        }
    }

    init {
        this.target = target
        this.showBadge = showBadge
        this.role = role
    }
}
