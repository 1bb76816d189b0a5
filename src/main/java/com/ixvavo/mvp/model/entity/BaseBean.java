/*
 * Generic reply wrapper whose payload of type T sits in result.
 */
package com.ixvavo.mvp.model.entity;

/**
 * 通用应答外壳：数据在 result
 */
public class BaseBean<T> {
    /**
     * Stays null when the reply has no result field.
     */
    private T result;

    public T getResult() {
        return result;
    }
}
