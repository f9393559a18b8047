/*
 * Implements the platform command processor as a thin forwarder. Every override looks up the
 * command processor of the analyzer context bound to the calling thread, passes its arguments
 * through unchanged and returns that processor's result. The lookup happens on every call, so one
 * instance can serve different contexts depending on what each thread has bound via
 * AnalyzerContext.bind. The class holds no state of its own. Calling any method on a thread with
 * no bound context fails in AnalyzerContext.current.
 */
package com.jetbrains.analyzer.bootstrap

import com.intellij.openapi.application.AccessToken
import com.intellij.openapi.command.CommandProcessorEx
import com.intellij.openapi.command.CommandToken
import com.intellij.openapi.command.UndoConfirmationPolicy
import com.intellij.openapi.editor.Document
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

internal class AnalyzerCommandProcessor : CommandProcessorEx() {
    /**
     * Resolved on every call rather than cached, so it picks up whatever context is bound at that
     * moment. With nothing bound, requireNotNull throws IllegalArgumentException with the message
     * "Analyzer context is not bound".
     */
    private fun currentProcessor(): CommandProcessorEx = AnalyzerContext.current.commandProcessor

    override fun enterModal() {
        currentProcessor().enterModal()
    }

    override fun leaveModal() {
        currentProcessor().leaveModal()
    }

    /**
     * finishCommand resolves the processor again. The token returned here therefore reaches the
     * processor that issued it only if the same context is still bound on the thread that finishes
     * the command.
     */
    override fun startCommand(
        project: Project?,
        name: String?,
        groupId: Any?,
        undoConfirmationPolicy: UndoConfirmationPolicy,
    ): CommandToken? = currentProcessor().startCommand(project, name, groupId, undoConfirmationPolicy)

    override fun finishCommand(
        command: CommandToken,
        throwable: Throwable?,
    ) {
        currentProcessor().finishCommand(command, throwable)
    }

    override fun allowMergeGlobalCommands(): AccessToken? = currentProcessor().allowMergeGlobalCommands()

    /**
     * Each executeCommand overload forwards to the delegate overload with the same parameter list,
     * so no omitted argument is filled in here.
     */
    override fun executeCommand(
        project: Project?,
        runnable: Runnable,
        name: String?,
        groupId: Any?,
    ) {
        currentProcessor().executeCommand(project, runnable, name, groupId)
    }

    override fun executeCommand(
        project: Project?,
        runnable: Runnable,
        name: String?,
        groupId: Any?,
        document: Document?,
    ) {
        currentProcessor().executeCommand(project, runnable, name, groupId, document)
    }

    override fun executeCommand(
        project: Project?,
        runnable: Runnable,
        name: String?,
        groupId: Any?,
        undoConfirmationPolicy: UndoConfirmationPolicy,
    ) {
        currentProcessor().executeCommand(project, runnable, name, groupId, undoConfirmationPolicy)
    }

    override fun executeCommand(
        project: Project?,
        command: Runnable,
        name: String?,
        groupId: Any?,
        undoConfirmationPolicy: UndoConfirmationPolicy,
        document: Document?,
    ) {
        currentProcessor().executeCommand(project, command, name, groupId, undoConfirmationPolicy, document)
    }

    override fun executeCommand(
        project: Project?,
        command: Runnable,
        name: String?,
        groupId: Any?,
        undoConfirmationPolicy: UndoConfirmationPolicy,
        shouldRecordCommandForActiveDocument: Boolean,
    ) {
        currentProcessor().executeCommand(
            project,
            command,
            name,
            groupId,
            undoConfirmationPolicy,
            shouldRecordCommandForActiveDocument,
        )
    }

    override fun executeCommand(
        project: Project?,
        command: Runnable,
        name: String?,
        groupId: Any?,
        undoConfirmationPolicy: UndoConfirmationPolicy,
        shouldRecordCommandForActiveDocument: Boolean,
        document: Document?,
    ) {
        currentProcessor().executeCommand(
            project,
            command,
            name,
            groupId,
            undoConfirmationPolicy,
            shouldRecordCommandForActiveDocument,
            document,
        )
    }

    override fun setCurrentCommandName(name: String?) {
        currentProcessor().setCurrentCommandName(name)
    }

    override fun setCurrentCommandGroupId(groupId: Any?) {
        currentProcessor().setCurrentCommandGroupId(groupId)
    }

    /**
     * These getters read the delegate's properties on each call. They report the command state of
     * the context bound now, not a snapshot.
     */
    override fun getCurrentCommand(): Runnable? = currentProcessor().currentCommand

    override fun getCurrentCommandName(): String? = currentProcessor().currentCommandName

    override fun getCurrentCommandGroupId(): Any? = currentProcessor().currentCommandGroupId

    override fun getCurrentCommandProject(): Project? = currentProcessor().currentCommandProject

    override fun runUndoTransparentAction(action: Runnable) {
        currentProcessor().runUndoTransparentAction(action)
    }

    /**
     * The returned AutoCloseable comes from the processor that was current at this call. Closing
     * it later acts on that processor even if the thread's binding has changed since.
     */
    override fun withUndoTransparentAction(): AutoCloseable? = currentProcessor().withUndoTransparentAction()

    override fun isUndoTransparentActionInProgress(): Boolean = currentProcessor().isUndoTransparentActionInProgress

    override fun markCurrentCommandAsGlobal(project: Project?) {
        currentProcessor().markCurrentCommandAsGlobal(project)
    }

    override fun addAffectedDocuments(
        project: Project?,
        vararg docs: Document,
    ) {
        // The spread operator re-expands the vararg array, so the delegate receives the documents
        // as separate arguments rather than as one array element.
        currentProcessor().addAffectedDocuments(project, *docs)
    }

    override fun addAffectedFiles(
        project: Project?,
        vararg files: VirtualFile,
    ) {
        currentProcessor().addAffectedFiles(project, *files)
    }

    override fun allowMergeGlobalCommands(action: Runnable) {
        currentProcessor().allowMergeGlobalCommands(action)
    }
}
