package com.jetbrains.ls.snapshot.api.impl.core.rocks

import fleet.util.async.Resource
import fleet.util.async.resource

/**
 * The value is closed by use once the consumer block returns or throws; a null value is passed
 * through without closing.
 */
fun <T : AutoCloseable?> resourceOfAutoCloseable(f: () -> T): Resource<T> = resource {
  f().use { value ->
    it(value)
  }
}
