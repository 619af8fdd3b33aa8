package jalnotia.platform.communication;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.Properties;

import javax.activation.DataSource;
import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.mail.Address;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.internet.MimeMessage;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.command.ActiveMQQueue;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.mockftpserver.core.command.Command;
import org.mockftpserver.core.command.CommandHandler;
import org.mockftpserver.core.command.StaticReplyCommandHandler;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import jalnotia.platform.TestSupport;
import jalnotia.platform.communication.ftp.FTPClient;
import jalnotia.platform.communication.ftp.FTPClientFactory;
import jalnotia.platform.communication.ftp.FTPConnectionDetail;
import jalnotia.platform.communication.ftp.OronicFTPClient;
import jalnotia.platform.communication.mail.MailInfo;
import jalnotia.platform.communication.mail.MailUtil;
import jalnotia.platform.util.ByteArrayDataSource;
import jalnotia.platform.util.IOUtil;

/** FTP and SMTP servers on this machine's standard ports (the code's defaults), and an embedded JMS broker. */
public class CommunicationTest {
    /**
     * Shared by all tests; the FTP test replaces its RETR and PASS handlers temporarily.
     */
    private static FakeFtpServer ftpServer;
    /**
     * Holds every message received during the run; lastMail and the count check read its inbox.
     */
    private static GreenMail smtpServer;

