/*
 * Lets code that asks DomManager for DOM data run with no DOM model. Both two-argument-or-fewer
 * getFileElement overloads and both getDomElement overloads return null, so callers see XML as
 * having no DOM elements. Listener registration is accepted and dropped, so no DOM event ever
 * reaches a caller. Calls that would create or describe DOM objects throw
 * UnsupportedOperationException. These include the three-argument getFileElement, mock and stable
 * values, generic info, resolving scopes, and converter or type-chooser managers.
 */
package com.jetbrains.ls.features.impl.spring

import com.intellij.openapi.Disposable
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Condition
import com.intellij.openapi.util.Factory
import com.intellij.psi.xml.XmlAttribute
import com.intellij.psi.xml.XmlFile
import com.intellij.psi.xml.XmlTag
import com.intellij.util.xml.ConverterManager
import com.intellij.util.xml.DomElement
import com.intellij.util.xml.DomEventListener
import com.intellij.util.xml.DomFileElement
import com.intellij.util.xml.DomManager
import com.intellij.util.xml.GenericAttributeValue
import com.intellij.util.xml.GenericDomValue
import com.intellij.util.xml.ModelMerger
import com.intellij.util.xml.TypeChooserManager
import com.intellij.util.xml.reflect.AbstractDomChildrenDescription
import com.intellij.util.xml.reflect.DomGenericInfo
import java.lang.reflect.Type

/**
 * DOM manager stub: lookups find nothing and operations that would need a real DOM model throw.
 */
class StubDomManager(override val project: Project) : DomManager(project) {

    override fun <T : DomElement> getFileElement(file: XmlFile, domClass: Class<T>): DomFileElement<T>? = null

    /**
     * Like the overload above, it returns null for every file, so a lookup without a root class
     * also finds no root element.
     */
    override fun <T : DomElement> getFileElement(file: XmlFile): DomFileElement<T>? = null

    /**
     * Unlike the two overloads above, this one has a non-null return type, so it throws instead of
     * reporting that no element was found.
     */
    override fun <T : DomElement?> getFileElement(file: XmlFile, aClass: Class<T>, rootTagName: String): DomFileElement<T> {
        throw UnsupportedOperationException()
    }

    /**
     * Keeps no reference to the listener, so it is never invoked and parentDisposable has nothing
     * to release.
     */
    override fun addDomEventListener(listener: DomEventListener, parentDisposable: Disposable) {
    }

    override fun getGenericInfo(type: Type): DomGenericInfo {
        throw UnsupportedOperationException()
    }

    override fun getDomElement(element: XmlTag?): DomElement? = null

    override fun getDomElement(element: XmlAttribute): GenericAttributeValue<*>? = null

    override fun <T : DomElement> createMockElement(aClass: Class<T>, module: Module?, physical: Boolean): T = throw UnsupportedOperationException()

    /**
     * Returns false for any element; no mock can come from this manager anyway, since
     * createMockElement always throws.
     */
    override fun isMockElement(element: DomElement): Boolean = false

    override fun <T : DomElement> createStableValue(provider: Factory<out T>): T = throw UnsupportedOperationException()

    override fun <T : Any?> createStableValue(provider: Factory<out T>, validator: Condition<in T>): T {
        throw UnsupportedOperationException()
    }

    override fun getConverterManager(): ConverterManager = throw UnsupportedOperationException()

    override fun createModelMerger(): ModelMerger = throw UnsupportedOperationException()

    override fun getResolvingScope(element: GenericDomValue<*>): DomElement = throw UnsupportedOperationException()

    override fun getIdentityScope(element: DomElement): DomElement? = null

    override fun getTypeChooserManager(): TypeChooserManager = throw UnsupportedOperationException()

    /**
     * Returns null for any tag and parent, so callers find no child description.
     */
    override fun findChildrenDescription(templateChildTag: XmlTag, parent: DomElement): AbstractDomChildrenDescription? {
        return null
    }
}
