/*
 * Exception for an AdReportingObject subtype that did not initialize; the message holds the class
 * name only in the form ByteEncoder.encode produces, never the raw name.
 */
package com.telrono.overseas.advlib.__remote__.core.proto.throwable;

import androidx.annotation.NonNull;

import com.telrono.overseas.advlib.__remote__.core.proto.utils.ByteEncoder;
import com.telrono.overseas.advlib.__remote__.utils.ADBaseException;
import com.telrono.overseas.advlib.core.AdReportingObject;

public class NoSuchMaterialException extends ADBaseException {
    public NoSuchMaterialException(@NonNull Class<? extends AdReportingObject> cls) {
        super("Required bean '" + ByteEncoder.encode(cls.getName()) + "' did not initialize");
    }
}
