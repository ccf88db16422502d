package unnamed

import androidx.fragment.app.Fragment

/**
 * Adds nothing to Fragment; serves only as a shared supertype.
 */
abstract class BaseFragment4 : Fragment()
