// Stand-in for the Bazel plug-in's org.jetbrains.bazel.languages.projectview.ProjectView: a parsed project view: its sections and their values.
package org.jetbrains.bazel.languages.projectview

import org.jetbrains.bazel.languages.projectview.psi.ProjectViewPsiFile

data class ProjectView(val sections: Map<String, List<String>>) {
  companion object {
    val EMPTY: ProjectView = ProjectView(emptyMap())

    /**
     * Reads "name: value" lines and "name:" lines followed by indented items; '#' starts a
     * comment. Throws IllegalArgumentException on any other line.
     */
    fun fromProjectViewPsiFile(file: ProjectViewPsiFile): ProjectView {
      val sections = LinkedHashMap<String, MutableList<String>>()
      var current: MutableList<String>? = null
      file.text.lines().forEachIndexed { index, raw ->
        val line = raw.substringBefore('#').trimEnd()
        when {
          line.isBlank() -> Unit
          line[0].isWhitespace() -> (current ?: throw IllegalArgumentException("line ${index + 1}: item outside a section")).add(line.trim())
          ':' in line && line.substringBefore(':').matches(Regex("[A-Za-z_]+")) -> {
            current = sections.getOrPut(line.substringBefore(':')) { mutableListOf() }
            line.substringAfter(':').trim().takeIf { it.isNotEmpty() }?.let { current!!.add(it) }
          }
          else -> throw IllegalArgumentException("line ${index + 1}: not a section: $line")
        }
      }
      return ProjectView(sections)
    }
  }
}
