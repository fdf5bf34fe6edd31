// Stand-in for the Flutter engine's standard message codec: null, Boolean, Int, Long, String,
// ByteArray, List and Map to bytes and back.
package N1

import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer

open class n_2 {
  fun encode(value: Any?): ByteArray = ByteArrayOutputStream().also { writeValue(it, value) }.toByteArray()

  fun decode(bytes: ByteArray): Any? = readValue(ByteBuffer.wrap(bytes))

  fun readValue(buffer: ByteBuffer): Any? = readValueOfType(buffer.get(), buffer)

  open fun writeValue(stream: ByteArrayOutputStream, value: Any?) {
    // Sizes and Ints take four big-endian bytes here; Flutter's standard codec writes sizes in
    // one, three or five bytes, writes numbers in native byte order, and also carries Double.
    fun int(n: Int) = stream.write(ByteBuffer.allocate(4).putInt(n).array())
    fun bytes(type: Int, b: ByteArray) { stream.write(type); int(b.size); stream.write(b) }
    when (value) {
      null -> stream.write(0)
      true -> stream.write(1)
      false -> stream.write(2)
      is Int -> { stream.write(3); int(value) }
      is Long -> { stream.write(4); stream.write(ByteBuffer.allocate(8).putLong(value).array()) }
      is String -> bytes(7, value.toByteArray())
      is ByteArray -> bytes(8, value)
      is List<*> -> { stream.write(12); int(value.size); value.forEach { writeValue(stream, it) } }
      is Map<*, *> -> {
        stream.write(13); int(value.size)
        value.forEach { (k, v) -> writeValue(stream, k); writeValue(stream, v) }
      }
      else -> throw IllegalArgumentException("Unsupported value: $value")
    }
  }

  open fun readValueOfType(type: Byte, buffer: ByteBuffer): Any? = when (type.toInt()) {
    0 -> null
    1 -> true
    2 -> false
    3 -> buffer.int
    4 -> buffer.long
    7 -> String(ByteArray(buffer.int).also { buffer.get(it) })
    8 -> ByteArray(buffer.int).also { buffer.get(it) }
    12 -> List(buffer.int) { readValue(buffer) }
    13 -> LinkedHashMap<Any?, Any?>().apply { repeat(buffer.int) { put(readValue(buffer), readValue(buffer)) } }
    else -> throw IllegalArgumentException("Message corrupted")
  }
}
