// Stand-in for the Bazel plug-in's org.jetbrains.bazel.server.sync.ProjectResolver: the server's sync, here
// reading the targets of the workspace from its BUILD files (rule kind, name, srcs with globs, deps).
package org.jetbrains.bazel.server.sync

import com.intellij.openapi.project.Project
import org.jetbrains.bazel.bazelrunner.BazelRunner
import org.jetbrains.bazel.commons.BazelInfo
import org.jetbrains.bazel.commons.BazelPathsResolver
import org.jetbrains.bazel.commons.RepoMappingDisabled
import org.jetbrains.bazel.label.Label
import org.jetbrains.bazel.server.bsp.managers.BazelBspAspectsManager
import org.jetbrains.bazel.sync.workspace.BazelResolvedWorkspace
import org.jetbrains.bazel.workspacecontext.WorkspaceContext
import org.jetbrains.bsp.protocol.BazelTaskEventsHandler
import org.jetbrains.bsp.protocol.JvmBuildTarget
import org.jetbrains.bsp.protocol.LogMessageParams
import org.jetbrains.bsp.protocol.RawBuildTarget
import org.jetbrains.bsp.protocol.TargetKind
import java.nio.file.FileSystems
import java.nio.file.Files
import java.nio.file.Path
import kotlin.io.path.invariantSeparatorsPathString
import kotlin.io.path.isRegularFile
import kotlin.io.path.readText

