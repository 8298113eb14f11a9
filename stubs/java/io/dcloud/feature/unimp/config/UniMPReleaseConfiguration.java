/* Stand-in for the mini-program engine, written for this project: where the wgt package to release is. */
package io.dcloud.feature.unimp.config;

public class UniMPReleaseConfiguration {

    public String wgtPath;
}
