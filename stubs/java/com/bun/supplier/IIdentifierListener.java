package com.bun.supplier;

/**
 * Stand-in for the MSA OAID SDK (not served, not rebuilt): the id callback.
 */
public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
