/*
 * Sends the adapter's log lines to a shared static AdapterLogger once setLogger has stored one,
 * and to standard output until then. The field is the only state, and every caller shares it.
 * Debug and start or exit lines go to logger.debug, and info lines go to logger.info.
 */
package com.torbetix.hpalm.plugin.adapter.common;

import com.hp.qc.synchronizer.adapters.core.AdapterLogger;

public class LoggerUtil
{
    private static AdapterLogger logger;

    public static void logMethodStart(String className,String methodName)
    {
    	if(logger != null) {
    		// For example, className "Sync" and methodName "run" give "Sync's run started...".
    		logger.debug(className + Constants.APPOSTROPHYS + methodName + Constants.STARTED);    		
    	} else {
    		System.out.println(className + Constants.APPOSTROPHYS + methodName + Constants.STARTED);
    	}

    }
    
    public static void logMethodExit(String className,String methodName)
    {
    	if(logger != null) {
    		logger.debug(className + Constants.APPOSTROPHYS + methodName + Constants.EXITED);
    	} else {
    		System.out.println(className + Constants.APPOSTROPHYS + methodName + Constants.EXITED);
    	}

    }
    
    public static void setLogger(AdapterLogger adapterLogger)
    {
        logger = adapterLogger;
        // This message always goes to standard output, even when the logger passed in is null.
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
