/*
 * Drives the plugin end to end under Robolectric through Host, calling the Pigeon and
 * direct-access channels as the Dart side would. It checks the replies, the TunnelVpnService state
 * and the direct-access snapshot. Because the stub TunnelClient reports itself connected as soon
 * as it starts, a tunnel started with an accepted policy reads CONNECTED at once.
 */
package com.torlanex.trusttunnel.vpn_plugin

import android.content.pm.ApplicationInfo
import com.torlanex.trusttunnel.vpn_plugin.VpnManagerState.*
import java.util.Base64
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowVpnBuilder::class])
class VpnPluginTest {
  private val host = Host()
  /**
   * These are the settings a marker needs beside it: directAccessRules shows that a config missing
   * either line is rejected.
   */
  private val profile = "\nkillswitch_enabled = true\nvpn_mode = \"general\""
  /**
   * Builds a marker line whose token is one character repeated 64 times; for 'a' that is
   * sixty-four a's followed by " 1".
   */
  private fun marker(token: Char) = "# spic_direct_access = ${"$token".repeat(64)} 1"
  private fun vpn(method: String, vararg args: Any?) =
    (host.call("dev.flutter.pigeon.vpn_plugin.IVpnManager.$method", args.toList()) as List<*>)[0]
  private fun snapshot() = host.call("vpn_plugin/direct_access", null) as Map<*, *>

  @Test fun startThenStop() {
    vpn("start", "general", marker('a') + profile)
    assertEquals(CONNECTED, vpn("getCurrentState"))
    assertEquals(listOf(true, true), listOf(snapshot()["connected"], snapshot()["applied"]))
    vpn("stop")
    assertEquals(DISCONNECTED, vpn("getCurrentState"))
    assertEquals(listOf(false, false), listOf(snapshot()["connected"], snapshot()["applied"]))
  }

  @Test fun updateRestartsOnlyWhileRunning() {
    vpn("updateConfiguration", "general", marker('a') + profile)
    assertEquals(DISCONNECTED, vpn("getCurrentState"))
    vpn("start", "general", marker('a') + profile)
    vpn("updateConfiguration", null, marker('b') + profile)
    assertEquals(CONNECTED, vpn("getCurrentState"))
    // The null mode kept "general", while the new marker replaced the token through the restart.
    assertEquals("b".repeat(64), snapshot()["token"])
    vpn("stop")
  }

  @Test fun rejectedPolicyStaysDisconnected() {
    // The marker alone, without the profile lines, is rejected, so the service stops before
    // building the interface.
    vpn("start", "general", marker('a'))
    assertEquals(DISCONNECTED, vpn("getCurrentState"))
    assertEquals("direct_policy_rejected", snapshot()["error"])
  }

  @Test fun bypassedPackagesReachTheBuilder() {
    vpn("setBypassedPackages", listOf("a.b", "c.d"))
    assertEquals(listOf("a.b", "c.d"), vpn("getBypassedPackages"))
    // An empty config is still a config rather than the stop signal, so the service goes on to the
    // builder.
    vpn("start", "general", "")
    assertTrue(ShadowVpnBuilder.disallowed.containsAll(listOf("a.b", "c.d")))
    vpn("stop")
  }

  @Test fun installedAppsWithAndWithoutIcons() {
    host.install("a.sys", ApplicationInfo.FLAG_SYSTEM)
    val app = (vpn("getInstalledApps", true) as List<*>).single { (it as InstalledAppInfo).packageName == "a.sys" } as InstalledAppInfo
    assertTrue(app.systemApp && app.iconBytes!!.isNotEmpty())
    assertTrue((vpn("getInstalledApps", false) as List<*>).all { (it as InstalledAppInfo).iconBytes == null })
  }

  @Test fun directAccessRules() {
    fun rejects(config: String, lockdown: Boolean?): Any? {
      assertFalse(DirectAccessState.begin(config, lockdown))
      return DirectAccessState.snapshot()["error"]
    }
    assertTrue(DirectAccessState.begin(profile, null))
    assertEquals(false, DirectAccessState.snapshot()["enabled"])
    // Two markers in one config are rejected, even with a full profile and lockdown off.
    assertEquals("direct_policy_rejected", rejects(marker('a') + "\n" + marker('b') + profile, false))
    assertEquals("direct_lockdown_unknown", rejects(marker('a') + profile, null))
    assertEquals("direct_lockdown_incompatible", rejects(marker('a') + profile, true))
    assertEquals("direct_policy_rejected", rejects(marker('a') + "\nvpn_mode = \"general\"", false))
    assertEquals("direct_policy_rejected", rejects(marker('a') + "\nkillswitch_enabled = true", false))
  }

  @Test fun deepLinkDecodesConfigOrRepliesError() {
    val decode = "dev.flutter.pigeon.vpn_plugin.IDeepLink.decode"
    val link = "tt://" + Base64.getUrlEncoder().withoutPadding().encodeToString(profile.toByteArray())
    assertEquals(listOf(profile), host.call(decode, listOf(link)))
    // "%" is not URL-safe Base64, so decode throws, and the reply is wrapError's list, whose first
    // item is the exception's class name.
    assertEquals("IllegalArgumentException", (host.call(decode, listOf("tt://%")) as List<*>)[0])
  }
}
