/*
 * Drives a YieldingIterator scope from a suspendable lambda: it yields a given view first, then
 * that view's descendants if it is a ViewGroup. invokeSuspend is a state machine keyed by label.
 * Each suspending step stores a value or an iterator in the scope, sets the scope's state,
 * registers itself as nextStep and returns the suspended marker.
 */
package unnamed

import android.view.View
import android.view.ViewGroup

class CoroutineLambda(val v: View, completion: Completable?) :
    RestrictedCoroutine(completion), BinaryOp, HasArity {
    var label: Int = 0
    var receiver: Any? = null

    override val arity: Int
        get() = 2

    override fun combine(value: Any, completion: Any): Any? {
        // Builds a fresh instance bound to the given scope and runs its first step, which returns
        // the suspended marker once the root view is stored.
        return (create(value as YieldingIterator, completion as Completable) as CoroutineLambda).invokeSuspend(UnitValue.INSTANCE)
    }

    override fun create(receiver: Any?, completion: Completable): Completable {
        val lambda = CoroutineLambda(v, completion)
        // The scope is kept in receiver so later steps can read it after resumption.
        lambda.receiver = receiver
        return lambda
    }

    @Suppress("NAME_SHADOWING")
    override fun invokeSuspend(result: Any): Any? {
        val v: UnitValue = UnitValue.INSTANCE
        val view = this.v
        val suspended = CoroutineMarker.COROUTINE_SUSPENDED
        // Label 0 yields the root view, 1 yields descendants, 2 finishes, and any other value
        // throws.
        when (label) {
            0 -> {
                Checks.throwOnFailure(result)
                // 处理根 View
                val scope = receiver as YieldingIterator

                receiver = scope
                label = 1
                scope.nextValue = view
                scope.state = 3
                scope.nextStep = this
                return suspended
            }

            1 -> {
                val scope = receiver as YieldingIterator
                Checks.throwOnFailure(result)

                // 也需处理子 View（递归处理 ViewGroup）
                if (view is ViewGroup) {
                    val group = view
                    val iterator = ViewGroupIterator(group)
                    // The scope is dropped here because step 2 only checks the result.
                    receiver = null
                    label = 2
                    // 创建一个新序列并迭代子 View
                    val descendants = DescendantIterator(iterator)
                    // A group with no children returns UnitValue at once instead of suspending.
                    if (!descendants.childIterator.hasNext()) {
                        return v
                    }
                    scope.nextIterator = descendants
                    scope.state = 2
                    scope.nextStep = this
                    return suspended
                }
                return v
            }

            2 -> {
                Checks.throwOnFailure(result)
                return v
            }

            else -> {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
        }
    }

    override fun toString(): String {
        if (completion == null) {
            LambdaReflection.factory.javaClass
            val rendered = LambdaRenderer.render(this)
            DngUtils.checkExpressionNotNull(rendered, "renderLambdaToString(...)")
            return rendered
        }
        return super.toString()
    }
}
