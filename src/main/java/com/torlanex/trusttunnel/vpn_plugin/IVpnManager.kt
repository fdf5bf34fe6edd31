/*
 * Defines the VPN control operations the Flutter side can invoke, and setUp registers one Pigeon
 * channel per operation. Each channel name is a fixed prefix plus the method name plus the
 * optional dot-joined suffix. Every handler unpacks positional arguments from the incoming list,
 * calls the matching api method, and passes to reply.q either a one-element list or the wrapError
 * list. That one element is the result, or null for methods without one. start, stop and
 * updateConfiguration share one taskQueue, the other four channels pass null, and a null api gives
 * every channel null instead of a handler.
 */
package com.torlanex.trusttunnel.vpn_plugin

import N1.f_2
import N1.m_2
import N1.n_2

interface IVpnManager {
  fun start(vpnMode: String, config: String)

  fun stop()

  fun getInstalledApps(withIcons: Boolean): List<InstalledAppInfo>

  fun setBypassedPackages(packageNames: List<String>)

  fun getBypassedPackages(): List<String>

  /**
   * Unlike start, either argument may be null, so implementations have to handle a missing mode or
   * config.
   */
  fun updateConfiguration(vpnMode: String?, config: String?)

  fun getCurrentState(): VpnManagerState

  companion object {
    /** The codec used by IVpnManager. */
    val codec: n_2 by lazy {
      PlatformApiPigeonCodec()
    }
    /** Sets up an instance of `IVpnManager` to handle messages through the `binaryMessenger`. */
    @JvmOverloads
    fun setUp(binaryMessenger: f_2, api: IVpnManager?, messageChannelSuffix: String = "") {
      val separatedMessageChannelSuffix = if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""
      // Created once and shared only by the start, stop and updateConfiguration channels.
      val taskQueue = binaryMessenger.b(m_2())
      run {
        val channel = J0.c_2(binaryMessenger, "dev.flutter.pigeon.vpn_plugin.IVpnManager.start$separatedMessageChannelSuffix", codec, taskQueue)
        if (api != null) {
          channel.n { message, reply ->
            val args = message as List<Any>
            val vpnModeArg = args[0] as String
            val configArg = args[1] as String
            val wrapped: List<Any?> = try {
              api.start(vpnModeArg, configArg)
              // start returns nothing, so success is answered with a list holding one null.
              listOf(null)
            } catch (exception: Throwable) {
              PlatformApiPigeonUtils.wrapError(exception)
            }
            reply.q(wrapped)
          }
        } else {
          channel.n(null)
        }
      }
      run {
        val channel = J0.c_2(binaryMessenger, "dev.flutter.pigeon.vpn_plugin.IVpnManager.stop$separatedMessageChannelSuffix", codec, taskQueue)
        if (api != null) {
          // stop takes no arguments, so the incoming message is ignored.
          channel.n { _, reply ->
            val wrapped: List<Any?> = try {
              api.stop()
              listOf(null)
            } catch (exception: Throwable) {
              PlatformApiPigeonUtils.wrapError(exception)
            }
            reply.q(wrapped)
          }
        } else {
          channel.n(null)
        }
      }
      run {
        val channel = J0.c_2(binaryMessenger, "dev.flutter.pigeon.vpn_plugin.IVpnManager.getInstalledApps$separatedMessageChannelSuffix", codec, null)
        if (api != null) {
          channel.n { message, reply ->
            val args = message as List<Any>
            // withIcons is index 0, and the returned InstalledAppInfo list goes back as the single
            // element.
            val withIconsArg = args[0] as Boolean
            val wrapped: List<Any?> = try {
              listOf(api.getInstalledApps(withIconsArg))
            } catch (exception: Throwable) {
              PlatformApiPigeonUtils.wrapError(exception)
            }
            reply.q(wrapped)
          }
        } else {
          channel.n(null)
        }
      }
      run {
        val channel = J0.c_2(binaryMessenger, "dev.flutter.pigeon.vpn_plugin.IVpnManager.setBypassedPackages$separatedMessageChannelSuffix", codec, null)
        if (api != null) {
          channel.n { message, reply ->
            val args = message as List<Any>
            // This cast checks only that the value is a List. Element types are not checked
            // because generics are erased.
            val packageNamesArg = args[0] as List<String>
            val wrapped: List<Any?> = try {
              api.setBypassedPackages(packageNamesArg)
              listOf(null)
            } catch (exception: Throwable) {
              PlatformApiPigeonUtils.wrapError(exception)
            }
            reply.q(wrapped)
          }
        } else {
          channel.n(null)
        }
      }
      run {
        val channel = J0.c_2(binaryMessenger, "dev.flutter.pigeon.vpn_plugin.IVpnManager.getBypassedPackages$separatedMessageChannelSuffix", codec, null)
        if (api != null) {
          channel.n { _, reply ->
            val wrapped: List<Any?> = try {
              listOf(api.getBypassedPackages())
            } catch (exception: Throwable) {
              PlatformApiPigeonUtils.wrapError(exception)
            }
            reply.q(wrapped)
          }
        } else {
          channel.n(null)
        }
      }
      run {
        val channel = J0.c_2(binaryMessenger, "dev.flutter.pigeon.vpn_plugin.IVpnManager.updateConfiguration$separatedMessageChannelSuffix", codec, taskQueue)
        if (api != null) {
          channel.n { message, reply ->
            val args = message as List<Any?>
            val vpnModeArg = args[0] as String?
            val configArg = args[1] as String?
            val wrapped: List<Any?> = try {
              api.updateConfiguration(vpnModeArg, configArg)
              listOf(null)
            } catch (exception: Throwable) {
              PlatformApiPigeonUtils.wrapError(exception)
            }
            reply.q(wrapped)
          }
        } else {
          channel.n(null)
        }
      }
      run {
        val channel = J0.c_2(binaryMessenger, "dev.flutter.pigeon.vpn_plugin.IVpnManager.getCurrentState$separatedMessageChannelSuffix", codec, null)
        if (api != null) {
          channel.n { _, reply ->
            val wrapped: List<Any?> = try {
              listOf(api.getCurrentState())
            } catch (exception: Throwable) {
              PlatformApiPigeonUtils.wrapError(exception)
            }
            reply.q(wrapped)
          }
        } else {
          channel.n(null)
        }
      }
    }
  }
}
