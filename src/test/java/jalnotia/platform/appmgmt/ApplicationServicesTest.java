/*
 * Exercises the application-management services through their public entry points. It covers
 * config-set lookup, event dispatch through the event manager and listener registry, monitors
 * feeding the performance profile, the access-logger factory, domain settings, launch flags,
 * exception root causes and detail-bean identity. Several of these are process-wide singletons
 * (EventMgr, ListenerRegistry, DomainNameProperty, the profile statics), so what one test
 * registers or records stays for the rest of the JVM run. Each test builds its own inputs, drives
 * the service, and reads the results back through the same service to assert on them.
 */
package jalnotia.platform.appmgmt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.EventListener;
import java.util.List;

import javax.servlet.FilterConfig;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.Test;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockServletConfig;

import jalnotia.platform.accesslogging.HttpAccessLogger;
import jalnotia.platform.accesslogging.HttpAccessLoggerFactoryProvider;
import jalnotia.platform.accesslogging.JDBCHttpAccessDetail;
import jalnotia.platform.appmgmt.config.configmgr.ConfigMgr;
import jalnotia.platform.appmgmt.config.configmgr.ConfigMgrFactory;
import jalnotia.platform.appmgmt.config.configmgr.ConfigSetUnavailableException;
import jalnotia.platform.config.DomainNameProperty;
import jalnotia.platform.config.Launch;
import jalnotia.platform.entities.BaseDetailBean;
import jalnotia.platform.exceptions.JalnotiaException;
import jalnotia.platform.exceptions.JalnotiaRuntimeException;
import jalnotia.platform.exceptions.LoggedJalnotiaException;
import jalnotia.platform.exceptions.messaging.MessagingException;
import jalnotia.platform.exceptions.messaging.StatusCodes;
import jalnotia.platform.framework.event.Event;
import jalnotia.platform.framework.event.EventDispatcher;
import jalnotia.platform.framework.event.EventMgr;
import jalnotia.platform.framework.event.ListenerRegistry;
import jalnotia.platform.monitoring.PerformanceProfile;
import jalnotia.platform.monitoring.PerformanceProfileDetail;
import jalnotia.platform.monitoring.PerformanceProfileMgr;
import jalnotia.platform.monitoring.PerformanceProfileMgrHome;
import jalnotia.platform.monitoring.SystemStatisticsAggregate;
import jalnotia.platform.monitoring.jdbctransaction.JdbcTransactionSystemMonitor;
import jalnotia.platform.monitoring.partnerSystem.PartnerSystemMonitor;
import jalnotia.platform.monitoring.remoteSystem.RemoteSystemMonitor;
import jalnotia.platform.monitoring.transaction.TransactionStatistics;
import jalnotia.platform.monitoring.transaction.TransactionStatisticsAggregate;
import jalnotia.platform.monitoring.webservice.WebServicesSystemMonitor;
import jalnotia.platform.TestSupport;

public class ApplicationServicesTest {

    @Test
    public void configSetsComeFromTheClassPath() throws Exception {
        // The test expects the non-full manager. It reads one config set two ways: as parsed
        // properties and as the raw stream.
        ConfigMgr mgr = ConfigMgrFactory.getConfigMgr();
        assertFalse(ConfigMgrFactory.isFullVersion());
        assertEquals("USD", mgr.getConfigSet("jalnotia/configsets/pricing.properties").getProperty("pricing.currency"));
        // readAllBytes drains the whole stream. new String then uses the platform charset, which
        // is enough for this ASCII content.
        assertTrue(new String(mgr.getConfigSetStream("jalnotia/configsets/pricing.properties").readAllBytes())
                .startsWith("pricing.currency=USD"));
        // An unknown set must raise ConfigSetUnavailableException; reaching fail means the lookup
        // returned normally.
        try {
            mgr.getConfigSet("jalnotia/configsets/absent.properties");
            fail("an unknown config set was found");
        } catch (ConfigSetUnavailableException expected) {
        }
    }

