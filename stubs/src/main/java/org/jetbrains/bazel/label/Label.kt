// Stand-in for the Bazel plug-in's org.jetbrains.bazel.label.Label: a target label, //package:name.
package org.jetbrains.bazel.label

data class Label(val packagePath: String, val targetName: String) {
  fun toLabel(): Label = this

  override fun toString(): String = "//$packagePath:$targetName"

  companion object {
    /** Reads "//pkg:name", "//pkg" (name = last segment) or ":name" (in [currentPackage]); null for other text. */
    fun parseOrNull(text: String, currentPackage: String = ""): Label? {
      // Here @repo//pkg:x gives null; the real parser accepts it.
      val t = text.trim().removePrefix("@")
      return when {
        t.startsWith(":") -> Label(currentPackage, t.substring(1))
        t.startsWith("//") -> t.substring(2).let { body ->
          if (':' in body) Label(body.substringBefore(':'), body.substringAfter(':'))
          else Label(body, body.substringAfterLast('/'))
        }
        else -> null
      }
    }
  }
}
