package com.torbetix.hpalm.plugin.data;

/**
 * 
 * This interface contains all methods that a Field created as part of this adapter 
 * has to implement. 
 *
 */
public interface IField {

  /**
   * This method builds the information about a field used in the property model of a field.
   */
	void  initializeMetaData();
	

}
