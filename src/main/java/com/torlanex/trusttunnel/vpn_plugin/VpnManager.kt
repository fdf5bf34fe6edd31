/*
 * Implements the plugin's VPN calls by sending intents to TunnelVpnService, which owns the running
 * session and its state. It remembers the last mode and config, so updateConfiguration can merge a
 * partial update and restart the service. The bypass list is kept in private shared preferences as
 * one comma-joined string, and the service reads it back when it builds the interface. Installed
 * apps are listed with optional PNG icons.
 */
package com.torlanex.trusttunnel.vpn_plugin

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import java.io.ByteArrayOutputStream

class VpnManager(private val context: Context) : IVpnManager {
  private var vpnMode: String? = null
  private var config: String? = null
  private val prefs get() = context.getSharedPreferences("vpn_plugin", Context.MODE_PRIVATE)

  override fun start(vpnMode: String, config: String) {
    this.vpnMode = vpnMode
    this.config = config
    context.startService(service().putExtra(TunnelVpnService.MODE, vpnMode).putExtra(TunnelVpnService.CONFIG, config))
  }

  // An intent without a config stops the service.
  override fun stop() { context.startService(service()) }

  override fun updateConfiguration(vpnMode: String?, config: String?) {
    vpnMode?.let { this.vpnMode = it }
    config?.let { this.config = it }
    // Restarts only while connecting or connected; when disconnected, the new values are just
    // stored for the next start.
    if (getCurrentState() != VpnManagerState.DISCONNECTED) start(this.vpnMode!!, this.config!!)
  }

  override fun getCurrentState() = TunnelVpnService.state

  override fun getInstalledApps(withIcons: Boolean): List<InstalledAppInfo> {
    val pm = context.packageManager
    return pm.getInstalledApplications(0).map {
      InstalledAppInfo(it.packageName, it.loadLabel(pm).toString(), it.flags and ApplicationInfo.FLAG_SYSTEM != 0,
        if (withIcons) png(it.loadIcon(pm)) else null)
    }
  }

  override fun setBypassedPackages(packageNames: List<String>) {
    prefs.edit().putString(BYPASSED, packageNames.joinToString(",")).apply()
  }

  /**
   * Empty pieces are dropped, so the default "" and a saved empty list both read back as an empty
   * list, and "a.b,c.d" gives [a.b, c.d].
   */
  override fun getBypassedPackages() = prefs.getString(BYPASSED, "")!!.split(',').filter { it.isNotEmpty() }

  private fun service() = Intent(context, TunnelVpnService::class.java)

  private fun png(icon: android.graphics.drawable.Drawable): ByteArray {
    // A drawable with no intrinsic size reports -1, so each side is clamped to at least one pixel
    // before drawing.
    val bitmap = Bitmap.createBitmap(maxOf(icon.intrinsicWidth, 1), maxOf(icon.intrinsicHeight, 1), Bitmap.Config.ARGB_8888)
    icon.setBounds(0, 0, bitmap.width, bitmap.height)
    icon.draw(Canvas(bitmap))
    return ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
  }

  private companion object { const val BYPASSED = "bypassedPackages" }
}
