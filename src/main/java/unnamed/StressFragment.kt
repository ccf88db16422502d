package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * The stress tab of the health details. The watch and the server give no stress data yet, so the
 * page says so.
 */
class StressFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_stress, container, false)
    }

    companion object {
        fun create(): StressFragment {
            return StressFragment()
        }
    }
}
