/*
 * Wraps a lambda as a LiveData Observer that passes each changed value to it. Equality and hashing
 * use the wrapped function, so two wrappers around the same lambda compare equal and hash alike.
 */
package jp.co.draratro.imagingedgemobile.transfer.startup

import androidx.lifecycle.Observer
import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

internal class StartUpActivityComposableObserver(private val function: (Any?) -> Unit): Observer<Any?>, FunctionAdapter {

    override fun onChanged(value: Any?) {
        function(value)
    }

    override fun equals(other: Any?): Boolean {
        return if (other is Observer<*> && other is FunctionAdapter) {
            // A match needs the other object to be both an Observer and a FunctionAdapter.
            getFunctionDelegate() == other.getFunctionDelegate()
        } else {
            false
        }
    }

    override fun getFunctionDelegate(): Function<*> {
        return function
    }

    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }
}
