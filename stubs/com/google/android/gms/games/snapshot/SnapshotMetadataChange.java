// Stand-in for the Play Games Services snapshot class of the same name; not the real library.
// The changes to apply when a snapshot is committed; only the description is supported.
package com.google.android.gms.games.snapshot;

public class SnapshotMetadataChange {
    private final String description;

    private SnapshotMetadataChange(String description) {
        this.description = description;
    }

    /** The new description, or null to keep the old one. */
    public String getDescription() {
        return description;
    }

    public static class Builder {
        private String description;

        public Builder() {
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public SnapshotMetadataChange build() {
            return new SnapshotMetadataChange(description);
        }
    }
}
