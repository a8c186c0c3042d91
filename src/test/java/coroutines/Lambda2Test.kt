/*
 * Tests Lambda2, a BaseContinuationImpl with intercepted(). Add plays the coroutine body, and
 * Recorder is the final completion that keeps the result. intercepted asks the completion's
 * ContinuationInterceptor for a wrapper once and caches it. When the body completes, the wrapper
 * is released to the interceptor and replaced by CompletedContinuation. Resuming walks up the
 * chain of completions, carrying values or failures. A body that suspends stops the walk before
 * the completion is reached.
 */
package coroutines

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Runnable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test

class Lambda2Test {
    /** Adds its two numbers, or doubles the number it is resumed with when [b] is null. */
    class Add(val a: Int?, val b: Int?, completion: Continuation<Any?>?) : Lambda2(completion) {
        /**
         * getOrThrow rethrows a failure from the inner continuation before any branch below is
         * chosen.
         */
        override fun invokeSuspend(result: Result<Any?>): Any? {
            val value = result.getOrThrow()
            return when {
                // The branches are tried in order: a null a throws, a negative a suspends, a null
                // b multiplies the received value, and otherwise a and b are added.
                a == null -> throw IllegalStateException("no number")
                a < 0 -> COROUTINE_SUSPENDED
                b == null -> (value as Int) * a
                else -> a + b
            }
        }
    }

    class Counting : CoroutineDispatcher() {
        /**
         * This counts calls to dispatch. The block runs inline, so each resume finishes before the
         * asserts.
         */
        var dispatched = 0
        override fun dispatch(context: CoroutineContext, block: Runnable) {
            dispatched++
            block.run()
        }
    }

    /**
     * The context of this completion supplies the interceptor that intercepted() looks up.
     */
    class Recorder(override val context: CoroutineContext) : Continuation<Any?> {
        var result: Result<Any?>? = null
        override fun resumeWith(result: Result<Any?>) {
            this.result = result
        }
    }

    @Test
    fun interceptedDispatchesOnceThenCompletes() {
        val dispatcher = Counting()
        val done = Recorder(dispatcher)
        val add = Add(40, 2, done)
        val intercepted = add.intercepted()!!
        // A second call returns the cached wrapper and does not intercept again.
        assertSame(intercepted, add.intercepted())
        intercepted.resume(Unit)
        assertEquals(1, dispatcher.dispatched)
        assertEquals(42, done.result!!.getOrThrow())
        // After completion, the cached wrapper has been released and CompletedContinuation is left
        // in its place.
        assertSame(CompletedContinuation, add.intercepted())
    }

    @Test
    fun anyInterceptorWrapsAndReleases() {
        var released: Continuation<*>? = null
        // Any ContinuationInterceptor, not only a dispatcher, wraps the continuation and gets it
        // back on release.
        val interceptor = object : AbstractCoroutineContextElement(ContinuationInterceptor), ContinuationInterceptor {
            override fun <T> interceptContinuation(continuation: Continuation<T>): Continuation<T> =
                Continuation(continuation.context) { continuation.resumeWith(it) }

            override fun releaseInterceptedContinuation(continuation: Continuation<*>) {
                released = continuation
            }
        }
        val done = Recorder(interceptor)
        val intercepted = Add(40, 2, done).intercepted()!!
        intercepted.resume(Unit)
        assertEquals(42, done.result!!.getOrThrow())
        assertSame(intercepted, released)
    }

    @Test
    fun resultsAndFailuresClimbThroughCompletions() {
        val done = Recorder(EmptyCoroutineContext)
        // The inner Add(40, 2) returns 42. Its completion is a BaseContinuationImpl, so the loop
        // continues with success(42), and Add(2, null) gives 42 * 2 = 84 to done.
        Add(40, 2, Add(2, null, done)).resume(Unit)
        assertEquals(84, done.result!!.getOrThrow())

        val failed = Recorder(EmptyCoroutineContext)
        // Add(null, 1) throws. Add(2, null) receives the failure and rethrows it through
        // getOrThrow, so done receives the "no number" exception.
        Add(null, 1, Add(2, null, failed)).resume(Unit)
        assertEquals("no number", failed.result!!.exceptionOrNull()!!.message)

        val waiting = Recorder(EmptyCoroutineContext)
        // a = -1 returns COROUTINE_SUSPENDED, so resumeWith returns early and waiting never gets a
        // result.
        Add(-1, 1, waiting).resume(Unit)
        assertNull(waiting.result)
    }
}
