// Stand-in for the Bazel plug-in's org.jetbrains.bazel.commons.BazelRelease: a Bazel release version.
package org.jetbrains.bazel.commons

data class BazelRelease(val major: Int, val minor: Int = 0, val patch: Int = 0) {
  companion object {
    /** Reads "release 7.1.0" or "7.1.0"; null when the text holds no version. */
    fun fromVersionString(version: String): BazelRelease? {
      val numbers = Regex("(\\d+)(?:\\.(\\d+))?(?:\\.(\\d+))?").find(version)?.groupValues ?: return null
      return BazelRelease(numbers[1].toInt(), numbers[2].toIntOrNull() ?: 0, numbers[3].toIntOrNull() ?: 0)
    }
  }
}
