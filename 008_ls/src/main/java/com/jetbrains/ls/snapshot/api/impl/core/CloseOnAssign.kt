/*
 * Wraps a closeable so that assigning through the delegate closes the previous value.
 */
package com.jetbrains.ls.snapshot.api.impl.core

import java.util.concurrent.atomic.AtomicReference

fun <T : AutoCloseable> closeOnAssign(t: T): AutoClosableWrapper<T> = AutoClosableWrapper(AtomicReference(t))
