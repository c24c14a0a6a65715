// Stand-in for AMap's Polygon: an area added to the map.
package com.amap.api.maps2d.model;

public class Polygon {
}
