/*
 * Base for coroutine continuations that carry a context and lazily wrap themselves for dispatch.
 * The context comes from the completion continuation or from an explicit argument. intercepted()
 * builds a DispatchedContinuation around this object when the context holds an interceptor, and
 * caches it. releaseIntercepted() releases that wrapper and leaves CompletedContinuation in the
 * cache, so a later intercepted() call returns CompletedContinuation instead of building a new
 * wrapper.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.internal.DispatchedContinuation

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
                DispatchedContinuation(interceptor as CoroutineDispatcher, this)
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
            (intercepted as DispatchedContinuation<*>).release()
        }
        this.intercepted = CompletedContinuation
    }
}
