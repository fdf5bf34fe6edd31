// Stand-in for the Flutter engine's task-queue options.
package N1

class m_2
