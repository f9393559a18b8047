// Working replacement for the LSP library's com.jetbrains.lsp.protocol window types: show/log
// message, message requests, work-done progress values and their message types (LSP 3.17).
@file:OptIn(ExperimentalSerializationApi::class)

package com.jetbrains.lsp.protocol

import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.JsonContentPolymorphicSerializer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonPrimitive

@Serializable
data class ShowMessageParams(val type: MessageType, val message: String)

@Serializable
data class LogMessageParams(val type: MessageType, val message: String)

@Serializable
data class MessageActionItem(val title: String)

@Serializable
data class ShowMessageRequestParams(val type: MessageType, val message: String, val actions: List<MessageActionItem>? = null)

@Serializable
data class ShowDocumentParams(
  val uri: URI,
  val external: Boolean? = null,
  val takeFocus: Boolean? = null,
  val selection: Range? = null,
)

@Serializable
data class ShowDocumentResult(val success: Boolean)

val ShowMessageNotificationType: NotificationType<ShowMessageParams> =
  notification("window/showMessage", ShowMessageParams.serializer())
@get:JvmName("showMessageNotificationTypeAlias")
val showMessageNotificationType: NotificationType<ShowMessageParams> get() = ShowMessageNotificationType

val LogMessageNotificationType: NotificationType<LogMessageParams> =
  notification("window/logMessage", LogMessageParams.serializer())
@get:JvmName("logMessageNotificationTypeAlias")
val logMessageNotificationType: NotificationType<LogMessageParams> get() = LogMessageNotificationType

/** `$/progress` value of a work-done progress, told apart on the wire by its `kind`. */
@Serializable(with = WorkDoneProgress.Serializer::class)
sealed interface WorkDoneProgress {
  val kind: String

  @Serializable
  data class Begin(
    val title: String,
    val cancellable: Boolean? = null,
    val message: String? = null,
    val percentage: Int? = null,
  ) : WorkDoneProgress {
    @EncodeDefault
    override val kind: String = "begin"
  }

  @Serializable
  data class Report(
    val cancellable: Boolean? = null,
    val message: String? = null,
    val percentage: Int? = null,
  ) : WorkDoneProgress {
    @EncodeDefault
    override val kind: String = "report"
  }

  @Serializable
  data class End(val message: String? = null) : WorkDoneProgress {
    @EncodeDefault
    override val kind: String = "end"
  }

  object Serializer : JsonContentPolymorphicSerializer<WorkDoneProgress>(WorkDoneProgress::class) {
    override fun selectDeserializer(element: JsonElement): KSerializer<out WorkDoneProgress> =
      when ((element as? JsonObject)?.get("kind")?.jsonPrimitive?.content) {
        "begin" -> Begin.serializer()
        "report" -> Report.serializer()
        else -> End.serializer()
      }
  }
}

@Serializable
data class ProgressParams(val token: ProgressToken, val value: JsonElement)

@Serializable
data class WorkDoneProgressCreateParams(val token: ProgressToken)

val ProgressNotificationType: NotificationType<ProgressParams> = notification("\$/progress", ProgressParams.serializer())

/** The `window/...` message types. */
object Window {
  val ShowMessage: NotificationType<ShowMessageParams> get() = ShowMessageNotificationType
  val LogMessage: NotificationType<LogMessageParams> get() = LogMessageNotificationType
  val ShowMessageRequest: RequestType<ShowMessageRequestParams, MessageActionItem?, Unit> =
    request("window/showMessageRequest", ShowMessageRequestParams.serializer(), MessageActionItem.serializer().nullable)
  val ShowDocument: RequestType<ShowDocumentParams, ShowDocumentResult, Unit> =
    request("window/showDocument", ShowDocumentParams.serializer(), ShowDocumentResult.serializer())
  val WorkDoneProgressCreate: RequestType<WorkDoneProgressCreateParams, Unit?, Unit> =
    request("window/workDoneProgress/create", WorkDoneProgressCreateParams.serializer(), Unit.serializer().nullable)
  val Progress: NotificationType<ProgressParams> get() = ProgressNotificationType
}

