package eventloop

/**
 * Ring buffer of [T]s; [EventLoop] reads and grows it directly.
 */
class ArrayQueue<T : Any> {
    /** Slots; the size stays a power of two. */
    @JvmField
    var a = arrayOfNulls<Any>(16)

    /** Index of the first element (head). */
    @JvmField
    var b = 0

    /** Index of the next free slot (tail). */
    @JvmField
    var c = 0
}
