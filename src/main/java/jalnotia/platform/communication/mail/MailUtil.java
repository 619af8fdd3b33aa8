package jalnotia.platform.communication.mail;

import java.util.Date;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.jms.JMSException;
import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.SendFailedException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.naming.NamingException;

import org.apache.regexp.RE;
import org.apache.regexp.RESyntaxException;

import jalnotia.platform.communication.LoggedCommunicationException;
import jalnotia.platform.config.PropertiesUtil;
import jalnotia.platform.exceptions.LoggedJalnotiaRuntimeException;
import jalnotia.platform.j2ee.J2EEServiceLocator;
import jalnotia.platform.j2ee.J2EEServiceLocatorFactory;
import jalnotia.platform.util.StringUtil;

/**
 * A simple utility to send mail. Provides multiple ways to set sender and
 * receiver addresses either directly or through a Data-Structure (
 * {@link MailInfo}) that encapsulates the mail information.
 * 
 */
public class MailUtil {

    // Compile a valid Email Reg Ex.
    private static RE validEmailRegEx;
    static {
        try {
            validEmailRegEx = new RE("^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[_A-Za-z0-9-]+)");
        } catch (RESyntaxException ignore) {
            // No need to handle this exception.
            
        }
    };

    /**
     * Session to be used to set other properties related to sending Mail e.g.
     * what host (Mail Server) should be used to send out mail.
     */
    private Session session;

    /**
     * Default constructor, creates a new session object with Mail session
     * properties. Gets the smtpHost string from the main.properties if smtpHost
     * is not available throws an exception
     */
    public MailUtil() {
        String smtpHost = PropertiesUtil.getMainProperty("jalnotia.mail.smtpHost");
        if (!StringUtil.hasValidContent(smtpHost)) {
            throw new LoggedJalnotiaRuntimeException(
                    "Please specify a valid smtp hostname in main.properties");
        }
        // getDefaultInstance returns the JVM-wide default session once one exists, so the smtpHost
        // read here only takes effect for the first default session created. The other
        // constructors each build a private session.
        this.session = Session.getDefaultInstance(
                createMailSessionProperties(smtpHost), null);
    }

    /**
     * Constructor, creates a new Session object with Mail session properties.
     * 
     * @param smtpHost
     *            Should be a valid string uniquely identifying Mail Server
     */
    public MailUtil(String smtpHost) {
        // A fresh session per instance, so MailUtil objects for different hosts can coexist in one
        // JVM.
        this.session = Session.getInstance(createMailSessionProperties(smtpHost), null);
    }

    /**
     * Constructor, creates a new Session object with Mail session properties
     * specified in the props argument.
     * 
     */
    public MailUtil(Properties props) {
        if(props == null){
        	throw new IllegalArgumentException("Properties object passed is null");
        }
        this.session = Session.getInstance(props, null);
    }

    /**
     * Creates a Mail properties object.
     * 
     * @param smtpHost
     * @return
     * @throws IllegalArgumentException
     *             If smtpHost is not valid
     */
    private Properties createMailSessionProperties(String smtpHost) {
        if (!StringUtil.hasValidContent(smtpHost)) {
            throw new IllegalArgumentException("smtp hostname is invalid " + smtpHost);
        }
        final Properties props = new Properties();
        props.setProperty("mail.transport.protocol", "SMTP");
        props.setProperty("mail.smtp.host", smtpHost);
        return props;
    }

    /**
     * Helper Method to send mail
     * 
     * @param subject
     *            Mail's subject.
     * @param message
     *            Mail Body (Contents of the message).
     * @param fromAddress
     *            Sender's email address.
     * @param toAddress
     *            Receiver's email address, cannot be null. To address, cannot
     *            be empty or null.
     */
    public void sendMail(String subject, String message, String fromAddress,
            String toAddress) throws LoggedCommunicationException {
        // A blank toAddress becomes null here. With no CC the message build then fails with
        // IllegalArgumentException rather than LoggedCommunicationException.
        this.sendMail(subject, message, fromAddress, this.convertToStringArray(toAddress),
                null, null);
    }

    /**
     * Helper Method to send mail
     * 
     * @param subject
     * @param message
     * @param fromAddress
     * @param toAddress
     * @param ccAddress
     *            CC address, can be left blank.
     */
    public void sendMail(String subject, String message, String fromAddress,
            String toAddress, String ccAddress) throws LoggedCommunicationException {
        this.sendMail(subject, message, fromAddress, this.convertToStringArray(toAddress),
                this.convertToStringArray(ccAddress), null);
    }