    /**
     * Two distinct event classes let the registry be checked for keeping listeners apart by event
     * class.
     */
    public static class PaymentEvent extends Event {
        public PaymentEvent(Object source) {
            super(source);
        }
    }

    public static class RefundEvent extends Event {
        public RefundEvent(Object source) {
            super(source);
        }
    }

    /**
     * Collects the source of every event handed to it, in arrival order, so assertions can compare
     * it with List.of(...).
     */
    public static class Recorder implements EventListener {
        final List<Object> seen = new ArrayList<Object>();
    }

    /**
     * Casts every listener to Recorder, so only Recorder listeners may be registered for events it
     * dispatches; any other listener type would throw ClassCastException here.
     */
    public static class RecordingDispatcher extends EventDispatcher {
        protected void processEvent(Event event, EventListener listener) {
            ((Recorder) listener).seen.add(event.getSource());
        }
    }

    @Test
    public void dispatchedEventsReachTheListenersOfTheirClassOnly() throws Exception {
        // One dispatcher is registered by class and the other by instance, so both registration
        // forms are exercised. EventMgr is a singleton, so these registrations last for the whole
        // JVM.
        EventMgr.getInstance().registerEventDispatcher(PaymentEvent.class, RecordingDispatcher.class);
        EventMgr.getInstance().registerEventDispatcher(RefundEvent.class, new RecordingDispatcher());
        Recorder payments = new Recorder();
        Recorder refunds = new Recorder();
        ListenerRegistry.getInstance().addListener(PaymentEvent.class, payments);
        ListenerRegistry.getInstance().addListener(RefundEvent.class, refunds);
        // The static dispatchEvent is expected to find the dispatcher for the event's class and
        // call it once per listener of that class. So payments should hold only "p1" and refunds
        // only "r1".
        EventDispatcher.dispatchEvent(new PaymentEvent("p1"));
        EventDispatcher.dispatchEvent(new RefundEvent("r1"));
        assertEquals(List.of("p1"), payments.seen);
        assertEquals(List.of("r1"), refunds.seen);
        try {
            // PaymentEvent already has a dispatcher from above, so a second registration for the
            // same event class must throw EventException.
            EventMgr.getInstance().registerEventDispatcher(PaymentEvent.class, RecordingDispatcher.class);
            fail("a second dispatcher was registered");
        } catch (jalnotia.platform.framework.event.EventException expected) {
        }
        // After removal, "p2" is dispatched with no payment listener, so payments.seen must still
        // be exactly ["p1"].
        ListenerRegistry.getInstance().removeListener(PaymentEvent.class, payments);
        EventDispatcher.dispatchEvent(new PaymentEvent("p2"));
        assertEquals(List.of("p1"), payments.seen);

        // listeners removed while the registry's list is gone through
        ListenerRegistry.getInstance().addListener(RefundEvent.class, new Recorder());
        ListenerRegistry.getInstance().addListener(RefundEvent.class, new Recorder());
        // Three listeners are in the list here: refunds from above plus the two new Recorders. The
        // loop removes each one while walking listeners(...), and the test expects no
        // ConcurrentModificationException and no skipped entry, leaving none registered.
        for (Object listener : ListenerRegistry.getInstance().listeners(RefundEvent.class)) {
            ListenerRegistry.getInstance().removeListener(RefundEvent.class, (EventListener) listener);
        }
        assertFalse(ListenerRegistry.getInstance().hasListener(RefundEvent.class));
    }

