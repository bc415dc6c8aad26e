/*
 * Lets the app supply env, match name, room ID and tournament ID freshly for each report.
 */
package com.tencent.box.trackLite;

public interface IParamProvider {

    String getEnv();

    String getMatchName();

    String getRoomID();

    String getTournamentId();

}
