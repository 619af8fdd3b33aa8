/*
 * Tests the enterprise logging layer through log4j: service check, performance and summary events
 * go to loggers named after them, and captures attached to those loggers show which events were
 * written and at what level. Further tests cover event renderers, an appender that holds events
 * until a WebLogic transaction commits, an appender that posts serialized events over HTTP, an
 * error-text evaluator, a tracer that dumps method inputs and outputs as XML files and reads them
 * back, stdout and stderr copying, and a line-based messaging log. Captures and appenders are
 * removed in finally blocks because log4j loggers are global to the JVM and would otherwise go on
 * receiving events in later tests.
 */
package jalnotia.platform.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.ObjectInputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;


import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import jalnotia.platform.TestSupport;
import jalnotia.platform.functor.transformers.StringToPropertiesTransformer;
import jalnotia.platform.logging.enterprise.EventServiceFactory;
import jalnotia.platform.logging.enterprise.GUIDFactory;
import jalnotia.platform.logging.enterprise.OperationPerformanceSummaryEvent;
import jalnotia.platform.logging.enterprise.PerformanceEvent;
import jalnotia.platform.logging.enterprise.PropertiesRenderer;
import jalnotia.platform.logging.enterprise.ServiceCheckEvent;
import jalnotia.platform.logging.enterprise.appenders.HttpAppender;
import jalnotia.platform.logging.enterprise.appenders.WebLogicApplicationLifecycleListener;
import jalnotia.platform.logging.enterprise.appenders.WebLogicTransactionalAppender;
import jalnotia.platform.logging.enterprise.layout.SimpleServiceCheckEventRenderer;
import jalnotia.platform.logging.enterprise.servicestates.castor.Service;
import jalnotia.platform.logging.util.LogComponent;
import jalnotia.platform.util.DetailXMLMapper;
import weblogic.application.ApplicationContext;
import weblogic.application.ApplicationLifecycleEvent;
import weblogic.transaction.TransactionManager;
import weblogic.transaction.TxHelper;

public class LoggingTest {

    /**
     * The event service is fetched per event, so each type of event reaches its own logger.
     */
    private static void record(ServiceCheckEvent event) {
        EventServiceFactory.getInstance(event).recordEvent(event);
    }

    @Test
    public void eventsReachTheirLoggerAtTheirLevel() {
        // Service check events for test.levels are expected on event.serviceCheck.test.levels,
        // where this capture listens.
        TestSupport.Capture checks = new TestSupport.Capture("event.serviceCheck.test.levels");
        TestSupport.Capture perf = new TestSupport.Capture("event.performance.checkout");
        TestSupport.Capture summary = new TestSupport.Capture("event.performance.summary.operation");
        try {
            // The status changes with every check, so each of the four is written.
            record(ServiceCheckEvent.createServiceCheckWarning("test.levels", "slow"));
            record(ServiceCheckEvent.createServiceCheckCritical("test.levels", "down", new RuntimeException("x")));
            record(ServiceCheckEvent.createServiceCheckUnknown("test.levels", "lost"));
            record(ServiceCheckEvent.createServiceCheckOk("test.levels"));
            List<Level> levels = new ArrayList<Level>();
            for (LoggingEvent e : checks.events) {
                levels.add(e.getLevel());
            }
            // Warning maps to WARN, critical to ERROR, unknown to FATAL and OK to INFO.
            assertEquals(List.of(Level.WARN, Level.ERROR, Level.FATAL, Level.INFO), levels);
            // Only the critical check carried an exception, and it arrives as throwable
            // information.
            assertTrue(checks.events.get(1).getThrowableInformation() != null);

            // Performance events log to event.performance plus the operation name, here checkout.
            PerformanceEvent timing = new PerformanceEvent("checkout");
            timing.start();
            timing.stop();
            EventServiceFactory.getInstance(timing).recordEvent(timing);
            OperationPerformanceSummaryEvent op = new OperationPerformanceSummaryEvent("Cart.pay()", "a>b", 10, 25);
            EventServiceFactory.getInstance(op).recordEvent(op);
            assertEquals(1, perf.events.size());
            assertEquals(Level.INFO, perf.events.get(0).getLevel());
            // The logged message is the event object itself, not its text.
            assertTrue(perf.events.get(0).getMessage() == timing);
            assertEquals(1, summary.events.size());
        } finally {
            checks.close();
            perf.close();
            summary.close();
        }
        // Each call gives a fresh GUID.
        assertNotEquals(GUIDFactory.getGUID(), GUIDFactory.getGUID());
    }

