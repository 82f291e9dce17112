package eventloop

/**
 * Base of the event loops that run queued [Task]s.
 */
abstract class TaskDispatcher
