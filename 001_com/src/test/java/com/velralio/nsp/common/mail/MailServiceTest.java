/*
 * Sends one message through each mail service to a GreenMail SMTP server started for each test,
 * then inspects what arrived. setUp also opens a ThreadContext carrying a mail message id, and
 * both services build the Message-ID header from it and the configured domain. tearDown releases
 * the context before stopping the server. JavaMailService is checked for addresses, headers,
 * priority and multipart layout. OzaccMailService is checked for building mail through an XML
 * Velocity builder with characters that need escaping.
 */
package com.velralio.nsp.common.mail;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.ozacc.mail.impl.XMLVelocityMailBuilderImpl;
import com.velralio.nsp.common.mail.MailContext.Priority;
import com.velralio.nsp.common.util.context.ThreadContext;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.mail.Address;
import javax.mail.BodyPart;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * JavaMailService and OzaccMailService sending through GreenMail on loopback.
 */
public class MailServiceTest {

    /**
     * A new server per test means getReceivedMessages starts empty in each test.
     */
    private GreenMail greenMail;

    @Before
    public void setUp() {
        greenMail = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
        greenMail.start();
        // The thread context must be initialised before the message id can be stored in it.
        ThreadContext.init();
        ThreadContext.setMailMessageId("mid-123");
    }

    @After
    public void tearDown() {
        ThreadContext.release();
        greenMail.stop();
    }

    private int port() {
        return greenMail.getSmtp().getPort();
    }

    @Test
    public void javaMailServiceSendsMailContext() throws Exception {
        JavaMailService service = new JavaMailService();
        service.setHost("127.0.0.1");
        service.setPort(port());
        service.setDomainPartOfMessageId("example.com");

        // Clearing To with null and then adding an address leaves that one address. The sender
        // carries a personal name alongside its address.
        MailContext context = new MailContext().setFromAddress(new MailAddress("from@example.com", "差出人"))
                .setToAddresses((String[]) null).addToAddresses("to@example.com").setCcAddresses("cc@example.com")
                .setBccAddresses("bcc@example.com").setReplyToAddress("reply@example.com").setSubject("件名 subject").setBody("本文 text")
                .setHtmlBody("<p>html</p>").setPriority(Priority.HIGHEST).setHeaders(Map.of("X-Test", "t1"))
                .addFile("attached".getBytes(StandardCharsets.US_ASCII), "a.txt");
        service.sendMail(context);

        MimeMessage[] received = greenMail.getReceivedMessages();
        // One copy each for to, cc and bcc.
        assertEquals(3, received.length);
        MimeMessage mail = received[0];
        // The header is the thread's id "mid-123", then '@', then the domain given to the service.
        assertEquals("<mid-123@example.com>", mail.getHeader("Message-ID", null));
        assertEquals("件名 subject", mail.getSubject());
        assertEquals("差出人", ((InternetAddress) mail.getFrom()[0]).getPersonal());
        assertEquals("to@example.com", mail.getHeader("To", null));
        assertEquals("cc@example.com", mail.getHeader("Cc", null));
        // Bcc gets its own copy but the header is absent from the message.
        assertEquals(null, mail.getHeader("Bcc"));
        assertArrayEquals(new Address[] { new InternetAddress("reply@example.com") }, mail.getReplyTo());
        // Priority.HIGHEST is written both as X-Priority 1 and as Importance High.
        assertEquals("1", mail.getHeader("X-Priority", null));
        assertEquals("High", mail.getHeader("Importance", null));
        assertEquals("t1", mail.getHeader("X-Test", null));

        // The layout is multipart/mixed, whose first part is multipart/alternative holding plain
        // text then HTML, and whose second part is the attachment.
        MimeMultipart mixed = (MimeMultipart) mail.getContent();
        MimeMultipart alternative = (MimeMultipart) mixed.getBodyPart(0).getContent();
        assertEquals("本文 text", alternative.getBodyPart(0).getContent());
        assertEquals("<p>html</p>", alternative.getBodyPart(1).getContent());
        assertTrue(alternative.getBodyPart(1).getContentType().startsWith("text/html"));
        BodyPart attachment = mixed.getBodyPart(1);
        assertEquals("a.txt", attachment.getFileName());
        assertEquals("attached", GreenMailUtil.getBody(attachment));
    }

    @Test
    public void ozaccMailServiceSendsTemplatedMail() throws Exception {
        // OzaccSendMail holds the SMTP host, port and message-id domain, and the service uses it
        // to send what the XML Velocity builder produces.
        OzaccSendMail sendMail = new OzaccSendMail();
        sendMail.setHost("127.0.0.1");
        sendMail.setPort(port());
        sendMail.setDomainPartOfMessageId("example.org");
        OzaccMailService service = new OzaccMailService();
        service.setSendMail(sendMail);
        service.setVelocityMultipleMailBuilder(new XMLVelocityMailBuilderImpl());

        // EscapedMailContext escapes the addresses it builds, so "&" and "'" survive the XML document.
        MailContext context = new EscapedMailContext().setFromAddress("from@example.com")
                .setToAddresses("o'neil&co@example.com").setCcAddresses("cc@example.com")
                .setReplyToAddress("reply@example.com").setSubject("a <b> & c").setBody("line1\nline2 & <x>");
        service.sendMail(context);

        MimeMessage[] received = greenMail.getReceivedMessages();
        // One copy each for To and Cc; this context has no Bcc.
        assertEquals(2, received.length);
        MimeMessage mail = received[0];
        assertEquals("<mid-123@example.org>", mail.getHeader("Message-ID", null));
        // The address comes back with its apostrophe and ampersand intact after passing through
        // the XML template.
        assertEquals("o'neil&co@example.com", ((InternetAddress) mail.getRecipients(MimeMessage.RecipientType.TO)[0])
                .getAddress());
        assertEquals("from@example.com", ((InternetAddress) mail.getFrom()[0]).getAddress());
        assertEquals("reply@example.com", ((InternetAddress) mail.getReplyTo()[0]).getAddress());
        assertEquals("a <b> & c", mail.getSubject());
        // The plain body arrives as a String with CRLF line ends, so they are turned back into
        // '\n' and the result trimmed before comparing.
        assertEquals("line1\nline2 & <x>", ((String) mail.getContent()).replace("\r\n", "\n").trim());
    }
}
