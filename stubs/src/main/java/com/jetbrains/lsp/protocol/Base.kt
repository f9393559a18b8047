// Working replacement for the LSP library's com.jetbrains.lsp.protocol base types: the shared Json
// setup, request/notification type descriptors, URIs, positions, ranges, edits and the "A | B"
// union helpers, serialized as the LSP 3.17 wire format.
@file:OptIn(ExperimentalSerializationApi::class)

package com.jetbrains.lsp.protocol

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonEncoder
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.int
import kotlinx.serialization.json.intOrNull

/** The Json instance every LSP message goes through: unknown keys ignored, nulls left out. */
object LSP {
  val json: Json = Json {
    ignoreUnknownKeys = true
    explicitNulls = false
    encodeDefaults = true
    coerceInputValues = true
  }
}

/** A JSON-RPC request: [method] plus how to (de)serialize its params, result and error data. */
open class RequestType<Params, Result, ErrorData>(
  val method: String,
  val paramsSerializer: KSerializer<Params>,
  val resultSerializer: KSerializer<Result>,
  val errorSerializer: KSerializer<ErrorData>,
) {
  override fun toString(): String = method
}

/** A JSON-RPC notification: [method] plus how to (de)serialize its params. */
open class NotificationType<Params>(
  val method: String,
  val paramsSerializer: KSerializer<Params>,
) {
  override fun toString(): String = method
}

internal val NoParams: KSerializer<Unit?> = Unit.serializer().nullable

internal fun <P, R> request(method: String, params: KSerializer<P>, result: KSerializer<R>): RequestType<P, R, Unit> =
  RequestType(method, params, result, Unit.serializer())

internal fun <P> notification(method: String, params: KSerializer<P>): NotificationType<P> = NotificationType(method, params)

/** A URI as sent over LSP (a plain JSON string). */
@Serializable(with = URI.Serializer::class)
class URI(val uri: String) : Comparable<URI> {
  val value: String get() = uri

  override fun compareTo(other: URI): Int = uri.compareTo(other.uri)
  override fun equals(other: Any?): Boolean = other is URI && other.uri == uri
  override fun hashCode(): Int = uri.hashCode()
  override fun toString(): String = uri

  object Serializer : KSerializer<URI> {
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("com.jetbrains.lsp.protocol.URI", PrimitiveKind.STRING)
    override fun serialize(encoder: Encoder, value: URI) = encoder.encodeString(value.uri)
    override fun deserialize(decoder: Decoder): URI = URI(decoder.decodeString())
  }
}

/** The LSP `DocumentUri`: a [URI] naming a text document, a JSON string on the wire. */
@Serializable(with = DocumentUri.Serializer::class)
class DocumentUri(val uri: URI) : Comparable<DocumentUri> {
  override fun compareTo(other: DocumentUri): Int = uri.compareTo(other.uri)
  override fun equals(other: Any?): Boolean = other is DocumentUri && other.uri == uri
  override fun hashCode(): Int = uri.hashCode()
  override fun toString(): String = uri.uri

  object Serializer : KSerializer<DocumentUri> {
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("com.jetbrains.lsp.protocol.DocumentUri", PrimitiveKind.STRING)
    override fun serialize(encoder: Encoder, value: DocumentUri) = encoder.encodeString(value.uri.uri)
    override fun deserialize(decoder: Decoder): DocumentUri = DocumentUri(URI(decoder.decodeString()))
  }
}

@Serializable
data class Position(val line: Int, val character: Int) : Comparable<Position> {
  override fun compareTo(other: Position): Int = compareValuesBy(this, other, Position::line, Position::character)
}

@Serializable
data class Range(val start: Position, val end: Position)

@Serializable
data class Location(val uri: DocumentUri, val range: Range)

/** Text document identifier; [version] set makes it the (optional) versioned identifier of the spec. */
@Serializable
data class TextDocumentIdentifier(val uri: DocumentUri, val version: Int? = null)

@Serializable
data class TextDocumentItem(val uri: DocumentUri, val languageId: String, val version: Int, val text: String)

/** Params that point at a position in a document. */
interface TextDocumentPositionParams {
  val textDocument: TextDocumentIdentifier
  val position: Position
}

@Serializable
data class TextEdit(val range: Range, val newText: String)

@Serializable
data class InsertReplaceEdit(val newText: String, val insert: Range, val replace: Range)

@Serializable
data class Command(val title: String, val command: String, val arguments: List<JsonElement>? = null)

@Serializable
enum class MarkupKind {
  @kotlinx.serialization.SerialName("plaintext") PlainText,
  @kotlinx.serialization.SerialName("markdown") Markdown,
}

