package com.pribedex.dsi.dataengine.utilities;

/*
 * Stand-in for the driver SDK that the driver core extends: only the members the driver and its example call.
 */
public class ExecutionResult
{
    private final Object result;

    public ExecutionResult(Object result)
    {
        this.result = result;
    }

    public Object getResult()
    {
        return result;
    }
}