    @Test
    public void serviceChecksAreLoggedOnChangeAndTheConfiguredOkCountAfterRecovery() {
        TestSupport.Capture recovering = new TestSupport.Capture("event.serviceCheck.test.recovering");
        TestSupport.Capture plain = new TestSupport.Capture("event.serviceCheck.test.plain");
        TestSupport.Capture always = new TestSupport.Capture("event.serviceCheck.test.always");
        try {
            // Repeated OKs with no change in status write nothing after the first.
            for (int i = 0; i < 3; i++) {
                record(ServiceCheckEvent.createServiceCheckOk("test.plain"));
            }
            record(ServiceCheckEvent.createServiceCheckCritical("test.plain", "down"));
            record(ServiceCheckEvent.createServiceCheckOk("test.plain"));
            record(ServiceCheckEvent.createServiceCheckOk("test.plain"));
            // first OK, the change to critical, the recovery
            assertEquals(3, plain.events.size());

            // Two criticals in a row are both written, so failures are logged even without a
            // change in status.
            record(ServiceCheckEvent.createServiceCheckCritical("test.recovering", "down"));
            record(ServiceCheckEvent.createServiceCheckCritical("test.recovering", "still down"));
            for (int i = 0; i < 6; i++) {
                record(ServiceCheckEvent.createServiceCheckOk("test.recovering"));
            }
            // both failures, then three OK notifications from monitoredServices.xml
            assertEquals(5, recovering.events.size());

            // test.always is expected to write every OK, four of four.
            for (int i = 0; i < 4; i++) {
                record(ServiceCheckEvent.createServiceCheckOk("test.always"));
            }
            assertEquals(4, always.events.size());
        } finally {
            recovering.close();
            plain.close();
            always.close();
        }
    }

    @Test
    public void renderers() {
        // A critical status renders as code 2, as both renderers show.
        ServiceCheckEvent event = ServiceCheckEvent.createServiceCheckCritical("jdbc/DS", "no connection");
        // The simple renderer writes tab-separated key=value pairs in a fixed order: service,
        // status, guid, message.
        String simple = new SimpleServiceCheckEventRenderer().doRender(event);
        assertEquals("service=jdbc/DS\tstatus=2\tguid=" + event.getGuid() + "\tmessage=no connection", simple);

        // The properties renderer's output parses back into Properties, with the same values under
        // serviceName, statusCode and message.
        Properties p = StringToPropertiesTransformer.getInstance().toProperties(new PropertiesRenderer().doRender(event));
        assertEquals("jdbc/DS", p.getProperty("serviceName"));
        assertEquals("2", p.getProperty("statusCode"));
        assertEquals("no connection", p.getProperty("message"));
    }

    @Test
    public void transactionalAppenderReleasesEventsOnCommitAndDropsThemOnRollback() throws Exception {
        // Serves as the nested appender that receives whatever the transactional appender
        // releases.
        TestSupport.Capture nested = new TestSupport.Capture("test.tx.unused");
        WebLogicTransactionalAppender appender = new WebLogicTransactionalAppender();
        appender.addAppender(nested);
        Logger logger = Logger.getLogger("test.tx");
        logger.addAppender(appender);
        TransactionManager tm = TxHelper.getTransactionManager();
        WebLogicApplicationLifecycleListener listener = new WebLogicApplicationLifecycleListener();
        // The application name shop gives the resource name JALNOTIA_XA_RESOURCE_shop used at the
        // end.
        ApplicationLifecycleEvent lifecycle = new ApplicationLifecycleEvent(new ApplicationContext("shop"));
        try {
            // Logged with no transaction active; it passes straight through.
            logger.info("before start");
            // postStop in the finally block pairs with this call; the registration at the end only
            // succeeds once postStop has released the resource name.
            listener.preStart(lifecycle);

            tm.begin();
            // Inside the transaction the event is held, so the nested appender still has only the
            // earlier one.
            logger.info("committed");
            assertEquals(List.of("before start"), nested.messages());
            tm.commit();
            assertEquals(List.of("before start", "committed"), nested.messages());

            tm.begin();
            // Dropped by the rollback; the next event, outside any transaction, goes straight
            // through.
            logger.info("rolled back");
            tm.rollback();
            logger.info("no transaction");
            assertEquals(List.of("before start", "committed", "no transaction"), nested.messages());
        } finally {
            listener.postStop(lifecycle);
            logger.removeAppender(appender);
        }
        // unregistered: the name is free again
        tm.registerDynamicResource("JALNOTIA_XA_RESOURCE_shop", appender);
        tm.unregisterResource("JALNOTIA_XA_RESOURCE_shop");
    }

