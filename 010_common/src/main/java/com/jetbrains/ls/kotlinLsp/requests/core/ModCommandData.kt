package com.jetbrains.ls.kotlinLsp.requests.core

import com.intellij.modcommand.ModCommand
import com.intellij.modcommand.ModDisplayMessage
import com.intellij.modcommand.ModNavigate
import com.intellij.modcommand.ModNothing
import com.intellij.modcommand.ModUpdateFileText
import com.jetbrains.ls.api.core.LSServer
import com.jetbrains.ls.api.core.util.intellijUriToLspUri
import com.jetbrains.ls.api.features.textEdits.TextEditsComputer
import com.jetbrains.lsp.protocol.TextEdit
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * The transferable form of a mod command: what applying a quick fix or a completion item does,
 * computed by the server, sent to the client inside diagnostics or commands, and run later by
 * [executeCommand]. Files are named by their virtual file URLs, positions by offsets into the
 * file's text at that point of the command.
 */
@Serializable
sealed class ModCommandData {
  /** Several commands run in order. */
  @Serializable
  @SerialName("composite")
  data class Composite(val commands: List<ModCommandData>) : ModCommandData()

  /**
   * Changes the text of a file by [edits] (ranges in its text before the change). [version] is
   * the client's document version the edits were computed against, when known.
   */
  @Serializable
  @SerialName("updateFileText")
  data class UpdateFileText(val fileUrl: String, val edits: List<TextEdit>, val version: Int? = null) : ModCommandData()

  /** Opens the file with the selection and caret at these offsets. */
  @Serializable
  @SerialName("navigate")
  data class Navigate(val fileUrl: String, val selectionStart: Int, val selectionEnd: Int, val caret: Int) : ModCommandData()

  /** Shows a message to the user. */
  @Serializable
  @SerialName("displayMessage")
  data class DisplayMessage(
    val message: String,
    @Serializable(with = MessageKindSerializer::class) val kind: ModDisplayMessage.MessageKind,
  ) : ModCommandData()

  /** A stop of a snippet: the text range [from]..[to] of the snippet text is tab stop [index]. */
  @Serializable
  data class SnippetVar(val from: Int, val to: Int, val index: Int)

  /**
   * The tab stops of an LSP snippet over a text given when it is rendered; [prefix] is literal
   * text put before that text.
   */
  @Serializable
  data class Snippet(val prefix: String, val vars: List<SnippetVar>) {
    /**
     * Returns a new snippet; this one is unchanged.
     */
    fun add(vararg added: SnippetVar): Snippet = copy(vars = vars + added)

    /**
     * The LSP snippet of [text] with the stops: `${i}` at an empty stop, `${i:text}` around a
     * range; other text escaped. Stops out of the text, or overlapping an earlier stop, are left out.
     */
    fun toString(text: String): String {
      // The prefix is escaped like the rest of the text.
      val result = StringBuilder(escapeSnippetText(prefix))
      var position = 0
      // Sorted by start, then end, so an empty stop at 3 comes before a range 3..5, and both are
      // kept.
      for (stop in vars.sortedWith(compareBy({ it.from }, { it.to }))) {
        // Example: in "abc", stops 0..2 and 1..3 overlap, so only the first is used.
        if (stop.from < position || stop.to < stop.from || stop.to > text.length) continue
        result.append(escapeSnippetText(text.substring(position, stop.from)))
        // Example: "foo()" with an empty stop 1 at 4 gives "foo(${1})".
        if (stop.from == stop.to) result.append("\${").append(stop.index).append('}')
        else result.append("\${").append(stop.index).append(':').append(escapeSnippetText(text.substring(stop.from, stop.to))).append('}')
        // Text up to the end of this stop is now written; a later stop must not start before it.
        position = stop.to
      }
      // Example: "a}b" with stop 1 over 0..1 gives "${1:a}\}b".
      result.append(escapeSnippetText(text.substring(position)))
      return result.toString()
    }
  }

  /**
   * The serial names above tell the variants apart in the sent data, so renaming one makes earlier
   * data unreadable.
   */
  companion object {
    /**
     * The data of [command], or null when it holds a command with no transferable form. With a
     * [server], file edits record the version of the client's open document.
     */
    fun from(command: ModCommand, server: LSServer? = null): ModCommandData? {
      val parts = mutableListOf<ModCommandData>()
      // Parts of the command are handled one by one, in order.
      for (part in command.unpack()) {
        // Parts that do nothing leave no trace in the data.
        if (part is ModNothing) continue
        // One part with no transferable form makes the whole command null; no part is sent alone.
        parts += fromSingle(part, server) ?: return null
      }
      // A single part is returned as it is. No parts at all gives an empty composite, not null.
      return parts.singleOrNull() ?: Composite(parts)
    }

    private fun fromSingle(command: ModCommand, server: LSServer?): ModCommandData? = when (command) {
      is ModUpdateFileText -> {
        val url = command.file().url
        // The edits are computed from the old and new text. Without a server the version is null.
        UpdateFileText(
          url,
          TextEditsComputer.computeTextEdits(command.oldText(), command.newText()),
          server?.documents?.getVersion(url.intellijUriToLspUri()),
        )
      }
      is ModNavigate -> Navigate(command.file().url, command.selectionStart(), command.selectionEnd(), command.caret())
      is ModDisplayMessage -> DisplayMessage(command.messageText(), command.kind())
      else -> null
    }
  }
}

/** Backslash, closing brace and dollar have a meaning in LSP snippets, so they get a backslash. */
private fun escapeSnippetText(text: String): String = text.replace(Regex("[\\\\}$]"), "\\\\$0")

/** Writes a message kind by its name. */
private object MessageKindSerializer : KSerializer<ModDisplayMessage.MessageKind> {
  // A message kind is written as one string.
  override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("ModDisplayMessage.MessageKind", PrimitiveKind.STRING)

  // Written by enum name, so renaming a constant breaks reading data written earlier.
  override fun serialize(encoder: Encoder, value: ModDisplayMessage.MessageKind) = encoder.encodeString(value.name)

  // An unknown name throws IllegalArgumentException from valueOf.
  override fun deserialize(decoder: Decoder): ModDisplayMessage.MessageKind = ModDisplayMessage.MessageKind.valueOf(decoder.decodeString())
}
