// Stand-in for the Flutter engine's basic message channel: messages and replies travel as bytes
// through the codec.
package J0

import N1.f_2
import N1.n_2

class c_2(private val messenger: f_2, private val name: String, private val codec: n_2, taskQueue: f_2.TaskQueue?) {
  fun interface Reply { fun q(reply: Any?) }

  fun n(handler: ((Any?, Reply) -> Unit)?) {
    messenger.setHandler(name, handler?.let { h -> { bytes ->
      var answer: Any? = null
      h(codec.decode(bytes), Reply { answer = it })
      codec.encode(answer)
    } })
  }

  /** The host side: sends a message and returns the decoded reply. */
  fun send(message: Any?): Any? = messenger.send(name, codec.encode(message))?.let(codec::decode)
}
