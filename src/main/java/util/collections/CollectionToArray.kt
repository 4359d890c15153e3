package util.collections

/**
 * One zero-length instance serves every empty result, since it has no slots that could be written.
 */
private val EMPTY_ARRAY = arrayOfNulls<Any>(0)

/**
 * Sizes from collection.size but trusts the iterator, so a collection whose size changes during
 * iteration still yields exactly the elements iterated.
 */
fun toArray(collection: Collection<*>): Array<Any?> {
    val size = collection.size
    if (size != 0) {
        val iterator = collection.iterator()
        // A non-zero size with an empty iterator falls through to the empty array.
        if (iterator.hasNext()) {
            var elements = arrayOfNulls<Any>(size)
            var i = 0
            while (true) {
                elements[i++] = iterator.next()
                if (i >= elements.size) {
                    if (!iterator.hasNext()) {
                        return elements
                    }
                    // More elements than reported: grow by half, capped just below the maximum array size.
                    var newSize = (i * 3 + 1) ushr 1
                    // ushr reads i * 3 + 1 as unsigned, so 10 grows to 15; from i = 1431655765 the
                    // product wraps past 32 bits, so the cap is used instead.
                    if (newSize <= i) {
                        newSize = 2147483645
                        if (i >= 2147483645) {
                            // Already at the cap, so there is no room left to grow.
                            throw OutOfMemoryError()
                        }
                    }
                    elements = elements.copyOf(newSize)
                } else if (!iterator.hasNext()) {
                    // Fewer elements than reported: trim to the number actually read.
                    return elements.copyOf(i)
                }
            }
        }
    }
    return EMPTY_ARRAY
}

/**
 * Fills the caller's array when it fits, else allocates one with the same runtime component type;
 * an empty result puts null at index 0 if there is room.
 */
fun toTypedArrayInto(collection: Collection<*>, array: Array<Any?>): Array<Any?> {
    val size = collection.size
    if (size == 0) {
        if (array.isNotEmpty()) {
            array[0] = null
        }
    } else {
        val iterator = collection.iterator()
        if (iterator.hasNext()) {
            // Reuse the given array when it is large enough, otherwise allocate one of the same component type.
            @Suppress("UNCHECKED_CAST")
            var elements = if (size <= array.size) array else java.lang.reflect.Array.newInstance(array.javaClass.componentType, size) as Array<Any?>
            var i = 0
            while (true) {
                elements[i++] = iterator.next()
                // An exact fit returns the array with no trailing null, since there is no slot for
                // one.
                if (i >= elements.size) {
                    if (!iterator.hasNext()) {
                        return elements
                    }
                    // More elements than reported: grow by half, capped just below the maximum array size.
                    var newSize = (i * 3 + 1) ushr 1
                    if (newSize <= i) {
                        newSize = 2147483645
                        if (i >= 2147483645) {
                            throw OutOfMemoryError()
                        }
                    }
                    elements = elements.copyOf(newSize)
                } else if (!iterator.hasNext()) {
                    if (elements === array) {
                        // Mark the end of the elements in the caller's array.
                        array[i] = null
                        return array
                    }
                    // The array was allocated here or grown, so its length must equal the count
                    // read.
                    return elements.copyOf(i)
                }
            }
        }
        // A non-zero size with an empty iterator is treated as an empty collection.
        if (array.isNotEmpty()) {
            array[0] = null
        }
    }
    return array
}
