/*
 * Fragment error whose message includes the fragment's toString; the fragment and message are
 * passed to FragmentException.
 */
package unnamed

class RetainInstanceException constructor(fragment: BaseFragment5) :
    FragmentException(fragment, "Attempting to get retain instance for fragment $fragment")
