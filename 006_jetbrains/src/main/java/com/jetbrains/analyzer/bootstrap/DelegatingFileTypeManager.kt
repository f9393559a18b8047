/*
 * Implements FileTypeManagerEx by forwarding every call to the manager returned by delegate, which
 * is invoked again on each call, so this instance holds no file type state of its own. Lookups,
 * associations, the ignored-files list and change notifications all go to whichever manager
 * delegate yields at that moment. For example, a matcher added with associate shows up in a later
 * getAssociations only if delegate returns the same manager both times.
 */
package com.jetbrains.analyzer.bootstrap

import com.intellij.openapi.fileTypes.FileNameMatcher
import com.intellij.openapi.fileTypes.FileType
import com.intellij.openapi.fileTypes.ex.FileTypeManagerEx
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

class DelegatingFileTypeManager(
    val delegate: () -> FileTypeManagerEx,
) : FileTypeManagerEx() {
    override fun freezeFileTypeTemporarilyIn(file: VirtualFile, runnable: Runnable) = delegate().freezeFileTypeTemporarilyIn(file, runnable)

    override fun isIgnoredFilesListEqualToCurrent(list: String): Boolean = delegate().isIgnoredFilesListEqualToCurrent(list)

    override fun getExtension(fileName: String): String = delegate().getExtension(fileName)

    override fun fireFileTypesChanged() = delegate().fireFileTypesChanged()

    override fun fireBeforeFileTypesChanged() = delegate().fireBeforeFileTypesChanged()

    /**
     * Both arguments are passed on as they are, so whether and when command runs, and which change
     * events fire around it, are decided by the delegate.
     */
    override fun makeFileTypesChange(debugReasonMessage: String, command: Runnable) = delegate().makeFileTypesChange(debugReasonMessage, command)

    override fun isFileIgnored(name: String): Boolean = delegate().isFileIgnored(name)

    override fun getIgnoredFilesList(): String = delegate().ignoredFilesList

    override fun getAssociations(type: FileType): List<FileNameMatcher> = delegate().getAssociations(type)

    override fun getKnownFileTypeOrAssociate(file: VirtualFile, project: Project): FileType? = delegate().getKnownFileTypeOrAssociate(file, project)

    /**
     * run wraps the assignment so that the expression body yields Unit, matching the setter's
     * signature. The value goes straight to the delegate's ignoredFilesList.
     */
    override fun setIgnoredFilesList(list: String) = run { delegate().ignoredFilesList = list }

    override fun associate(type: FileType, matcher: FileNameMatcher) = delegate().associate(type, matcher)

    override fun removeAssociation(type: FileType, matcher: FileNameMatcher) = delegate().removeAssociation(type, matcher)

    override fun getStdFileType(fileTypeName: String): FileType = delegate().getStdFileType(fileTypeName)

    override fun isFileIgnored(file: VirtualFile): Boolean = delegate().isFileIgnored(file)

    override fun getRegisteredFileTypes(): Array<FileType> = delegate().registeredFileTypes

    override fun getFileTypeByFile(file: VirtualFile): FileType = delegate().getFileTypeByFile(file)

    override fun getFileTypeByFileName(fileName: String): FileType = delegate().getFileTypeByFileName(fileName)

    override fun getFileTypeByExtension(extension: String): FileType = delegate().getFileTypeByExtension(extension)

    /**
     * A null from the delegate, meaning no type by that name, is returned unchanged.
     */
    override fun findFileTypeByName(fileTypeName: String): FileType? = delegate().findFileTypeByName(fileTypeName)
}
