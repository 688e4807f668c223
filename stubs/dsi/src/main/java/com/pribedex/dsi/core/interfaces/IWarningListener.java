package com.pribedex.dsi.core.interfaces;

/*
 * Stand-in for the driver SDK that the driver core extends: only the members the driver and its example call.
 */
public interface IWarningListener
{
}
