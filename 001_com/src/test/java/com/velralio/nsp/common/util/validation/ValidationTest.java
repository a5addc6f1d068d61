/*
 * Validates an Account bean whose getters carry the project's constraints, each assigned to groups
 * such as Add, AdminUpdate, AccountUpdate and PasswordUpdate. A constraint runs only when one of
 * its groups is requested. Violations are gathered into a map sorted by property path, which gives
 * a stable toString to compare against. Also covered are the static validate helpers of three
 * validators, image type detection on raw bytes, and an interpolator that pins messages to one
 * locale.
 */
package com.velralio.nsp.common.util.validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.velralio.nsp.common.util.validation.annotation.ImageFileType;
import com.velralio.nsp.common.util.validation.annotation.ImageFileType.FileType;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.ImageIO;
import javax.validation.Configuration;
import javax.validation.ConstraintViolation;
import javax.validation.Validation;
import javax.validation.Validator;
import javax.validation.constraints.NotNull;

import org.junit.Test;

/**
 * Account and tenant input checked through javax.validation with the project's constraints and
 * ValidationMessages.properties.
 */
public class ValidationTest {

    /**
     * Built once from the default factory and shared by all tests. messagesInOneFixedLocale sets
     * the JVM default locale to English before reading an English message from it.
     */
    private static final Validator validator = Validation.buildDefaultValidatorFactory().getValidator();

    /**
     * The class-level Password constraint compares the password and confirm properties and runs
     * for Add and PasswordUpdate only. Its violations are reported on the password path, as the
     * assertions show.
     */
    @Password(passwords = { "password", "confirm" }, groups = { Add.class, PasswordUpdate.class })
    public static class Account {
        // Every default value passes every group, so each test changes only the fields it means to
        // break.
        private String userId = "taro.yamada_01";
        private String tenantId = "tenant-001";
        private String tenantName = "Example";
        private String familyName = "Yamada";
        private String firstName = "Taro";
        private String organization = "";
        private String description = "";
        private String domainName = "example.com";
        // A null external authentication ID passes, unlike a null tenant name, family name or
        // description.
        private String externalAuthId = null;
        private String serviceId = "svc01";
        private String registrationCode = "code 1";
        private String proxyUserId = "proxy";
        private String proxyGroupId = "group";
        private String proxyLoginId = "login";
        // The Java literal holds a backslash and a backquote. ProxyPassword accepts both, while
        // the account password rejects a backslash.
        private String proxyPassword = "pass\\`";
        private String nickname = "taro";
        private String password = "secret!";
        private String confirm = "secret!";

        @UserID(groups = Add.class)
        public String getUserId() { return userId; }
        @TenantID(groups = Add.class)
        public String getTenantId() { return tenantId; }
        @TenantName(groups = { Add.class, AdminUpdate.class })
        public String getTenantName() { return tenantName; }
        @FamilyName(groups = { Add.class, AccountUpdate.class })
        public String getFamilyName() { return familyName; }
        @FirstName(groups = { Add.class, AccountUpdate.class })
        public String getFirstName() { return firstName; }
        @Organization(groups = { Add.class, AccountUpdate.class })
        public String getOrganization() { return organization; }
        @Description(groups = { Add.class, AdminUpdate.class })
        public String getDescription() { return description; }
        @DomainName(groups = Add.class)
        public String getDomainName() { return domainName; }
        @ExternalAuthId(groups = Add.class)
        public String getExternalAuthId() { return externalAuthId; }
        @ServiceID(groups = Add.class)
        public String getServiceId() { return serviceId; }
        @RegistrationCode(groups = Add.class)
        public String getRegistrationCode() { return registrationCode; }
        @ProxyUserId(groups = AdminUpdate.class)
        public String getProxyUserId() { return proxyUserId; }
        @ProxyGroupId(groups = AdminUpdate.class)
        public String getProxyGroupId() { return proxyGroupId; }
        @ProxyLoginId(groups = AdminUpdate.class)
        public String getProxyLoginId() { return proxyLoginId; }
        @ProxyPassword(groups = AdminUpdate.class)
        public String getProxyPassword() { return proxyPassword; }
        // "rootuser" is rejected through the "root.*" entry, so an entry matches as a pattern and
        // not only as an exact word.
        @Forbidden(words = { "admin", "root.*" }, groups = { Add.class, AccountUpdate.class })
        public String getNickname() { return nickname; }
        // These two getters carry no constraint of their own; both values are checked only by the
        // class-level Password constraint.
        public String getPassword() { return password; }
        public String getConfirm() { return confirm; }
    }

