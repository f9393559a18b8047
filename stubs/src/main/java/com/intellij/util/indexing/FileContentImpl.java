// Stand-in for the IntelliJ Platform's com.intellij.util.indexing.FileContentImpl: the content of a virtual file given to indexes.
package com.intellij.util.indexing;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import java.nio.charset.StandardCharsets;

/**
 * Decodes content as UTF-8 whatever the file's charset and gives a null PSI file, unlike the
 * platform's class.
 */
public class FileContentImpl extends IndexedFileImpl implements FileContent {
  private final byte[] content;

  protected FileContentImpl(VirtualFile file, Project project, byte[] content) { super(file, project); this.content = content; }

  public static FileContent createByFile(VirtualFile file, Project project) throws java.io.IOException {
    return new FileContentImpl(file, project, file.contentsToByteArray());
  }

  public static FileContent createByContent(VirtualFile file, byte[] content) { return new FileContentImpl(file, null, content); }

  public void setProject(Project project) { this.project = project; }

  @Override public byte[] getContent() { return content; }

  @Override public CharSequence getContentAsText() { return new String(content, StandardCharsets.UTF_8); }

  @Override public PsiFile getPsiFile() { return null; }
}
