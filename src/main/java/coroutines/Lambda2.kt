/*
 * Arity-2 counterpart of Lambda3 built on ContinuationImpl, so it inherits context lookup and
 * interception; a completion-less instance prints as a lambda.
 */
package coroutines

import kotlin.coroutines.Continuation
import kotlin.jvm.internal.FunctionBase
import kotlin.jvm.internal.Reflection

abstract class Lambda2 : ContinuationImpl, FunctionBase<Any?> {
    constructor(completion: Continuation<Any?>?) : super(completion)

    override val arity: Int = 2

    override fun toString(): String {
        return if (completion == null) Reflection.renderLambdaToString(this) else super.toString()
    }
}
