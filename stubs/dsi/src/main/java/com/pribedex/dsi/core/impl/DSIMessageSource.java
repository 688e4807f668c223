package com.pribedex.dsi.core.impl;

import java.text.MessageFormat;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.concurrent.ConcurrentHashMap;

/*
 * Stand-in for the driver SDK that the driver core extends: only the members the driver and its example call.
 */
public class DSIMessageSource
{
    private static final Map<Integer, String> BUNDLES = new ConcurrentHashMap<>();
    private String vendorName;

    public void registerMessages(String bundleName, int componentId, String componentName)
    {
        BUNDLES.put(componentId, bundleName);
    }

    public void setVendorName(String vendorName)
    {
        this.vendorName = vendorName;
    }

    /**
     * The text of the key in the bundle registered for the component, its parameters filled in;
     * the key itself when there is none.
     */
    public static String loadMessage(int componentId, String key, Object... parameters)
    {
        String bundle = BUNDLES.get(componentId);
        if (bundle == null || !ResourceBundle.getBundle(bundle).containsKey(key)) {
            return key;
        }
        return MessageFormat.format(ResourceBundle.getBundle(bundle).getString(key), parameters);
    }
}