@Serializable
data class MarkupContent(val kind: MarkupKind, val value: String)

/** `string | MarkupContent`. */
@Serializable(with = StringOrMarkupContent.Serializer::class)
sealed interface StringOrMarkupContent {
  data class String(val value: kotlin.String) : StringOrMarkupContent
  data class Markup(val value: MarkupContent) : StringOrMarkupContent

  object Serializer : KSerializer<StringOrMarkupContent> {
    override val descriptor: SerialDescriptor = JsonElement.serializer().descriptor
    override fun serialize(encoder: Encoder, value: StringOrMarkupContent) = when (value) {
      is String -> encoder.encodeString(value.value)
      is Markup -> encoder.encodeSerializableValue(MarkupContent.serializer(), value.value)
    }
    override fun deserialize(decoder: Decoder): StringOrMarkupContent {
      val element = (decoder as JsonDecoder).decodeJsonElement()
      return if (element is JsonPrimitive) String(element.content)
      else Markup(decoder.json.decodeFromJsonElement(MarkupContent.serializer(), element))
    }
  }
}

/** `string | integer` (diagnostic codes, progress tokens, request ids). */
@Serializable(with = StringOrInt.Serializer::class)
class StringOrInt private constructor(val string: String?, val int: Int?) {
  val value: Any get() = string ?: int!!

  override fun equals(other: Any?): Boolean = other is StringOrInt && other.string == string && other.int == int
  override fun hashCode(): Int = value.hashCode()
  override fun toString(): String = value.toString()

  companion object {
    fun string(value: String): StringOrInt = StringOrInt(value, null)
    fun int(value: Int): StringOrInt = StringOrInt(null, value)
  }

  object Serializer : KSerializer<StringOrInt> {
    override val descriptor: SerialDescriptor = JsonElement.serializer().descriptor
    override fun serialize(encoder: Encoder, value: StringOrInt) {
      if (value.string != null) encoder.encodeString(value.string) else encoder.encodeInt(value.int!!)
    }
    override fun deserialize(decoder: Decoder): StringOrInt {
      val element = (decoder as JsonDecoder).decodeJsonElement() as JsonPrimitive
      return if (element.isString) string(element.content) else int(element.int)
    }
  }
}

typealias ProgressToken = StringOrInt

/** `boolean | T`, as many server capabilities are. */
@Serializable(with = OrBoolean.Serializer::class)
class OrBoolean<out T> private constructor(val boolean: Boolean?, val value: T?) {
  constructor(value: Boolean) : this(value, null)

  val isEnabled: Boolean get() = boolean ?: true

  override fun equals(other: Any?): Boolean = other is OrBoolean<*> && other.boolean == boolean && other.value == value
  override fun hashCode(): Int = (boolean?.hashCode() ?: 0) * 31 + (value?.hashCode() ?: 0)
  override fun toString(): String = (boolean ?: value).toString()

  companion object {
    fun <T> of(value: T): OrBoolean<T> = OrBoolean(null, value)
  }

  class Serializer<T>(private val valueSerializer: KSerializer<T>) : KSerializer<OrBoolean<T>> {
    override val descriptor: SerialDescriptor = JsonElement.serializer().descriptor
    override fun serialize(encoder: Encoder, value: OrBoolean<T>) {
      if (value.boolean != null) encoder.encodeBoolean(value.boolean)
      else encoder.encodeSerializableValue(valueSerializer, value.value as T)
    }
    override fun deserialize(decoder: Decoder): OrBoolean<T> {
      val element = (decoder as JsonDecoder).decodeJsonElement()
      val bool = (element as? JsonPrimitive)?.takeIf { !it.isString }?.booleanOrNull
      return if (bool != null) OrBoolean(bool) else of(decoder.json.decodeFromJsonElement(valueSerializer, element))
    }
  }
}

/** Enums whose wire form is an integer code. */
interface IntCoded {
  val value: Int
}

open class IntCodedEnumSerializer<T>(name: String, private val entries: List<T>) : KSerializer<T> where T : Enum<T>, T : IntCoded {
  override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor(name, PrimitiveKind.INT)
  override fun serialize(encoder: Encoder, value: T) = encoder.encodeInt(value.value)
  override fun deserialize(decoder: Decoder): T {
    val code = decoder.decodeInt()
    return entries.firstOrNull { it.value == code } ?: throw kotlinx.serialization.SerializationException("Unknown $descriptor code $code")
  }
}

internal fun encodeJson(encoder: Encoder, element: JsonElement) = (encoder as JsonEncoder).encodeJsonElement(element)
