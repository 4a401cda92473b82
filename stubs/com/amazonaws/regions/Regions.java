// Stand-in for com.amazonaws.regions.Regions (AWS Android SDK core): the region the app uses.
package com.amazonaws.regions;

public enum Regions {
    EU_CENTRAL_1("eu-central-1");

    private final String name;

    Regions(String name) {
        this.name = name;
    }

    /** The region's id, e.g. "eu-central-1". */
    public String getName() {
        return name;
    }

    public static Regions fromName(String regionName) {
        for (Regions region : values()) {
            if (region.name.equals(regionName)) return region;
        }
        throw new IllegalArgumentException("Cannot create enum from " + regionName + " value!");
    }
}
