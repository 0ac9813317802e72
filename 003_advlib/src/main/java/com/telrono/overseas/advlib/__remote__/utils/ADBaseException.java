/*
 * Builds an exception that can carry extra keyed objects and that trims its own stack trace. Both
 * constructors end in exceptionInit, which attaches any cause and then drops the leading stack
 * frames that name the same class as the first frame. The trace then starts at the first frame
 * from a different class.
 */
package com.telrono.overseas.advlib.__remote__.utils;

import com.telrono.overseas.advlib.__remote__.utils.bugman.BugReporter;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Base exception that can stash extra objects by key.
 */

public class ADBaseException extends Exception {


    /**
     * Entries with a null key or value are never stored, so getStashObject gives null both for an
     * unknown key and for a skipped entry.
     */
    private Map<String, Object> mMap = new HashMap<>();

    public ADBaseException(String message) {
        super(message);
        exceptionInit(message, null);
    }

    public ADBaseException(String detailMessage, Throwable throwable,
                           Map.Entry<String, Object>... objectStash) {
        super(detailMessage);
        // Passing no entries leaves the map empty.
        for (Map.Entry<String, Object> entry : objectStash) {
            if (entry != null) {
                String key = entry.getKey();
                Object value = entry.getValue();
                if (key != null && value != null) {
                    mMap.put(key, value);
                }
            }

        }

        exceptionInit(detailMessage, throwable);
    }

    // shared initialization of both constructors
    private void exceptionInit(String detailMessage, Throwable throwable) {
        if (throwable != null) {
            initCause(throwable);
        }
        sweepStack();
    }

    /**
     * Example: frames naming classes X, X, Y become just Y. A trace of a single frame is left as
     * it is, and if every frame names X, i reaches the end and the trace becomes empty.
     */
    private void sweepStack() {
        try {
            StackTraceElement[] stackElements = getStackTrace();
            if (stackElements.length > 1) {
                String sweepClass = stackElements[0].getClassName();
                int i = 0;
                for (; i < stackElements.length; i++) {
                    if (!sweepClass.equals(stackElements[i].getClassName())) break;
                }
                setStackTrace(Arrays.copyOfRange(stackElements, i, stackElements.length));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A failure while trimming leaves the original trace in place and is reported instead
            // of thrown.
            BugReporter.report(this, "exp_ADBaseException_sweepStack", e);
        }

    }

    protected final Object getStashObject(String key) {
        return mMap.get(key);
    }

}
