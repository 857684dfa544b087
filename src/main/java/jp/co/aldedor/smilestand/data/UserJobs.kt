package jp.co.aldedor.smilestand.data

/**
 * Values are not contiguous or ordered by index; persist value, never ordinal.
 */
enum class UserJobs(val title: String, val value: Int) {
    /**
     * None uses -1 as a placeholder that matches no real job value.
     */
    None("選択してください", -1),
    Employee("会社員", 10),
    PublicServant("公務員", 20),
    SelfEmployed("自営業", 30),
    HouseWife("主婦", 40),
    PartTimer("フリーター", 51),
    PrimarySchoolChildren("小学生", 58),
    MiddleSchoolStudents("中学生", 59),
    HighSchoolStudent("高校生", 60),
    UniversityStudent("大学生", 70),
    Unemployed("無職", 80),
    OtherWorker("その他", 900);

    companion object {
        // Falls back to None when no job has the given value
        fun getByJob(value: Int): UserJobs {
            for (userJob in values())
                if (userJob.value == value)
                    return userJob
            return None
        }
    }

    /** The job code (value), as the job picker compares it. */
    val job: Int get() = value

    /** The label shown in the job field. */
    fun getLabel(): String = title
}
