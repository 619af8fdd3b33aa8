package jalnotia.platform.integration.processor.impl;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.commons.collections.Transformer;

import jalnotia.platform.exceptions.LoggedJalnotiaRuntimeException;
import jalnotia.platform.resource.ClassLoaderProvider;
import jalnotia.platform.resource.ResourceProvider;
import jalnotia.platform.util.TempContentWrapper;

/**
 * Convenience wrapper around a {@link javax.xml.transform.Transformer}. Provides
 * named resource and various stream transformations.
 */
public class XSLTransformer implements Transformer {

    /**
     * This is the default ResourceProvider that is shared by all instances
     * of this Transformer
     */
    private static ResourceProvider _defaultProvider = new ClassLoaderProvider(XSLTransformer.class.getClassLoader());
	/**
	 * One JAXP Transformer serves every call. It must not be used by several threads at once.
	 */
	private javax.xml.transform.Transformer _xslTransformer;
    /**
     * Field initializers run before constructor bodies, so constructors without a provider use the
     * shared default.
     */
    private ResourceProvider _provider = _defaultProvider;


    /**
     * Takes a prebuilt transformer; init is skipped and the default provider applies.
     */
    public XSLTransformer(javax.xml.transform.Transformer xslTransformer) {
        _xslTransformer = xslTransformer;
    }

    /**
	 * reads the XSL Document from a resource.
	 *
     * @param xsltResourceName name of the XSL resource.
	 * @throws javax.xml.transform.TransformerConfigurationException
	 */
	public XSLTransformer(String xsltResourceName) throws TransformerConfigurationException {
		InputStream in = _provider.getResourceAsStream(xsltResourceName);
		init(new StreamSource(in));
	}
	
    /**
	 * reads the XSL Document from a resource of the given provider.
	 *
     * @param xsltResourceName name of the XSL resource.
     * @param provider provider used to look up resources.
	 * @throws javax.xml.transform.TransformerConfigurationException
	 */
	public XSLTransformer(String xsltResourceName, ResourceProvider provider) throws TransformerConfigurationException {
        // Must be set before the lookup below. It is also used later by
        // transformNamedResourceToStream.
        _provider = provider;
		InputStream in = _provider.getResourceAsStream(xsltResourceName);
		init(new StreamSource(in));
	}
    
	public XSLTransformer(StreamSource xsltSource) throws TransformerConfigurationException {
		init(xsltSource);
	}
	
    private void init(StreamSource xsltSource)
        throws TransformerConfigurationException {
        // A new factory is built per construction through the standard JAXP lookup.
        TransformerFactory tFactory = TransformerFactory.newInstance();
        // If you wanted to expose the errors that occur at TransformerConfigurationTime, then you can set an
        // ErrorListener by explicitly creating the transformer Factory.
        _xslTransformer = tFactory.newTransformer(xsltSource);

    }

	/**
	 * Transform a stream input into an output stream
	 * @param input Stream to be transformed
	 * @param output Stream to send the output to
	 * @throws javax.xml.transform.TransformerException
	 */
	public void transform(StreamSource input, StreamResult output)
		throws javax.xml.transform.TransformerException {		
		// The caller owns both streams; this method closes neither.
		_xslTransformer.transform(input, output);
	}

	/**
	 * Transform a raw XML String into a stream
	 * @param xmlContent The raw xmlContent String
	 * @return A stream which is the result of the transformartion
	 * @throws java.io.IOException
	 * @throws javax.xml.transform.TransformerException
	 */
	public InputStream transformToStream(String xmlContent)
		throws IOException, javax.xml.transform.TransformerException{
		// Null becomes an empty document here, unlike transformToString, which throws.
		Reader reader = new StringReader(xmlContent == null ? "" : xmlContent);
		return transformToStream(new StreamSource(reader));
	}
	
	public String transformToString(String xmlContent)
		throws IOException, javax.xml.transform.TransformerException{

		// Null is rejected as a checked TransformerException before any use.
		assertXmlNotNull(xmlContent);

		Reader reader = new StringReader(xmlContent);
		// The input length is only an initial capacity; the buffer grows as needed.
		StringWriter writer = new StringWriter(xmlContent.length());
		_xslTransformer.transform(new StreamSource(reader),
								 new StreamResult(writer));
		return writer.getBuffer().toString();
	}

	private void assertXmlNotNull(Object xmlContent)
		throws javax.xml.transform.TransformerException {
		if(xmlContent==null){
			throw new javax.xml.transform.TransformerException("You must provide a well-formed xml document as input");
		}

	}

	
	/**
	 * Transform the xmlContent stream into a stream for further consumption
	 * @param xmlContent The stream contains a series of lines that are concatenated to form a xml document
	 * @return The stream contains the resultant document (after transformation)
	 * @throws java.io.IOException
	 * @throws javax.xml.transform.TransformerException
	 */
	public InputStream transformToStream(InputStream xmlContent)
		throws IOException, javax.xml.transform.TransformerException {
		// Checks the raw stream, since a StreamSource wrapping null would itself be non-null.
		assertXmlNotNull(xmlContent);		
		return transformToStream(new StreamSource(xmlContent));
	}

	/**
	 * Transform the xmlContent stream into a stream for further consumption
	 * @param xmlContent The stream contains a series of lines that are concatenated to form a xml document
	 * @return The stream contains the resultant document (after transformation)
	 * @throws java.io.IOException
	 * @throws javax.xml.transform.TransformerException
	 */
	public InputStream transformToStream(StreamSource xmlContent)
		throws IOException, javax.xml.transform.TransformerException {

		// Checks only the source object; a source whose stream is null passes.
		assertXmlNotNull(xmlContent);

		OutputStream out = null;
		try {
			TempContentWrapper openItemXmlContentWrapper =
				new TempContentWrapper(this.getClass().getName());
			out = openItemXmlContentWrapper.getOutputStream();
			transform(xmlContent, new StreamResult(out));
			// The return value is taken before the finally block closes out, so the input stream
			// is obtained while the output is still open.
			return openItemXmlContentWrapper.getInputStream();
		} finally {
			// The source's stream is closed even on failure, so callers cannot reuse it.
			// Reader-based sources, such as those from transformToStream(String), have no stream
			// and are left open.
			if(xmlContent.getInputStream() != null){
				xmlContent.getInputStream().close();
			}
			if (out != null) {
				out.close();
			}
		}

	}

	public InputStream transformNamedResourceToStream(String resourceName)
	throws IOException, javax.xml.transform.TransformerException {
		// A missing resource gives a StreamSource with a null stream, which passes the null check.
		return transformToStream(new StreamSource(_provider.getResourceAsStream(resourceName)));
	}

    /**
     * Transforms any supported argument to a stream.
     */
    public Object transform(Object o) {
        // Null is rejected with an unchecked, logged exception.
        if (o == null) {
            throw new LoggedJalnotiaRuntimeException(
                new IllegalArgumentException("Cannot transform a null input")
            );
        }
        try {
            if (o instanceof String) {
                // A String is read as a resource name, not as XML text.
                return transformNamedResourceToStream(o.toString());
            } else if (o instanceof InputStream) {
                return transformToStream((InputStream)o);
            } else if (o instanceof StreamSource) {
                return transformToStream((StreamSource)o);
            } else {
                throw new LoggedJalnotiaRuntimeException(
                    new IllegalArgumentException("Unable to transform object of type " + o.getClass().getName())
                );
            }
        } catch (IOException e) {
            throw new LoggedJalnotiaRuntimeException(e);
        } catch (TransformerException e) {
            throw new LoggedJalnotiaRuntimeException(e);
        }
    }

}