    @Test
    public void monitorsFeedTheSortedPerformanceProfile() throws Exception {
        // "quote" runs twice and "approve" once, all against the same remote system, giving two
        // remote aggregates. Each run keeps the order start, setRemoteSystem, setStartTiming, end.
        for (String name : new String[] { "quote", "approve", "quote" }) {
            RemoteSystemMonitor.start(name);
            RemoteSystemMonitor.setRemoteSystem("bureau");
            RemoteSystemMonitor.setStartTiming();
            RemoteSystemMonitor.end();
        }
        // The remote and partner monitors are driven through static calls, while the web-service
        // and JDBC monitors are instances. Each follows the same start, setStartTiming, end order.
        PartnerSystemMonitor.start("partner.sync");
        PartnerSystemMonitor.setStartTiming();
        PartnerSystemMonitor.end();
        WebServicesSystemMonitor ws = new WebServicesSystemMonitor();
        ws.start("ws.lookup");
        ws.setStartTiming();
        ws.end();
        JdbcTransactionSystemMonitor jdbc = new JdbcTransactionSystemMonitor();
        jdbc.start("jdbc.save");
        jdbc.setStartTiming();
        jdbc.end();
        // Three transactions, each timed 1040 - 1000 = 40 ms with one read query. "Loans.save"
        // appears twice and "Accounts.open" once.
        for (String caller : new String[] { "Loans.save", "Accounts.open", "Loans.save" }) {
            TransactionStatistics ts = new TransactionStatistics();
            ts.setRequestName(caller);
            ts.setStartTime(1000);
            ts.setEndTime(1040);
            ts.getReadQueries().add("select 1 from dual");
            PerformanceProfile.addTransactionExecutionData(ts);
        }
        PerformanceProfile.addTimedOutQuery("select * from slow");

        // The profile is read through a manager made by the home singleton, after all data above
        // has been fed in.
        PerformanceProfileMgr mgr = PerformanceProfileMgrHome.getInstance().createPerformanceProfileMgr();
        PerformanceProfileDetail detail = mgr.getPerformanceProfileDetail();
        List remote = detail.getSystemStatistics(PerformanceProfile.REMOTE_SYSTEM_STATISTICS);
        // The remote list is expected to be sorted by request name, so "approve" comes before
        // "quote". The second entry, "quote", carries its 2 executions.
        assertEquals("approve", ((SystemStatisticsAggregate) remote.get(0)).getRequestName());
        assertEquals(2, ((SystemStatisticsAggregate) remote.get(1)).getNumberOfExecutions());
        assertEquals(1, detail.getSystemStatistics(PerformanceProfile.PARTNER_SYSTEM_STATISTICS).size());
        assertEquals(1, detail.getSystemStatistics(PerformanceProfile.WEBSERVICE_SYSTEM_STATISTICS).size());
        assertEquals(1, detail.getSystemStatistics(PerformanceProfile.JDBCTRANSACTION_SYSTEM_STATISTICS).size());
        List transactions = detail.getTransactionStatistics();
        // Transactions are sorted by name too: "Accounts.open" precedes "Loans.save".
        assertEquals("Accounts.open", ((TransactionStatisticsAggregate) transactions.get(0)).getRequestName());
        TransactionStatisticsAggregate loans = mgr.getTransactionStatistics("Loans.save");
        assertEquals(2, loans.getNumberOfExecutions());
        // Both Loans.save runs took 40 ms, so the average is (40 + 40) / 2 = 40. Each run had one
        // read query, so the average read count is 1.
        assertEquals(40, loans.getAverageExecutionTimeInMilliSeconds());
        assertEquals(1, loans.getAverageReadSQLStatementCount());
        assertTrue(detail.getTimedoutQueries().contains("select * from slow"));
        // The detail is expected to be a snapshot: a timed-out query added after it was taken must
        // not appear in it.
        PerformanceProfile.addTimedOutQuery("select * from later");
        assertFalse(detail.getTimedoutQueries().contains("select * from later"));
        // The reported level is boxed to Integer and must match the static statistics level at
        // this moment.
        assertEquals(Integer.valueOf(TransactionStatistics.getStatisticsLevel()), detail.getCurrentTransactionStatisticsLevel());

        // Reset takes an array of request names. Afterwards "Loans.save" still returns an
        // aggregate, but with zero executions.
        mgr.resetTransactionStatistics(new String[] { "Loans.save" });
        assertEquals(0, mgr.getTransactionStatistics("Loans.save").getNumberOfExecutions());
    }

