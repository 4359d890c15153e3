/*
 * Bounded single-producer, single-consumer queue. offer writes into the slot at producerIndex and
 * poll takes from the slot at consumerIndex, and a null slot means free. Neither side uses
 * compare-and-set, so each index must be advanced by one thread only.
 */
package n8;

import g8.h_2;

import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReferenceArray;

import r8.Pow2;

/**
 * Bounded queue backed by an atomic array whose length is the capacity rounded to a power of two.
 */
public final class a_2<E> extends AtomicReferenceArray<E> implements h_2<E> {

    /**
     * Upper bound on how far ahead the producer probes. It is read from a system property, with a
     * default of 4096.
     */
    private static final Integer maxLookaheadStep;

    static {
        maxLookaheadStep = Integer.getInteger("jctools.spsc.max.lookahead.step", 4096);
    }

    /**
     * Length minus one. With a power-of-two length, index & mask wraps an index: capacity 10 gives
     * length 16 and mask 15, so index 17 maps to slot 1.
     */
    final int mask;
    final AtomicLong producerIndex;
    final AtomicLong consumerIndex;
    final int lookahead;

    /**
     * Producer-only bound below which offer writes without checking the slot. It starts at 0, so
     * the first offer probes.
     */
    long producerLimit;

    @Override
    public void clear() {
        while (poll() != null || !isEmpty()) {
            // drain until empty
        }
    }

    int indexOf(long index) {
        return mask & (int) index; //long-->int
    }

    int maskedIndex(long index, int mask) {
        return (int) index & mask; //long-->int
    }

    E elementAt(int index) {
        return get(index);
    }

    void setConsumerIndex(long index) {
        consumerIndex.lazySet(index);
    }

    void setElement(int offset, E element) {
        lazySet(offset, element);
    }

    void setProducerIndex(long index) {
        producerIndex.lazySet(index);
    }

    /**
     * @param capacity the buffer size
     */
    public a_2(final int capacity) {
        super(Pow2.roundToPowerOfTwo(capacity));

        this.producerIndex = new AtomicLong();
        this.consumerIndex = new AtomicLong();

        this.mask = length() - 1;
        // Uses the requested capacity, not the rounded length, so capacity 10 gives a lookahead of
        // 2.
        this.lookahead = Math.min(capacity / 4, maxLookaheadStep.intValue());
    }

    @Override
    public boolean isEmpty() {
        return producerIndex.get() == consumerIndex.get();
    }

    @Override
    public boolean offer(E element) {
        if (element == null) {
            throw new NullPointerException("Null is not a valid element");
        }

        final int mask = this.mask;
        final long producerIndex = this.producerIndex.get();
        int offset = maskedIndex(producerIndex, mask);
        // Past the limit, the producer checks the slot that is lookahead places ahead. The
        // consumer frees slots in order, so a null there means every slot up to it is free, and
        // the limit jumps forward. Otherwise only the current slot is checked, and a full slot
        // rejects the element.
        if (producerIndex >= producerLimit) {
            final long lookAheadElementOffset = producerIndex + lookahead;
            if (null == elementAt(maskedIndex(lookAheadElementOffset, mask))) { // LoadLoad
                producerLimit = lookAheadElementOffset;
            } else if (null != elementAt(offset)) {// LoadLoad
                //not empty and the consumer hasn't reached yet
                return false;
            }
        }

        setElement(offset, element);// StoreStore
        setProducerIndex(producerIndex + 1);
        return true;
    }

    @Override
    public E poll() {
        final long consumerIndex = this.consumerIndex.get();
        final int offset = indexOf(consumerIndex);
        final E e = elementAt(offset);// LoadLoad
        if (null == e) {
            return null;
        }

        // The consumer index moves before the slot is nulled. The nulled slot is what tells the
        // producer it may reuse that slot.
        setConsumerIndex(consumerIndex + 1);// StoreStore
        setElement(offset, null);// StoreNull
        return e;
    }

}
