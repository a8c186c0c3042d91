/*
 * Supplies the two fold steps used by the context classes. One builds the comma-separated text for
 * CombinedContext.toString, and the other merges one element into an accumulated context. The id
 * given at construction picks the branch. The private constructor leaves the two companion
 * instances as the only ones.
 */
package context

import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.jvm.internal.Lambda

/**
 * Id 0 joins element texts for [CombinedContext.toString]; any other id adds an
 * element to a context, keeping the continuation interceptor last.
 */
class ContextFolder private constructor(@JvmField val id: Int) :
    Lambda<Any>(2), Function2<Any, CoroutineContext.Element, Any> {

    override fun invoke(acc: Any, element: CoroutineContext.Element): Any =
        when (id) {
            0 -> {
                acc as String
                // An empty accumulator means this is the first element, so no separator is added;
                // folding A and then B gives "A, B".
                if (acc.isEmpty()) element.toString() else "$acc, $element"
            }
            else -> {
                acc as CoroutineContext
                // Removing the element's key first makes a duplicate key replace the old entry
                // instead of stacking; folding K-new into a chain holding K-old and A yields a
                // node with K-new over A.
                val removed = acc.minusKey(element.key)
                when {
                    removed === EmptyContext -> element

                    else -> removed.get(ContinuationInterceptor).let { interceptor ->
                        when {
                            interceptor == null -> CombinedContext(element, removed)

                            else -> removed.minusKey(ContinuationInterceptor).let { left ->
                                when {
                                    // The interceptor is taken out and rebuilt as the outermost
                                    // element, so get finds it on the first check and fold visits
                                    // it last.
                                    left === EmptyContext || left === EmptyCoroutineContext ->
                                        CombinedContext(interceptor, element)

                                    else -> CombinedContext(interceptor, CombinedContext(element, left))
                                }
                            }
                        }
                    }
                }
            }
        }

    companion object {
        @JvmField
        val JOIN_NAMES: ContextFolder = ContextFolder(0)
        @JvmField
        val FOLD_CONTEXT: ContextFolder = ContextFolder(1)
    }
}