class ProjectResolver(
  val bazelBspAspectsManager: BazelBspAspectsManager,
  val workspaceContext: WorkspaceContext,
  val bazelInfo: BazelInfo,
  val bazelRunner: BazelRunner,
  val bazelPathsResolver: BazelPathsResolver,
  val taskEventsHandler: BazelTaskEventsHandler,
  val project: Project,
) {
  /** The targets of every BUILD file under the project view's directories; a file that does not read sets hasError. */
  fun resolve(): BazelResolvedWorkspace {
    val root = bazelInfo.workspaceRoot
    // Entries starting with "-" are dropped, not applied: with "src" and "-src/gen" listed,
    // src/gen/BUILD is still read, while the plug-in's project view excludes that directory.
    val dirs = workspaceContext.directories.filterNot { it.startsWith("-") }.map { it.removePrefix("./").trimEnd('/') }
    val buildFiles = Files.walk(root).use { files ->
      files.filter { it.fileName?.toString() in BUILD_FILE_NAMES && it.isRegularFile() }.toList()
    }.map { root.relativize(it.parent ?: root).invariantSeparatorsPathString to it }
      .filter { (pkg, _) -> !pkg.startsWith("bazel-") && (dirs.isEmpty() || dirs.any { it == "." || it.isEmpty() || pkg == it || pkg.startsWith("$it/") }) }
      .sortedBy { it.first }
    var hasError = false
    val targets = buildFiles.flatMap { (pkg, file) ->
      try {
        readBuildFile(root, pkg, file)
      } catch (e: IllegalArgumentException) {
        hasError = true
        taskEventsHandler.onBuildLogMessage(LogMessageParams(null, "ERROR: $file: ${e.message}"))
        emptyList()
      }
    }
    taskEventsHandler.onBuildLogMessage(LogMessageParams(null, "Read ${targets.size} targets from ${buildFiles.size} packages"))
    return BazelResolvedWorkspace(targets, RepoMappingDisabled, hasError)
  }

  private fun readBuildFile(root: Path, pkg: String, file: Path): List<RawBuildTarget> {
    val packageDir = file.parent
    val tokens = tokenize(file.readText())
    val targets = mutableListOf<RawBuildTarget>()
    var pos = 0
    while (pos < tokens.size) {
      if (tokens[pos].first == 'i' && tokens.getOrNull(pos + 1)?.second == "(") {
        val kind = tokens[pos].second
        val args = mutableMapOf<String, Any>()
        pos += 2
        while (tokens.getOrNull(pos)?.second != ")") {
          if (pos >= tokens.size) throw IllegalArgumentException("unclosed call of $kind")
          var key = ""
          if (tokens[pos].first == 'i' && tokens.getOrNull(pos + 1)?.second == "=") { key = tokens[pos].second; pos += 2 }
          val (value, next) = expression(tokens, pos, packageDir)
          if (key.isNotEmpty()) args[key] = value
          pos = next
          if (tokens.getOrNull(pos)?.second == ",") pos++
        }
        pos++
        val name = args["name"] as? String ?: continue
        // Label entries such as ":gen" are dropped, though Bazel also accepts other targets'
        // outputs as srcs.
        val srcs = (args["srcs"] as? List<*>).orEmpty().filterIsInstance<String>()
          .filterNot { it.startsWith(":") || it.startsWith("//") || it.startsWith("@") }.map { packageDir.resolve(it).normalize() }
        fun labels(key: String) = (args[key] as? List<*>).orEmpty().filterIsInstance<String>().mapNotNull { Label.parseOrNull(it, pkg) }
        val exports = labels("exports")
        val targetKind = TargetKind(kind)
        // The JDK is that of the JVM running this code, not the Java runtime Bazel is set to use.
        val jvm = if (targetKind.isJvmTarget) JvmBuildTarget(Path.of(System.getProperty("java.home")), emptyList()) else null
        targets += RawBuildTarget(Label(pkg, name), targetKind, srcs, (labels("deps") + exports).distinct(), exports, packageDir, jvm)
      } else {
        pos++
      }
    }
    return targets
  }

  /** Evaluates a string, list, list concatenation or glob([...], exclude = [...]) at [start]; other values read as "". */
  private fun expression(tokens: List<Pair<Char, String>>, start: Int, packageDir: Path): Pair<Any, Int> {
    var pos = start
    var result: Any? = null
    while (true) {
      val token = tokens.getOrNull(pos) ?: throw IllegalArgumentException("unexpected end of file")
      val value: Any
      when {
        token.first == 's' -> { value = token.second; pos++ }
        token.second == "[" -> {
          val items = mutableListOf<Any>()
          pos++
          while (tokens.getOrNull(pos)?.second != "]") {
            if (pos >= tokens.size) throw IllegalArgumentException("unclosed list")
            val (item, next) = expression(tokens, pos, packageDir)
            items += item
            pos = next
            if (tokens.getOrNull(pos)?.second == ",") pos++
          }
          pos++
          value = items
        }
        // Any call but glob, select() included, gives "", and an identifier gives its own name, so
        // srcs = select(...) or srcs = SRCS yields no sources where Bazel would evaluate them.
        token.first == 'i' && tokens.getOrNull(pos + 1)?.second == "(" -> {
          val args = mutableMapOf<String, Any>()
          val positional = mutableListOf<Any>()
          pos += 2
          while (tokens.getOrNull(pos)?.second != ")") {
            if (pos >= tokens.size) throw IllegalArgumentException("unclosed call of ${token.second}")
            var key = ""
            if (tokens[pos].first == 'i' && tokens.getOrNull(pos + 1)?.second == "=") { key = tokens[pos].second; pos += 2 }
            val (item, next) = expression(tokens, pos, packageDir)
            if (key.isEmpty()) positional += item else args[key] = item
            pos = next
            if (tokens.getOrNull(pos)?.second == ",") pos++
          }
          pos++
          value = if (token.second == "glob") glob(packageDir, (positional.firstOrNull() ?: args["include"]) as? List<*>, args["exclude"] as? List<*>) else ""
        }
        token.first == 'i' || token.first == 'n' -> { value = token.second; pos++ }
        else -> throw IllegalArgumentException("unexpected '${token.second}'")
      }
      result = when {
        result == null -> value
        result is List<*> && value is List<*> -> result + value
        else -> result.toString() + value
      }
      if (tokens.getOrNull(pos)?.second != "+") return result to pos
      pos++
    }
  }

  private fun glob(packageDir: Path, include: List<*>?, exclude: List<*>?): List<String> {
    // "**/" may also match no directory at all, as in Bazel
    fun matchers(patterns: List<*>?) = patterns.orEmpty().filterIsInstance<String>().flatMap { listOf(it, it.replace("**/", "")) }
      .distinct().map { FileSystems.getDefault().getPathMatcher("glob:$it") }
    val includes = matchers(include)
    val excludes = matchers(exclude)
    return Files.walk(packageDir).use { files ->
      files.filter { it.isRegularFile() }.map { packageDir.relativize(it) }
        .filter { rel -> includes.any { it.matches(rel) } && excludes.none { it.matches(rel) } }
        .map { it.invariantSeparatorsPathString }.sorted().toList()
    }
  }

  /** Tokens of Starlark text: ('i', identifier), ('n', number), ('s', string) or ('p', punctuation); comments dropped. */
  private fun tokenize(text: String): List<Pair<Char, String>> {
    val tokens = mutableListOf<Pair<Char, String>>()
    var i = 0
    while (i < text.length) {
      val c = text[i]
      when {
        c.isWhitespace() || c == '\\' -> i++
        c == '#' -> while (i < text.length && text[i] != '\n') i++
        c == '"' || c == '\'' -> {
          // A string ends at the next matching quote, with no escapes or triple-quoted strings,
          // unlike Starlark.
          val end = text.indexOf(c, i + 1).takeIf { it >= 0 } ?: throw IllegalArgumentException("unclosed string")
          tokens += 's' to text.substring(i + 1, end)
          i = end + 1
        }
        c.isLetter() || c == '_' -> {
          val start = i
          while (i < text.length && (text[i].isLetterOrDigit() || text[i] == '_' || text[i] == '.')) i++
          tokens += 'i' to text.substring(start, i)
        }
        c.isDigit() -> {
          val start = i
          while (i < text.length && text[i].isDigit()) i++
          tokens += 'n' to text.substring(start, i)
        }
        else -> { tokens += 'p' to c.toString(); i++ }
      }
    }
    return tokens
  }

  private companion object {
    val BUILD_FILE_NAMES = setOf("BUILD", "BUILD.bazel")
  }
}
