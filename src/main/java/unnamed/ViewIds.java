/*
 * Holds view ids in public static int fields of two kinds: a run whose names are id followed by
 * the literal each holds, and named fields copied from R.id. The class has no methods, and every
 * value comes from an initializer when the class is initialized, with no field depending on
 * another. None of the fields is final, so each can be reassigned and none is a compile-time
 * constant.
 */
package unnamed;

/**
 * 视图ID资源常量
 * <p>每个字段名由对应的视图资源ID数值构成。</p>
 */
public final class ViewIds {

    /**
     * All forty-two literals here ascend from 2131296318 to 2131297940 and stay below
     * Integer.MAX_VALUE of 2147483647. The id prefix is needed because a Java identifier cannot
     * start with a digit, and tying each name to its value means no two of these fields can share
     * a number.
     */
    public static int id2131296318 = 2131296318;
    public static int id2131296319 = 2131296319;
    public static int id2131296320 = 2131296320;
    public static int id2131296323 = 2131296323;
    public static int id2131296324 = 2131296324;
    public static int id2131296327 = 2131296327;
    public static int id2131296335 = 2131296335;
    public static int id2131296340 = 2131296340;
    public static int id2131296341 = 2131296341;
    public static int id2131296367 = 2131296367;
    public static int id2131296515 = 2131296515;
    public static int id2131296615 = 2131296615;
    public static int id2131296616 = 2131296616;
    public static int id2131296635 = 2131296635;
    public static int id2131296636 = 2131296636;
    public static int id2131296653 = 2131296653;
    public static int id2131296728 = 2131296728;
    public static int id2131296824 = 2131296824;
    public static int id2131297105 = 2131297105;
    public static int id2131297487 = 2131297487;
    public static int id2131297651 = 2131297651;
    public static int id2131297652 = 2131297652;
    public static int id2131297653 = 2131297653;
    public static int id2131297657 = 2131297657;
    public static int id2131297658 = 2131297658;
    public static int id2131297659 = 2131297659;
    public static int id2131297660 = 2131297660;
    public static int id2131297661 = 2131297661;
    public static int id2131297662 = 2131297662;
    public static int id2131297663 = 2131297663;
    public static int id2131297664 = 2131297664;
    public static int id2131297709 = 2131297709;
    public static int id2131297741 = 2131297741;
    public static int id2131297744 = 2131297744;
    public static int id2131297838 = 2131297838;
    public static int id2131297839 = 2131297839;
    public static int id2131297880 = 2131297880;
    public static int id2131297881 = 2131297881;
    public static int id2131297915 = 2131297915;
    public static int id2131297916 = 2131297916;
    public static int id2131297923 = 2131297923;
    public static int id2131297940 = 2131297940;

    // Device rows (MiviRaDeviceAdapter, ScanDeviceAdapter)
    public static int tvDeviceName = R.id.tvDeviceName;
    /**
     * Each of these nine fields reads the R.id field of the same name, so tvMac holds R.id.tvMac.
     * Because they are not final, none of them can serve as a switch case label.
     */
    public static int tvMac = R.id.tvMac;
    public static int ivDevice = R.id.ivDevice;
    public static int tvStatus = R.id.tvStatus;
    public static int ivStatus = R.id.ivStatus;
    public static int connectView = R.id.connectView;
    public static int llBattery = R.id.llBattery;
    public static int ivBattery = R.id.ivBattery;
    public static int tvBattery = R.id.tvBattery;
}