    /**
     * Runs the shared validator for the given groups; passing no groups means the Default group.
     * Each message is keyed by property path, so a second violation on the same path would
     * overwrite the first, and the expected maps hold one message per property.
     */
    private static Map<String, String> validate(Object bean, Class<?>... groups) {
        Map<String, String> map = new TreeMap<String, String>();
        for (ConstraintViolation<Object> violation : validator.validate(bean, groups)) {
            map.put(violation.getPropertyPath().toString(), violation.getMessage());
        }
        return map;
    }

    private static String repeat(char c, int n) {
        // The new char array is filled with '\0' and every one is replaced by c, giving n copies;
        // repeat('a', 129) is one past a 128 limit.
        return new String(new char[n]).replace('\0', c);
    }

    @Test
    public void validBeanPassesEveryGroup() {
        assertEquals("{}", validate(new Account(), Add.class, AdminUpdate.class, AccountUpdate.class).toString());
    }

    @Test
    public void eachKindOfViolationHasItsMessage() {
        Account account = new Account();
        // Each field breaks one rule. The values are a leading hyphen, an underscore, only periods
        // and an empty name. Then come one past each length limit, a space, a hyphen, a non-ASCII
        // letter, a forbidden pattern and a five-character password.
        account.userId = "-taro";
        account.tenantId = "tenant_001";
        account.tenantName = "...";
        account.familyName = "";
        account.firstName = repeat('a', 129);
        account.organization = repeat('a', 65);
        account.description = repeat('a', 129);
        account.domainName = "example com";
        account.externalAuthId = repeat('a', 129);
        account.serviceId = "svc-01";
        account.registrationCode = "cod\u00e9";
        account.nickname = "rootuser";
        account.password = "short";
        account.confirm = "short";

        // Only Add is requested, so the proxy getters, which belong to AdminUpdate, are not
        // checked here.
        Map<String, String> map = validate(account, Add.class);
        // Each expected entry is removed, so the final empty map proves no other property failed.
        assertEquals("User ID must not be a reserved word, only periods, or start with a hyphen.", map.remove("userId"));
        assertEquals("Tenant ID must be 9 to 12 characters of letters, digits and hyphens.", map.remove("tenantId"));
        assertEquals("Tenant name must not be a reserved word or only periods.", map.remove("tenantName"));
        assertEquals("Family name is required.", map.remove("familyName"));
        assertEquals("First name must be at most 128 characters.", map.remove("firstName"));
        assertEquals("Organization must be at most 64 characters.", map.remove("organization"));
        assertEquals("Description must be at most 128 characters.", map.remove("description"));
        assertEquals("Domain name must be at most 255 characters of letters, digits, periods, underscores and hyphens.",
                map.remove("domainName"));
        assertEquals("External authentication ID must be at most 128 characters.", map.remove("externalAuthId"));
        assertEquals("Service ID must be at most 15 letters and digits.", map.remove("serviceId"));
        assertEquals("Registration code must be printable ASCII characters.", map.remove("registrationCode"));
        assertEquals("Forbidden value.", map.remove("nickname"));
        assertEquals("Password length is out of range.", map.remove("password"));
        assertEquals("{}", map.toString());

        // the proxy constraints belong to AdminUpdate only
        account = new Account();
        // The values are empty, one past 255 characters, non-ASCII letters, and a password holding
        // a non-ASCII letter.
        account.proxyUserId = "";
        account.proxyGroupId = repeat('g', 256);
        account.proxyLoginId = "\u30ed\u30b0\u30a4\u30f3";
        account.proxyPassword = "p\u00e4ss";
        map = validate(account, AdminUpdate.class);
        assertEquals("{proxyGroupId=Proxy group ID must be at most 255 characters., "
                + "proxyLoginId=Proxy login ID must be printable ASCII characters., "
                + "proxyPassword=Proxy password must be printable ASCII characters., "
                + "proxyUserId=Proxy user ID is required.}", map.toString());
        // The fresh Account passes every Add constraint, so adding that group keeps the count at
        // the four proxy violations.
        assertEquals(4, validate(account, AdminUpdate.class, Add.class).size());
    }

    @Test
    public void nullFieldsAreViolations() {
        Account account = new Account();
        // A null family name gets the same required message as the empty one. A null description
        // gets an invalid message, though an empty description passes.
        account.tenantName = null;
        account.familyName = null;
        account.description = null;
        assertEquals("{description=Description is invalid., familyName=Family name is required., "
                + "tenantName=Tenant name is required.}", validate(account, Add.class).toString());
    }

