/*
 * Wraps another typed-action handler. It sets the editor's
 * DISABLE_CARET_SHIFT_ON_WHITESPACE_INSERTION flag only while the delegate runs, and clears it in
 * finally even if the delegate throws. beforeExecute is forwarded only when the delegate is itself
 * a TypedActionHandlerEx; otherwise it does nothing.
 */
package com.jetbrains.analyzer.bootstrap

import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.actionSystem.ActionPlan
import com.intellij.openapi.editor.actionSystem.TypedActionHandler
import com.intellij.openapi.editor.actionSystem.TypedActionHandlerEx
import com.intellij.openapi.editor.impl.EditorImpl

internal class MyRawTypedHandler(private val delegate: TypedActionHandler):
    TypedActionHandlerEx {
    override fun execute(editor: Editor, charTyped: Char, dataContext: DataContext) {
        editor.putUserData(EditorImpl.DISABLE_CARET_SHIFT_ON_WHITESPACE_INSERTION, true)
        try {
            delegate.execute(editor, charTyped, dataContext)
        }
        finally {
            editor.putUserData(EditorImpl.DISABLE_CARET_SHIFT_ON_WHITESPACE_INSERTION, null)
        }
    }

    override fun beforeExecute(editor: Editor, c: Char, context: DataContext, plan: ActionPlan) {
        if (delegate is TypedActionHandlerEx) delegate.beforeExecute(editor, c, context, plan)
    }
}
