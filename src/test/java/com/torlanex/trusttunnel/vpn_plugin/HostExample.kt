/*
 * Runs as a JUnit test under Robolectric to act as a scriptable host. The apps property lists
 * comma-separated packages to install, and each non-blank line of the calls file holds a channel
 * name, a space and a JSON array of arguments. Replies are printed with byte arrays shown only as
 * their size.
 */
package com.torlanex.trusttunnel.vpn_plugin

import java.io.File
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The example host: installs the apps in -Dapps, sends each line of -Dcalls and prints the reply. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowVpnBuilder::class])
class HostExample {
  @Test fun run() {
    val host = Host()
    System.getProperty("apps", "").split(',').filter { it.isNotEmpty() }.forEach { host.install(it) }
    File(System.getProperty("calls")).readLines().filter { it.isNotBlank() }.forEach {
      val (channel, args) = it.split(' ', limit = 2)
      println("$channel ${show(host.call(channel, plain(JSONArray(args))))}")
    }
  }

  private fun plain(v: Any?): Any? = when (v) {
    is JSONArray -> List(v.length()) { plain(v.get(it)) }
    JSONObject.NULL -> null
    else -> v
  }

  private fun show(v: Any?): Any? = when (v) {
    is ByteArray -> "${v.size} bytes"
    is InstalledAppInfo -> show(v.toList())
    is List<*> -> v.map(::show)
    else -> v
  }
}
