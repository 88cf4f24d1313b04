package com.torbetix.hpalm.plugin.adapter.common;

import com.torbetix.hpalm.plugin.data.AnalysisUnit;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class APIUtil
{

	private APIUtil() {}

	//find application Id based on application name
	public static String findAppId(NodeList applicationList, String appName)
	{
		Node currentNode;
		String appNameValue, appIdValue;
		
		// Returns the id of the first node, in document order, whose name matches exactly, or
		// Constants.MINUS_ONE when none matches.
		for(int i=0;i<applicationList.getLength();i++)
		{
			currentNode = applicationList.item(i);
			appNameValue = XMLUtil.getNodeAttributeValue(currentNode,Constants.APP_NAME);
			appIdValue = XMLUtil.getNodeAttributeValue(currentNode,Constants.APP_ID);
			
			if(appNameValue.equals(appName))
			{
				return appIdValue;
			}
		}
		return Constants.MINUS_ONE;
	}

	//find the latest build number in case of multiple builds
	public static String findLatestBuildId(NodeList buildList)
	{
		Node currentNode;
		String buildIdValue = null;
		long publishedTime;
		String publishedDate;
		List<Long> publishedDates = new ArrayList<>();
		Map<Long,String> buildIdCollection = new HashMap<>();

		for(int i=0;i<buildList.getLength();i++)
		{
			currentNode = buildList.item(i);
			publishedDate = XMLUtil.getNodeAttributeValue(currentNode,Constants.POLICY_UPDATE_DATE);
			// A missing, empty or unparseable date becomes the current time, so that build ranks
			// as the newest.
			publishedTime = getDateObject(publishedDate).getTime();

			buildIdValue = XMLUtil.getNodeAttributeValue(currentNode,Constants.BUILD_ID);
			// Builds with the same timestamp share one key, and the later node overwrites the
			// earlier one.
			buildIdCollection.put(publishedTime,buildIdValue);

			publishedDates.add(publishedTime);
		}

		// Ascending order puts the newest time last. The list must hold at least one build, since
		// an empty list makes the index below -1 and get throws.
		Collections.sort(publishedDates);

		String latestBuildId = buildIdCollection.get(publishedDates.get(publishedDates.size()-1));

		return (latestBuildId!=null)?latestBuildId:Constants.MINUS_ONE;
	}

	//get the analysis unit object based on build_info response
	public static AnalysisUnit getAnalysisUnitObject(String buildInfoResult, String buildID)
	{
		NodeList analysisUnit = XMLUtil.getNodeList(buildInfoResult,Constants.ANALYSIS_UNIT);
		// Only the first analysis_unit node is read. The build id comes from the caller, not from
		// the response.
		Node currentNode = analysisUnit.item(0);
		AnalysisUnit analysisUnitObj = new AnalysisUnit();
		
		analysisUnitObj.setAnalysisType(XMLUtil.getNodeAttributeValue(currentNode,Constants.ANALYSIS_TYPE));
		analysisUnitObj.setPublishedDate(XMLUtil.getNodeAttributeValue(currentNode,Constants.BUILD_PUBLISHED_DATE));
		analysisUnitObj.setPublishedDateSec(XMLUtil.getNodeAttributeValue(currentNode,Constants.PUBLISHED_DATE_SEC));
		analysisUnitObj.setStatus(XMLUtil.getNodeAttributeValue(currentNode,Constants.STATUS));
		analysisUnitObj.setBuildId(buildID);
		
		return analysisUnitObj;
	}
	
	//method to find list of build Ids of every application's builds
	public static List<String> getBuildIds(NodeList buildList)
	{
		List<String> buildIds = new ArrayList<>();
		Node currentNode;
		for(int i=0;i<buildList.getLength();i++)
		{
			currentNode = buildList.item(i);
			buildIds.add(XMLUtil.getNodeAttributeValue(currentNode,Constants.BUILD_ID));
		}
		return buildIds;
	}
	
	//set the value to empty string in case it is null
	public static String ifNullThenReturnEmptyString(String valueToSet)
	{
		if(valueToSet==null)
		{
			valueToSet = "";
		}
		return valueToSet;
	}
	
	//method that returns date object from string based on the date format; falls back to the current date
	private static Date getDateObject(String dateString)
	{
		// A fixed en-US locale keeps parsing independent of the JVM default. The pattern has no
		// zone field, so the default time zone applies. A new formatter is built per call because
		// SimpleDateFormat is not thread-safe.
		Locale locale = new Locale.Builder().setLanguage("en").setRegion("US").build();
		DateFormat dateFormatter = new SimpleDateFormat(Constants.POLICY_UPDATE_DATE_FORMAT,locale);
		// This default is kept when the string is null, empty or fails to parse. parse may stop
		// before the end of the string, so trailing text is ignored.
		Date date = new Date();
		if(dateString!=null && !dateString.equals(""))
		{
			try
			{
				date = dateFormatter.parse(dateString);
				LoggerUtil.debug("Published Date : " + dateString);
			}
			catch(ParseException ex)
			{
				LoggerUtil.debug(ex.getMessage());
			}	
		}
		return date;
	}
}
