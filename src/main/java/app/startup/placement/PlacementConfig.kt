/*
 * A compile-time constant, so its value is inlined at each use.
 */
package app.startup.placement

object PlacementConfig {
    /** The OkSpin interactive placement. */
    const val interActiveId = "interactive_main"
}
