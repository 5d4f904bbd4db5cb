/*
 * Single-method callback that gives an implementer the position of a collected entry to delete.
 */
package com.dranorio.interfaces;

/**
 * 删除
 */
public interface CollectCallback {
    void delCollect(int pos);
}
