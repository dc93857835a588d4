// Stand-in for the User Messaging Platform class of the same name; not the real library.
// Parameters for a consent update; the stand-in carries no options.
package com.google.android.ump;

public class ConsentRequestParameters {
    private ConsentRequestParameters() {
    }

    public static class Builder {
        public Builder() {
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
