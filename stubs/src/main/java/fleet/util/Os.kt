// Working replacement for the fleet library's fleet.util.Os: the operating system this JVM runs on.
package fleet.util

class Os private constructor(osName: String) {
  val isWindows: Boolean = osName.startsWith("windows", ignoreCase = true)
  val isMac: Boolean = osName.startsWith("mac", ignoreCase = true) || osName.startsWith("darwin", ignoreCase = true)

  companion object {
    @JvmField
    val INSTANCE: Os = Os(System.getProperty("os.name").orEmpty())
  }
}
