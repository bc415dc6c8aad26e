/*
 * Holds one record of network and delay readings as public mutable fields, each starting at a
 * default of -1, "-1" or "0_0_0_0" until a caller assigns it. The constructors set only the PvP
 * flag and, in one case, reTestDelay and level. toString prints every field under its j1 to j28
 * key.
 */
package com.tencent.mna.jump.stats;

public class JumpValuesInfo {
	public boolean inPvp = false;
	/**
	 * Stored as one preformatted string rather than a list, and starts as "-1" so toString prints
	 * a value before assignment.
	 */
	public String delays = "-1";

	/**
	 * Each trailing jN comment gives the key the field is printed under in toString, in the same
	 * order as declared.
	 */
	public long timestamp = -1;          // j1
	public int netType = -1;             // j2
	public int stage = -1;               // j3
	public int modifiedDirectDelay = -1; // j4
	public int modifiedForwardDelay = -1;// j5
	public int routerDelay = -1;         // j6
	public int dispatchMasterDelay = -1; // j7
	public int edgeDelay = -1;           // j8
	public int reTestDelay = -1;         // j9
	public int lastDelay = -1;           // j10
	public int level = -1;               // j11
	public int neighTerminalNum = -1;     // j12
	public int wifiChannelId = -1;       // j13
	public int currentApNum = -1;        // j14
	public int neighApNum = -1;          // j15
	public int searchApNum = -1;         // j16
	public int linkSpeed = -1;           // j17
	public int lastNetType = -1;         // j18
	/**
	 * Coordinates are doubles, so their default prints as -1.0 rather than -1.
	 */
	public double longitude = -1;        // j19
	public double latitude = -1;         // j20
	public int dbm = -1;                 // j21
	public int nexthop = -1;             // j22
	public int sinr = -1;                // j23
	public String anId = "0_0_0_0";      // j24
	public int rsrp = -1;                // j25
	public int rsrq = -1;                // j26
	public int useping = -1;             // j27
	public String pingip = "-1";         // j28

	

    /**
     * The string fields delays, anId and pingip are wrapped in single quotes; numbers print bare,
     * and the flag inPvp appears under the key isInPvp.
     */
    @Override
    public String toString() {
        return "JumpValuesInfo{" +
                "isInPvp=" + inPvp +
                ", delays='" + delays + '\'' +
                ", j1_timestamp=" + timestamp +
                ", j2_curNetType=" + netType +
                ", j3_stage=" + stage +
                ", j4_modifiedDirectDelay=" + modifiedDirectDelay +
                ", j5_modifiedForwardDelay=" + modifiedForwardDelay +
                ", j6_routerDelay=" + routerDelay +
                ", j7_dispatchMasterDelay=" + dispatchMasterDelay +
                ", j8_edgeDelay=" + edgeDelay +
                ", j9_reTestDelay=" + reTestDelay +
                ", j10_lastDelay=" + lastDelay +
                ", j11_level=" + level +
                ", j12_c_neighTerminalNum=" + neighTerminalNum +
                ", j13_c_wifiChannelId=" + wifiChannelId +
                ", j14_c_currentApNum=" + currentApNum +
                ", j15_c_neighApNum=" + neighApNum +
                ", j16_c_searchApNum=" + searchApNum +
                ", j17_linkSpeed=" + linkSpeed +
                ", j18_lastNetType=" + lastNetType +
                ", j19_c_longitude=" + longitude +
                ", j20_c_latitude=" + latitude +
                ", j21_dbm=" + dbm +
                ", j22_nexthop=" + nexthop +
                ", j23_c_sinr=" + sinr +
                ", j24_anId='" + anId + '\'' +
                ", j25_rsrp=" + rsrp +
                ", j26_rsrq=" + rsrq +
                ", j27_useping=" + useping +
                ", j28_pingip='" + pingip + '\'' +
                '}';
    }

    /**
     * Leaves every jN field at its default; callers fill the rest by direct assignment.
     */
    public JumpValuesInfo(boolean isInPvp) {
		this.inPvp = isInPvp;
	}
	
	/**
	 * Sets j9 and j11 at construction; everything else, including timestamp, stays at -1.
	 */
	public JumpValuesInfo(boolean isInPvp, int reTestDelay, int level) {
		this.inPvp = isInPvp;
		this.reTestDelay = reTestDelay;
		this.level = level;
	}

}
