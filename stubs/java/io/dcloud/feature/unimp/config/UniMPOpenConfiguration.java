/* Stand-in for the mini-program engine, written for this project: the options of openUniMP (the
 * splash view class and the data handed to the mini program). */
package io.dcloud.feature.unimp.config;

import org.json.JSONObject;

public class UniMPOpenConfiguration {

    public Class splashClass;
    public JSONObject extraData = new JSONObject();
}
