// Stand-in for AMap's navigation SDK (see AMapNavi): how guidance is driven.
package com.amap.api.navi.enums;

public class NaviType {
    public static final int GPS = 1;
}
