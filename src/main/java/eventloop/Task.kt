package eventloop

/**
 * A unit of work queued on an [EventLoop]; [T] is the type of what it works on.
 */
abstract class Task<T> : Runnable
