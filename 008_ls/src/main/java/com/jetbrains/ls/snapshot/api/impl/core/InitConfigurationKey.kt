/*
 * Typed key compared by instance, with T giving its value's type.
 */
package com.jetbrains.ls.snapshot.api.impl.core

class InitConfigurationKey<T : Any>(val id: String)
