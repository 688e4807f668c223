package com.pribedex.support.exceptions;

/*
 * Stand-in for the driver SDK that the driver core extends: only the members the driver and its example call.
 */
public class ExceptionBuilder
{
    private final int componentId;

    public ExceptionBuilder(int componentId)
    {
        this.componentId = componentId;
    }

    public ErrorException createGeneralException(String key, String... parameters)
    {
        return new ErrorException(componentId, key, (Object[]) parameters);
    }
}
