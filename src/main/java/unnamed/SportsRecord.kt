package unnamed

/**
 * The record of a workout the phone starts; its data source keeps every figure the watch reads.
 */
class SportsRecord : SportDataFilter()
