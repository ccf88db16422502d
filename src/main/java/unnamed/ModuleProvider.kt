package unnamed

import com.jieli.healthaide.ui.device.contact.ContactFragment

/**
 * Pages of optional function modules, set by the module that provides them; a page nobody set is
 * not offered.
 */
object ModuleProvider {

    /** A module's page, opened in ContentActivity. */
    class PageModule(val pageClass: Class<*>)

    /** The watch's contacts list. */
    var contactsModule: PageModule? = PageModule(ContactFragment::class.java)
}
