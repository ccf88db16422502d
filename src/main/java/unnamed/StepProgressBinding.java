/*
 * Binds the step_progress layout as three progress items: calories, distance and steps. Each is
 * found by its include id and wrapped by ProgressItemBinding.bind, so its inner views are looked
 * up within that item alone. inflate builds the binding with the constructor directly, which gives
 * the same result as bind.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.viewbinding.ViewBinding;

/** View binding of layout step_progress (written by hand: the build has no view-binding generator). */
public final class StepProgressBinding implements ViewBinding {
    private final View rootView;
    public final ProgressItemBinding calories;
    public final ProgressItemBinding distance;
    public final ProgressItemBinding steps;

    private StepProgressBinding(View rootView) {
        this.rootView = rootView;
        this.calories = ProgressItemBinding.bind(rootView.findViewById(R.id.calories));
        this.distance = ProgressItemBinding.bind(rootView.findViewById(R.id.distance));
        this.steps = ProgressItemBinding.bind(rootView.findViewById(R.id.steps));
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static StepProgressBinding bind(View rootView) {
        return new StepProgressBinding(rootView);
    }

    public static StepProgressBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.step_progress, parent, false);
        // The view is added by hand, so parent must be non-null when attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return new StepProgressBinding(root);
    }
}
