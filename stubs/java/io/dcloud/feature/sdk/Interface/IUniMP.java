/* Stand-in for the mini-program engine, written for this project: the handle of an opened mini program. */
package io.dcloud.feature.sdk.Interface;

public interface IUniMP {

    void closeUniMP();

    void showUniMP();

    void hideUniMP();
}
