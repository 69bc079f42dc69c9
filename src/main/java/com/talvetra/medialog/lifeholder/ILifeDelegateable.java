package com.talvetra.medialog.lifeholder;

/**
 * Something that ends when the owner of its LifeHolder ends.
 */
public interface ILifeDelegateable {
    void onLifeEnd();
}
