package com.intellij.ls.server.update

import java.net.URI

/**
 * Fetches a URL's body, or `null` if it could not be fetched. Keeps the
 * transport behind a seam so tests can substitute canned bytes.
 */
fun interface UpdatesSource {
  /**
   * A null return means the fetch failed, so callers must treat it as a failed check.
   */
  suspend fun fetch(url: URI): ByteArray?
}
