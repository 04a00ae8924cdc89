// Stand-in for the Baidu map SDK's PoiInfo: one point-of-interest search result.
package com.baidu.mapapi.search.core;

public class PoiInfo {

	public String address;
}
