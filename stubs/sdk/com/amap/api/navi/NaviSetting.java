// Stand-in for AMap's navigation SDK (com.amap.api:navi-3dmap): only its privacy switches, which have
// nothing to hand on, since the stand-in sends nothing off the phone.
package com.amap.api.navi;

import android.content.Context;

public class NaviSetting {
    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
    }
}
