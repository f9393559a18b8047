package com.jetbrains.ls.snapshot.api.impl.core

import com.jetbrains.ls.snapshot.api.impl.core.rocks.TransientState
import kotlinx.coroutines.CoroutineScope
import org.rocksdb.WriteBatch

/**
 * A workspace write that replaces [component]'s state with [transform] of it. Component states
 * live only in the transient state, so nothing is written to RocksDB.
 */
internal class UpdateComponentAction<T : Any>(
  private val component: WorkspaceComponent<T>,
  private val transform: (T) -> T,
) : suspend (CoroutineScope, TransientState) -> Pair<TransientState, WriteBatch?> {
  /**
   * The batch is null, so the write only swaps in the new transient state; components.update gives
   * the component's current state to transform.
   */
  override suspend fun invoke(scope: CoroutineScope, state: TransientState): Pair<TransientState, WriteBatch?> =
    state.copy(components = state.components.update(component, transform)) to null
}
