/*
 * Carries one installed app's package name, app name, system flag and optional icon bytes as a
 * positional list. toList writes them at indices 0 to 3 and fromList reads the same indices back,
 * so the two must change together.
 */
package com.torlanex.trusttunnel.vpn_plugin

data class InstalledAppInfo (
  val packageName: String,
  val appName: String,
  val systemApp: Boolean,
  val iconBytes: ByteArray? = null
)
 {
  companion object {
    fun fromList(pigeonVar_list: List<Any?>): InstalledAppInfo {
      val packageName = pigeonVar_list[0] as String
      val appName = pigeonVar_list[1] as String
      val systemApp = pigeonVar_list[2] as Boolean
      val iconBytes = pigeonVar_list[3] as ByteArray?
      return InstalledAppInfo(packageName, appName, systemApp, iconBytes)
    }
  }
  fun toList(): List<Any?> {
    return listOf(
      packageName,
      appName,
      systemApp,
      iconBytes,
    )
  }
  override fun equals(other: Any?): Boolean {
    if (other !is InstalledAppInfo) {
      return false
    }
    if (this === other) {
      return true
    }
    return PlatformApiPigeonUtils.deepEquals(toList(), other.toList()) }
  /**
   * contentHashCode hashes the icon by its bytes, matching the deep comparison in equals, and a
   * null icon contributes 0.
   */
  override fun hashCode(): Int = 31 * listOf(packageName, appName, systemApp).hashCode() + iconBytes.contentHashCode()
}
