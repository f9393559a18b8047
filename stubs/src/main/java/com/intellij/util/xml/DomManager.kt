// Stand-in for the IntelliJ Platform's com.intellij.util.xml.DomManager: the project's DOM model of XML files. Written in
// Kotlin because the project's implementation overrides its project getter as a Kotlin property.
package com.intellij.util.xml

import com.intellij.openapi.Disposable
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Condition
import com.intellij.openapi.util.Factory
import com.intellij.psi.xml.XmlAttribute
import com.intellij.psi.xml.XmlFile
import com.intellij.psi.xml.XmlTag
import com.intellij.util.xml.reflect.AbstractDomChildrenDescription
import com.intellij.util.xml.reflect.DomGenericInfo
import java.lang.reflect.Type

abstract class DomManager(project: Project) {
  abstract val project: Project

  abstract fun <T : DomElement> getFileElement(file: XmlFile, domClass: Class<T>): DomFileElement<T>?
  abstract fun <T : DomElement> getFileElement(file: XmlFile): DomFileElement<T>?
  abstract fun <T : DomElement?> getFileElement(file: XmlFile, aClass: Class<T>, rootTagName: String): DomFileElement<T>
  abstract fun addDomEventListener(listener: DomEventListener, parentDisposable: Disposable)
  abstract fun getGenericInfo(type: Type): DomGenericInfo
  abstract fun getDomElement(element: XmlTag?): DomElement?
  abstract fun getDomElement(element: XmlAttribute): GenericAttributeValue<*>?
  abstract fun <T : DomElement> createMockElement(aClass: Class<T>, module: Module?, physical: Boolean): T
  abstract fun isMockElement(element: DomElement): Boolean
  abstract fun <T : DomElement> createStableValue(provider: Factory<out T>): T
  abstract fun <T : Any?> createStableValue(provider: Factory<out T>, validator: Condition<in T>): T
  abstract fun getConverterManager(): ConverterManager
  abstract fun createModelMerger(): ModelMerger
  abstract fun getResolvingScope(element: GenericDomValue<*>): DomElement
  abstract fun getIdentityScope(element: DomElement): DomElement?
  abstract fun getTypeChooserManager(): TypeChooserManager
  abstract fun findChildrenDescription(templateChildTag: XmlTag, parent: DomElement): AbstractDomChildrenDescription?
}
