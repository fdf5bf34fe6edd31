// Stand-in for the Flutter engine's binary messenger: one handler per channel name, called on the
// sender's thread.
package N1

class f_2 {
  class TaskQueue
  private val handlers = HashMap<String, (ByteArray) -> ByteArray>()

  fun b(options: m_2) = TaskQueue()

  fun setHandler(channel: String, handler: ((ByteArray) -> ByteArray)?) {
    if (handler == null) handlers.remove(channel) else handlers[channel] = handler
  }

  /** The host side: sends a message on a channel and returns the reply, or null with no handler. */
  fun send(channel: String, message: ByteArray): ByteArray? = handlers[channel]?.invoke(message)
}
