/*
 * Shows a static guide screen with a toolbar, a header and two groups of range rows. The toolbar
 * title is set and the back button finishes the hosting activity. The header reads as title plus
 * unit in brackets, and each list text joins several strings with slashes. Each group gets a low,
 * a normal and a high row coloured green, blue and orange. The first group's thresholds are 4.4
 * and 7.0, and the second group's are 4.4 and 10.0.
 */
package unnamed

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jieli.healthaide.ui.widget.MiviRaPointerView

class VersionGuideFragment : BaseFragment() {
    /**
     * Assigned in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var binding: FragmentVersionGuideBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentVersionGuideBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * The lint check is suppressed because the texts below are built by concatenation.
     */
    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.toolbar.titleText.setText(StringResourceIds.pageTitle)
        binding.toolbar.backButton.setOnClickListener { onBackClick(it) }

        // If measureTitle is "X" and measureUnit is "U", the header shows "X(U)".
        binding.headerText.setText(
            getString(
                StringResourceIds.measureTitle
            ) + "(" + getString(
                StringResourceIds.measureUnit
            ) + ")"
        )
        // Three strings "A", "B" and "C" become "A/B/C"; the second list does the same with six
        // strings.
        binding.firstListText.setText(
            getString(StringResourceIds.firstListItemOne)
                    + "/" + getString(StringResourceIds.firstListItemTwo)
                    + "/" + getString(StringResourceIds.firstListItemThree)
        )
        binding.secondListText.setText(
            getString(StringResourceIds.secondListItemOne)
                    + "/" + getString(StringResourceIds.secondListItemTwo)
                    + "/" + getString(StringResourceIds.secondListItemThree)
                    + "/" + getString(StringResourceIds.secondListItemFour)
                    + "/" + getString(StringResourceIds.secondListItemFive)
                    + "/" + getString(StringResourceIds.secondListItemSix)
        )
        val green = ThemeColors.green
        val blue = ThemeColors.blue
        val orange = ThemeColors.orange
        val title = getString(StringResourceIds.measureTitle)
        // Each holder is created only for its init side effects, which fill the included row
        // layout; the instance itself is not kept.
        PointerViewHolder(
            binding.firstLowItem.root,
            green,
            title + " < 4.4",
            getString(StringResourceIds.stateLow)
        )
        PointerViewHolder(
            binding.firstNormalItem.root,
            blue,
            "4.4 ≤ $title ≤ 7.0",
            getString(StringResourceIds.stateNormal)
        )
        PointerViewHolder(
            binding.firstHighItem.root,
            orange, title + " > 7.0",
            getString(StringResourceIds.stateHigh)
        )

        PointerViewHolder(
            binding.secondLowItem.root,
            green,
            title + " < 4.4",
            getString(StringResourceIds.stateLow)
        )

        // This normal range ends at 10.0, unlike the first group's 7.0, and the high row below
        // uses the same bound.
        PointerViewHolder(
            binding.secondNormalItem.root,
            blue,
            "4.4 ≤ " + title + " ≤ 10.0",
            getString(StringResourceIds.stateNormal)
        )

        PointerViewHolder(
            binding.secondHighItem.root,
            orange, title + " > 10.0",
            getString(StringResourceIds.stateHigh)
        )
    }

    /**
     * Extends RecyclerView.ViewHolder only to wrap a row view; it is never bound through an
     * adapter here. Its init finds the pointer, content and state views inside the row.
     */
    inner class PointerViewHolder(
        itemView: View,
        color: Int,
        contentText: String,
        stateText: String
    ) : RecyclerView.ViewHolder(itemView) {
        val pointerView: MiviRaPointerView

        val contentView: TextView

        val stateView: TextView

        init {
            pointerView =
                itemView.findViewById(ResourceIds2.pointerView)
            contentView =
                itemView.findViewById(ResourceIds2.contentText)
            stateView = itemView.findViewById(ResourceIds2.stateText)

            pointerView.color = color
            contentView.text = contentText
            stateView.text = stateText
            // The pointer and the state text share one colour, so each row's level matches its
            // marker.
            stateView.setTextColor(color)
        }
    }

    private fun onBackClick(v: View?) {
        // Finishes the whole activity instead of popping the fragment, and does nothing when the
        // fragment is detached and activity is null.
        activity?.finish()
    }
}
