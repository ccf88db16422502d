/*
 * Subclasses AboutFragment without added behavior; view creation only delegates to the parent.
 */
package unnamed

import android.os.Bundle
import android.view.View

class HealthFragment2 : AboutFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    companion object {}
}
