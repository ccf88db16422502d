/*
 * Fragment violation recording the user-visible-hint value being set, naming the fragment in its
 * message.
 */
package unnamed

class SetUserVisibleHintViolation(
    fragment: BaseFragment5,
    val userVisibleHint: Boolean) :
    FragmentViolation(fragment, "Attempting to set user visible hint to $userVisibleHint " +
            "for fragment $fragment")
