/*
 * Base for continuation-backed function objects of arity 3; when no completion is attached,
 * toString renders the object through Reflection.renderLambdaToString.
 */
package coroutines

import kotlin.coroutines.Continuation
import kotlin.jvm.internal.FunctionBase
import kotlin.jvm.internal.Reflection

abstract class Lambda3 : BaseContinuationImpl, FunctionBase<Any?> {
    constructor(completion: Continuation<Any?>?) : super(completion)

    override val arity: Int = 3

    override fun toString(): String {
        return if (completion == null) Reflection.renderLambdaToString(this) else super.toString()
    }
}
