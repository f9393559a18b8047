// Stand-in for the IntelliJ Platform's com.intellij.util.gist.storage.GistStorage: only the members this project calls or overrides.
package com.intellij.util.gist.storage;

import com.intellij.util.io.DataExternalizer;

public abstract class GistStorage {
  public interface Gist<Data> {
  }

  public abstract <Data> GistStorage.Gist<Data> newGist(String id, int version, DataExternalizer<Data> externalizer);
}
