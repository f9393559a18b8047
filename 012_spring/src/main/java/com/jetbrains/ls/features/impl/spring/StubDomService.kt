/*
 * Lets code that queries DomService run with no DOM files. Both searches ignore their class,
 * project and scope arguments and return empty lists, so callers simply iterate nothing. Model
 * mergers, anchors, containing files, evaluated names and file headers are never produced; each
 * request for one throws UnsupportedOperationException.
 */
package com.jetbrains.ls.features.impl.spring

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.psi.xml.XmlFile
import com.intellij.util.xml.DomAnchor
import com.intellij.util.xml.DomElement
import com.intellij.util.xml.DomFileElement
import com.intellij.util.xml.DomService
import com.intellij.util.xml.EvaluatedXmlName
import com.intellij.util.xml.ModelMerger
import com.intellij.util.xml.XmlFileHeader

/**
 * DOM service stub: searches return nothing and all other operations throw.
 */
class StubDomService : DomService() {

    override fun <T : DomElement?> getFileElements(
        rootElementClass: Class<T>,
        project: Project,
        scope: GlobalSearchScope?
    ): List<DomFileElement<T>> {
        // A null scope gives the same empty result as any other scope.
        return emptyList()
    }

    override fun getDomFileCandidates(
        rootElementClass: Class<out DomElement?>,
        scope: GlobalSearchScope
    ): Collection<VirtualFile> {
        return emptyList()
    }

    override fun createModelMerger(): ModelMerger {
        throw UnsupportedOperationException()
    }

    override fun <T : DomElement> createAnchor(domElement: T): DomAnchor<T> {
        throw UnsupportedOperationException()
    }

    /**
     * Throws for any element, so callers cannot map a DOM element back to its XmlFile through this
     * service.
     */
    override fun getContainingFile(domElement: DomElement): XmlFile {
        throw UnsupportedOperationException()
    }

    override fun getEvaluatedXmlName(element: DomElement): EvaluatedXmlName {
        throw UnsupportedOperationException()
    }

    override fun getXmlFileHeader(file: XmlFile): XmlFileHeader {
        throw UnsupportedOperationException()
    }

}
