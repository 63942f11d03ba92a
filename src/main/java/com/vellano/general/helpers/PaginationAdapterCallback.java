/*
 * Declares retryPageLoad, a single callback an implementer uses to reload a page.
 */
package com.vellano.general.helpers;

public interface PaginationAdapterCallback {

    void retryPageLoad();
}
