/*
 * Plugs Java into the shared call-hierarchy base. It finds the root element at a document offset
 * and builds IntelliJ caller and callee tree structures for a member. It also restores a PsiMember
 * from item data produced by JavaCallHierarchyRenderer. Restoring looks up the class by qualified
 * name, then finds a field by name or a method by name and erased parameter types. Restoring fails
 * with null when no single method matches.
 */
package com.jetbrains.ls.api.features.impl.java.javaCallHierarchy

import com.intellij.ide.hierarchy.HierarchyTreeStructure
import com.intellij.ide.hierarchy.ReferenceAwareNodeDescriptor
import com.intellij.ide.hierarchy.call.CallHierarchyNodeDescriptor
import com.intellij.ide.hierarchy.call.CalleeMethodsTreeStructure
import com.intellij.ide.hierarchy.call.CallerMethodsTreeStructure
import com.intellij.ide.hierarchy.call.JavaCallHierarchyProvider
import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.impl.ImaginaryEditor
import com.intellij.openapi.project.Project
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.PsiMember
import com.intellij.psi.impl.light.LightDefaultConstructor
import com.intellij.psi.search.GlobalSearchScope
import com.jetbrains.ls.api.features.configuration.LSUniqueConfigurationEntry
import com.jetbrains.ls.api.features.impl.common.callHierarchy.LSCallHierarchyProviderBase
import com.jetbrains.ls.api.features.impl.common.utils.findElementUnderCaret
import com.jetbrains.ls.api.features.impl.javaBase.LSJavaLanguage
import com.jetbrains.ls.api.features.language.LSLanguage

object LsJavaCallHierarchyProvider : LSCallHierarchyProviderBase<PsiMember>() {
  /**
   * The renderer writes this id into each item's data.
   */
  override val uniqueId: LSUniqueConfigurationEntry.UniqueId = LSUniqueConfigurationEntry.UniqueId("java.callHierarchy")

  override val supportedLanguages: Set<LSLanguage> = setOf(LSJavaLanguage)

  override fun getIncomingCallsTreeStructure(
    project: Project,
    restoredElement: PsiMember,
    scope: String,
  ): HierarchyTreeStructure = CallerMethodsTreeStructure(project, restoredElement, scope)

  override fun getOutgoingCallsTreeStructure(
    project: Project,
    restoredElement: PsiMember,
    scope: String,
  ): HierarchyTreeStructure = CalleeMethodsTreeStructure(project, restoredElement, scope)

  override fun getRootDescriptor(project: Project, document: Document, offset: Int): ReferenceAwareNodeDescriptor? {
    // ImaginaryEditor lets the editor-based caret lookup run on a bare document at the requested
    // offset.
    val elementAtPosition = ImaginaryEditor(project, document).findElementUnderCaret(offset)
    val element = JavaCallHierarchyProvider.getElementForCallHierarchy(elementAtPosition) ?: return null
    return CallHierarchyNodeDescriptor(element.project, null, element, true, false)
  }

  override fun resolvePsiMember(data: CallHierarchyItemData, project: Project): PsiMember? {
    val nameData = data.nameData
    // Classes are looked up in project sources and libraries alike, so library members can be restored.
    val containingClass = JavaPsiFacade.getInstance(project).findClass(
      nameData.className,
      GlobalSearchScope.allScope(project),
    ) ?: return null
    // The renderer never emits ClassNameData, so receiving it is treated as an error rather than a
    // miss.
    return when (nameData) {
      is NameData.ClassNameData -> throw IllegalArgumentException("Unexpected name data for when restoring java element")
      is NameData.FieldNameData -> containingClass.findFieldByName(nameData.memberName, false)
      is NameData.MethodNameData -> {
        if (nameData.isConstructor) {
          val constructors = containingClass.constructors
          // A class with no declared constructors still has an implicit default one, so a light
          // default constructor is synthesized to stand for it.
          if (constructors.isEmpty()) {
            LightDefaultConstructor.create(containingClass)
          }
          else {
            findMethod(constructors, nameData.memberName, nameData.parametersName)
          }
        }
        else {
          // Only methods declared directly in the class are searched; findMethod returns null if
          // overloads with identical erased signatures collide.
          val methods = containingClass.findMethodsByName(nameData.memberName, false)
          findMethod(methods, nameData.memberName, nameData.parametersName)
        }
      }
    }
  }
}
