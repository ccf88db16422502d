package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jieli.healthaide.ui.ContentActivity

/**
 * What the blood-sugar page offers while it has no reading: how readings get there, and recording
 * one by hand.
 */
class NoDataGuideFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_no_data_guide, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.backButton).setOnClickListener { requireActivity().finish() }
        view.findViewById<View>(R.id.measureButton).setOnClickListener {
            ContentActivity.startContentActivity(requireContext(), BloodSugarMeasureFragment::class.java.canonicalName)
            requireActivity().finish()
        }
    }
}
