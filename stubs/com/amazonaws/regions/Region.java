// Stand-in for com.amazonaws.regions.Region (AWS Android SDK core): a region a client is pointed at.
package com.amazonaws.regions;

public final class Region {
    private final Regions region;

    private Region(Regions region) {
        this.region = region;
    }

    public static Region getRegion(Regions region) {
        return new Region(region);
    }

    public String getName() {
        return region.getName();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Region && ((Region) o).region == region;
    }

    @Override
    public int hashCode() {
        return region.hashCode();
    }

    @Override
    public String toString() {
        return getName();
    }
}
