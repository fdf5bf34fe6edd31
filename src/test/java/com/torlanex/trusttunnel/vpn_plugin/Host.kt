package com.torlanex.trusttunnel.vpn_plugin

import N1.f_2
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.net.VpnService
import android.os.ParcelFileDescriptor
import java.io.File
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject

/** Plays the Flutter host and the Dart side: attaches VpnPlugin and calls its channels. */
class Host {
  val app = RuntimeEnvironment.getApplication()
  private val messenger = f_2().also { VpnPlugin().onAttachedToEngine(it, app) }
  private var service: ServiceController<TunnelVpnService>? = null

  fun install(packageName: String, flags: Int = 0) = shadowOf(app.packageManager).installPackage(PackageInfo().also {
    it.packageName = packageName
    it.applicationInfo = ApplicationInfo().also { info -> info.packageName = packageName; info.flags = flags }
  })

  /** Sends a message on a channel, then lets Android run the service intents that it started. */
  fun call(channel: String, message: Any?): Any? {
    val reply = J0.c_2(messenger, channel, IVpnManager.codec, null).send(message)
    while (true) {
      val intent = shadowOf(app).nextStartedService ?: return reply
      service = (service?.withIntent(intent) ?: Robolectric.buildService(TunnelVpnService::class.java, intent).create())
        .startCommand(0, 0)
    }
  }
}

/** The system VPN that Robolectric lacks: accepts disallowed applications and gives an interface. */
@Implements(VpnService.Builder::class)
class ShadowVpnBuilder {
  @RealObject lateinit var builder: VpnService.Builder

  @Implementation fun addDisallowedApplication(packageName: String): VpnService.Builder = builder.also { disallowed += packageName }

  @Implementation fun establish(): ParcelFileDescriptor =
    ParcelFileDescriptor.open(File.createTempFile("tun", null), ParcelFileDescriptor.MODE_READ_WRITE)

  companion object { val disallowed = mutableListOf<String>() }
}
