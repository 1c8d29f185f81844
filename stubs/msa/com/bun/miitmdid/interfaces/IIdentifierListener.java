/*
 * Stand-in for the device's OAID service (MSA), which no package registry serves.
 * Only the members that this project calls.
 */
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {

    void OnSupport(boolean isSupport, IdSupplier idSupplier);
}
