/*
 * Predicate polled on each stream notification; returning true cancels the request.
 */
package com.module.common.rx;

public interface OnDisposableObserver {

    boolean canDisposable();

}
