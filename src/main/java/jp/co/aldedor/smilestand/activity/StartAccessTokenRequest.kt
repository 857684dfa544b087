/*
 * Calls DydoApiAccessUtil.postCreateSSAccessTokenImmediately for MainActivity inside
 * withContext(Dispatchers.IO), suspending the calling coroutine until the request call returns.
 */
package jp.co.aldedor.smilestand.activity

import jp.co.aldedor.smilestand.util.DydoApiAccessUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class StartAccessTokenRequest(private val context: MainActivity) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        withContext(Dispatchers.IO) { DydoApiAccessUtil.postCreateSSAccessTokenImmediately(context) }
    }
}
