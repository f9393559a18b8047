/*
 * Holds a byte payload with a version and stamp; bytes may be null.
 */
package com.jetbrains.ls.snapshot.api.impl.core

internal class GistValue(val version: Int, val stamp: Int, val bytes: ByteArray?)
