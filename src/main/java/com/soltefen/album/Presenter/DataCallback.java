/*
 * Callback contract for loaders to report a result or a failure.
 */
package com.soltefen.album.Presenter;

public interface DataCallback<T> {
	public void dataLoadSuccess(T result, Object... ps);
	public void dataLoadFail(Object... ps);
}
