/*
 * Maps each Int code to a LoginType constant, with getByValue scanning all constants in
 * declaration order.
 */
package jp.co.aldedor.smilestand.data

enum class LoginType(val value: Int) {
    Non(0),
	DydoAccount(1),
	Facebook(2),
	Twitter(3),
	Google(4),
	Line(5);

    companion object {
        fun getByValue(value: Int): LoginType {
            for (type in LoginType.values()) {
                if (type.value == value) {
                    return type
                }
            }
            // Any code with no matching constant, such as 9 or -1, returns Non instead of
            // throwing, just as 0 does.
            return LoginType.Non
        }
    }
}
