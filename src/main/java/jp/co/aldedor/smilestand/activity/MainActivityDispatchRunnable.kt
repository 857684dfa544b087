package jp.co.aldedor.smilestand.activity

/**
 * taskClassId picks the action. 0 sets the topics badge on a MainActivity.
 */
internal class MainActivityDispatchRunnable(target: Any, showBadge: Boolean, taskClassId: Int) :
    Runnable {
    private val target: Any
    private val showBadge: Boolean
    private val taskClassId: Int

    override fun run() {
        when (taskClassId) {
            0 -> {
                val activity: MainActivity = target as MainActivity
                activity.setTopicsBadge(showBadge)
            }
        }
    }

    init {
        this.target = target
        this.showBadge = showBadge
        this.taskClassId = taskClassId
    }
}
