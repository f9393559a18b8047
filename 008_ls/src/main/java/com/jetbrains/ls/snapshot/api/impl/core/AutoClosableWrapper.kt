package com.jetbrains.ls.snapshot.api.impl.core

import java.util.concurrent.atomic.AtomicReference
import kotlin.reflect.KProperty

class AutoClosableWrapper<T : AutoCloseable>(private val atom: AtomicReference<T>) {
  operator fun getValue(thisRef: Any?, property: KProperty<*>): T = atom.get()

  // Closes the previously held value once it is replaced.
  operator fun setValue(thisRef: Any?, property: KProperty<*>, newValue: T) {
    // The swap is atomic, so concurrent assignments each close a different old value, never one
    // twice.
    atom.getAndSet(newValue)?.close()
  }
}
