/*
 * Single shared state tied to Android's pressed-state attribute.
 */
package unnamed

object PressedState : BaseState(android.R.attr.state_pressed)
