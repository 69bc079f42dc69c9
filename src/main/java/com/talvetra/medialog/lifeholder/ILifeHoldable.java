package com.talvetra.medialog.lifeholder;

/**
 * An owner (a screen, a view) whose LifeHolder ends what is attached to it.
 */
public interface ILifeHoldable {
    LifeHolder getLifeHolder();
}