    /**
     * Helper Method to send mail
     * 
     * @param subject
     * @param message
     * @param fromAddress
     * @param toAddress
     * @param ccAddress
     * @param attachment
     */
    public void sendMail(String subject, String message, String fromAddress,
            String toAddress, String ccAddress, DataSource attachment)
            throws LoggedCommunicationException {
        // Wraps toAddress and ccAddress into the respective String arrays.
        this.sendMail(subject, message, fromAddress,
                this.convertToStringArray(toAddress),
                this.convertToStringArray(ccAddress),
                (attachment != null ? new DataSource[] { attachment } : null));
    }

    public void sendMail(String subject, String message, String fromAddress,
            String[] toAddresses, String[] ccAddresses,
            DataSource[] attachments) throws LoggedCommunicationException {
        // Plain text is the default body type; use the overload taking contentType for HTML or
        // other types.
        this.sendMail(subject, message, "text/plain", fromAddress, toAddresses,
                ccAddresses, attachments);
    }

    public void sendMail(String subject, String message, String contentType,
            String fromAddress, String[] toAddresses, String[] ccAddresses,
            DataSource[] attachments) throws LoggedCommunicationException {
        MailInfo mailInfo = new MailInfo(subject, message, fromAddress,
                toAddresses, ccAddresses, null);
        mailInfo.setContentType(contentType);
        this.sendMail(mailInfo,attachments);
    }
    /**
     * Publishes mailInfo as a JMS ObjectMessage instead of mailing it, so mailInfo goes through
     * Java serialization.
     */
    public void sendToQueue(MailInfo mailInfo, String qcfName,String queueName )throws LoggedCommunicationException {
    	QueueConnection queueConnection = null;
		QueueSession queueSession = null;
		QueueSender queueSender = null;
    	try {
    		J2EEServiceLocator locator = J2EEServiceLocatorFactory.getInstance().getLocator();
    		QueueConnectionFactory queueConnectionFactory = locator.lookupQueueConnectionFactory(qcfName);
    		queueConnection = queueConnectionFactory.createQueueConnection();
    		// Non-transacted session: the send takes effect at once and needs no commit.
    		queueSession = queueConnection.createQueueSession(false, javax.jms.Session.AUTO_ACKNOWLEDGE);
    		Queue queue = locator.lookupQueue(queueName);
    		queueSender = queueSession.createSender(queue);
    		queueConnection.start();
    		ObjectMessage msg = queueSession.createObjectMessage();
    		msg.setObject(mailInfo);
    		queueSender.send(msg);
        } catch(NamingException e) {
            throw new LoggedCommunicationException(e);
        } catch (JMSException e) {
        	throw new LoggedCommunicationException(e);
		} finally {
			// Resources close in reverse order of creation. Close failures are swallowed so they
			// never replace an exception thrown from the try block.
			try {
				if (queueSender != null) {
					queueSender.close();
				}
			} catch (JMSException e) {}
			try {
				if (queueSession != null) {
					queueSession.close();
				}
			} catch (JMSException e) {
			}
			try {
				if (queueConnection != null) {
					queueConnection.close();
				}
			} catch (JMSException e) {
			}
		} 
    }
    
   

    /**
     * Sends mail from a MailInfo object.
     */
    public void sendMail(MailInfo mailInfo) throws LoggedCommunicationException {
        sendMail(mailInfo, mailInfo.getAttachments());
    }

	private void sendMail(MailInfo mailInfo, DataSource[] attachments)
			throws LoggedCommunicationException {
		// SendFailedException is a MessagingException subclass, so both are wrapped the same way.
		// IllegalArgumentException from the message build is not caught and passes through
		// unwrapped.
		try {
			MimeMessage mimeMessage = generateMimeMessage(mailInfo,
					attachments);
			sendMail(mimeMessage);
		} catch (SendFailedException e) {
			throw new LoggedCommunicationException(e);
		} catch (MessagingException e) {
			throw new LoggedCommunicationException(e);
		}
	}
    
