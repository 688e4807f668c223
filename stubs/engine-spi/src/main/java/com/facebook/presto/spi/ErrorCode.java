package com.facebook.presto.spi;

/*
 * Stand-in for the query engine's plug-in SPI: only the members the connector and its example call.
 */
public class ErrorCode
{
    private final int code;
    private final String name;

    public ErrorCode(int code, String name)
    {
        this.code = code;
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    @Override
    public String toString()
    {
        return name + ":" + code;
    }
}
