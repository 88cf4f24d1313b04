/*
 * Holds one analysis entry as five plain strings; nothing is parsed or checked, and each getter
 * returns what its setter last stored, or null if it was never set.
 */
package com.torbetix.hpalm.plugin.data;

public class AnalysisUnit {
	
	private String analysisType;
	private String publishedDate;
	/**
	 * A separate string from publishedDate; no code here derives one from the other.
	 */
	private String publishedDateSec;
	private String status;
	private String buildId;
	
	public String getAnalysisType() {
		return analysisType;
	}
	
	public void setAnalysisType(String analysisType) {
		this.analysisType = analysisType;
	}
	
	public String getPublishedDate() {
		return publishedDate;
	}
	
	public void setPublishedDate(String publishedDate) {
		this.publishedDate = publishedDate;
	}
	
	public String getPublishedDateSec() {
		return publishedDateSec;
	}
	
	public void setPublishedDateSec(String publishedDateSec) {
		this.publishedDateSec = publishedDateSec;
	}

	public String getBuildId() {
		return buildId;
	}

	public void setBuildId(String buildId) {
		this.buildId = buildId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
	

}
