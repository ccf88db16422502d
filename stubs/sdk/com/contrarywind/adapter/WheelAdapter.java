// Stand-in for the contrarywind WheelView's adapter interface (JCenter only, not served by Maven
// Central): the items a wheel shows.
package com.contrarywind.adapter;

public interface WheelAdapter<T> {
    int getItemsCount();

    T getItem(int index);
}
