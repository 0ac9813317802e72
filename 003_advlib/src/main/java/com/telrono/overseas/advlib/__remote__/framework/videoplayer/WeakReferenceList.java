/*
 * Finds an object's position in a list of weak references and prunes entries whose referent is
 * gone along the way, so the list shrinks as a side effect of each lookup.
 */
package com.telrono.overseas.advlib.__remote__.framework.videoplayer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

public class WeakReferenceList<T> {
    // Returns the index among live references; cleared or null entries are removed while scanning.
    public int indexOfReference(ArrayList<WeakReference<T>> arrayList, T t) {
        if (arrayList == null || t == null) {
            return -1;
        }
        int i = 0;
        Iterator<WeakReference<T>> it = arrayList.iterator();
        while (it.hasNext()) {
            WeakReference<T> next = it.next();
            T referent = next != null ? next.get() : null;
            if (referent == null) {
                // Removing through the iterator avoids a ConcurrentModificationException, and the
                // index is not advanced, so positions count only live entries: searching B in [A,
                // cleared, B] returns 1 and leaves [A, B].
                it.remove();
            } else if (referent.equals(t)) {
                return i;
            } else {
                i++;
            }
        }
        return -1;
    }
}
