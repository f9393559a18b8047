// Stand-in for the IntelliJ Platform's constructor helpers in com.intellij.serviceContainer.
@file:JvmName("ConstructorsKt")
package com.intellij.serviceContainer

import java.lang.invoke.MethodHandle
import java.lang.invoke.MethodHandles
import java.lang.invoke.MethodType
import kotlinx.coroutines.CoroutineScope

val emptyConstructorMethodType: MethodType = MethodType.methodType(Void.TYPE)

val coroutineScopeMethodType: MethodType = MethodType.methodType(Void.TYPE, CoroutineScope::class.java)

/** The constructor of [aClass] with the given [type], or null when it has none. */
fun findConstructorOrNull(lookup: MethodHandles.Lookup, aClass: Class<*>, type: MethodType): MethodHandle? =
  try {
    MethodHandles.privateLookupIn(aClass, lookup).findConstructor(aClass, type)
  }
  catch (_: NoSuchMethodException) {
    null
  }
  catch (_: IllegalAccessException) {
    null
  }

private var checkInsideClassInitializer = true

fun setCheckInsideClassInitializer(value: Boolean) {
  checkInsideClassInitializer = value
}
