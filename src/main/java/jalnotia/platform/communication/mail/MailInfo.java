/*
 * Carries the parts of one mail (subject, body, content type, sender, recipients, reply-to
 * addresses and attachments) between the code that builds it and the code that sends it. It is
 * serializable so that it can be queued, and custom serialization swaps the attachments for
 * byte-array copies while the fields are written, then puts the caller's own sources back.
 * Reply-to addresses and the content type are set only through setters; everything else comes from
 * the constructor.
 */
package jalnotia.platform.communication.mail;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import javax.activation.DataSource;

import jalnotia.platform.util.ByteArrayDataSource;

/**
 * The information of one mail: what {@link MailUtil} sends, or puts on a
 * queue for a sender to pick up.
 */
public class MailInfo implements Serializable {
    private String subject;

    private String message;

    /**
     * A body is sent as plain text unless setContentType is called.
     */
    private String contentType = "text/plain";

    private String fromAddress;

    private String[] toAddresses;

    private String[] ccAddresses;

    private String[] replyToAddresses;

    private DataSource[] attachments;

    /**
     * The reply-to addresses stay null and the content type stays text/plain until their setters
     * are called.
     */
    public MailInfo(String subject, String message, String fromAddress,
            String[] toAddresses, String[] ccAddresses, DataSource[] attachments) {
        this.subject = subject;
        this.message = message;
        this.fromAddress = fromAddress;
        // The arrays are kept by reference, so later changes the caller makes to them show in this
        // object.
        this.toAddresses = toAddresses;
        this.ccAddresses = ccAddresses;
        this.attachments = attachments;
    }

    public String getSubject() {
        return subject;
    }

    public String getMessage() {
        return message;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getFromAddress() {
        return fromAddress;
    }

    public String[] getToAddresses() {
        return toAddresses;
    }

    public void setToAddresses(String[] toAddresses) {
        this.toAddresses = toAddresses;
    }

    public String[] getCcAddresses() {
        return ccAddresses;
    }

    public void setCcAddresses(String[] ccAddresses) {
        this.ccAddresses = ccAddresses;
    }

    public String[] getReplyToAddresses() {
        return replyToAddresses;
    }

    public void setReplyToAddresses(String[] replyToAddresses) {
        this.replyToAddresses = replyToAddresses;
    }

    public DataSource[] getAttachments() {
        return attachments;
    }

    /**
     * Attachments are written as {@link ByteArrayDataSource}s, since most
     * data sources do not serialize.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        // The caller's array is kept aside so that it can be restored once the fields have been
        // written.
        DataSource[] given = attachments;
        if (given != null) {
            attachments = new DataSource[given.length];
            for (int i = 0; i < given.length; i++) {
                // Each attachment is read through getInputStream, so a null element fails here
                // with a NullPointerException.
                attachments[i] = new ByteArrayDataSource(given[i].getInputStream(),
                        given[i].getContentType(), given[i].getName());
            }
        }
        // The default field writer sees the swapped array, so the stream holds the copies and
        // never the original sources.
        out.defaultWriteObject();
        // Restoring the given array means that, after serialization, in-process users still see
        // their original data sources.
        attachments = given;
    }
}
