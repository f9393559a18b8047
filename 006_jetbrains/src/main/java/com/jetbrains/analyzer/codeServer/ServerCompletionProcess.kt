/*
 * Completion process for a headless editor. It carries the editor, host offsets and offset map,
 * keeps the CompletionParameters set by the caller, and on item selection hands the item to
 * insertCompletion for the original file. It never shows a lookup, so getLookup throws, and
 * restarts, watched prefixes, child disposables and advertisements are ignored. setParameters must
 * run before itemSelected, or a selection does nothing.
 */
package com.jetbrains.analyzer.codeServer

import com.intellij.codeInsight.completion.BaseCompletionLookupArranger
import com.intellij.codeInsight.completion.CompletionParameters
import com.intellij.codeInsight.completion.CompletionProcessEx
import com.intellij.codeInsight.completion.OffsetMap
import com.intellij.codeInsight.completion.OffsetsInFile
import com.intellij.codeInsight.lookup.Lookup
import com.intellij.codeInsight.lookup.LookupElement
import com.intellij.openapi.Disposable
import com.intellij.openapi.editor.Caret
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.UserDataHolderBase
import com.intellij.patterns.ElementPattern
import java.util.function.Supplier
import javax.swing.Icon
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
class ServerCompletionProcess(
  private val myEditor: Editor,
  private val myHostOffsets: OffsetsInFile,
  private val myOffsetMap: OffsetMap,
) : UserDataHolderBase(), CompletionProcessEx {
  val arranger = BaseCompletionLookupArranger(this)

  /**
   * Always reports an explicit invocation, never an autopopup.
   */
  override fun isAutopopupCompletion(): Boolean = false


  /**
   * Throws when the editor has no project.
   */
  override fun getProject(): Project = myEditor.project!!

  override fun getEditor(): Editor = myEditor

  override fun getCaret(): Caret = myEditor.caretModel.currentCaret

  override fun getOffsetMap(): OffsetMap = myOffsetMap

  override fun getHostOffsets(): OffsetsInFile = myHostOffsets

  override fun getLookup(): Lookup = throw UnsupportedOperationException()

  override fun scheduleRestart() {
    // do nothing
  }

  override fun registerChildDisposable(child: Supplier<out Disposable>) {
  }

  override fun addWatchedPrefix(startOffset: Int, restartCondition: ElementPattern<String>) {
  }

  override fun itemSelected(item: LookupElement?, completionChar: Char) {
    // Returns without inserting if the editor has no project or no parameters were set; item must
    // be non-null, or the !! throws.
    val project = myEditor.project ?: return
    val parameters = myParameters ?: return
    val file = parameters.getOriginalFile()
    insertCompletion(project, file, item!!, parameters, completionChar)
  }

  override fun prefixUpdated() {
  }

  private var myParameters: CompletionParameters? = null

  override fun getParameters(): CompletionParameters? {
    return myParameters
  }

  override fun setParameters(parameters: CompletionParameters) {
    myParameters = parameters
  }

  override fun addAdvertisement(message: String, icon: Icon?) {
  }
}
