// Stand-in for the IntelliJ Platform's com.intellij.openapi.components.Services: service lookup helpers.
@file:JvmName("ServicesKt")
package com.intellij.openapi.components

inline fun <reified T : Any> ComponentManager.service(): T =
  getService(T::class.java) ?: error("Cannot find service ${T::class.java.name}")

suspend inline fun <reified T : Any> ComponentManager.serviceAsync(): T = service()