    /**
     * Gives the local-client test a fresh directory per test, removed afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void startServers() {
        ftpServer = new FakeFtpServer();
        ftpServer.setServerControlPort(21);
        // A single account is defined, so a different password has no other account to match.
        ftpServer.addUserAccount(new UserAccount("user", "secret", "/"));
        UnixFakeFileSystem fileSystem = new UnixFakeFileSystem();
        // The root directory entry is added so the account's home and the upload target "/" exist.
        fileSystem.add(new DirectoryEntry("/"));
        ftpServer.setFileSystem(fileSystem);
        ftpServer.start();
        // The null bind address is passed straight to GreenMail's ServerSetup, alongside port 25
        // and the smtp protocol.
        smtpServer = new GreenMail(new ServerSetup(25, null, "smtp"));
        smtpServer.start();
    }

    @AfterClass
    public static void stopServers() {
        ftpServer.stop();
        smtpServer.stop();
    }

    @Test
    public void ftpClientUploadsListsDownloadsAndDeletes() throws Exception {
        FTPClient ftp = FTPClientFactory.getDefaultFTPClient(new FTPConnectionDetail("localhost", 21, "user", "secret", true));
        ftp.upload("/a.txt", "hello ftp");
        // The bytes include 0 and 0xff, so any alteration of binary content in transfer would show
        // in the download comparison.
        ftp.upload("/b.bin", new ByteArrayInputStream(new byte[] { 0, 1, 2, (byte) 0xff }));
        String[] names = ftp.listNames("/");
        Arrays.sort(names);
        assertArrayEquals(new String[] { "a.txt", "b.bin" }, names);
        // With false, download returns the content as a String and keeps the file. The later call
        // with true deletes it after reading, so the next download returns null.
        assertEquals("hello ftp", ftp.download("/a.txt", false));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ftp.download("/b.bin", out);
        assertArrayEquals(new byte[] { 0, 1, 2, (byte) 0xff }, out.toByteArray());
        assertEquals("hello ftp", ftp.download("/a.txt", true));
        assertNull(ftp.download("/a.txt", false));
        // The parent directory "/missing" does not exist, so the server refuses the store, and the
        // client must raise LoggedCommunicationException.
        try {
            ftp.upload("/missing/c.txt", "refused");
            fail("a refused store went unnoticed");
        } catch (LoggedCommunicationException expected) {
        }
        // a file the server would not send is not deleted
        CommandHandler retr = ftpServer.getCommandHandler("RETR");
        // Every RETR now gets reply 550, so the download returns null and b.bin must survive the
        // delete flag. The original handler comes back in finally.
        ftpServer.setCommandHandler("RETR", new StaticReplyCommandHandler(550));
        try {
            assertNull(ftp.download("/b.bin", true));
        } finally {
            ftpServer.setCommandHandler("RETR", retr);
        }
        // The stream form of download. The first byte of b.bin is 0.
        InputStream in = ftp.download("/b.bin");
        assertEquals(0, in.read());
        in.close();
        // a.txt was deleted earlier, so only b.bin remains.
        assertArrayEquals(new String[] { "b.bin" }, ftp.listNames("/"));
        ftp.disconnect();

        // runMain returns what the runnable printed. Checked exceptions from main are wrapped
        // because Runnable.run cannot throw them.
        String listing = TestSupport.runMain(new Runnable() {
            public void run() {
                try {
                    OronicFTPClient.main(new String[] { "localhost", "user", "secret", "true" });
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        assertEquals("b.bin", listing.trim());

        // connection settings written before the port was kept (minor version 1) read back with port 21
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream objects = new ObjectOutputStream(bytes);
        objects.writeObject(new FTPConnectionDetail("h", 2121, "u", "p", true));
        objects.close();
        // Hex text lets byte sequences in the serialized stream be rewritten with plain string
        // replacement. The result is then parsed back to bytes and deserialized.
        String version2 = HexFormat.of().formatHex(bytes.toByteArray());
        String version1 = version2.replace("77040000000274", "77040000000174").replace("770400000849", "");
        FTPConnectionDetail old = (FTPConnectionDetail) new ObjectInputStream(
                new ByteArrayInputStream(HexFormat.of().parseHex(version1))).readObject();
        assertEquals(21, old.getPort());
        // The login still reads back correctly, so the fields after the edit are intact.
        assertEquals("u", old.getLogin());

        try {
            // A wrong password must make connecting fail with LoggedCommunicationException.
            FTPClientFactory.getDefaultFTPClient(new FTPConnectionDetail("localhost", 21, "user", "wrong", true));
            fail("a wrong login was accepted");
        } catch (LoggedCommunicationException expected) {
        }

        CommandHandler pass = ftpServer.getCommandHandler("PASS");
        // PASS now closes the session without any reply. The client is expected to report exactly
        // "Server closed connection.", and the original handler is restored in finally.
        ftpServer.setCommandHandler("PASS", new CommandHandler() {
            public void handleCommand(Command command, org.mockftpserver.core.session.Session session) {
                session.close();
            }
        });
        try {
            FTPClientFactory.getDefaultFTPClient(new FTPConnectionDetail("localhost", 21, "user", "secret", true));
            fail("a closed connection went unnoticed");
        } catch (LoggedCommunicationException expected) {
            assertEquals("Server closed connection.", expected.getMessage());
        } finally {
            ftpServer.setCommandHandler("PASS", pass);
        }
    }

    @Test
    public void localAndNullClients() throws Exception {
        // The local file-system client uses plain paths. The upload is expected to create the
        // missing "out" directory, listNames returns bare file names, and download with true
        // removes the file.
        FTPClient local = FTPClientFactory.getLocalFSFTPClient();
        String file = new File(tmp.getRoot(), "out/report.txt").getPath();
        local.upload(file, "local content");
        assertArrayEquals(new String[] { "report.txt" }, local.listNames(new File(tmp.getRoot(), "out").getPath()));
        assertEquals("local content", local.download(file, true));
        assertFalse(new File(file).exists());

        // The null client ignores uploads and answers every other call with an empty result: null,
        // an empty array, or false.
        FTPClient none = FTPClientFactory.getNullFTPClient(null);
        none.upload("x", "y");
        assertNull(none.download("x", false));
        assertEquals(0, none.listNames("/").length);
        assertFalse(none.deleteFile("x"));
        none.disconnect();
    }

    /**
     * Returns the newest received message. With nothing received, the index is 0 - 1 = -1 and the
     * array access throws.
     */
    private static MimeMessage lastMail() {
        MimeMessage[] received = smtpServer.getReceivedMessages();
        return received[received.length - 1];
    }

