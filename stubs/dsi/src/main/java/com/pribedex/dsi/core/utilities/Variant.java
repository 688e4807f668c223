package com.pribedex.dsi.core.utilities;

/*
 * Stand-in for the driver SDK that the driver core extends: only the members the driver and its example call.
 */
public class Variant
{
    private final int type;
    private final Object value;

    public Variant(int type, Object value)
    {
        this.type = type;
        this.value = value;
    }

    public String getString()
    {
        return String.valueOf(value);
    }
}
