/*
 * Checks the integration helpers against resources on the test classpath. ProcessorFactory picks a
 * processor from a context map, and ProxyProcessor and TransformingProcessor wrap another
 * processor. Two XSLTransformer classes apply stylesheets to strings, streams, resources and
 * Castor-marshalled objects, and DocumentFormatter renders XML or XSL-FO to PDF bytes. The
 * expected strings depend on the loaded processor mappings, the stylesheets and the sample person
 * document.
 */
package jalnotia.platform.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.Inflater;

import javax.xml.transform.stream.StreamSource;

import org.apache.commons.collections.Transformer;
import org.junit.Test;

import jalnotia.platform.TestSupport;
import jalnotia.platform.integration.processor.Processor;
import jalnotia.platform.integration.processor.ProcessorException;
import jalnotia.platform.integration.processor.ProcessorFactory;
import jalnotia.platform.integration.processor.core.ProcessorMappingLoader;
import jalnotia.platform.integration.processor.impl.ProxyProcessor;
import jalnotia.platform.integration.processor.impl.TransformingProcessor;
import jalnotia.platform.integration.processor.impl.XSLTransformer;
import jalnotia.platform.logging.enterprise.servicestates.castor.Service;

/** Processors, XSLT, Castor mapping and PDF rendering. */
public class IntegrationTest {

    /**
     * Returns a constant, so the test can tell which processor the factory chose.
     */
    public static class OrderProcessor implements Processor {
        public Object invoke(Object context) {
            return "order";
        }
    }

    public static class BigOrderProcessor implements Processor {
        public Object invoke(Object context) {
            return "big order";
        }
    }

    /**
     * Builds the map the factory's expressions are evaluated against. The amount is stored
     * autoboxed as an Integer.
     */
    private static Map<String, Object> context(String type, int amount) {
        Map<String, Object> context = new HashMap<String, Object>();
        context.put("type", type);
        context.put("amount", amount);
        return context;
    }

    @Test
    public void factoryPicksTheFirstProcessorWhoseExpressionsAllHold() throws Exception {
        // The same type with amount 500 gets the big-order processor and with amount 5 the plain
        // one, so the loaded expressions must test the amount. A "refund" context matches nothing
        // and raises ProcessorException instead of returning null.
        assertEquals("big order", ProcessorFactory.getProcessor(context("order", 500)).invoke(null));
        assertEquals("order", ProcessorFactory.getProcessor(context("order", 5)).invoke(null));
        try {
            ProcessorFactory.getProcessor(context("refund", 500));
            fail("no processor should match");
        } catch (ProcessorException expected) {
        }
        // a missing mapping resource gives a repository without mappings
        try {
            new ProcessorMappingLoader().loadRepository("no/such/mappings.txt").getProcessor(context("order", 5));
            fail("no mapping was loaded");
        } catch (ProcessorException expected) {
        }
    }

    @Test
    public void proxyAndTransformingProcessors() throws Exception {
        // Wraps its context in a person element, so its result is XML that the greeting stylesheet
        // can read.
        Processor echo = new Processor() {
            public Object invoke(Object context) {
                return "<person><name>" + context + "</name></person>";
            }
        };
        // The proxy passes the invocation through, giving the same result as calling echo
        // directly.
        assertEquals("<person><name>x</name></person>", new ProxyProcessor(echo).invoke("x"));

        TransformingProcessor processor = new TransformingProcessor();
        processor.setProcessor(echo);
        // With no transformers set, the wrapped processor's result is returned as is.
        assertEquals("<person><name>plain</name></person>", processor.invoke("plain"));
        // The context transformer runs before echo and the result transformer after it. For
        // example, "ann" becomes "ANN", echo gives person XML naming ANN, and greeting.xsl turns
        // that into "Hello ANN".
        processor.setContextTransformer(new Transformer() {
            public Object transform(Object input) {
                return input.toString().toUpperCase();
            }
        });
        final XSLTransformer xslt = new XSLTransformer("xsl/greeting.xsl");
        processor.setResultTransformer(new Transformer() {
            public Object transform(Object input) {
                try {
                    return xslt.transformToString(input.toString());
                } catch (Exception e) {
                    // Transformer.transform cannot declare checked exceptions, so a
                    // TransformerException is wrapped unchecked here.
                    throw new RuntimeException(e);
                }
            }
        });
        assertEquals("<greeting>Hello ANN</greeting>", processor.invoke("ann"));
    }

    @Test
    public void xslTransformerOnStringsStreamsAndNamedResources() throws Exception {
        XSLTransformer xslt = new XSLTransformer("xsl/greeting.xsl");
        String xml = "<person><name>Eve</name></person>";
        assertEquals("<greeting>Hello Eve</greeting>", xslt.transformToString(xml));
        assertEquals("<greeting>Hello Eve</greeting>", IOUtil.convertStreamToString(xslt.transformToStream(xml)));
        // A String passed to transform is taken as a resource name, not as XML text, unlike
        // transformToString. Either form returns an InputStream.
        assertEquals("<greeting>Hello Dora</greeting>",
                IOUtil.convertStreamToString((InputStream) xslt.transform("xsl/person.xml")));
        InputStream in = getClass().getResourceAsStream("/xsl/person.xml");
        assertEquals("<greeting>Hello Dora</greeting>",
                IOUtil.convertStreamToString((InputStream) xslt.transform(new StreamSource(in))));
        try {
            // A null document raises TransformerException.
            xslt.transformToString(null);
            fail("a null document was transformed");
        } catch (javax.xml.transform.TransformerException expected) {
        }
    }

