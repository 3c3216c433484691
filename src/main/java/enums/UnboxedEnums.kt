package enums

/** An enum value travels as ordinal + 1 (0 is null). */
object UnboxedEnums {
    // Value counts by enum id; 1 is the aggregate source (SERVER only).
    private val sizes = intArrayOf(0, 1)

    /**
     * Example: values(1) is [1], the one SERVER value; values(0) is empty; an id outside 0..1
     * throws ArrayIndexOutOfBoundsException.
     */
    fun values(enumId: Int): IntArray = IntArray(sizes[enumId]) { it + 1 }

    /**
     * Example: ordinal(1) is 0; ordinal(0), the null value, gives -1.
     */
    fun ordinal(value: Int): Int = value - 1
}