    @Test
    public void httpAppenderPostsEachEvent() throws Exception {
        final List<LoggingEvent> received = Collections.synchronizedList(new ArrayList<LoggingEvent>());
        // Port 0 binds a free port, read back below to build the appender URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/log", new HttpHandler() {
            public void handle(HttpExchange exchange) {
                try {
                    // The body is a Java-serialized LoggingEvent; status 204 with length -1 sends
                    // no response body.
                    received.add((LoggingEvent) new ObjectInputStream(exchange.getRequestBody()).readObject());
                    exchange.sendResponseHeaders(204, -1);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
        HttpAppender appender = new HttpAppender();
        appender.setUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/log");
        Logger logger = Logger.getLogger("test.http");
        logger.addAppender(appender);
        try {
            logger.warn("first");
            logger.error("second");
        } finally {
            logger.removeAppender(appender);
            server.stop(0);
        }
        // The server is stopped before these checks, so both posts are expected to have finished
        // during the log calls.
        assertEquals(2, received.size());
        assertEquals("second", received.get(1).getRenderedMessage());
        assertEquals(Level.ERROR, received.get(1).getLevel());
        // with the endpoint gone, the code that logs goes on
        logger.addAppender(appender);
        try {
            logger.warn("nobody listens");
        } finally {
            logger.removeAppender(appender);
        }
    }

    @Test
    public void eventEvaluatorTriggersOnConfiguredTexts() {
        EventEvaluator evaluator = new EventEvaluator();
        Logger logger = Logger.getLogger("test.evaluator");
        // A message holding SQLException text triggers; ordinary text does not.
        assertTrue(evaluator.isTriggeringEvent(new LoggingEvent("x", logger, Level.ERROR, "java.sql.SQLException: gone", null)));
        assertFalse(evaluator.isTriggeringEvent(new LoggingEvent("x", logger, Level.ERROR, "all fine", null)));
        // an object message, as logger.error(exception) gives, is evaluated as rendered
        assertTrue(evaluator.isTriggeringEvent(new LoggingEvent("x", logger, Level.ERROR, new SQLException("ORA-00942 table missing"), null)));
    }

    @Test
    public void tracerDumpsAndReadsBack() throws Exception {
        Service detail = new Service();
        detail.setName("loan");
        detail.setOkNotificationCount(1200);
        // Takes a case name and a mapper for the XML; the dump directory is derived from the
        // calling test.
        MethodExecutionTracer tracer = MethodExecutionTracer.getInstance("case1", new DetailXMLMapper());
        tracer.writeInputs(new Object[] { detail, null });
        tracer.writeOutput(detail);
        tracer.writeIntermediate("step1", new Object[] { detail });
        // The base path holds the test class's package and name, the test method and the case
        // name, followed by a further part.
        String base = tracer.getBaseDirectory(tracer);
        assertTrue(base, base.startsWith("target/trace/jalnotia/platform/logging/LoggingTest/tracerDumpsAndReadsBack/case1/"));
        // Inputs are named by position, index-className.xml; the output file has no index, and
        // each intermediate step gets a folder named after the step.
        File input = new File(base, "inputs/0-" + Service.class.getName() + ".xml");
        assertTrue(input.isFile());
        assertTrue(new File(base, "output/" + Service.class.getName() + ".xml").isFile());
        assertTrue(new File(base, "step1/0-" + Service.class.getName() + ".xml").isFile());

        // read back from the class path, as the unit tests built from the dumps do
        File dumps = new File(MethodExecutionTracer.class.getResource("/main.properties").toURI()).getParentFile();
        File copy = new File(dumps, "tracedump/inputs/" + input.getName());
        copy.getParentFile().mkdirs();
        Files.copy(input.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
        MethodExecutionTracer reader = new MethodExecutionTracer();
        // Reads inputs/0-className.xml under the given class path folder and maps it back to a
        // Service.
        Service back = (Service) reader.readInputs(Service.class, 0, "/tracedump");
        assertEquals("loan", back.getName());
        assertEquals(1200, back.getOkNotificationCount());
        assertTrue(reader.readInputsAsString(Service.class, 0, "/tracedump").contains("loan"));
    }

    @Test
    public void saveOutputCopiesStdoutAndStderrToAFile() throws Exception {
        File file = File.createTempFile("saved", ".txt");
        // Both streams are copied to this file until stop.
        SaveOutput.start(file.getPath());
        System.out.println("to stdout");
        System.err.println("to stderr");
        SaveOutput.stop();
        // Read after stop, once the copying has ended.
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        assertTrue(text, text.contains("to stdout"));
        assertTrue(text, text.contains("to stderr"));
        file.delete();
    }

    @Test
    public void messagingLogWritesLinesWithContextUpToTheDebugLevel() throws Exception {
        // Deleted first so that only this test's lines are counted.
        File file = new File("target/messaging.log");
        file.delete();
        LogComponent billing = new LogComponent("billing");
        // Set once, the context then shows in brackets on each following line.
        MessagingLog.setContext("order-17");
        MessagingLog.write("INFO", billing, "charge", "charged 10");
        // Level 1 is expected to be written and level 2 hidden, so only two lines reach the file.
        MessagingLog.writeDebug(1, billing, "charge", "debug shown");
        MessagingLog.writeDebug(2, billing, "charge", "debug hidden");
        List<String> lines = Files.readAllLines(file.toPath());
        assertEquals(2, lines.size());
        // A line ends with level, component, operation, bracketed context and text; the debug line
        // is checked only from the component on.
        assertTrue(lines.get(0), lines.get(0).endsWith("INFO billing charge [order-17] charged 10"));
        assertTrue(lines.get(1), lines.get(1).endsWith("billing charge [order-17] debug shown"));
    }
}
