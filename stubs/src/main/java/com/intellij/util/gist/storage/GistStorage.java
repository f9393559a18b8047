// Stand-in for the IntelliJ Platform's com.intellij.util.gist.storage.GistStorage: only the members this project calls or overrides.
package com.intellij.util.gist.storage;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.io.DataExternalizer;

public abstract class GistStorage {
  public interface Gist<Data> {
    String id();
    int version();
    GistData<Data> getProjectData(Project project, VirtualFile file, int expectedGistStamp);
    void putProjectData(Project project, VirtualFile file, Data data, int gistStamp);
  }

  public static final class GistData<Data> {
    private final Data data;
    private final int gistStamp;
    private final boolean valid;

    private GistData(Data data, int gistStamp, boolean valid) { this.data = data; this.gistStamp = gistStamp; this.valid = valid; }

    public static <Data> GistData<Data> empty() { return new GistData<>(null, 0, false); }
    public static <Data> GistData<Data> outdated(int gistStamp) { return new GistData<>(null, gistStamp, false); }
    public static <Data> GistData<Data> valid(Data data, int gistStamp) { return new GistData<>(data, gistStamp, true); }

    public Data getData() { return data; }
    public int getGistStamp() { return gistStamp; }
    public boolean isValid() { return valid; }
  }

  public abstract <Data> GistStorage.Gist<Data> newGist(String id, int version, DataExternalizer<Data> externalizer);
}
