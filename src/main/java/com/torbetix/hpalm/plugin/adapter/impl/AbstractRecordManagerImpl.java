/*
 * Base for record managers: it fills in the endpoint and create operations of the synchronizer's
 * RecordManager with no-ops that return null. Subclasses supply createRecord, the conversion of an
 * Issue into a DefectTypeRecord. Each method first logs its own entry through LoggerUtil.
 */
package com.torbetix.hpalm.plugin.adapter.impl;

import com.hp.qc.synchronizer.adapters.spi.DefectTypeRecord;
import com.hp.qc.synchronizer.adapters.spi.RecordManager;
import com.torbetix.hpalm.plugin.adapter.common.LoggerUtil;
import com.torbetix.hpalm.plugin.data.Issue;

import java.util.Date;
import java.util.Map;

public abstract class AbstractRecordManagerImpl implements RecordManager {

	/**
	 * Subclasses must set this, since nothing here assigns it; until one does, getIssueHelper
	 * returns null.
	 */
	protected IssueHelper issueHelper;

	/**
	 * @param issue
	 * @return DefectTypeRecord containing the record contents
	 */
	protected abstract DefectTypeRecord createRecord(Issue issue);

	public String checkEndpointParams(Map<String, String> params) {
		// Index 1 of the current thread's stack trace is the method running this line, so the log
		// names checkEndpointParams without a hard-coded string; the same idiom recurs throughout
		// these classes.
		LoggerUtil.logMethodStart(this.getClass().getSimpleName(), Thread.currentThread().getStackTrace()[1].getMethodName());

		return null;
	}

	public Date getEndpointTime() {
		LoggerUtil.logMethodStart(this.getClass().getSimpleName(), Thread.currentThread().getStackTrace()[1].getMethodName());

		return null;
	}

	public void setEndpointParams(Map<String, String> params) {
		LoggerUtil.logMethodStart(this.getClass().getSimpleName(), Thread.currentThread().getStackTrace()[1].getMethodName());

	}

	public IssueHelper getIssueHelper() {
		LoggerUtil.logMethodStart(this.getClass().getSimpleName(), Thread.currentThread().getStackTrace()[1].getMethodName());

		return this.issueHelper;
	}

	/**
	 * Record creation is not supported; always returns null.
	 *
	 * @param fieldsMap The created record fields values
	 * @return null
	 */

	public DefectTypeRecord create(Map<String, Object> fieldsMap) {
		LoggerUtil.logMethodStart(this.getClass().getSimpleName(), Thread.currentThread().getStackTrace()[1].getMethodName());

		LoggerUtil.logMethodExit(this.getClass().getSimpleName(), Thread.currentThread().getStackTrace()[1].getMethodName());
		return null;
	}

}
