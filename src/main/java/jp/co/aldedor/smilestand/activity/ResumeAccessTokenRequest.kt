/*
 * Runs DydoApiAccessUtil.postCreateSSAccessTokenImmediately for MainActivity on the IO dispatcher,
 * so the call runs off the caller's thread while the caller suspends until it returns.
 */
package jp.co.aldedor.smilestand.activity

import jp.co.aldedor.smilestand.util.DydoApiAccessUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ResumeAccessTokenRequest(private val context: MainActivity) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        withContext(Dispatchers.IO) { DydoApiAccessUtil.postCreateSSAccessTokenImmediately(context) }
    }
}
