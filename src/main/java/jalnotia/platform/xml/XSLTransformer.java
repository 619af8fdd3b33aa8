package jalnotia.platform.xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.log4j.Logger;
import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;

import jalnotia.platform.logging.util.LoggingFactory;
import jalnotia.platform.resource.ClassLoaderProvider;

public class XSLTransformer {

	private static Logger logger = LoggingFactory
			.getLogger(XSLTransformer.class.getName());

	/**
	 * This method transforms input XML to output XML using xsl stored at
	 * location <b>XSLTPath</b>
	 * 
	 * @param inputXmlData
	 * @param XSLTPath
	 * @return the transformed xml, or null if the transformation failed
	 */
	public static String xslTransform(String inputXmlData, String XSLTPath) {

		StringReader inputXMLReader = null;
		StringWriter outputXMLWriter = null;

		try {
			InputStream xslFile = new ClassLoaderProvider()
					.getResourceAsStream(XSLTPath);
			// A new factory and transformer are built on every call, and nothing is cached.
			TransformerFactory tFactory = TransformerFactory.newInstance();
			Transformer transformer = tFactory.newTransformer(new StreamSource(
					xslFile));
			inputXMLReader = new StringReader(inputXmlData);
			outputXMLWriter = new StringWriter();
			transformer.transform(new StreamSource(inputXMLReader),
					new StreamResult(outputXMLWriter));
		} catch (javax.xml.transform.TransformerConfigurationException transConfEx) {
			logger.error("Could not transform", transConfEx);
			return null;

		} catch (javax.xml.transform.TransformerException transEx) {
			logger.error("Could not transform", transEx);
			return null;
		} catch (Exception e) {
			logger.error("Could not transform", e);
			return null;
		}

		// This line is reached only after a successful transform, so the writer is non-null.
		return outputXMLWriter.getBuffer().toString();
	}

	/**
	 * This method takes a string with xml data, applies the XSL to this xml
	 * data and then unmarshalls it into java objects
	 * 
	 * @param inputXML
	 * @param xslPath
	 * @param classType
	 * @return the unmarshalled object, or null on failure
	 */
	public static Object transformAndUnmarshallInputXML(String inputXML,
			String xslPath, Class classType) {

		Object result = null;
		String outXml = xslTransform(inputXML, xslPath);

		// A null here means xslTransform already logged a failure, so unmarshalling is skipped and
		// null is returned.
		if (outXml != null) {
			StringReader reader = new StringReader(outXml);
			try {
				result = org.exolab.castor.xml.Unmarshaller
						.unmarshal(classType, reader);
			} catch (org.exolab.castor.xml.MarshalException e) {
				logger.error("Could not unmarshall", e);
			} catch (org.exolab.castor.xml.ValidationException e) {
				logger.error("Could not validate while unmarshalling", e);
			}
			reader.close();
		}
		return result;
	}

	/**
	 * This method takes java objects, marshalls it to string xml, applies the
	 * xslt transformation to the string xml data generated and returns the
	 * transformed xml data.
	 * 
	 * @param object
	 * @param xsltPath
	 * @return the transformed xml, or null on failure
	 */
	public static String marshallAndTransformInputObject(Object object,
			String xsltPath) {

		// Only marshalling failures are caught here. Transform failures arrive as a null from
		// xslTransform.
		String outXml = null;

		try {
			StringWriter writer = new StringWriter();
			Marshaller.marshal(object, writer);
			String castorXml = writer.getBuffer().toString();
			outXml = xslTransform(castorXml, xsltPath);

		} catch (MarshalException e) {
			logger.error("Could not marshall beans", e);
		} catch (ValidationException e) {
			logger
					.error(
							"The beans failed validation during marshalling",
							e);

		}

		return outXml;
	}

	/**
	 * Returns the marshalled XML without any transformation, or null after logging any failure.
	 */
	public static String marshalInputObject(Object object) {

		String xmlString = null;
		try {

			StringWriter sw = new StringWriter();

			Marshaller.marshal(object, sw);

			xmlString = sw.getBuffer().toString();
			sw.close();

		} catch (Exception e) {
			logger.error("Could not marshall object", e);
		}

		return xmlString;
	}

	public static Object unmarshallObject(String xmlString, Class classType) {
		Object obj = null;

		// This is outside the try, and only Castor exceptions are caught. A null xmlString
		// therefore throws NullPointerException to the caller.
		StringReader reader = new StringReader(xmlString);
		try {
			obj = Unmarshaller.unmarshal(classType, reader);
		} catch (org.exolab.castor.xml.MarshalException e) {
			logger.error("Could not unmarshall object", e);
		} catch (ValidationException e) {

			logger.error("Could validate xml ", e);
		}

		return obj;

	}

	public static Object unmarshallObjectFromXMLFile(String fileLoc,
			Class classType) {
		Object result = null;
		InputStream is = null;
		try {
			is = new ClassLoaderProvider().getResourceAsStream(fileLoc);
			// A missing resource is logged separately and returns null before any unmarshalling.
			if (is == null) {
				logger.error("Could not find " + fileLoc);
				return null;
			}
			// Decodes the resource with the platform default charset.
			InputStreamReader reader = new InputStreamReader(is);

			result = org.exolab.castor.xml.Unmarshaller.unmarshal(classType,
					reader);

		} catch (org.exolab.castor.xml.MarshalException e) {
			logger.error("Could not unmarshall", e);
		} catch (org.exolab.castor.xml.ValidationException e) {
			logger.error("Could not validate while unmarshalling", e);
		} finally {
			// Closing the underlying stream also releases the reader. Because this runs in
			// finally, it also covers the early return.
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				logger.error("Could not close string reader", e);
			}
		}

		return result;
	}
}
