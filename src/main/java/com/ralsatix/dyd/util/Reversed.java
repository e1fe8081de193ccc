/*
 * Iterates a list backwards through a ListIterator without copying it, so each iterator() call
 * walks the list as it is at that moment, and remove acts on the list itself.
 */
package com.ralsatix.dyd.util;

import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * Walks a list from its last element to its first, without copying it.
 */
public class Reversed<T> implements Iterable<T> {
    private final List<T> mOriginal;

    public Reversed(List<T> original) {
        mOriginal = original;
    }

    public static <T> Reversed<T> reversed(List<T> original) {
        return new Reversed<T>(original);
    }

    @Override
    public Iterator<T> iterator() {
        // An index of size starts the cursor after the last element; for an empty list hasPrevious
        // is false at once, so the loop body never runs.
        final ListIterator<T> i = mOriginal.listIterator(mOriginal.size());
        return new Iterator<T>() {
            @Override
            public boolean hasNext() {
                return i.hasPrevious();
            }

            @Override
            public T next() {
                return i.previous();
            }

            @Override
            public void remove() {
                i.remove();
            }
        };
    }
}
