/* Stand-in for the mini-program engine's init options, written for this project: the options are kept. */
package io.dcloud.feature.sdk;

public class DCSDKInitConfig {

    final boolean capsule;
    final boolean uniMPFromRecents;
    final boolean enableBackground;

    private DCSDKInitConfig(Builder b) {
        capsule = b.capsule;
        uniMPFromRecents = b.uniMPFromRecents;
        enableBackground = b.enableBackground;
    }

    public static class Builder {
        private boolean capsule = true;
        private boolean uniMPFromRecents = true;
        private boolean enableBackground = true;

        public Builder setCapsule(boolean capsule) {
            this.capsule = capsule;
            return this;
        }

        public Builder setUniMPFromRecents(boolean fromRecents) {
            this.uniMPFromRecents = fromRecents;
            return this;
        }

        public Builder setEnableBackground(boolean enableBackground) {
            this.enableBackground = enableBackground;
            return this;
        }

        public DCSDKInitConfig build() {
            return new DCSDKInitConfig(this);
        }
    }
}
