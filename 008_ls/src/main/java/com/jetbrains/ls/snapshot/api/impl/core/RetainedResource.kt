package com.jetbrains.ls.snapshot.api.impl.core

import fleet.util.async.Resource

/**
 * A [Resource] that needs to be retained by the caller. Call [AutoCloseable.close] to release the resource
 */
interface RetainedResource<T>: Resource<T>, AutoCloseable
