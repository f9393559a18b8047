/*
 * Turns a call-hierarchy node descriptor for a Java method, constructor, field or record component
 * into an LSP CallHierarchyItem. createCallHierarchyItem returns null at the first piece it cannot
 * obtain. It then computes the full and name ranges and a deprecation tag. The item's data field
 * carries JSON with a NameData (class qualified name, member name, erased parameter types) and the
 * provider's unique id. LsJavaCallHierarchyProvider.resolvePsiMember reads that data back, so the
 * parameter strings here must be built exactly as findMethod compares them.
 */
package com.jetbrains.ls.api.features.impl.java.javaCallHierarchy

import com.intellij.ide.hierarchy.ReferenceAwareNodeDescriptor
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiDocCommentOwner
import com.intellij.psi.PsiField
import com.intellij.psi.PsiJavaFile
import com.intellij.psi.PsiMember
import com.intellij.psi.PsiMethod
import com.intellij.psi.PsiNameIdentifierOwner
import com.intellij.psi.PsiRecordComponent
import com.intellij.psi.util.TypeConversionUtil
import com.jetbrains.ls.api.core.util.toLspRange
import com.jetbrains.ls.api.core.util.uri
import com.jetbrains.ls.api.features.impl.common.callHierarchy.LSCallHierarchyProviderBase.CallHierarchyItemData
import com.jetbrains.ls.api.features.impl.common.callHierarchy.LSCallHierarchyProviderBase.NameData
import com.jetbrains.ls.api.features.impl.common.callHierarchy.LSCallHierarchyRenderer
import com.jetbrains.ls.api.features.impl.java.symbols.symbolKindOf
import com.jetbrains.ls.api.features.impl.javaBase.LSJavaLanguage
import com.jetbrains.ls.api.features.language.LSLanguage
import com.jetbrains.lsp.protocol.CallHierarchyItem
import com.jetbrains.lsp.protocol.DocumentUri
import com.jetbrains.lsp.protocol.LSP
import com.jetbrains.lsp.protocol.SymbolTag

object JavaCallHierarchyRenderer : LSCallHierarchyRenderer {
  override val supportedLanguages: Set<LSLanguage>
    get() = setOf(LSJavaLanguage)

  override fun createCallHierarchyItem(descriptor: ReferenceAwareNodeDescriptor): CallHierarchyItem? {
    val member = descriptor.enclosingElement as? PsiMember ?: return null
    val displayName = descriptor.presentation ?: return null
    // A class uses itself as the owner; any other member uses its containing class, and a member
    // with neither yields no item.
    val psiClass = member as? PsiClass ?: member.containingClass ?: return null
    // buildNameData gives null for anything that is not a method, field or record component, so a
    // class descriptor never produces an item.
    val nameData = buildNameData(member, psiClass) ?: return null
    val psiFile = member.containingFile as? PsiJavaFile ?: return null
    val virtualFile = psiFile.virtualFile ?: return null
    val document = psiFile.getFileDocument()
    val kind = member.symbolKindOf() ?: return null
    val textRange = member.textRange
    val range = textRange.toLspRange(document)
    // The selection range is the name identifier when there is one, otherwise the whole member
    // range.
    val nameRange = (member as? PsiNameIdentifierOwner)
      ?.nameIdentifier?.textRange?.toLspRange(document) ?: range
    // Non-deprecated members get null tags rather than an empty list.
    val tags = if ((member as? PsiDocCommentOwner)?.isDeprecated == true) listOf(SymbolTag.Deprecated) else null
    return CallHierarchyItem(
      displayName,
      kind = kind,
      tags = tags,
      detail = psiFile.packageName,
      uri = DocumentUri(virtualFile.uri),
      range = range,
      selectionRange = nameRange,
      data = LSP.json.encodeToJsonElement(
        CallHierarchyItemData.serializer(),
        CallHierarchyItemData(
          nameData.className,
          nameData,
          virtualFile.path,
          LsJavaCallHierarchyProvider.uniqueId,
        ),
      )
    )
  }

  /**
   * Example: foo(List<String> a, int b) in com.x.A gives MethodNameData("com.x.A", "foo",
   * ["java.util.List", "int"], false), since erasure drops type arguments; for a constructor, the
   * name is the class's simple name.
   */
  private fun buildNameData(member: PsiMember, psiClass: PsiClass): NameData? {
    val className = psiClass.qualifiedName ?: return null
    val memberName = member.name ?: return null
    return when (member) {
      is PsiMethod -> {
        val parametersName = member.parameterList.parameters.map { parameter ->
          TypeConversionUtil.erasure(parameter.type).canonicalText
        }
        val isConstructor = member.isConstructor

        NameData.MethodNameData(className, memberName, parametersName, isConstructor)
      }
      is PsiField, is PsiRecordComponent -> NameData.FieldNameData(className, memberName)
      else -> null
    }
  }
}
