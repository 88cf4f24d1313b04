package com.torbetix.hpalm.plugin.adapter.common;

import com.hp.qc.synchronizer.adapters.core.AdapterLogger;

public class LoggerUtil
{
    /**
     * Stays null until setLogger is called. Until then, or after setLogger(null), every method
     * prints to standard output instead.
     */
    private static AdapterLogger logger;

    public static void logMethodStart(String className,String methodName)
    {
    	if(logger != null) {
    		logger.debug(className + "'s " + methodName + " started...");    		
    	} else {
    		System.out.println(className + "'s " + methodName + " started...");
    	}

    }
    
    public static void logMethodExit(String className,String methodName)
    {
    	if(logger != null) {
    		logger.debug(className + "'s " + methodName + " exited...");
    	} else {
    		System.out.println(className + "'s " + methodName + " exited...");
    	}

    }
    
    public static void setLogger(AdapterLogger adapterLogger)
    {
        logger = adapterLogger;
        // Printed to standard output even when a logger was just set.
        System.out.println(Constants.LOGGER_SET_SUCCESSFULLY);
    }

	public static void debug(String debugLogMessage)
	{
        if(logger != null) {
            logger.debug(debugLogMessage);
        } else {
            System.out.println(debugLogMessage);
        }
    }
	
	public static void info(String infoLogMessage)
	{
		if(logger != null) {
			logger.info(infoLogMessage);
		} else {
			System.out.println(infoLogMessage);
		}
	}
}
