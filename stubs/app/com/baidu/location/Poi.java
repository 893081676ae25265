// Stand-in for the Baidu location SDK's point of interest (the stand-in reports none).
package com.baidu.location;

public class Poi {
    private String id;
    private String name;
    private double rank;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double getRank() {
        return rank;
    }
}
