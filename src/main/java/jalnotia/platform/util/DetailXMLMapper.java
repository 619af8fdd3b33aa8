/*
 * Converts objects to XML and back with Castor, using a new Marshaller or Unmarshaller for each
 * call. A Mapping given to the constructor serves the overloads that take none. The overloads with
 * a Mapping parameter use that one instead, and a null mapping is simply not set on Castor. Every
 * failure inside Castor is rethrown as a LoggedJalnotiaRuntimeException, so callers see only
 * unchecked exceptions.
 */
package jalnotia.platform.util;

import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;

import org.exolab.castor.mapping.Mapping;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.xml.sax.EntityResolver;

import jalnotia.platform.exceptions.LoggedJalnotiaRuntimeException;

public class DetailXMLMapper {

	private Mapping mapping = null;
	
	public DetailXMLMapper(){
	}
	
	public DetailXMLMapper(Mapping mapping){
		this.mapping = mapping;
	}
	
	/**
	 * The mapping parameter hides the field, so a null here does not fall back to the
	 * constructor's mapping.
	 */
	public String convertDetailObjectToXML(Object detailObject, Mapping mapping) {
		StringWriter stringWriter = new StringWriter();
		convertDetailObjectToXML(detailObject, stringWriter, mapping);
		return stringWriter.toString();
	}

	public String convertDetailObjectToXML(Object detailObject) {
		return convertDetailObjectToXML(detailObject, mapping);
	}
	
	public Object convertXMLToDetailObject(Class detailClass, String xml) {
		return convertXMLToDetailObject(detailClass, xml, mapping);
	}
	
	public Object convertXMLToDetailObject(Class detailClass, String xml, Mapping mapping) {
		StringReader stringReader = new StringReader(xml);
		return convertXMLToDetailObject(detailClass, stringReader, mapping);
	}	

	public Object convertXMLToDetailObject(Class detailClass, Reader reader, Mapping mapping) {
		Object result = null;
		try {
			// detailClass tells Castor which class the root element becomes.
			Unmarshaller unMarshaller = new Unmarshaller(detailClass);
			if (mapping != null) {
				unMarshaller.setMapping(mapping);
			}

			result = unMarshaller.unmarshal(reader);
		} catch (Exception ex) {
			throw new LoggedJalnotiaRuntimeException(ex);
		}
		return result;
	}
	
	/**
	 * Behaves like the three-argument form called with the constructor's mapping.
	 */
	public Object convertXMLToDetailObject(Class detailClass, Reader reader) {
		Object result = null;
		try {
			Unmarshaller unMarshaller = new Unmarshaller(detailClass);
			if (mapping != null) {
				unMarshaller.setMapping(mapping);
			}

			result = unMarshaller.unmarshal(reader);
		} catch (Exception ex) {
			throw new LoggedJalnotiaRuntimeException(ex);
		}
		return result;
	}

	public void convertDetailObjectToXML(Object detailObject, Writer wr,
			Mapping mapping) {
		try {
			// Writes straight into wr; the String form wraps a StringWriter and returns its
			// contents.
			Marshaller marshaller = new Marshaller(wr);
			if (mapping != null) {
				marshaller.setMapping(mapping);
			}
			marshaller.marshal(detailObject);
		} catch (Exception ex) {
			throw new LoggedJalnotiaRuntimeException(ex);
		}
	}
	
	public Object convertXMLToDetailObject(Class detailClass, Reader reader,
			Mapping mapping, EntityResolver entityResolver) {
		Object result = null;
		try {
			Unmarshaller unMarshaller = new Unmarshaller(detailClass);
			if (mapping != null) {
				unMarshaller.setMapping(mapping);
			}
			
			// A resolver, when given, controls how external entities referenced in the XML are
			// loaded.
			if (entityResolver != null) {
				unMarshaller.setEntityResolver(entityResolver);
			}

			result = unMarshaller.unmarshal(reader);
		} catch (Exception ex) {
			throw new LoggedJalnotiaRuntimeException(ex);
		}
		return result;
	}
}
