/*
 * Lets the Flutter side call decode over a named Pigeon message channel. With a non-null api,
 * setUp installs a handler that reads the first argument as the link, calls decode and passes a
 * one-element list with the result to reply.q. Any Throwable is turned into the wrapError list
 * instead, and a null api passes null to channel.n.
 */
package com.torlanex.trusttunnel.vpn_plugin

import N1.f_2
import N1.n_2

interface IDeepLink {
  /** Decodes a deep link. */
  fun decode(link: String): String

  companion object {
    /** The codec used by IDeepLink. */
    val codec: n_2 by lazy {
      PlatformApiPigeonCodec()
    }
    /** Sets up an instance of `IDeepLink` to handle messages through the `binaryMessenger`. */
    @JvmOverloads
    fun setUp(binaryMessenger: f_2, api: IDeepLink?, messageChannelSuffix: String = "") {
      // A suffix "work" gives a name ending in decode.work, while an empty suffix leaves the base
      // name unchanged.
      val separatedMessageChannelSuffix = if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""
      run {
        val channel = J0.c_2(binaryMessenger, "dev.flutter.pigeon.vpn_plugin.IDeepLink.decode$separatedMessageChannelSuffix", codec, null)
        if (api != null) {
          channel.n { message, reply ->
            val args = message as List<Any>
            val linkArg = args[0] as String
            val wrapped: List<Any?> = try {
              listOf(api.decode(linkArg))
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
