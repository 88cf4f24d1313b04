/*
 * Maps one issue element to Java fields through JAXB. Field access binds the private fields
 * directly, each under the element name in its @XmlElement, and every value is kept as text. An
 * element missing from the input leaves its field null. The getter and setter pairs play no part
 * in the binding.
 */
package com.torbetix.hpalm.plugin.data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The class has only the implicit no-argument constructor, which JAXB needs to create instances
 * before it fills the fields.
 */
@XmlRootElement(name="issue")
@XmlAccessorType(XmlAccessType.FIELD)
public class Issue {
	
	/**
	 * Number-like values stay strings, so <priority>3</priority> gives "3"; nothing is converted
	 * to a number here.
	 */
	@XmlElement(name="priority")
	private String priority;

	@XmlElement(name="issueId")
	private String issueId;
	
	@XmlElement(name="cweId")
	private String cweId;
        
        @XmlElement(name="module")
        private String module;
	
	@XmlElement(name="cweName")
	private String cweName;
	
	/**
	 * The status and its description come in as separate elements and are stored separately.
	 */
	@XmlElement(name="mitigationStatus")
	private String mitigationStatus;
	
	@XmlElement(name="mitigationStatusDescription")
	private String mitigationStatusDescription;
	
	@XmlElement(name="severity")
	private String severity;
	
	/**
	 * Kept as text even when it reads like a boolean, so "true" stays the string "true".
	 */
	@XmlElement(name="affectsPolicyCompliance")
	private String affectsPolicyCompliance;
	
	@XmlElement(name="remediationStatus")
	private String remediationStatus;
	
	@XmlElement(name="project")
	private String project;
	
	/**
	 * Description and summary are separate elements; neither is trimmed or length-checked.
	 */
	@XmlElement(name="description")
	private String description;
	
	@XmlElement(name="summary")
	private String summary;
	
	/**
	 * A single string; a list of versions is not split here.
	 */
	@XmlElement(name="affectedVersions")
	private String affectedVersions;
		
	@XmlElement(name="appName")
	private String appName;
	
	@XmlElement(name="submitter")
	private String submitter;
	
	/**
	 * Stored exactly as received; no date parsing takes place.
	 */
	@XmlElement(name="publishedDate")
	private String publishedDate;
	
	/**
	 * The element name is build_id, while the field and its accessors use buildid.
	 */
	@XmlElement(name="build_id")
	private String buildid;
	
	@XmlElement(name="lifeCycleStage")
	private String lifeCycleStage;
	
	@XmlElement(name="policyName")
	private String policyName;
	
	
	
	
	
	public String getPriority() {
		return priority;
	}
	public void setPriority(String priority) {
		this.priority = priority;
	}
	public String getIssueId() {
		return issueId;
	}
	public void setIssueId(String issueId) {
		this.issueId = issueId;
	}
	public String getCweId() {
		return cweId;
	}
        
        public String getModule() {
            return module;
        }
        public void setModule(String module) {
            this.module = module;
        }
        
	public String getCweName() {
		return cweName;
	}
	public void setCweName(String cweName) {
		this.cweName = cweName;
	}
	public String getMitigationStatus() {
		return mitigationStatus;
	}
	public void setMitigationStatus(String mitigationStatus) {
		this.mitigationStatus = mitigationStatus;
	}
	public String getMitigationStatusDescription() {
		return mitigationStatusDescription;
	}
	public void setMitigationStatusDescription(String mitigationStatusDescription) {
		this.mitigationStatusDescription = mitigationStatusDescription;
	}
	public String getSeverity() {
		return severity;
	}
	public void setSeverity(String severity) {
		this.severity = severity;
	}
	public String getAffectsPolicyCompliance() {
		return affectsPolicyCompliance;
	}
	public void setAffectsPolicyCompliance(String affectsPolicyCompliance) {
		this.affectsPolicyCompliance = affectsPolicyCompliance;
	}
	public String getRemediationStatus() {
		return remediationStatus;
	}
	public void setRemediationStatus(String remediationStatus) {
		this.remediationStatus = remediationStatus;
	}
	public String getProject() {
		return project;
	}
	public void setProject(String project) {
		this.project = project;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getSummary() {
		return summary;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
	public String getAffectedVersions() {
		return affectedVersions;
	}
	public void setAffectedVersions(String affectedVersions) {
		this.affectedVersions = affectedVersions;
	}
	
	public String getAppName() {
		return appName;
	}
	public void setAppName(String appName) {
		this.appName = appName;
	}
	
	public String getSubmitter() {
		return submitter;
	}
	public void setSubmitter(String submitter) {
		this.submitter = submitter;
	}
	public String getPublishedDate() {
		return publishedDate;
	}
	public void setPublishedDate(String publishedDate) {
		this.publishedDate = publishedDate;
	}
	
	/**
	 * This setter is separate from getCweId but sets the same cweId field.
	 */
	public void setCweId(String cweId) {
		this.cweId = cweId;
	}
	public String getLifeCycleStage() {
		return lifeCycleStage;
	}
	public void setLifeCycleStage(String lifeCycleStage) {
		this.lifeCycleStage = lifeCycleStage;
	}
	public String getPolicyName() {
		return policyName;
	}
	public void setPolicyName(String policyName) {
		this.policyName = policyName;
	}
	/**
	 * Accessor pair for the build_id element.
	 */
	public String getBuildid() {
		return buildid;
	}
	public void setBuildid(String buildid) {
		this.buildid = buildid;
	}
	
	
}
