package com.talvetra.medialog.lifeholder;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps what is attached to an owner and ends it all when the owner ends.
 */
public class LifeHolder {

    private final List<ILifeDelegateable> delegates = new ArrayList<>();

    public synchronized void attachToHolder(ILifeDelegateable delegate) {
        if (delegate != null && !delegates.contains(delegate)) {
            delegates.add(delegate);
        }
    }

    public void onLifeEnd() {
        List<ILifeDelegateable> ended;
        synchronized (this) {
            ended = new ArrayList<>(delegates);
            delegates.clear();
        }
        for (ILifeDelegateable d : ended) {
            d.onLifeEnd();
        }
    }
}
