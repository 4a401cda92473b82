// Stand-in for com.amazonaws.regions.RegionUtils (AWS Android SDK core): looks a region up by its id;
// null for an unknown id.
package com.amazonaws.regions;

public final class RegionUtils {
    private RegionUtils() {
    }

    public static Region getRegion(String regionName) {
        for (Regions region : Regions.values()) {
            if (region.getName().equals(regionName)) return Region.getRegion(region);
        }
        return null;
    }
}
