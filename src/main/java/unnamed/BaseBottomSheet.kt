/*
 * Abstract bottom sheet joining AbstractSheet's behaviour with the SheetContract interface, adding
 * no members.
 */
package unnamed

abstract class BaseBottomSheet : AbstractSheet(), SheetContract
