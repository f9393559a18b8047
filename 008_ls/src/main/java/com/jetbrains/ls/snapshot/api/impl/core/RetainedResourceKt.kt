@file:JvmName("RetainedResourceKt")

package com.jetbrains.ls.snapshot.api.impl.core

import fleet.util.async.Resource
import fleet.util.async.SharingMode
import fleet.util.async.resource
import fleet.util.async.shareIn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Convert the [Resource] into a [RetainedResource] by calling `use` and not exiting the scope until the returned [RetainedResource]
 * has been closed.
 */
fun <T> Resource<T>.retainIn(scope: CoroutineScope) : RetainedResource<T> {
  val sharedResource = shareIn(scope, SharingMode.WhileUsed())
  val closeResource = Job()
  val withSharedResource = resource<T> { cc ->
    scope.launch {
      sharedResource.use {
        closeResource.join() // do not exit until the resource is closed
      }
    }
    sharedResource.use { value ->
      cc(value)
    }
  }
  return object : RetainedResource<T>, Resource<T> by withSharedResource {
    override fun close() {
      // Completing the job ends the holding use, letting the shared resource release once other
      // users finish.
      closeResource.complete()
    }
  }
}
