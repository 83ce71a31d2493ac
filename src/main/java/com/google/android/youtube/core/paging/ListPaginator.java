/*
 * Paginator subtype with no extra methods; RequestPaginator and VideoIdPaginator implement it.
 */
package com.google.android.youtube.core.paging;

public interface ListPaginator<R, V> extends Paginator<R, V> {
 
}
