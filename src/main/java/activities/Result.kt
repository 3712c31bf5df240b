/*
 * Outcome type: one shared success object, or a failure carrying a reason string.
 */
package activities

sealed class Result {
    object Success : Result()

    class Failed(val reason: String) : Result()
}
