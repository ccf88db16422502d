/*
 * Four read-only text values that an implementer supplies for display.
 */
package unnamed

interface LabelSource {
    val title:    String
    val subtitle: String
    val label:    String
    val hint:     String
}
