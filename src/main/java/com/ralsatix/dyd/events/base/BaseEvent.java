package com.ralsatix.dyd.events.base;

/**
 * An event posted on EventBus: a result code ({@link EventCode}), the data of a success, the
 * exception of a failure and a tag that tells the subscribers whose request it answers.
 */
public class BaseEvent<T> {

    private int mCode;

    private T mData;

    private ExceptionEvent mException;

    private Object mTag;

    public BaseEvent() {
    }

    public BaseEvent(int code) {
        mCode = code;
    }

    /**
     * An event that only carries the tag of the request it answers.
     */
    public BaseEvent(Object tag) {
        mTag = tag;
    }

    public BaseEvent(int code, T data) {
        mCode = code;
        mData = data;
    }

    public BaseEvent(int code, ExceptionEvent exception) {
        mCode = code;
        mException = exception;
    }

    public int getCode() {
        return mCode;
    }

    public void setCode(int code) {
        mCode = code;
    }

    public T getData() {
        return mData;
    }

    public void setData(T data) {
        mData = data;
    }

    public ExceptionEvent getException() {
        return mException;
    }

    public void setException(ExceptionEvent exception) {
        mException = exception;
    }

    public Object getTag() {
        return mTag;
    }

    /**
     * Returns this event, so it can be posted in the same expression.
     */
    public BaseEvent<T> setTag(Object tag) {
        mTag = tag;
        return this;
    }
}