    @Test
    public void castorMarshallingAndXslt() {
        Service service = new Service();
        service.setName("db");
        service.setOkNotificationCount(4);
        // Castor marshals okNotificationCount as the ok-notification-count attribute, which the
        // check below depends on.
        String xml = jalnotia.platform.xml.XSLTransformer.marshalInputObject(service);
        assertTrue(xml, xml.contains("ok-notification-count=\"4\""));
        Service back = (Service) jalnotia.platform.xml.XSLTransformer.unmarshallObject(xml, Service.class);
        assertEquals("db", back.getName());
        // The stylesheet renames the service to renamed-db and keeps its count of 4, shown after
        // unmarshalling back to Service.
        Service renamed = (Service) jalnotia.platform.xml.XSLTransformer.transformAndUnmarshallInputXML(xml,
                "xsl/service-to-service.xsl", Service.class);
        assertEquals("renamed-db", renamed.getName());
        assertEquals(4, renamed.getOkNotificationCount());
        assertTrue(jalnotia.platform.xml.XSLTransformer.marshallAndTransformInputObject(service, "xsl/service-to-service.xsl")
                .contains("renamed-db"));
        // A stylesheet that cannot be found gives null rather than an exception.
        assertEquals(null, jalnotia.platform.xml.XSLTransformer.xslTransform(xml, "xsl/absent.xsl"));

        DetailXMLMapper mapper = new DetailXMLMapper();
        // A DetailXMLMapper round trip keeps the count, so object to XML to object is lossless for
        // this field.
        Service copy = (Service) mapper.convertXMLToDetailObject(Service.class, mapper.convertDetailObjectToXML(service));
        assertEquals(4, copy.getOkNotificationCount());
    }

    @Test
    public void documentFormatterRendersPdf() throws Exception {
        String xml = "<pageContent><dataBeans><LoanProposalPrintBean><loanNumber>123456</loanNumber>"
                + "<date>May 1, 2003</date><receiverAddress><name><firstName>Ann</firstName><lastName>Lee</lastName></name>"
                + "</receiverAddress></LoanProposalPrintBean></dataBeans></pageContent>";
        // Transforms the bean XML with the given stylesheet into PDF bytes. Only the first four
        // bytes, the PDF header, are checked.
        byte[] pdf = DocumentFormatter.formatContents(xml, "/Lender/snap/pub/dynamic/loan/styles/loanProposal.xsl", "xsl", "pdf");
        assertEquals("%PDF", new String(pdf, 0, 4, "ISO-8859-1"));

        String fo = "<fo:root xmlns:fo=\"http://www.w3.org/1999/XSL/Format\"><fo:layout-master-set>"
                + "<fo:simple-page-master master-name=\"p\"><fo:region-body/></fo:simple-page-master></fo:layout-master-set>"
                + "<fo:page-sequence master-reference=\"p\"><fo:flow flow-name=\"xsl-region-body\"><fo:block>Hi</fo:block>"
                + "</fo:flow></fo:page-sequence></fo:root>";
        // renderPDF takes XSL-FO directly: one page master named p and one block of text.
        byte[] direct = DocumentFormatter.renderPDF(new org.xml.sax.InputSource(new java.io.StringReader(fo)));
        assertEquals("%PDF", new String(direct, 0, 4, "ISO-8859-1"));

        // the program prints the sample's PDF; its page text is one Flate stream
        String out = TestSupport.runMain(new Runnable() {
            public void run() {
                DocumentFormatter.main(new String[0]);
            }
        });
        assertTrue(out.startsWith("%PDF"));
        // Finds the first "stream" marker and treats the data after it as the page's compressed
        // content. Decoding as ISO-8859-1 keeps one character per byte, so string offsets equal
        // byte offsets.
        int start = out.indexOf("stream\n") + "stream\n".length();
        Inflater inflater = new Inflater();
        inflater.setInput(out.getBytes(StandardCharsets.ISO_8859_1), start, out.length() - start);
        byte[] page = new byte[8192];
        // A single inflate call into an 8192-byte buffer, so only the first 8192 bytes of page
        // text are examined.
        String text = new String(page, 0, inflater.inflate(page), StandardCharsets.ISO_8859_1);
        // The sample's digit string must appear as a text operand, written in parentheses as PDF
        // text strings are.
        assertTrue(text, text.contains("(8772568543953872)"));
        // lines start at the 2cm left margin
        assertTrue(text, text.contains("1 0 0 1 56.692 "));
    }
}
