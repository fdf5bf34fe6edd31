package com.torlanex.trusttunnel.vpn_plugin

import N1.f_2
import android.content.Context

/** The start: the Flutter host attaches it to the engine's messenger. */
class VpnPlugin {
  fun onAttachedToEngine(messenger: f_2, context: Context) {
    IVpnManager.setUp(messenger, VpnManager(context))
    IDeepLink.setUp(messenger, DeepLink())
    // The only way the Dart side can read the direct-access policy.
    directAccess(messenger).n { _, reply -> reply.q(DirectAccessState.snapshot()) }
  }

  fun onDetachedFromEngine(messenger: f_2) {
    IVpnManager.setUp(messenger, null)
    IDeepLink.setUp(messenger, null)
    directAccess(messenger).n(null)
  }

  private fun directAccess(messenger: f_2) = J0.c_2(messenger, "vpn_plugin/direct_access", IVpnManager.codec, null)
}
