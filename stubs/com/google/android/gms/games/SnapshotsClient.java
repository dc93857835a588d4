// Stand-in for the Play Games Services v2 class of the same name; not the real library.
// Saved games live in a process-wide, thread-safe map keyed by unique name; nothing is sent to a
// server and nothing outlives the process. There is only one copy of each snapshot, so opens
// never report a conflict.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotContents;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class SnapshotsClient {
    public static final String EXTRA_SNAPSHOT_METADATA =
            "com.google.android.gms.games.SNAPSHOT_METADATA";

    /** Action of the Intent from getSelectSnapshotIntent, meant for the saved-game picker. */
    private static final String ACTION_SELECT_SNAPSHOT =
            "com.google.android.gms.games.SHOW_SELECT_SNAPSHOT";
    private static final String EXTRA_TITLE = "com.google.android.gms.games.TITLE";
    private static final String EXTRA_ALLOW_CREATE_SNAPSHOT =
            "com.google.android.gms.games.ALLOW_CREATE_SNAPSHOT";
    private static final String EXTRA_ALLOW_DELETE_SNAPSHOT =
            "com.google.android.gms.games.ALLOW_DELETE_SNAPSHOT";
    private static final String EXTRA_MAX_SNAPSHOTS = "com.google.android.gms.games.MAX_SNAPSHOTS";

    /** Committed snapshots by unique name. Entries are never changed in place, only replaced. */
    private static final ConcurrentMap<String, Stored> STORE = new ConcurrentHashMap<>();

    SnapshotsClient() {
    }

    public Task<DataOrConflict<Snapshot>> open(String name, boolean createIfNotFound) {
        Stored stored = createIfNotFound
                ? STORE.computeIfAbsent(name, n -> new Stored(new byte[0], null))
                : STORE.get(name);
        if (stored == null) {
            return Tasks.forException(new FileNotFoundException("No snapshot named " + name));
        }
        Snapshot snapshot = new OpenSnapshot(new SnapshotMetadata(name, stored.description),
                stored.data);
        return Tasks.forResult(new DataOrConflict<>(snapshot));
    }

    /** The conflict policy is accepted but not used, since there are never conflicts. */
    public Task<DataOrConflict<Snapshot>> open(String name, boolean createIfNotFound,
                                               int conflictPolicy) {
        return open(name, createIfNotFound);
    }

    /** Stores the bytes written to the snapshot under its name, then closes it. */
    public Task<SnapshotMetadata> commitAndClose(Snapshot snapshot,
                                                 SnapshotMetadataChange metadataChange) {
        if (!(snapshot instanceof OpenSnapshot)) {
            return Tasks.forException(
                    new IllegalArgumentException("Not a snapshot opened by this client"));
        }
        OpenSnapshot open = (OpenSnapshot) snapshot;
        byte[] data = open.contents.close();
        if (data == null) {
            return Tasks.forException(new IllegalStateException("Snapshot is already closed"));
        }
        String name = open.metadata.getUniqueName();
        String description = metadataChange != null ? metadataChange.getDescription() : null;
        if (description == null) {
            description = open.metadata.getDescription();
        }
        STORE.put(name, new Stored(data, description));
        return Tasks.forResult(new SnapshotMetadata(name, description));
    }

    /** Closes the snapshot and drops what was written to it since it was opened. */
    public Task<Void> discardAndClose(Snapshot snapshot) {
        if (!(snapshot instanceof OpenSnapshot)) {
            return Tasks.forException(
                    new IllegalArgumentException("Not a snapshot opened by this client"));
        }
        ((OpenSnapshot) snapshot).contents.close();
        return Tasks.forResult(null);
    }

    /**
     * An Intent for the games app's saved-game picker, with the arguments as extras. The
     * stand-in provides no picker activity to answer it.
     */
    public Task<Intent> getSelectSnapshotIntent(String title, boolean allowAddButton,
                                                boolean allowDelete, int maxSnapshots) {
        Intent intent = new Intent(ACTION_SELECT_SNAPSHOT);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_ALLOW_CREATE_SNAPSHOT, allowAddButton);
        intent.putExtra(EXTRA_ALLOW_DELETE_SNAPSHOT, allowDelete);
        intent.putExtra(EXTRA_MAX_SNAPSHOTS, maxSnapshots);
        return Tasks.forResult(intent);
    }

    /** The result of open: the snapshot; the stand-in never reports a conflict. */
    public static class DataOrConflict<T> {
        private final T data;

        private DataOrConflict(T data) {
            this.data = data;
        }

        public T getData() {
            return data;
        }

        public boolean isConflict() {
            return false;
        }
    }

    private static final class Stored {
        final byte[] data;
        final String description;

        Stored(byte[] data, String description) {
            this.data = data;
            this.description = description;
        }
    }

    private static final class OpenSnapshot implements Snapshot {
        final SnapshotMetadata metadata;
        final Contents contents;

        OpenSnapshot(SnapshotMetadata metadata, byte[] data) {
            this.metadata = metadata;
            this.contents = new Contents(data);
        }

        @Override
        public SnapshotMetadata getMetadata() {
            return metadata;
        }

        @Override
        public SnapshotContents getSnapshotContents() {
            return contents;
        }
    }

    /** Holds a private copy of the bytes until commitAndClose takes them. */
    private static final class Contents implements SnapshotContents {
        private byte[] data;
        private boolean closed;

        Contents(byte[] data) {
            this.data = data.clone();
        }

        @Override
        public synchronized boolean writeBytes(byte[] newData) {
            if (closed) {
                return false;
            }
            data = newData.clone();
            return true;
        }

        @Override
        public synchronized byte[] readFully() throws IOException {
            if (closed) {
                throw new IOException("Snapshot is closed");
            }
            return data.clone();
        }

        /** Closes the contents and gives their bytes, or null if already closed. */
        synchronized byte[] close() {
            if (closed) {
                return null;
            }
            closed = true;
            return data.clone();
        }
    }
}
