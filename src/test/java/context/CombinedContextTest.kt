/*
 * Tests CombinedContext, a chain of coroutine context elements. get and minusKey search the chain
 * by key. plus replaces any element that has the same key, and lists the ContinuationInterceptor
 * last. Equality and hashCode depend on the set of elements, not their order.
 */
package context

import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test

class CombinedContextTest {
    /**
     * Marker is its own key, so looking up Marker returns the object itself.
     */
    object Marker : CoroutineContext.Element, CoroutineContext.Key<Marker> {
        override val key get() = this
        override fun toString() = "Marker"
    }

    private val name = CoroutineName("a")
    /**
     * The chain holds the dispatcher, the name and Marker, with Marker at the innermost end.
     */
    private val chain = CombinedContext(Dispatchers.Unconfined, CombinedContext(name, Marker))

    @Test
    fun getAndMinusKeyWalkTheChain() {
        assertSame(Marker, chain[Marker])
        assertSame(name, chain[CoroutineName])
        assertNull(chain[Job])
        // Removing a key that is absent gives back the same instance, not a copy.
        assertSame(chain, chain.minusKey(Job))
        assertEquals(CombinedContext(Dispatchers.Unconfined, name), chain.minusKey(Marker))
        assertEquals(CombinedContext(name, Marker), chain.minusKey(ContinuationInterceptor))
    }

    @Test
    fun plusReplacesAKeyAndKeepsTheInterceptorLast() {
        val added = chain + CoroutineName("b")
        // The name "b" replaces "a". toString lists Marker, then the new name, then the
        // interceptor last.
        assertEquals("[Marker, CoroutineName(b), Dispatchers.Unconfined]", added.toString())
        assertSame(Dispatchers.Unconfined, added[ContinuationInterceptor])
        assertEquals(
            CombinedContext(Dispatchers.Unconfined, CoroutineName("b")),
            CombinedContext(Dispatchers.Unconfined, name) + CoroutineName("b")
        )
        // An interceptor added to a chain without one is also placed last.
        assertEquals("[CoroutineName(a), Marker, Dispatchers.Unconfined]",
            (CombinedContext(Marker, name) + Dispatchers.Unconfined).toString())
        // Adding either empty context leaves the chain as the same instance.
        assertSame(chain, chain + EmptyContext)
        assertSame(chain, chain + EmptyCoroutineContext)
    }

    @Test
    fun equalityAndHashIgnoreOrder() {
        val reversed = CombinedContext(Marker, CombinedContext(name, Dispatchers.Unconfined))
        assertEquals(chain, reversed)
        assertEquals(chain.hashCode(), reversed.hashCode())
        assertNotEquals(chain, CombinedContext(Dispatchers.Unconfined, CombinedContext(CoroutineName("b"), Marker)))
        // A chain that holds only some of the elements is not equal to the whole chain.
        assertNotEquals(chain, CombinedContext(name, Marker))
    }
}
