/*
 * Checks that an InstalledAppInfo and a state in one list survive a round trip through the plugin
 * codec.
 */
package com.torlanex.trusttunnel.vpn_plugin

import org.junit.Assert.assertEquals
import org.junit.Test

class PlatformApiTest {
  @Test fun codecCarriesAppInfoAndState() {
    val value = listOf(InstalledAppInfo("a.b", "A", true, byteArrayOf(1, 2)), VpnManagerState.CONNECTED)
    val back = IVpnManager.codec.decode(IVpnManager.codec.encode(value))
    assertEquals(value, back)
  }
}
