// Stand-in for the Play Games Services snapshot interface of the same name; not the real library.
// An opened saved game, as given by SnapshotsClient.open.
package com.google.android.gms.games.snapshot;

public interface Snapshot {
    SnapshotMetadata getMetadata();

    SnapshotContents getSnapshotContents();
}
