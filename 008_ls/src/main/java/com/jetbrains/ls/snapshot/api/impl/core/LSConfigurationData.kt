/*
 * Holds init-time values keyed by InitConfigurationKey. get casts each value to its key's type and
 * gives null for an absent key.
 */
package com.jetbrains.ls.snapshot.api.impl.core

class LSConfigurationData(val values: Map<InitConfigurationKey<*>, Any>) {
  operator fun <T : Any> get(key: InitConfigurationKey<T>): T? = values[key] as T?

  companion object {
    val EMPTY: LSConfigurationData = LSConfigurationData(mapOf())
  }
}
