// Stand-in for the IntelliJ Platform's com.intellij.util.xml.DomService: application-wide DOM services.
package com.intellij.util.xml;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.xml.XmlFile;
import java.util.Collection;
import java.util.List;

public abstract class DomService {
  public abstract <T extends DomElement> List<DomFileElement<T>> getFileElements(Class<T> rootElementClass, Project project, GlobalSearchScope scope);

  public abstract Collection<VirtualFile> getDomFileCandidates(Class<? extends DomElement> rootElementClass, GlobalSearchScope scope);

  public abstract ModelMerger createModelMerger();

  public abstract <T extends DomElement> DomAnchor<T> createAnchor(T domElement);

  public abstract XmlFile getContainingFile(DomElement domElement);

  public abstract EvaluatedXmlName getEvaluatedXmlName(DomElement element);

  public abstract XmlFileHeader getXmlFileHeader(XmlFile file);
}
