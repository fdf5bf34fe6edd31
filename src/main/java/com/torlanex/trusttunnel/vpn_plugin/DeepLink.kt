package com.torlanex.trusttunnel.vpn_plugin

import java.util.Base64

/** The config that a link carries after "://", in URL-safe Base64, ready for IVpnManager.start. */
class DeepLink : IDeepLink {
  override fun decode(link: String): String {
    val data = link.substringAfter("://", "")
    require(data.isNotEmpty()) { "No config in link" }
    return String(Base64.getUrlDecoder().decode(data), Charsets.UTF_8)
  }
}
