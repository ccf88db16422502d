/*
 * Real-time sports base subclass passing 28 to its base constructor.
 */
package unnamed

class ResourceType28:RealTimeSportsBase(
    28
)
