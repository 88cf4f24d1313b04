/**
 * Binds this package's JAXB-mapped elements to this namespace, with element names
 * namespace-qualified.
 */
@XmlSchema(namespace = "https://analysiscenter.torbetix.com/schema/2.0/applicationbuilds", elementFormDefault = XmlNsForm.QUALIFIED)
package com.torbetix.hpalm.plugin.api;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