    /**
     * Its only behavior is keeping the FilterConfig it is given, so the test can check that the
     * factory passed its own config through.
     */
    public static class RecordingAccessLogger implements HttpAccessLogger {
        FilterConfig config;

        public void logRequest(HttpServletRequest request, HttpServletResponse response, Date startTime) {
        }

        public void flushLog() {
        }

        public void setFilterConfig(FilterConfig filterConfig) {
            config = filterConfig;
        }
    }

    @Test
    public void accessLoggerComesFromTheFilterConfigAndCapturesRequestFields() throws Exception {
        MockFilterConfig config = new MockFilterConfig("accessLog");
        // The factory is expected to instantiate the class named in the loggerClassName init
        // parameter and hand it this same config.
        config.addInitParameter("loggerClassName", RecordingAccessLogger.class.getName());
        HttpAccessLogger logger = HttpAccessLoggerFactoryProvider.getFactory().getLogger(config);
        assertTrue(logger instanceof RecordingAccessLogger);
        assertSame(config, ((RecordingAccessLogger) logger).config);
        // The no-argument getLogger must return the logger already built from the config, so the
        // factory keeps that instance.
        assertSame(logger, HttpAccessLoggerFactoryProvider.getFactory().getLogger());

        MockHttpServletRequest request = new MockHttpServletRequest("POST", "/loans/apply");
        request.setQueryString("step=2");
        request.addHeader("User-Agent", "TestBrowser/1.0");
        request.addHeader("Referer", "http://lender.example/start");
        request.setRemoteAddr("127.0.0.9");
        request.setServerName("lender.example");
        request.setServerPort(8080);
        // A 12-byte body is expected to be reported as csbytes 12.
        request.setContent(new byte[12]);
        JDBCHttpAccessDetail detail = new JDBCHttpAccessDetail();
        // Copies the method, URI stem and query, User-Agent and Referer headers, client address,
        // server port and server name into the detail.
        detail.populateBasicRequestInfo(request);
        assertEquals("POST", detail.getCsMethod());
        assertEquals("/loans/apply", detail.getCsURIStem());
        assertEquals("step=2", detail.getCsURIQuery());
        assertEquals("TestBrowser/1.0", detail.getCsUserAgent());
        assertEquals("http://lender.example/start", detail.getCsReferer());
        assertEquals("127.0.0.9", detail.getCIP());
        // The port is held as a String, so 8080 compares as "8080".
        assertEquals("8080", detail.getsPort());
        assertEquals("lender.example", detail.getsSitename());
        assertEquals(Integer.valueOf(12), detail.getCsbytes());
    }

    @Test
    public void domainSettingsAreValidatedOnInitialization() {
        // DomainNameProperty is a singleton, so the failed and then successful initialize calls
        // act on the same instance.
        DomainNameProperty domain = DomainNameProperty.getInstance();
        MockServletConfig bad = new MockServletConfig();
        bad.addInitParameter(DomainNameProperty.SERVER_NAME_INIT_PARAM, "www.lender.example");
        // "eighty" is not a number, so initialize must throw IllegalStateException and leave the
        // property still needing initialization.
        bad.addInitParameter(DomainNameProperty.HTTP_PORT_INIT_PARAM, "eighty");
        try {
            domain.initialize(bad);
            fail("an invalid port was accepted");
        } catch (IllegalStateException expected) {
        }
        assertTrue(domain.needsInitialization());

        // initialize takes a FilterConfig here after a ServletConfig above, so both config kinds
        // are accepted.
        MockFilterConfig good = new MockFilterConfig();
        good.addInitParameter(DomainNameProperty.SERVER_NAME_INIT_PARAM, "www.lender.example");
        good.addInitParameter(DomainNameProperty.HTTP_PORT_INIT_PARAM, "80");
        good.addInitParameter(DomainNameProperty.SECURE_SERVER_INIT_PARAM, "secure.lender.example");
        good.addInitParameter(DomainNameProperty.HTTPS_PORT_INIT_PARAM, "443");
        good.addInitParameter(DomainNameProperty.DATA_SOURCE_JNDI_NAME, "jdbc/WebDS");
        domain.initialize(good);
        assertEquals("www.lender.example:80", domain.getServerDomainString());
        assertEquals("secure.lender.example:443", domain.getSecureServerDomainString());
        assertEquals("jdbc/WebDS", domain.getJNDINameForDataSource());
        // Expected rules: host:port with a nonzero port and no space in the host. So "host:8443"
        // passes, while "host:0" and "bad host:80" fail.
        assertTrue(DomainNameProperty.isValidDomainString("host:8443"));
        assertFalse(DomainNameProperty.isValidDomainString("host:0"));
        assertFalse(DomainNameProperty.isValidDomainString("bad host:80"));
    }

