/*
 * Turns XML data into PDF bytes in two stages: first an XSL-FO document is obtained, then Apache
 * FOP renders it. The FO comes either from a file read as is (style type "fo") or from running the
 * XML through an XSLT stylesheet (style type "xsl"). Both paths are resolved under the content
 * folder of the "jalnotia.home" property. formatContents drives both stages and hands the FO text
 * to renderPDF, which can also be called directly with any FO source. No state is kept, so calls
 * are independent.
 */
package jalnotia.platform.util;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.fop.apps.Driver;
import org.apache.log.Hierarchy;
import org.apache.log.Logger;
import org.apache.log.Priority;
import org.xml.sax.InputSource;

import jalnotia.platform.config.PropertiesUtil;

public class DocumentFormatter {
    
	/**
	 * Parameter names and values used by callers. styleType is matched against XSL_PARAM and
	 * FO_PARAM ignoring case, while outputFormat must equal DOC_FORMAT_PDF exactly, so "PDF" is
	 * rejected.
	 */
	public static final String DOC_FORMAT_PfARAM = "docFormat";
	public static final String PRINT_DYNAMIC_XML_PARAM = "dynamicXml";
    public static final String PRINT_DYNAMIC_XML_ATTR = "dynamicXmlAttr";
	public static final String XSL_PARAM = "xsl";
    public static final String FO_PARAM = "fo";
    public static final String DOC_FORMAT_PDF = "pdf";
    public static final String START_IDENTIFIER = "_$_";
    public static final String END_IDENTIFIER = "_#_";


    /**
     * Picks the FO source from styleType, then the renderer from outputFormat. With "fo",
     * xmlContents is ignored and the path names a finished FO file; with "xsl" the XML is
     * transformed into FO in memory. The path is appended straight to the content folder, so it
     * needs a leading slash: home H and path "/a/b.xsl" give H/content/a/b.xsl. Every failure is
     * caught here, including a null or unknown styleType or outputFormat; its stack trace is
     * printed and null is returned instead of throwing.
     */
    public static byte[] formatContents(String xmlContents,String stylesheetPath,String styleType,String outputFormat) {
        try {
            
            String foParam = null;
            StringBuffer inputBuf=null;
        	String jalnotiaHome = PropertiesUtil.getMainProperty("jalnotia.home")+"/content";             
                      	
	    	//	load the fo file
        	if(styleType != null && styleType.equalsIgnoreCase(FO_PARAM) ){
        		inputBuf = GlobalUtil.inputStreamToStringBuffer( new FileInputStream( jalnotiaHome+stylesheetPath ) );
	    	}else if(styleType != null && styleType.equalsIgnoreCase(XSL_PARAM) ){
            	java.io.StringReader xmlReader = new java.io.StringReader(xmlContents);
	    		
        		// create buffer to store the output
	            java.io.StringWriter resultBuf = new java.io.StringWriter();
       	        
       	        TransformerFactory factory = TransformerFactory.newInstance();
                if (factory == null) {
                    System.out.println("Failed to create transformed factory ");
                }              
                // Passing the stylesheet as a URL system id, rather than as text, lets relative
                // imports and includes inside it resolve against its own folder.
                String stylesheet = "file:///" + jalnotiaHome + stylesheetPath;
                
                Transformer trans = factory.newTransformer(new StreamSource(stylesheet));
                if (trans == null) {
                    System.out.println("Failed to create transformed transformer ");
                }              
            
               
                // transform the xml into the fo document
                trans.transform(new StreamSource(xmlReader), new StreamResult(resultBuf));
                
                // getBuffer hands back the writer's own buffer without copying. Closing a
                // StringWriter has no effect, so the buffer stays valid after the close calls
                // below.
                inputBuf = resultBuf.getBuffer();
                 
                xmlReader.close();
                resultBuf.close();
                                 
	    		
	    	}else{
	    		throw new Exception(" XSL or FO parameter not found in request");
	    	}        	  
         	  
        	//	 generate the required format of the document
        	
        	if(outputFormat !=null && outputFormat.equals(DOC_FORMAT_PDF)){
        		// The FO text is encoded back to bytes with the platform default charset and
        		// wrapped as a SAX InputSource, the input that FOP's Driver takes.
        		return renderPDF(new InputSource(new ByteArrayInputStream(inputBuf.toString().getBytes())));
        	}else{
        		throw new Exception("Unknown document format : " + outputFormat );
        	}
        
        }catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }
    

    /**
     * Renders one XSL-FO document to PDF and returns the whole file as a byte array built in
     * memory. The Driver gets its input and output at construction. Its logger and renderer are
     * set before run, which parses the FO and writes the PDF in one pass. Any FOP error propagates
     * to the caller.
     */
    public static byte[] renderPDF(InputSource fo) throws Exception {
     
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();

        Driver driver = new Driver(fo, out);

        // The "fop" logger comes from the shared default hierarchy, so lowering it to fatal errors
        // only also quiets other users of that category.
        Logger log = Hierarchy.getDefaultHierarchy().getLoggerFor("fop");
        log.setPriority(Priority.FATAL_ERROR); //limit amount of log output
        driver.setLogger(log);

        driver.setRenderer(Driver.RENDER_PDF);

        driver.run();
        return out.toByteArray();
    }


