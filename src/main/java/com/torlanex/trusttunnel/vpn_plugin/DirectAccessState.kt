/*
 * Holds the direct-access policy read from a VPN config together with the tunnel's progress, in
 * shared fields guarded by synchronized methods. begin must run first for each start: it clears
 * every field, parses the marker line and stores an error code whenever the policy can't be used.
 * accepted, connectionChanged, disconnected and fail then update the flags. snapshot reports
 * applied as true only while enabled, connected and started all hold and no error is stored.
 */
package com.torlanex.trusttunnel.vpn_plugin

internal object DirectAccessState {
    private val exactLine = Regex("^# spic_direct_access = ([a-f0-9]{64}) ([01])$")
    private var token: String? = null
    private var enabled = false
    private var connected = false
    private var started = false
    private var error = ""
    private var lockdown: Boolean? = null

    @Synchronized
    fun accepted() { started = true }

    @Synchronized
    fun begin(config: String, lockdown: Boolean?): Boolean {
        token = null; enabled = false; connected = false; started = false; error = ""
        DirectAccessState.lockdown = lockdown
        val lines = config.lineSequence().filter { it.startsWith("# spic_direct_access") }.toList()
        // With no marker line, direct access stays off and the config is accepted.
        if (lines.isEmpty()) return true
        // Exactly one marker line is accepted; anything else rejects the policy.
        val match = if (lines.size == 1) exactLine.matchEntire(lines[0].trimEnd()) else null
        if (match == null) { error = "direct_policy_rejected"; return false }
        // The token is stored before the lockdown and profile checks, so snapshot still shows it
        // after a rejection.
        token = match.groupValues[1]
        enabled = match.groupValues[2] == "1"
        if (enabled && lockdown == null) { error = "direct_lockdown_unknown"; return false }
        if (enabled && lockdown == true) { error = "direct_lockdown_incompatible"; return false }
        // Enabling also needs exact lines killswitch_enabled = true and vpn_mode = "general". A
        // marker ending in 1, lockdown false and both lines returns true, while a marker ending in
        // 0 skips these checks.
        val validProfile = enabled &&
            Regex("(?m)^killswitch_enabled\\s*=\\s*true\\s*$").containsMatchIn(config) &&
            Regex("(?m)^vpn_mode\\s*=\\s*\"general\"\\s*$").containsMatchIn(config)
        if (enabled && !validProfile) { error = "direct_policy_rejected"; return false }
        return true
    }

    @Synchronized fun connectionChanged(connected: Boolean) { DirectAccessState.connected = connected }
    @Synchronized fun disconnected() { connected = false; started = false }
    @Synchronized fun fail(code: String) { error = code; connected = false; started = false }
    @Synchronized fun snapshot(): Map<String, Any?> = linkedMapOf(
        "token" to token,
        "enabled" to enabled,
        "connected" to connected,
        "applied" to (enabled && connected && started && error.isEmpty()),
        "error" to error,
        "lockdown" to lockdown,
        "adapterVersion" to "1.0.49",
    )
}
