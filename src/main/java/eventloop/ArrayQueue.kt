package eventloop

/**
 * Ring buffer of [T]s; [EventLoop] reads and grows it directly.
 */
class ArrayQueue<T : Any> {
    /** Slots; the size stays a power of two. */
    @JvmField
    var elements = arrayOfNulls<Any>(16)

    /** Index of the first element. */
    @JvmField
    var head = 0

    /** Index of the next free slot. */
    @JvmField
    var tail = 0
}
