/*
 * Checks ControllerUtils on two fronts. Given a TrimPropertyEditorRegistrar,
 * registerCustomDateEditor lets a WebDataBinder trim strings and parse ISO text with an offset
 * into the legacy and java.time date types. It also parses plain time and date text into the
 * java.sql types and shows each bound value back as text. getInfo scans a package for controllers
 * and describes each mapped method by URL, HTTP methods, consumed types and MethodInfo comment.
 */
package com.velralio.nsp.common.web.spring.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velralio.nsp.common.util.MethodInfo;
import com.velralio.nsp.common.web.spring.TrimPropertyEditorRegistrar;

import java.sql.Time;
import java.sql.Timestamp;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.springframework.beans.MutablePropertyValues;
import org.springframework.stereotype.Controller;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.WebDataBinder;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

public class ControllerUtilsTest {

    /**
     * Holds one property per supported date type. The name starts as "unchanged", so a failed bind
     * would show.
     */
    public static class Form {
        private String name = "unchanged";
        private Date date;
        private Calendar calendar;
        private Timestamp timestamp;
        private Time time;
        private java.sql.Date sqlDate;
        private Instant instant;
        private ZonedDateTime zoned;
        private OffsetDateTime offset;

        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public Date getDate() { return date; }
        public void setDate(Date date) { this.date = date; }
        public Calendar getCalendar() { return calendar; }
        public void setCalendar(Calendar calendar) { this.calendar = calendar; }
        public Timestamp getTimestamp() { return timestamp; }
        public void setTimestamp(Timestamp timestamp) { this.timestamp = timestamp; }
        public Time getTime() { return time; }
        public void setTime(Time time) { this.time = time; }
        public java.sql.Date getSqlDate() { return sqlDate; }
        public void setSqlDate(java.sql.Date sqlDate) { this.sqlDate = sqlDate; }
        public Instant getInstant() { return instant; }
        public void setInstant(Instant instant) { this.instant = instant; }
        public ZonedDateTime getZoned() { return zoned; }
        public void setZoned(ZonedDateTime zoned) { this.zoned = zoned; }
        public OffsetDateTime getOffset() { return offset; }
        public void setOffset(OffsetDateTime offset) { this.offset = offset; }
    }

    private static final String ISO = "2020-01-02T03:04:05.678+09:00";

    /**
     * ISO in UTC: 03:04 at +09:00 is 18:04 of the previous day, so every parsed type must hold
     * this epoch-millisecond value.
     */
    private static final long MILLIS = Instant.parse("2020-01-01T18:04:05.678Z").toEpochMilli();

    @Test
    public void formBindingTrimsStringsAndParsesAndShowsDates() throws Exception {
        Form form = new Form();
        WebDataBinder binder = new WebDataBinder(form, "form");
        ControllerUtils.registerCustomDateEditor(binder, new TrimPropertyEditorRegistrar());

        MutablePropertyValues values = new MutablePropertyValues();
        // A leading space and tab and a trailing space surround a name with a surrogate pair
        // inside. The expected Taro shows the pair is removed along with the whitespace.
        values.add("name", " \tTa\uD842\uDFB7ro ");
        for (String field : new String[] { "date", "calendar", "timestamp", "instant", "zoned", "offset" }) {
            values.add(field, ISO);
        }
        // The java.sql Time and Date properties get plain time-only and date-only text.
        values.add("time", "03:04:05");
        values.add("sqlDate", "2020-01-02");
        binder.bind(values);
        BindingResult result = binder.getBindingResult();
        // The error list is the failure message, so a broken bind names its field.
        assertEquals(result.getAllErrors().toString(), 0, result.getErrorCount());

        assertEquals("Taro", form.getName());
        assertEquals(MILLIS, form.getDate().getTime());
        assertEquals(MILLIS, form.getCalendar().getTimeInMillis());
        assertEquals(MILLIS, form.getTimestamp().getTime());
        assertEquals(MILLIS, form.getInstant().toEpochMilli());
        assertEquals(MILLIS, form.getZoned().toInstant().toEpochMilli());
        assertEquals(MILLIS, form.getOffset().toInstant().toEpochMilli());
        assertEquals("03:04:05", form.getTime().toString());
        assertEquals("2020-01-02", form.getSqlDate().toString());

        // each bound value is shown through its editor as ISO text of the same instant
        for (String field : new String[] { "date", "calendar", "timestamp", "instant", "zoned", "offset" }) {
            // The shown text may carry a different offset from the input, so it is parsed as an
            // OffsetDateTime and only its instant is compared.
            String text = (String) result.getFieldValue(field);
            assertEquals(field + " " + text, MILLIS, OffsetDateTime.parse(text).toInstant().toEpochMilli());
        }
        assertEquals("03:04:05", result.getFieldValue("time"));
        assertEquals("2020-01-02", result.getFieldValue("sqlDate"));
        assertEquals("Taro", result.getFieldValue("name"));

        // empty text binds null and is shown as ""
        binder.bind(new MutablePropertyValues().add("calendar", ""));
        assertEquals(null, form.getCalendar());
        assertEquals("", result.getFieldValue("calendar"));
    }

    /**
     * Mapped under /user; getInfo joins this prefix with each method's path.
     */
    @Controller
    @RequestMapping("/user")
    public static class UserController {
        @RequestMapping(value = "/list", method = RequestMethod.GET)
        @MethodInfo(comments = "lists users")
        public String list() {
            return "list";
        }

        /**
         * The consumes value shows up as the third field of this method's line.
         */
        @RequestMapping(value = "/save", method = RequestMethod.POST, consumes = "application/json")
        public String save() {
            return "save";
        }

        /**
         * Without a RequestMapping this method is not listed.
         */
        public String notMapped() {
            return null;
        }
    }

    @Test
    public void listsControllerUrls() {
        List<String> lines = new ArrayList<String>();
        // A package without controllers yields an empty result.
        assertTrue(ControllerUtils.getInfo("com.velralio.nsp.common.converter").isEmpty());
        for (UrlControllerInfo info : ControllerUtils.getInfo(getClass().getPackage().getName())) {
            // Filtering by type limits the expected lines to UserController's methods.
            if (info.getType() == UserController.class) {
                lines.add(info.toStringSimple() + "\t" + info.getMethodName());
            }
        }
        // Each line gives path, HTTP methods, consumed types and the MethodInfo comment separated
        // by tabs, then the method name. save has no MethodInfo, so its comment prints as null.
        assertEquals("[/user/list\t[GET]\t[]\tlists users\tlist, "
                + "/user/save\t[POST]\t[application/json]\tnull\tsave]", lines.toString());
    }
}