    /**
     * Manual check: transforms an inline sample document with a fixed stylesheet path and writes
     * the raw PDF bytes to standard output, which should be redirected to a file.
     */
    public static void main(String[] args) {
    	
    	
    	String xmlContents ="<pageContent xmlns:SOAP-ENC=\"http://schemas.xmlsoap.org/soap/encoding/\"  xmlns:xsd=\"http://www.w3.org/1999/XMLSchema\"  xmlns:xsi=\"http://www.w3.org/1999/XMLSchema-instance\" ><name>LoanProposal</name><dataBeans><LoanProposalPrintBean xsi:type='bean:LoanProposalPrintBean' xmlns:bean='java:jalnotia.messaging.tif' ><headerMessage xsi:null='1'></headerMessage><stateLicensingText xsi:null='1'></stateLicensingText><loanNumber xsi:type='xsd:string'>8772568543953872</loanNumber><additionalScenarios xsi:null='1'></additionalScenarios><date xsi:type='xsd:string'>February 19, 2003</date><receiverAddress xsi:type='bean:AddressBean' xmlns:bean='java:jalnotia.messaging.tif' ><addressLine3 xsi:type='xsd:string'>2122</addressLine3><addressLine2 xsi:type='xsd:string'>3111</addressLine2><addressLine1 xsi:type='xsd:string'>Sample</addressLine1><addressIdOnRemoteSystem xsi:null='1'></addressIdOnRemoteSystem><zipcode xsi:type='xsd:string'>95001</zipcode><state xsi:type='xsd:string'>CA</state><phone xsi:null='1'></phone><homePhone xsi:type='xsd:string'>5550100100</homePhone><msa xsi:null='1'></msa><cellPhone xsi:null='1'></cellPhone><addressBook xsi:null='1'></addressBook><pager xsi:null='1'></pager><customAttributes xsi:null='1'></customAttributes><email xsi:null='1'></email><contactTitle xsi:null='1'></contactTitle><country xsi:null='1'></country><contactReference xsi:null='1'></contactReference><city xsi:type='xsd:string'>Springfield</city><county xsi:null='1'></county><legalEntityType xsi:null='1'></legalEntityType><fax xsi:null='1'></fax><zipExtension xsi:null='1'></zipExtension><legalEntity xsi:null='1'></legalEntity><companyName xsi:null='1'></companyName><addressLine4 xsi:null='1'></addressLine4><name xsi:type='bean:UsernameBean' xmlns:bean='java:jalnotia.messaging.tif' ><lastName xsi:type='xsd:string'>Doe</lastName><middleName xsi:null='1'></middleName><firstName xsi:type='xsd:string'>Jane</firstName><suffix xsi:null='1'></suffix></name></receiverAddress><imageURL xsi:null='1'></imageURL><loanProposalScenarios xsi:null='1'></loanProposalScenarios><receiverSpouseAddress xsi:null='1'></receiverSpouseAddress><branchAssociateName xsi:type='xsd:string'>John Sample</branchAssociateName><branchAddress xsi:type='bean:AddressBean' xmlns:bean='java:jalnotia.messaging.tif' ><addressLine3 xsi:null='1'></addressLine3><addressLine2 xsi:null='1'></addressLine2><addressLine1 xsi:type='xsd:string'>100 Example St., # 1</addressLine1><addressIdOnRemoteSystem xsi:null='1'></addressIdOnRemoteSystem><zipcode xsi:type='xsd:string'>55112</zipcode><state xsi:type='xsd:string'>MN</state><phone xsi:type='xsd:string'>(555) 010-0100</phone><homePhone xsi:null='1'></homePhone><msa xsi:type='bean:MSABean' xmlns:bean='java:jalnotia.messaging.tif' ><fips xsi:type='xsd:string'>2712345430</fips></msa><cellPhone xsi:null='1'></cellPhone><addressBook xsi:null='1'></addressBook><pager xsi:null='1'></pager><customAttributes xsi:null='1'></customAttributes><email xsi:type='xsd:string'>info@lender.example</email><contactTitle xsi:null='1'></contactTitle><country xsi:type='xsd:string'>US</country><contactReference xsi:null='1'></contactReference><city xsi:type='xsd:string'>Centerville</city><county xsi:null='1'></county><legalEntityType xsi:null='1'></legalEntityType><fax xsi:type='xsd:string'>(555) 010-0199</fax><zipExtension xsi:null='1'></zipExtension><legalEntity xsi:null='1'></legalEntity><companyName xsi:null='1'></companyName><addressLine4 xsi:null='1'></addressLine4><name xsi:null='1'></name></branchAddress><footerMessage xsi:null='1'></footerMessage><accountExecutiveName xsi:null='1'></accountExecutiveName><associateJobTitle xsi:type='xsd:string'>Account Executive</associateJobTitle><trademarkImgUrl xsi:null='1'></trademarkImgUrl></LoanProposalPrintBean></dataBeans></pageContent>";

        String xslPath = "/Lender/snap/pub/dynamic/loan/styles/loanProposal.xsl";
  
    	
    	byte[] pdf = formatContents(xmlContents,xslPath,XSL_PARAM,DOC_FORMAT_PDF);
    	System.out.write(pdf, 0, pdf.length);
    	System.out.flush();
    }

}
