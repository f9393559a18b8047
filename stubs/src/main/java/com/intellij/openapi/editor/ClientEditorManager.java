// Stand-in for the IntelliJ Platform's com.intellij.openapi.editor.ClientEditorManager: the editors of a client; there is one local client.
package com.intellij.openapi.editor;

import com.intellij.openapi.editor.Editor;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

public final class ClientEditorManager {
  private static final ClientEditorManager LOCAL = new ClientEditorManager();
  private final List<Editor> editors = new CopyOnWriteArrayList<>();

  public static ClientEditorManager getCurrentInstance() { return LOCAL; }

  public static List<ClientEditorManager> getAllInstances() { return List.of(LOCAL); }

  public List<Editor> getEditors() { return editors; }

  public Sequence<Editor> editorsSequence() { return SequencesKt.asSequence(editors.iterator()); }

  public void editorCreated(Editor editor) { editors.add(editor); }

  public void editorReleased(Editor editor) { editors.remove(editor); }
}
