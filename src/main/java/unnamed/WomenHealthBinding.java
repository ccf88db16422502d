/*
 * Gives a page typed references to the views of the women_health layout, each looked up once by
 * id. Both bind and inflate end in the private constructor, which resolves seven ids against the
 * root. The title bar's two views are found inside the titleBar view, not in the whole layout.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;

/**
 * View binding of layout women_health (written by hand: the build has no view-binding generator).
 * Its fields keep the names the page uses.
 */
public final class WomenHealthBinding implements ViewBinding {
    private final View rootView;
    public final TitleBar o;
    public final RangeCalendarListView b;
    public final TextView d;
    public final TextView j;
    public final TextView k;
    public final TextView l;
    public final TextView p;

    /** The back_title_bar at the top: b goes back, d is the title. */
    public static final class TitleBar {
        public final View b;
        public final TextView d;

        TitleBar(View bar) {
            this.b = bar.findViewById(R.id.backButton);
            this.d = bar.findViewById(R.id.titleView);
        }
    }

    /**
     * An id absent from the layout leaves its field null, but a missing titleBar throws inside
     * TitleBar, which then searches a null view.
     */
    private WomenHealthBinding(View rootView) {
        this.rootView = rootView;
        this.o = new TitleBar(rootView.findViewById(R.id.titleBar));
        this.b = rootView.findViewById(R.id.womenHealthCalendar);
        this.d = rootView.findViewById(R.id.womenHealthInput);
        this.j = rootView.findViewById(R.id.womenHealthCycle);
        this.k = rootView.findViewById(R.id.womenHealthPhase);
        this.l = rootView.findViewById(R.id.womenHealthPhaseDays);
        this.p = rootView.findViewById(R.id.womenHealthAdvice);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static WomenHealthBinding bind(View rootView) {
        return new WomenHealthBinding(rootView);
    }

    public static WomenHealthBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing false makes the returned view the layout's own root (true would return parent),
        // while parent still supplies the layout params; parent must be non-null when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.women_health, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new WomenHealthBinding(root);
    }
}
