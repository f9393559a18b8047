// Stand-in for the IntelliJ Platform's com.intellij.psi.stubs.ShareableStubTreeSerializer: writes and reads stub trees.
package com.intellij.psi.stubs;

import java.io.InputStream;
import java.io.OutputStream;

public class ShareableStubTreeSerializer {
  public ShareableStubTreeSerializer(StubSerializers serializers) { }

  /**
   * Writes nothing; reading gives null.
   */
  public void serialize(Stub rootStub, OutputStream stream) { }

  public Stub deserialize(InputStream stream) { return null; }
}
