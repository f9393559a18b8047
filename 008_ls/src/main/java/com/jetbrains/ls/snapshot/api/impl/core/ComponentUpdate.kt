/*
 * Applies an update function to one workspace component and returns a copy of the transient state
 * holding the updated components, paired with null.
 */
package com.jetbrains.ls.snapshot.api.impl.core

import com.jetbrains.ls.snapshot.api.impl.core.rocks.TransientState

internal suspend fun <T : Any> updateComponentState(
    component: WorkspaceComponent<T>,
    update: (T) -> T,
    oldState: TransientState
): Pair<TransientState, Nothing?> {
    val newState = oldState.copy(
        components = oldState.components.update(component, update)
    )
    return Pair(newState, null)
}
