/*
 * Holds a request result: a status code, a typed payload and an optional exception. isSuccess
 * requires code 200 with no exception stored, and getException never returns null, substituting a
 * generic exception.
 */
package com.telrono.overseas.advlib.__remote__.ui.incite;

public class ApiResponse<T> {
    private int code;
    private T data;
    private Exception exception;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public Exception getException() {
        return exception == null ? new Exception("defaultException") : exception;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }

    public boolean isSuccess() {
        return code == 200 && exception == null;
    }
}
