/*
 * Real-time sports adapter subclass passing 22 to its base constructor.
 */
package unnamed

class ResourceType22:RealTimeSportsAdapter(
    22
)
