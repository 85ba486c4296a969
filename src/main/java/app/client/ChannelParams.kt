/*
 * The ad SDK's client params, with a user type that is set after construction.
 */
package app.client

/**
 * The client params handed to the ad SDK.
 */
class ChannelParams(val buyChannel: String, val market: String, val upgrade: Boolean) {
    var userType = ""
}
