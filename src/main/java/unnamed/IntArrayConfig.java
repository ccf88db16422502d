/*
 * Mutable statics: a count set to 1, an int left at its default 0, and a two-int array.
 */
package unnamed;

/**
 * 整数数组配置
 * <p>存放一个整数数组及两个整数值</p>
 */
public final class IntArrayConfig {
    public static int defaultCount = 1;
    public static int unsetValue;

    public static int[] configValues = {
        2130969282,
        2130969759
    };
}
