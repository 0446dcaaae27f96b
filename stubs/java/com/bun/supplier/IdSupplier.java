package com.bun.supplier;

/**
 * Stand-in for the MSA OAID SDK (not served, not rebuilt): the device ids it hands back.
 */
public interface IdSupplier {
    String getOAID();
}
