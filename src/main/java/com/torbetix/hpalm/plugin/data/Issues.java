package com.torbetix.hpalm.plugin.data;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The issues of one detailed report, as the XSL file writes them. A report without flaws gives an
 * empty list.
 */
@XmlRootElement(name="issues")
@XmlAccessorType(XmlAccessType.FIELD)
public class Issues {

	@XmlElement(name="issue")
	private List<Issue> issueList = new ArrayList<Issue>();

	public List<Issue> getIssueList() {
		return issueList;
	}
}
