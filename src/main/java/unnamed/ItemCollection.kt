/*
 * Gives read-only collections of CollectionItem a named type of their own, with no added members.
 */
package unnamed

interface ItemCollection : Collection<CollectionItem>