    @Test
    public void passwordWithItsConfirmation() {
        Account account = new Account();
        // One character differs from the password, so only the match check fails.
        account.confirm = "secret?";
        assertEquals("{password=Password and its confirmation do not match.}", validate(account, PasswordUpdate.class).toString());
        // The literal is secret, a backslash and 1. The backslash breaks the character rule even
        // though both fields match, and eight characters stay within the length range.
        account.confirm = account.password = "secret\\1";
        assertEquals("{password=Password must be printable ASCII characters without backslash or backquote.}",
                validate(account, PasswordUpdate.class).toString());
        // Empty passwords report required, not the length message.
        account.confirm = account.password = "";
        assertEquals("{password=Password is required.}", validate(account, PasswordUpdate.class).toString());
        // not in the groups of the constraint
        assertEquals("{}", validate(account, AdminUpdate.class).toString());
    }

    @Test
    public void staticChecks() {
        // The static helpers return null for a valid value. Otherwise they return a message key in
        // braces, or the class's EMPTY_MESSAGE for empty or null input.
        assertNull(UserIDValidator.validate("taro.yamada"));
        assertEquals(UserIDValidator.EMPTY_MESSAGE, UserIDValidator.validate(""));
        assertEquals("{Lago_03_00043}", UserIDValidator.validate("taro@example"));
        assertEquals("{Lago_03_00133}", UserIDValidator.validate("_._._"));
        // "abc-12345" has nine characters, the lowest length the Add message allows.
        assertNull(TenantIDValidator.validate("abc-12345"));
        // Seven characters and, two lines below, thirteen characters give the same key. A valid
        // length with a leading hyphen gives another key.
        assertEquals("{Lago_01_00034}", TenantIDValidator.validate("abc-123"));
        assertEquals(TenantIDValidator.EMPTY_MESSAGE, TenantIDValidator.validate(null));
        assertEquals("{Lago_01_00034}", TenantIDValidator.validate("abcdefghijklm"));
        assertEquals("{Lago_01_00094}", TenantIDValidator.validate("-abc12345"));
        // A single character passes the static check, so the length range reported for "short" in
        // the bean test is not applied by this method.
        assertNull(PasswordValidator.validate("x"));
        assertEquals(PasswordValidator.EMPTY_MESSAGE, PasswordValidator.validate(""));
    }

    public static class Upload {
        /**
         * Only JPEG and GIF content is accepted; the constraint has no groups, so it belongs to
         * Default.
         */
        @ImageFileType(fileTypes = { FileType.jpeg, FileType.gif })
        byte[] image;
    }

    /**
     * Encodes a 4 by 3 RGB image in the named ImageIO format, giving real file bytes of that type.
     */
    private static byte[] image(String format) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), format, out);
        return out.toByteArray();
    }

    @Test
    public void imageFileTypeChecksTheRealFormat() throws Exception {
        Upload upload = new Upload();
        upload.image = image("jpeg");
        assertEquals("{}", validate(upload).toString());
        // PNG bytes fail although they form a valid image, so the check reads the format from the
        // content.
        upload.image = image("png");
        assertEquals("{image=File type is invalid.}", validate(upload).toString());
    }

    public static class Named {
        /**
         * Left null on a new Named, so each validator reports exactly one NotNull violation.
         */
        @NotNull
        String name;
    }

    @Test
    public void messagesInOneFixedLocale() {
        Locale saved = Locale.getDefault();
        // The JVM default locale is set to English so the shared validator's message is
        // predictable. The finally block restores it, because the setting is global to the JVM.
        Locale.setDefault(Locale.ENGLISH);
        try {
            Configuration<?> configuration = Validation.byDefaultProvider().configure();
            // The default interpolator is wrapped in ContextualMessageInterpolatorLocal with a
            // fixed German locale, so this validator answers in German whatever the default locale
            // is.
            Validator german = configuration.messageInterpolator(
                    new ContextualMessageInterpolatorLocal(configuration.getDefaultMessageInterpolator(), Locale.GERMAN))
                    .buildValidatorFactory().getValidator();
            ConstraintViolation<Named> violation = german.validate(new Named()).iterator().next();
            assertEquals("darf nicht null sein", violation.getMessage());
            // The shared validator, built without that wrapper, still answers in the English
            // default.
            assertEquals("must not be null", validator.validate(new Named()).iterator().next().getMessage());
        } finally {
            Locale.setDefault(saved);
        }
    }
}
