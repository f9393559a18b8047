/*
 * Forwards every document event to the listener returned by delegate, which is invoked again for
 * each event. A swapped listener can therefore receive documentChanged without having received the
 * matching beforeDocumentChange.
 */
package com.jetbrains.analyzer.bootstrap

import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.event.DocumentEvent
import com.intellij.openapi.editor.event.DocumentListener
import com.intellij.openapi.editor.ex.PrioritizedDocumentListener

internal class DelegatingDocumentListener(
    val delegate: () -> DocumentListener,
) : PrioritizedDocumentListener {
    /**
     * Uses the delegate's own priority when it is a PrioritizedDocumentListener, and otherwise
     * falls back to Int.MAX_VALUE.
     */
    override fun getPriority(): Int = (delegate() as? PrioritizedDocumentListener)?.priority ?: Int.MAX_VALUE

    override fun beforeDocumentChange(event: DocumentEvent) {
        delegate().beforeDocumentChange(event)
    }

    override fun documentChanged(event: DocumentEvent) {
        delegate().documentChanged(event)
    }

    override fun bulkUpdateStarting(document: Document) {
        delegate().bulkUpdateStarting(document)
    }

    override fun bulkUpdateFinished(document: Document) {
        delegate().bulkUpdateFinished(document)
    }
}
