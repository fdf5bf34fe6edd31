/*
 * Defines the tunnel state enum and a codec that carries that enum and InstalledAppInfo over the
 * plugin's channels, along with helpers for error replies and deep equality. The codec uses type
 * bytes 129 and 130 for these two types. On write it puts the tag first, then the state's raw Int
 * or the app's field list through the base codec. On read it rebuilds the value from that tag and
 * passes any other tag to the base codec.
 */
package com.torlanex.trusttunnel.vpn_plugin

import N1.n_2
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer

enum class VpnManagerState(val raw: Int) {
  DISCONNECTED(0),
  CONNECTING(1),
  CONNECTED(2);

  companion object {
    /**
     * A number other than 0, 1 or 2 gives null, so an unknown state decodes to null rather than
     * failing.
     */
    fun ofRaw(raw: Int): VpnManagerState? = values().firstOrNull { it.raw == raw }
  }
}

object PlatformApiPigeonUtils {
  fun wrapError(exception: Throwable): List<Any?> =
    listOf(exception.javaClass.simpleName, exception.toString(), "Cause: ${exception.cause}, Stacktrace: ${exception.stackTraceToString()}")

  fun deepEquals(a: Any?, b: Any?): Boolean = when {
    a is ByteArray && b is ByteArray -> a.contentEquals(b)
    a is List<*> && b is List<*> -> a.size == b.size && a.indices.all { deepEquals(a[it], b[it]) }
    else -> a == b
  }
}

class PlatformApiPigeonCodec : n_2() {
  override fun readValueOfType(type: Byte, buffer: ByteBuffer): Any? = when (type) {
    129.toByte() -> (readValue(buffer) as Int?)?.let(VpnManagerState::ofRaw)
    130.toByte() -> (readValue(buffer) as List<Any?>?)?.let(InstalledAppInfo::fromList)
    else -> super.readValueOfType(type, buffer)
  }

  override fun writeValue(stream: ByteArrayOutputStream, value: Any?) {
    when (value) {
      is VpnManagerState -> { stream.write(129); writeValue(stream, value.raw) }
      is InstalledAppInfo -> { stream.write(130); writeValue(stream, value.toList()) }
      else -> super.writeValue(stream, value)
    }
  }
}
