// Stand-in for the native tunnel client that carries the interface's traffic to the server in the
// config: started, it reports itself connected; stopped, disconnected.
package com.torlanex.trusttunnel.vpn_plugin

class TunnelClient(private val onConnectionChanged: (Boolean) -> Unit) {
  fun start(fd: Int, vpnMode: String, config: String) = onConnectionChanged(true)

  fun stop() = onConnectionChanged(false)
}