	/**
	 * Protected so a subclass can replace the actual delivery, for example to capture the built
	 * message instead of contacting the mail server.
	 */
	protected void sendMail(MimeMessage mimeMessage) throws MessagingException 
	{
		Transport.send(mimeMessage);
	}
    private MimeMessage generateMimeMessage(MailInfo mailInfo,DataSource[] attachments)
    		throws MessagingException
	{
		// Normalises mailInfo in place: an array whose entries are all blank becomes null, so the
		// caller's MailInfo is changed by this call.
		mailInfo.setToAddresses(this.convertToStringArray(mailInfo.getToAddresses()));
		mailInfo.setCcAddresses(this.convertToStringArray(mailInfo.getCcAddresses()));
		mailInfo.setReplyToAddresses(this.convertToStringArray(mailInfo.getReplyToAddresses()));
		// A reply-to address alone does not count; at least a TO or a CC recipient must remain
		// after normalisation.
		if (mailInfo.getToAddresses() == null && mailInfo.getCcAddresses() == null) {
		    throw new IllegalArgumentException("Please specify atleast one email address");
		}
		MimeMessage mimemessage = new MimeMessage(this.session);
		// The sender is validated like the recipients, so a blank or malformed from address fails
		// with AddressException.
		mimemessage.setFrom(this.getInternetAddress(mailInfo.getFromAddress()));
		if (mailInfo.getToAddresses() != null) {
		    mimemessage.setRecipients(MimeMessage.RecipientType.TO, this
		            .getInternetAddresses(mailInfo.getToAddresses()));
		}
		if (mailInfo.getReplyToAddresses() != null) {
		    mimemessage.setReplyTo(this
		            .getInternetAddresses(mailInfo.getReplyToAddresses()));
		}
		if (mailInfo.getCcAddresses() != null) {
		    mimemessage.setRecipients(MimeMessage.RecipientType.CC, this
		            .getInternetAddresses(mailInfo.getCcAddresses()));
		}
		if (mailInfo.getSubject() != null) {
		    mimemessage.setSubject(mailInfo.getSubject());
		}
		// The content is always a multipart, even with no body and no attachments. The body, when
		// present, is added first so that attachments follow it.
		Multipart multipart = new MimeMultipart();
//		First add the message body.
		if (mailInfo.getMessage() != null) {
		    MimeBodyPart messagebody = new MimeBodyPart();
		    messagebody.setContent(mailInfo.getMessage(),mailInfo.getContentType());
		    multipart.addBodyPart(messagebody);
		}
		if (attachments != null
		        && attachments.length > 0) {
		    addAttachment(attachments, multipart);
		}
		mimemessage.setContent(multipart);
		mimemessage.setSentDate(new Date());
		return mimemessage;
    }
    
    private InternetAddress[] getInternetAddresses(String[] address)
            throws AddressException {
        // Callers pass only non-null arrays. An array kept because one entry is valid may still
        // hold blank entries, and any of those fails here with "Null email address".
        InternetAddress[] iaddress = new InternetAddress[address.length];
        for (int i = 0; i < address.length; i++) {
            iaddress[i] = this.getInternetAddress(address[i]);
        }
        return iaddress;
    }

    /**
     * Convenience method to generate an InternetAddress from a String.
     * {@link javax.mail.internet.InternetAddress}.
     * 
     * @param address
     * @return
     * @throws AddressException
     */
    private InternetAddress getInternetAddress(String address)
            throws AddressException {
        if (StringUtil.hasValidContent(address)) {
            if (this.validateAddress(address)) {
                return new InternetAddress(address);
            } else {
                throw new AddressException("Invalid email address: " + address);
            }
        } else {
            throw new AddressException("Null email address");
        }
    }

    private boolean validateAddress(String address) {
        // the compiled RE keeps the state of its last match
        synchronized (validEmailRegEx) {
            return validEmailRegEx.match(address);
        }
    }

    private void addAttachment(DataSource[] attachments, Multipart multipart)
            throws MessagingException {
        for (int i = 0; i < attachments.length; i++) {
            MimeBodyPart mimeBodyPart = new MimeBodyPart();
            mimeBodyPart.setDataHandler(new DataHandler(attachments[i]));
            // Forces base64 for every attachment whatever its content type. The file name the
            // recipient sees comes from the DataSource.
            mimeBodyPart.setHeader("Content-Transfer-Encoding", "base64");
            mimeBodyPart.setDisposition(Part.ATTACHMENT);
            mimeBodyPart.setFileName(attachments[i].getName());
            multipart.addBodyPart(mimeBodyPart);
        }

    }

    private String[] convertToStringArray(String s) {
        // Blank input yields null, which the code above treats as "no address", not an empty
        // array.
        return (StringUtil.hasValidContent(s) ? new String[] { s } : null);
    }

    private String[] convertToStringArray(String[] s) {
        if (s == null) {
            return null;
        }
        for (int i = 0; i < s.length; i++) {
            if (StringUtil.hasValidContent(s[i])) {
                return s;
            }
        }
        // Should reach here only if none of the strings are valid, which means
        // the array itself represents an invalid string array.
        return null;
    }
}
