/*
 * Immutable pair of region and ISP codes that compares by value, so it can serve as a map key.
 */
package app.accel.data;

public class RegionIsp {

    public final int region;
    public final int isp;

    public RegionIsp(int region, int isp) {
        this.region = region;
        this.isp = isp;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) return false;
        if (this == o) return true;
        if (!(o instanceof RegionIsp)) return false;
        RegionIsp that = (RegionIsp) o;
        return this.region == that.region && this.isp == that.isp;
    }

    @Override
    public int hashCode() {
        // Consistent with equals; for example region 3, isp 7 gives 307, while (1, 100) and (2, 0)
        // both give 100.
        return region * 100 + isp;
    }

    @Override
    public String toString() {
        return String.format(FormatConfig.LOCALE, "[region=%d, isp=%d]", region, isp);
    }
}
