// Stand-in for AMap's Polyline: a line added to the map.
package com.amap.api.maps2d.model;

public class Polyline {
}
