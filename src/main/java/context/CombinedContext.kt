/*
 * Stores a coroutine context as a chain of nodes, each holding one element plus the context to its
 * left. get walks from the outermost node leftward, and fold visits the leftmost element first.
 * minusKey rebuilds only the nodes in front of the removed element. Equality, hashing and text are
 * built on these walks, with ContextFolder producing the text.
 */
package context

import java.io.Serializable
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * A context made of one element and the rest of the context to its left.
 */
class CombinedContext(
    val element: CoroutineContext.Element,
    val left: CoroutineContext
) : CoroutineContext, Serializable {
    /**
     * A loop rather than recursion keeps long chains from growing the stack; the final left is not
     * a node, so it answers the lookup itself.
     */
    override fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? {
        var cur = this
        while (true) {
            cur.element[key]?.let { return it }
            val next = cur.left
            if (next is CombinedContext) {
                cur = next
            } else {
                return next[key]
            }
        }
    }

    override fun <R> fold(initial: R, operation: (R, CoroutineContext.Element) -> R): R =
        operation(left.fold(initial, operation), element)

    override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext {
        element[key]?.let { return left }
        val newLeft = left.minusKey(key)
        return when {
            // Identity with the old left means the key was absent, so the same node is returned
            // and callers can detect no change by reference.
            newLeft === left -> this
            newLeft === EmptyContext || newLeft === EmptyCoroutineContext -> element
            else -> CombinedContext(element, newLeft)
        }
    }

    /**
     * Each element of context is folded in through ContextFolder.FOLD_CONTEXT, so a key already
     * here is replaced and the interceptor stays last; an empty context gives this chain back.
     */
    override fun plus(context: CoroutineContext): CoroutineContext =
        context.fold<Any>(this, ContextFolder.FOLD_CONTEXT) as CoroutineContext

    private fun size(): Int {
        var cur = this
        // This starts at 2 because the last node counts both its own element and its non-node
        // left; each further node adds one.
        var size = 2
        while (true) {
            cur = cur.left as? CombinedContext ?: return size
            size++
        }
    }

    private fun contains(element: CoroutineContext.Element): Boolean =
        get(element.key) == element

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Matching sizes are checked first, so finding every element of this chain in other
        // implies the two hold the same elements.
        if (other !is CombinedContext || other.size() != size()) return false
        var cur = this
        while (true) {
            if (!other.contains(cur.element)) return false
            val next = cur.left
            if (next is CombinedContext) {
                cur = next
            } else {
                // The cast relies on the chain ending in a single element rather than another kind
                // of context.
                return other.contains((next as CoroutineContext.Element))
            }
        }
    }

    /**
     * The sum is order-independent, which keeps hashes consistent with equals, since equals
     * ignores element order.
     */
    override fun hashCode(): Int = left.hashCode() + element.hashCode()

    override fun toString(): String =
        "[" + (fold("", ContextFolder.JOIN_NAMES) as String) + "]"
}
