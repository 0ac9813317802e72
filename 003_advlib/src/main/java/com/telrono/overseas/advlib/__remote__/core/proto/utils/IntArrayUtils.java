/*
 * Boxes an int array into a new mutable ArrayList in the same order. When CollectionUtils.isEmpty
 * holds for the array, it returns the immutable shared empty list instead.
 */
package com.telrono.overseas.advlib.__remote__.core.proto.utils;

import com.telrono.overseas.advlib.__remote__.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class IntArrayUtils {
    public static List<Integer> toList(int[] value) {
        if (CollectionUtils.isEmpty(value)) {
            return Collections.emptyList();
        }
        List<Integer> list = new ArrayList<>();
        for (int i = 0; i < value.length; i++) {
            list.add(value[i]);
        }
        return list;
    }
}
