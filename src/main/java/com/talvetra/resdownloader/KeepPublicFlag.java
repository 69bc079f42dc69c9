/*
 * Empty marker interface that declares no methods for implementers.
 */
package com.talvetra.resdownloader;

public interface KeepPublicFlag {

}
