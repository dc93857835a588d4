// Stand-in for the Play Games Services snapshot interface of the same name; not the real library.
// The bytes of an opened saved game.
package com.google.android.gms.games.snapshot;

import java.io.IOException;

public interface SnapshotContents {
    /** Replaces the contents with data; false when the snapshot is already closed. */
    boolean writeBytes(byte[] data);

    byte[] readFully() throws IOException;
}
