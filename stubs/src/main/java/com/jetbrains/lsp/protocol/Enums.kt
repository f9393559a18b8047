// Working replacement for the LSP library's com.jetbrains.lsp.protocol enumerations: the
// integer-coded LSP 3.17 enums, each serialized as its number.
package com.jetbrains.lsp.protocol

import kotlinx.serialization.Serializable

@Serializable(with = MessageType.Serializer::class)
enum class MessageType(override val value: Int) : IntCoded {
  Error(1), Warning(2), Info(3), Log(4), Debug(5);
  object Serializer : IntCodedEnumSerializer<MessageType>("MessageType", entries)
}

@Serializable(with = DiagnosticSeverity.Serializer::class)
enum class DiagnosticSeverity(override val value: Int) : IntCoded {
  Error(1), Warning(2), Information(3), Hint(4);
  object Serializer : IntCodedEnumSerializer<DiagnosticSeverity>("DiagnosticSeverity", entries)
}

@Serializable(with = DiagnosticTag.Serializer::class)
enum class DiagnosticTag(override val value: Int) : IntCoded {
  Unnecessary(1), Deprecated(2);
  object Serializer : IntCodedEnumSerializer<DiagnosticTag>("DiagnosticTag", entries)
}

@Serializable(with = SymbolKind.Serializer::class)
enum class SymbolKind(override val value: Int) : IntCoded {
  File(1), Module(2), Namespace(3), Package(4), Class(5), Method(6), Property(7), Field(8), Constructor(9), Enum(10), Interface(11), Function(12), Variable(13), Constant(14), String(15), Number(16), Boolean(17), Array(18), Object(19), Key(20), Null(21), EnumMember(22), Struct(23), Event(24), Operator(25), TypeParameter(26);
  object Serializer : IntCodedEnumSerializer<SymbolKind>("SymbolKind", entries)
}

@Serializable(with = SymbolTag.Serializer::class)
enum class SymbolTag(override val value: Int) : IntCoded {
  Deprecated(1);
  object Serializer : IntCodedEnumSerializer<SymbolTag>("SymbolTag", entries)
}

@Serializable(with = CompletionItemKind.Serializer::class)
enum class CompletionItemKind(override val value: Int) : IntCoded {
  Text(1), Method(2), Function(3), Constructor(4), Field(5), Variable(6), Class(7), Interface(8), Module(9), Property(10), Unit(11), Value(12), Enum(13), Keyword(14), Snippet(15), Color(16), File(17), Reference(18), Folder(19), EnumMember(20), Constant(21), Struct(22), Event(23), Operator(24), TypeParameter(25);
  object Serializer : IntCodedEnumSerializer<CompletionItemKind>("CompletionItemKind", entries)
}

@Serializable(with = InsertTextFormat.Serializer::class)
enum class InsertTextFormat(override val value: Int) : IntCoded {
  PlainText(1), Snippet(2);
  object Serializer : IntCodedEnumSerializer<InsertTextFormat>("InsertTextFormat", entries)
}

@Serializable(with = InsertTextMode.Serializer::class)
enum class InsertTextMode(override val value: Int) : IntCoded {
  AsIs(1), AdjustIndentation(2);
  object Serializer : IntCodedEnumSerializer<InsertTextMode>("InsertTextMode", entries)
}

@Serializable(with = InlayHintKind.Serializer::class)
enum class InlayHintKind(override val value: Int) : IntCoded {
  Type(1), Parameter(2);
  object Serializer : IntCodedEnumSerializer<InlayHintKind>("InlayHintKind", entries)
}

@Serializable(with = TextDocumentSyncKind.Serializer::class)
enum class TextDocumentSyncKind(override val value: Int) : IntCoded {
  None(0), Full(1), Incremental(2);
  object Serializer : IntCodedEnumSerializer<TextDocumentSyncKind>("TextDocumentSyncKind", entries)
}
