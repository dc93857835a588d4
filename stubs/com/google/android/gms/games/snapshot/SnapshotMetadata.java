// Stand-in for the Play Games Services snapshot class of the same name; not the real library.
// The name and description of a saved game. Parcelable, so it can travel in an Intent extra.
package com.google.android.gms.games.snapshot;

import android.os.Parcel;
import android.os.Parcelable;

public class SnapshotMetadata implements Parcelable {
    private final String uniqueName;
    private final String description;

    /**
     * Play Games hands out metadata from its own calls; this stub lets any code build one from a
     * name and description.
     */
    public SnapshotMetadata(String uniqueName, String description) {
        this.uniqueName = uniqueName;
        this.description = description;
    }

    public String getUniqueName() {
        return uniqueName;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uniqueName);
        dest.writeString(description);
    }

    public static final Parcelable.Creator<SnapshotMetadata> CREATOR =
            new Parcelable.Creator<SnapshotMetadata>() {
                @Override
                public SnapshotMetadata createFromParcel(Parcel in) {
                    String uniqueName = in.readString();
                    String description = in.readString();
                    return new SnapshotMetadata(uniqueName, description);
                }

                @Override
                public SnapshotMetadata[] newArray(int size) {
                    return new SnapshotMetadata[size];
                }
            };
}
