package com.pribedex.presto.core;

import com.pribedex.dsi.core.impl.DSIDriver;
import com.pribedex.dsi.core.impl.DSILogger;
import com.pribedex.dsi.core.interfaces.IEnvironment;
import com.pribedex.dsi.core.utilities.Variant;
import com.pribedex.presto.exceptions.PRMessageKey;
import com.pribedex.support.exceptions.ErrorException;
import com.pribedex.support.exceptions.ExceptionBuilder;
import com.pribedex.support.exceptions.ExceptionUtilities;

import java.text.MessageFormat;

/**
 * Entry point of the driver: it sets its name, version and default properties, registers its error
 * messages, and hands out environments and the driver log.
 */
public class PRDriver extends DSIDriver
{  
	/**
	 * Driver name
	 */
    public static final String DRIVER_NAME = "PrestoJDBC";
    /**
     * Driver major version
     */
    public static final int DRIVER_MAJOR_VERSION = 1;

    /**
     * Driver minor version 
     */ 
    public static final int DRIVER_MINOR_VERSION = 0;
    
    /** 
     * Driver hotfix version 
     */ 
    public static final int DRIVER_HOT_FIX_VERSION = 14;
    
    /** 
     * Driver update build 
     */ 
    
    public static final int DRIVER_BUILD_NUMBER = 1022;
    
    /** 
     * DRIVER_MAJOR_VERSION + "." + DRIVER_MINOR_VERSION + "." + DRIVER_HOT_FIX_VERSION + "." + DRIVER_BUILD_NUMBER 
     * 
     */
    public static final String DRIVER_VERSION = DRIVER_MAJOR_VERSION + "." + 
    											DRIVER_MINOR_VERSION + "." + 
    											DRIVER_HOT_FIX_VERSION + "." +
    											DRIVER_BUILD_NUMBER;
    
    public static final String DRIVER_LICENSE_FILE_NAME = "SimbaPrestoJDBCDriver.lic";
    
    public static final String DRIVER_LICENSE_PRODUCT_NAME = "Simba Presto JDBC Driver";
    
    public static final String VENDOR_NAME = "Teradata";
    
	/**
	 * Prefix of the log files 
	 */
    private static final String LOG_NAME = "PrestoJDBC_Driver";
    
	/**
	 * Resource name of the resource file 
	 */
    public static final String RESOURCE_NAME = "messages";
    
    /** PRMessage instance reference  */
    public static final ExceptionBuilder s_PRMessages = new ExceptionBuilder(101);
    
	/** DSILogger instance reference  */
    private DSILogger m_log;
    
    public PRDriver() throws ErrorException
    {
        // Default properties are set before messages are registered. A failure there aborts
        // construction with DRIVER_DEFAULT_PROP_ERR.
        super();
        setDefaultProperties();

        // Register exception messages
        StringBuilder strBuilder = new StringBuilder(ExceptionUtilities.getPackageName(this.getClass()));
        strBuilder.append(".");
        strBuilder.append(RESOURCE_NAME);
        // The bundle name is this class's package plus ".messages". It uses the same 101 as
        // s_PRMessages.
        m_msgSrc.registerMessages(strBuilder.toString(),101,"Presto");
        
        m_msgSrc.setVendorName(VENDOR_NAME);
    }
    
	/**
	 * Get a new environment.<br><br>
	 * 
	 * NOTE: This method is called internally by {@link #getEnvironment()}
	 *       to instantiate a new environment and should not be called otherwise.
	 * 
	 * @return A new environment.
	 * @see #getEnvironment()
	 */
    @Override
    public IEnvironment createEnvironment() throws ErrorException
    {
        // Each call returns a new environment bound to this driver.
        return new PREnvironment(this);
    }
    
	/**
	 * Get a logger for the driver's operations.
	 * 
	 * @return A logger for the driver's operations.
	 */
    @Override
    public DSILogger getDriverLog()
    {
        // If the log has not been created yet, then create it.
        if (null == m_log)
        {
            // Created on first use, then reused by every later call.
            m_log = new DSILogger(LOG_NAME);
        }
        return m_log;
    }
    
    public void unload()
    {
        // Drops the logger, so the next getDriverLog call builds a fresh one.
        m_log = null;
    }
    
    /**
     * Set the default driver properties.
     */
    private void setDefaultProperties() throws ErrorException
    {
        try
        {
            setProperty(3, new Variant(0, DRIVER_NAME));

            // Engineering build i.e. 01.00.14.1022
            String strVersion = MessageFormat.format("{0,number,00}.{1,number,00}.{2,number,00}.{3,number,0000}", 
                                                     DRIVER_MAJOR_VERSION, DRIVER_MINOR_VERSION, DRIVER_HOT_FIX_VERSION, DRIVER_BUILD_NUMBER);
            setProperty(5, new Variant(0, strVersion));

            setProperty(1000, 
                    new Variant (5,Short.valueOf((short)1 )));
            
            setProperty(10, new Variant(6, Integer.valueOf(1)));

            setProperty(22,
                    new Variant(3, Long.valueOf(0)));
        }
        catch (Throwable e)
        {
            // Any failure while setting defaults, not only an ErrorException, ends up as this one
            // general error.
            throw s_PRMessages.createGeneralException(PRMessageKey.DRIVER_DEFAULT_PROP_ERR.name());
        }
    }
}
