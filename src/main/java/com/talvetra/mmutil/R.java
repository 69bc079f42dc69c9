package com.talvetra.mmutil;

public final class R
{

    private R()
    {
    }
}
