/*
 * Keeps an in-memory registry of file types, filled through registerFileType and registerStdType,
 * and answers lookups from it. A file resolves to its assigned type if it has one, otherwise by
 * the extension of its name, falling back to UnknownFileType. Standard type names fall back to
 * PlainTextFileType. Ignored names are matched against the default ignored pattern set, which
 * cannot be replaced. Association and ignore-list edits throw UnsupportedOperationException,
 * change notifications do nothing, and freezing just runs the given task, so types must be
 * registered before lookups rely on them.
 */
package com.jetbrains.analyzer.bootstrap

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.service
import com.intellij.openapi.fileTypes.FileNameMatcher
import com.intellij.openapi.fileTypes.FileType
import com.intellij.openapi.fileTypes.FileTypeManager
import com.intellij.openapi.fileTypes.PlainTextFileType
import com.intellij.openapi.fileTypes.UnknownFileType
import com.intellij.openapi.fileTypes.ex.FileTypeManagerEx
import com.intellij.openapi.fileTypes.impl.FileTypeManagerImpl
import com.intellij.openapi.fileTypes.impl.copy1.IgnoredPatternSet
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.io.FileUtilRt
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.VirtualFileWithAssignedFileType
import com.intellij.util.containers.CollectionFactory

class AnalyzerFileTypeManager : FileTypeManagerEx() {

    /**
     * Maps extensions to types; registering the same extension again replaces the earlier type.
     */
    private val myExtensionsMap: MutableMap<String?, FileType> = CollectionFactory.createFilePathMap()
    private val myStdFileTypeMap: MutableMap<String?, FileType> = CollectionFactory.createFilePathMap()
    /**
     * Insertion-ordered, so getRegisteredFileTypes and findFileTypeByName see UnknownFileType
     * first, then types in registration order; re-adding a type keeps its first position.
     */
    private val myAllFileTypes: MutableSet<FileType>  = LinkedHashSet()
    private val ignoredPatterns = IgnoredPatternSet(FileTypeManagerImpl.DEFAULT_IGNORED)

    init {
        myAllFileTypes.add(UnknownFileType.INSTANCE)
    }


    override fun getRegisteredFileTypes(): Array<FileType> {
        return myAllFileTypes.toTypedArray()
    }

    override fun getFileTypeByFile(file: VirtualFile): FileType {
        if (file is VirtualFileWithAssignedFileType) {
            val assignedFileType = file.getAssignedFileType()
            if (assignedFileType != null) {
                return assignedFileType
            }
        }

        return getFileTypeByFileName(file.getNameSequence())
    }

    override fun getFileTypeByFileName(fileName: String): FileType {
        // Only the part after the last dot counts: "Main.kt" gives "kt", and "a.tar.gz" looks up
        // "gz".
        val extension = FileUtilRt.getExtension(fileName)
        return getFileTypeByExtension(extension)
    }

    override fun getFileTypeByExtension(extension: String): FileType {
        return myExtensionsMap.get(extension) ?: UnknownFileType.INSTANCE
    }

    fun registerFileType(
        fileType: FileType,
        extension: String
    ) {
        myAllFileTypes.add(fileType)

        // One type can claim several extensions: "java;jav;" maps both "java" and "jav", since
        // only trailing empty pieces are dropped.
        extension.split(";".toRegex())
            .dropLastWhile { it.isEmpty() }
            .forEach { myExtensionsMap[it] = fileType }

    }

    fun registerStdType(fileType: FileType, fileTypeNames: String) {
        myAllFileTypes.add(fileType)

        fileTypeNames.split(";".toRegex())
            .dropLastWhile { it.isEmpty() }
            .forEach { myStdFileTypeMap.put(it, fileType) }

    }

    override fun findFileTypeByName(fileTypeName: String): FileType? {
        for (type in myAllFileTypes) {
            if (type.getName() == fileTypeName) {
                return type
            }
        }
        return null
    }

    override fun isFileIgnored(name: String): Boolean {
        return ignoredPatterns.isIgnored(name);
    }

    /**
     * Returns the file's own type and never associates anything; project is not used.
     */
    override fun getKnownFileTypeOrAssociate(file: VirtualFile, project: Project): FileType {
        return file.getFileType()
    }

    override fun fireBeforeFileTypesChanged() {
    }

    override fun fireFileTypesChanged() {
    }

    override fun makeFileTypesChange(debugReasonMessage: String, command: Runnable) {
        throw UnsupportedOperationException()
    }

    override fun freezeFileTypeTemporarilyIn(file: VirtualFile, runnable: Runnable) {
        runnable.run()
    }

    override fun isFileIgnored(file: VirtualFile): Boolean {
        return ignoredPatterns.isIgnored(file.getNameSequence())
    }

    override fun getAssociations(type: FileType): List<FileNameMatcher> {
        return emptyList()
    }

    override fun getIgnoredFilesList(): String {
        return ""
    }

    override fun setIgnoredFilesList(list: String) {
        throw UnsupportedOperationException()
    }

    override fun isIgnoredFilesListEqualToCurrent(list: String): Boolean {
        return true;
    }

    override fun associate(type: FileType, matcher: FileNameMatcher) {
        throw UnsupportedOperationException()
    }

    override fun removeAssociation(type: FileType, matcher: FileNameMatcher) {
        throw UnsupportedOperationException()
    }

    override fun getExtension(fileName: String): String {
        return FileUtilRt.getExtension(fileName)
    }

    override fun getStdFileType(fileTypeName: String): FileType {
        return myStdFileTypeMap.get(fileTypeName) ?: PlainTextFileType.INSTANCE
    }

    companion object {
        /**
         * Reaches this instance through the application FileTypeManager service, which must be a
         * DelegatingFileTypeManager whose delegate yields an AnalyzerFileTypeManager; otherwise
         * the casts throw ClassCastException.
         */
        @JvmStatic
        val current: AnalyzerFileTypeManager
            get() = (ApplicationManager.getApplication().service<FileTypeManager>() as DelegatingFileTypeManager).delegate.invoke() as AnalyzerFileTypeManager
    }
}
