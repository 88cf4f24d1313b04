/*
 * Parses API response XML into element lists, reads attributes, runs the detailed report through
 * the XSL file of a dat folder, writes DOM nodes back to text, and unmarshals XML into JAXB
 * classes. Every method is static and works on its arguments alone. A failure in each of the four
 * XML-handling methods is rethrown as TorbetixAdapterException. That exception is thrown with no
 * throws clause, so it is unchecked, and callers handle it by catching, not by declaring.
 */
package com.torbetix.hpalm.plugin.adapter.common;

import com.torbetix.hpalm.plugin.exceptions.TorbetixAdapterException;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Parsing, transforming and mapping of the XML that the API returns. A failure is reported as a
 * TorbetixAdapterException.
 */
public final class XMLUtil
{

	/**
	 * Only static helpers; the class is never instantiated.
	 */
	private XMLUtil() {}

	//elements of the given name, in document order
	public static NodeList getNodeList(String xml, String tagName)
	{
		try
		{
			// A new builder and Document are made on each call. The returned NodeList belongs to
			// that Document and lists matches in document order.
			return DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(xml))).getElementsByTagName(tagName);
		}
		catch(ParserConfigurationException | SAXException | IOException ex)
		{
			throw new TorbetixAdapterException("Could not read the XML response : " + ex.getMessage(), ex);
		}
	}

	//the attribute's value, or an empty string when the node has no such attribute
	public static String getNodeAttributeValue(Node node, String attributeName)
	{
		// The node must be an Element, or the cast throws ClassCastException.
		return ((Element) node).getAttribute(attributeName);
	}

	//applies the XSL file of the dat folder to the detailed report, without its namespace
	public static Node transformXMLResult(String detailedReport, String datFolderPath)
	{
		// The text replacements run before the transform, so the stylesheet only ever sees the
		// edited report.
		String report = detailedReport.replace(Constants.XMLREPLACEBLOCK1, Constants.XMLREPLACEBLOCK2)
				.replace(Constants.XMLREPLACEBLOCK3, Constants.EMPTY_STRING);
		// The three parts are joined by plain concatenation, with no separator added between them.
		File xslFile = new File(datFolderPath + Constants.XSLFOLDERPATH + Constants.XSLFILENAME);
		try
		{
			// The stylesheet is compiled on each call. A missing or invalid XSL file fails here
			// and is wrapped below.
			Transformer transformer = TransformerFactory.newInstance().newTransformer(new StreamSource(xslFile));
			DOMResult result = new DOMResult();
			transformer.transform(new StreamSource(new StringReader(report)), result);
			// The DOMResult node is the Document built by the stylesheet.
			return result.getNode();
		}
		catch(TransformerException ex)
		{
			throw new TorbetixAdapterException("Could not transform the detailed report : " + ex.getMessage(), ex);
		}
	}

	public static String convertNodeToString(Node node)
	{
		StringWriter writer = new StringWriter();
		try
		{
			// The identity transformer, with default output settings, serialises the node and any
			// children as XML text.
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(node), new StreamResult(writer));
		}
		catch(TransformerException ex)
		{
			throw new TorbetixAdapterException("Could not write the XML : " + ex.getMessage(), ex);
		}
		return writer.toString();
	}

	public static Object getJavaObjectFromXML(String xml, Class<?> cls)
	{
		try
		{
			// A new JAXBContext is built for each call. cls must be a JAXB-bound root such as
			// Issues, and the caller casts the result.
			return JAXBContext.newInstance(cls).createUnmarshaller().unmarshal(new StringReader(xml));
		}
		catch(JAXBException ex)
		{
			throw new TorbetixAdapterException("Could not map the XML to " + cls.getSimpleName() + " : " + ex.getMessage(), ex);
		}
	}
}