    @Test
    public void mailIsDeliveredWithItsPartsAndAddresses() throws Exception {
        // Arguments are subject, body, from, to, cc and one attachment. The message must arrive as
        // a multipart with the body first and the attachment second.
        new MailUtil("localhost").sendMail("Invoice", "Please pay", "billing@lender.example", "ann@example.com",
                "audit@example.com", new ByteArrayDataSource("1;2;3".getBytes(), "text/csv", "invoice.csv"));
        MimeMessage mail = lastMail();
        assertEquals("Invoice", mail.getSubject());
        assertEquals("ann@example.com", mail.getRecipients(Message.RecipientType.TO)[0].toString());
        assertEquals("audit@example.com", mail.getRecipients(Message.RecipientType.CC)[0].toString());
        Multipart parts = (Multipart) mail.getContent();
        assertEquals(2, parts.getCount());
        assertEquals("Please pay", parts.getBodyPart(0).getContent());
        assertEquals("invoice.csv", parts.getBodyPart(1).getFileName());

        // The CC array holds one empty string and the attachments are null. The send is still
        // expected to succeed.
        MailInfo info = new MailInfo("Reminder", "<b>Due</b>", "billing@lender.example",
                new String[] { "bob@example.com" }, new String[] { "" }, null);
        // The HTML content type is expected to apply to the first body part.
        info.setContentType("text/html");
        info.setReplyToAddresses(new String[] { "desk@lender.example" });
        new MailUtil().sendMail(info);
        mail = lastMail();
        assertEquals("Reminder", mail.getSubject());
        Address[] replyTo = mail.getReplyTo();
        assertEquals("desk@lender.example", replyTo[0].toString());
        assertTrue(((Multipart) mail.getContent()).getBodyPart(0).getContentType().startsWith("text/html"));

        Properties props = new Properties();
        props.setProperty("mail.smtp.host", "127.0.0.1");
        props.setProperty("mail.smtp.port", "25");
        // Counting before and after matters because lastMail alone could return a message sent
        // earlier.
        int before = smtpServer.getReceivedMessages().length;
        new MailUtil(props).sendMail("Plain", "text", "a@example.com", "c@example.com");
        assertEquals(before + 1, smtpServer.getReceivedMessages().length);

        try {
            // "not an address" cannot be parsed as an address, so sending must raise
            // LoggedCommunicationException.
            new MailUtil("localhost").sendMail("Bad", "text", "a@example.com", "not an address");
            fail("an invalid address was accepted");
        } catch (LoggedCommunicationException expected) {
        }
    }

    @Test
    public void mailIsPutOnTheQueueFoundThroughTheLocator() throws Exception {
        ActiveMQConnectionFactory factory = new ActiveMQConnectionFactory("vm://mail?broker.persistent=false&broker.useJmx=false");
        // Trusting all packages lets the ObjectMessage deserialize MailInfo and its attachment on
        // the receiving side.
        factory.setTrustAllPackages(true);
        // These are the names that sendToQueue is given, so it must find both through JNDI.
        TestSupport.bind("jms/MailQCF", factory);
        TestSupport.bind("jms/MailQueue", new ActiveMQQueue("outgoing.mail"));
        QueueConnection connection = factory.createQueueConnection();
        try {
            connection.start();
            QueueSession session = connection.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
            Queue queue = session.createQueue("outgoing.mail");
            javax.jms.QueueReceiver receiver = session.createReceiver(queue);

            MailInfo info = new MailInfo("Queued", "later", "a@example.com", new String[] { "b@example.com" }, null,
                    new DataSource[] { new javax.mail.util.ByteArrayDataSource("1;2".getBytes(), "text/csv") });
            new MailUtil("localhost").sendToQueue(info, "jms/MailQCF", "jms/MailQueue");

            // Waits up to 5000 ms for the queued MailInfo.
            ObjectMessage message = (ObjectMessage) receiver.receive(5000);
            MailInfo back = (MailInfo) message.getObject();
            assertEquals("Queued", back.getSubject());
            assertEquals("b@example.com", back.getToAddresses()[0]);
            assertEquals("1;2", IOUtil.convertStreamToString(back.getAttachments()[0].getInputStream()));
        } finally {
            connection.close();
        }
    }
}
