/*
 * Callback for returning a result, an empty completion, or interim progress data.
 */
package com.dranorio.dwebview;

public interface CompletionHandler<T> {
    public void complete(T retValue);
    public void complete();
    public void setProgressData(T value);
}
