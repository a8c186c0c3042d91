/*
 * Base for coroutine continuations that carry a context and lazily wrap themselves for dispatch.
 * The context comes from the completion continuation or from an explicit argument. intercepted()
 * has the context's interceptor, when it holds one, wrap this object, and caches the wrapper.
 * releaseIntercepted() hands that wrapper back to the interceptor and leaves CompletedContinuation
 * in the cache, so a later intercepted() call returns CompletedContinuation instead of building a
 * new wrapper.
 */
package coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext

abstract class ContinuationImpl : BaseContinuationImpl {
    constructor(
        completion: Continuation<Any?>?
    ) : super(completion) {
        _context = completion?.context
    }

    constructor(completion: Continuation<Any?>?, context: CoroutineContext?) : super(completion) {
        _context = context
    }

    @Transient
    private var intercepted: Continuation<Any?>? = null

    override val context: CoroutineContext
        get() = _context!!

    private val _context: CoroutineContext?

    fun intercepted(): Continuation<Any?>? {
        var intercepted = intercepted
        if (intercepted == null) {
            val interceptor = context[ContinuationInterceptor]
            intercepted = if (interceptor != null) {
                interceptor.interceptContinuation(this)
            } else {
                this
            }
            this.intercepted = intercepted
        }
        return intercepted
    }

    override fun releaseIntercepted() {
        val intercepted = intercepted
        if (intercepted != null && intercepted !== this) {
            val interceptor = context[ContinuationInterceptor]!!
            interceptor.releaseInterceptedContinuation(intercepted)
        }
        this.intercepted = CompletedContinuation
    }
}
