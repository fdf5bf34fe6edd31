/*
 * Runs one VPN session per start intent, first stopping the client and closing the interface left
 * by the previous intent, so each new intent replaces the session. An intent without a config acts
 * as a stop. Otherwise the direct-access policy is checked, an interface is built that routes all
 * IPv4 traffic except the bypassed packages, and a TunnelClient runs on it. The shared state,
 * which VpnManager reads, then follows the client's callbacks.
 */
package com.torlanex.trusttunnel.vpn_plugin

import android.content.Intent
import android.net.VpnService
import android.os.Build
import android.os.ParcelFileDescriptor
import java.net.InetAddress

/** Checks the direct-access policy, builds the tunnel interface and runs the tunnel client on it. */
class TunnelVpnService : VpnService() {
  private var client: TunnelClient? = null
  private var tun: ParcelFileDescriptor? = null

  override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
    client?.stop()
    tun?.close()
    client = null
    tun = null
    val config = intent?.getStringExtra(CONFIG) ?: return end(DirectAccessState::disconnected)
    // Lockdown can only be read from Android Q on, so earlier versions pass null and leave
    // DirectAccessState.begin to judge that case.
    if (!DirectAccessState.begin(config, if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) isLockdownEnabled else null)) return end {}
    val builder = Builder().addAddress(InetAddress.getByName("10.0.0.2"), 32).addRoute(InetAddress.getByName("0.0.0.0"), 0)
    VpnManager(this).getBypassedPackages().forEach { builder.addDisallowedApplication(it) }
    val tun = builder.establish() ?: return end { DirectAccessState.fail("vpn_establish_failed") }
    DirectAccessState.accepted()
    state = VpnManagerState.CONNECTING
    this.tun = tun
    client = TunnelClient { connected ->
      DirectAccessState.connectionChanged(connected)
      state = if (connected) VpnManagerState.CONNECTED else VpnManagerState.DISCONNECTED
    }.apply { start(tun.fd, intent.getStringExtra(MODE)!!, config) }
    return START_NOT_STICKY
  }

  private fun end(record: () -> Unit): Int {
    record()
    state = VpnManagerState.DISCONNECTED
    stopSelf()
    return START_NOT_STICKY
  }

  companion object {
    const val MODE = "vpnMode"
    const val CONFIG = "config"
    @Volatile var state = VpnManagerState.DISCONNECTED
  }
}
