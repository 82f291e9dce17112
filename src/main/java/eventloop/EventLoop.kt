package eventloop

abstract class EventLoop : TaskDispatcher() {

    /**
     * Number of current users of this event loop; each user adds [useCountIncrement] for its kind.
     */
    @JvmField
    var useCount = 0L

    /**
     * Set once a non-unconfined user has registered; [shutdown] is then called when [useCount] drops to zero.
     */
    @JvmField
    var hasNonUnconfinedUsers = false

    open fun shutdown() {}

    /**
     * Lazily created queue of pending tasks.
     */
    @JvmField
    var queue: ArrayQueue<Task<*>>? = null

    /**
     * Appends [task] to the queue, doubling the ring buffer once it is full.
     */
    fun enqueue(task: Task<*>) {
        val queue = queue ?: ArrayQueue<Task<*>>().also { queue = it }
        val elements = queue.elements
        val tail = queue.tail
        elements[tail] = task
        // The mask wraps the index only because the array size is a power of two, and doubling
        // keeps it one.
        queue.tail = (tail + 1) and (elements.size - 1)
        val head = queue.head
        // An empty queue also has head equal to tail, so the buffer is grown as soon as it fills
        // to keep the two states apart.
        if (queue.tail == head) {
            // Unwrap the full ring buffer into an array of twice the size
            val size = elements.size
            val newElements = arrayOfNulls<Any>(size shl 1)
            elements.copyInto(newElements, startIndex = head)
            // With size 4 and head 2, slots 2..3 move to 0..1, slots 0..1 move to 2..3, and tail
            // becomes 4.
            queue.elements.copyInto(newElements, queue.elements.size - queue.head, endIndex = queue.head)
            queue.elements = newElements
            queue.head = 0
            queue.tail = size
        }
    }

    /**
     * Runs the next queued task; returns false when there is none.
     */
    fun processNextEvent(): Boolean {
        val queue = queue ?: return false
        val head = queue.head
        var next: Task<*>? = null
        if (head != queue.tail) {
            val elements = queue.elements
            val element = elements[head]
            // Clearing the slot drops the queue's reference to a task that has already been taken.
            elements[head] = null
            queue.head = (head + 1) and (elements.size - 1)
            next = element as Task<*>
        }
        // Null only when the queue is empty, since a slot between head and tail always holds a
        // task.
        if (next == null) return false
        next.run()
        return true
    }

    /**
     * Decrements the reference/use-count of this event loop.
     * If [unconfined] is true, subtracts 1 shl 32, otherwise 1; shuts down once nothing is left.
     */
    fun decrementUseCount(unconfined: Boolean) {
        useCount -= useCountIncrement(unconfined)
        if (useCount > 0) return
        // A loop used only by unconfined users is never shut down here.
        if (hasNonUnconfinedUsers) shutdown()
    }

    // 1 shl 32 for an unconfined user, 1 for any other
    fun useCountIncrement(unconfined: Boolean) = if (unconfined) 4294967296L else 1L

    /**
     * Increments the reference/use-count of this event loop.
     * If [unconfined] is true, adds 1 shl 32, otherwise 1.
     */
    fun incrementUseCount(unconfined: Boolean) {
        useCount += useCountIncrement(unconfined)
        if (!unconfined) {
            hasNonUnconfinedUsers = true
        }
    }

    /**
     * True while at least one unconfined user is registered.
     */
    val isUnconfinedLoopActive: Boolean
        get() = useCount >= useCountIncrement(true)
}