    @Test
    public void launchFlagsAreOnOnlyWhenSetToTrue() {
        // A key that is absent from the configuration reads as off.
        assertFalse(Launch.enabled("no.such.flag"));
        // main.properties holds jalnotia.mail.smtpHost=localhost: a value, not "true"
        assertFalse(Launch.enabled("jalnotia.mail.smtpHost"));
    }

    @Test
    public void exceptionsGiveTheirRootCauseAndLogTheLoggedOnes() {
        // getRootCause walks the cause chain: the wrapper, then RuntimeException "outer", then the
        // SQLException, which has no cause and is returned.
        SQLException root = new SQLException("disk full");
        JalnotiaException wrapped = new JalnotiaException("save failed", new RuntimeException("outer", root));
        assertSame(root, wrapped.getRootCause());
        // This chain ends in an Error, and the expected root is the RuntimeException above it, not
        // the AssertionError.
        RuntimeException overError = new RuntimeException("outer", new AssertionError("broken"));
        assertSame(overError, new JalnotiaException("check failed", overError).getRootCause());
        // The static form is expected to give the same innermost SQLException for a runtime
        // wrapper.
        assertSame(root, JalnotiaRuntimeException.getRootCause(new JalnotiaRuntimeException(new RuntimeException(root))));

        // Captures messages on the logger named after LoggedJalnotiaException. It is closed in
        // finally so the capture never outlives this test.
        TestSupport.Capture log = new TestSupport.Capture(LoggedJalnotiaException.class.getName());
        try {
            // Only the constructor runs here, and the test expects it to log the message exactly
            // once.
            new LoggedJalnotiaException("audit this");
            assertEquals(List.of("audit this"), log.messages());
        } finally {
            log.close();
        }

        // A known status code maps to fixed text. Code 42 has no entry and must throw
        // MessagingException.
        assertEquals("Message receive operation timed out.", StatusCodes.getStatusMessage(StatusCodes.MSG_RECEIVE_TIMED_OUT));
        try {
            StatusCodes.getStatusMessage(42);
            fail("an unknown status code had a message");
        } catch (MessagingException expected) {
        }
    }

    @Test
    public void detailBeansAreEqualByIdAndSerializeIt() throws Exception {
        // Before any id is set, two beans are unequal though each equals itself, so equality falls
        // back to identity until ids exist.
        BaseDetailBean a = new BaseDetailBean();
        BaseDetailBean b = new BaseDetailBean();
        assertFalse(a.isInitialized());
        assertNotEquals(a, b);
        assertEquals(a, a);
        // Once both carry id 77, they must be equal and hash alike.
        a.setId(77);
        b.setId(77);
        assertEquals(a, b);
        assertEquals(a.hashCode(), b.hashCode());
        // A Java serialization round trip through a byte array must keep the id.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(a);
        BaseDetailBean copy = (BaseDetailBean) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals(77, copy.getId());
    }
}
