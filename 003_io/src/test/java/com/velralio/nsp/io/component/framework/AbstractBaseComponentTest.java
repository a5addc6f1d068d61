/*
 * Checks how DemoComponent builds its localised description and error texts from the test
 * resources. Display names are resolved per locale, falling back to English, and parameter classes
 * are described from their Attribute annotations. Multilingual names are added only when languages
 * are requested, and error text is looked up in operation, then component, then common order. The
 * tests also check ObjectParser on inherited and self-referencing classes, and that
 * ComponentInfoWrapper replaces "$key" references whole.
 */
package com.velralio.nsp.io.component.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.velralio.nsp.io.component.framework.resource.ComponentInfo;
import com.velralio.nsp.io.component.framework.resource.ComponentInfoWrapper;
import com.velralio.nsp.io.component.framework.resource.ErrorMessage;
import com.velralio.nsp.io.component.framework.resource.OperationInfo;
import com.velralio.nsp.io.component.framework.resource.OperationParameterInfo;
import com.velralio.nsp.io.util.ObjectParser;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Collectors;

import org.junit.Test;

/**
 * Describing the demo component and its localised error messages (src/test/resources/details/demo
 * and details/common_en.properties of the main resources).
 */
public class AbstractBaseComponentTest {

    /**
     * JUnit makes a new instance for each test method, so each test gets its own component.
     */
    private final DemoComponent component = new DemoComponent();

    @Test
    public void describesTheComponentLocalised() {
        ComponentInfo info = component.getComponentInfo("demo", Locale.JAPANESE);
        // The expected values are written as Unicode escapes of the Japanese resource texts.
        assertEquals("\u30c7\u30e2\u30b5\u30fc\u30d3\u30b9", info.getDisplayName());
        // a key missing in Japanese falls back to English
        assertEquals("A component for the tests", info.getDescription());
        OperationInfo operation = info.getOperations().get(0);
        assertEquals("\u30ec\u30b3\u30fc\u30c9\u53d6\u5f97", operation.getDisplayName());
        assertEquals("\u4ef6\u6570", operation.getParameters().get(0).getDisplayName());
        assertEquals("JSON", operation.getOutputFormats().get(0).getDisplayName());
        // The quotes inside the resource value reach the display name unchanged.
        assertEquals("Sort \"order\"", operation.getActionParameters().get(0).getDisplayName());

        // the parameter class is described from its @Attribute annotations, localised too
        Map<?, ?> query = (Map<?, ?>) ((Map<?, ?>) operation.getParameters().get(2).getParamClassContent()).get("o_DemoQuery");
        // The third parameter's class content is a map keyed by "o_" plus the class's simple name.
        // Each field is keyed by a type prefix, "s_" for String and "n_" for int, and holds an
        // "attribute" map with its localised texts.
        assertEquals("\u30ad\u30fc\u30ef\u30fc\u30c9", attribute(query, "s_keyword").get("displayName"));
        assertEquals("Words to search for", attribute(query, "s_keyword").get("description"));
        // The annotation's defaultValue comes through as the string "10", not a number.
        assertEquals("10", attribute(query, "n_max").get("defaultValue"));

        // There are no German texts, so the English name is used.
        assertEquals("Demo Service", component.getComponentInfo("demo", Locale.GERMAN).getDisplayName());

        // Asking for "ja" and "en" adds a per-language map, while the main display name still
        // follows the ENGLISH locale given first.
        ComponentInfo multi = component.getComponentInfo("demo", Locale.ENGLISH, Arrays.asList("ja", "en"));
        OperationParameterInfo limit = multi.getOperations().get(0).getParameters().get(0);
        assertEquals("Limit", limit.getDisplayName());
        // The map's key order is compared with the order of the requested languages.
        assertEquals(Arrays.asList("ja", "en"), Arrays.asList(limit.getMultilingualDisplayName().keySet().toArray()));
        assertEquals("\u4ef6\u6570", limit.getMultilingualDisplayName().get("ja"));
        // the cached English description is left without them
        assertNull(component.getComponentInfo("demo", Locale.ENGLISH).getOperations().get(0).getParameters().get(0)
                .getMultilingualDisplayName());
    }

    /** A parameter class that only inherits its fields. */
    public static class InheritedQuery extends DemoQuery {
    }

    /** A parameter class with a field of its own type. */
    public static class TreeQuery {
        private String name;
        /**
         * A field of the class's own type: the expected JSON below shows it described once, as an
         * empty object.
         */
        private TreeQuery child;
    }

    @Test
    public void inheritedFieldsAndPrefixKeysStayValid() throws Exception {
        // The class is looked up by its binary name, so the key holds "$". The fields inherited
        // from DemoQuery appear with their defaults.
        Map<?, ?> query = (Map<?, ?>) new ObjectMapper().readValue(ObjectParser.parse(InheritedQuery.class.getName()),
                Map.class).get("o_AbstractBaseComponentTest$InheritedQuery");
        assertEquals("10", attribute(query, "n_max").get("defaultValue"));
        // a field of the class's own type is described once, not without end
        assertEquals("{\"o_AbstractBaseComponentTest$TreeQuery\":{\"s_name\":\"\",\"o_child\":{}}}",
                ObjectParser.parse(TreeQuery.class.getName()));

        // a key that starts another key leaves the longer one whole
        Properties names = new Properties();
        // "param" is a prefix of "param.sort". The expected output shows "$param.sort" replaced by
        // "S", not by "P" followed by ".sort".
        names.setProperty("param", "P");
        names.setProperty("param.sort", "S");
        assertEquals("{\"a\":\"P\",\"b\":\"S\"}",
                ComponentInfoWrapper.changeLanguage("{\"a\":\"$param\",\"b\":\"$param.sort\"}", names));
    }

    private static Map<?, ?> attribute(Map<?, ?> fields, String field) {
        // Goes from the field map to the field's entry and then to its "attribute" map; a field
        // name that is not present gives a NullPointerException.
        return (Map<?, ?>) ((Map<?, ?>) fields.get(field)).get("attribute");
    }

    @Test
    public void errorMessagesAreLocalisedWithFallbacks() {
        // the operation's own message, then the component's, then the common one
        assertEquals("\u30ec\u30b3\u30fc\u30c9\u304c\u3042\u308a\u307e\u305b\u3093\u3002",
                component.getErrorMessage("IO-demo.not_found", Locale.JAPANESE, "demo", "getDataSource"));
        // A prefixed code with getDataSource chose the operation's own message above. Here the
        // operation "other" has no message of its own, so the component's is used.
        assertEquals("The item was not found.", component.getErrorMessage("demo.not_found", Locale.ENGLISH, "demo", "other"));
        // The common unauthorized text stays English, but the component's Japanese display name is
        // inserted into it.
        assertEquals("Authentication with \u30c7\u30e2\u30b5\u30fc\u30d3\u30b9 failed.",
                component.getErrorMessage("demo.unauthorized", Locale.JAPANESE, "demo", "getDataSource"));
        // a code of another component, or an unknown code, gives the internal error
        assertEquals("An internal error occurred.", component.getErrorMessage("box.not_found", Locale.ENGLISH, "demo", "x"));
        // A code unknown to this component also gives the internal error text, just as another
        // component's code does.
        assertEquals("An internal error occurred.", component.getErrorMessage("demo.nothing", Locale.ENGLISH, "demo", "x"));

        // Locale.JAPAN still gives English here, and the given service name "My Demo" replaces the
        // component name in the text.
        assertEquals("The storage quota of My Demo was exceeded.",
                component.getCommonErrorMessage("demo.quota_exceeded", Locale.JAPAN, "demo", "My Demo"));
        // A null locale falls back to English, and a null service name uses the component name
        // "demo".
        assertEquals("A network error occurred while connecting to demo.",
                component.getCommonErrorMessage("network_error", null, "demo", null));
        // A null code gives the internal error text.
        assertEquals("An internal error occurred.", component.getCommonErrorMessage(null, Locale.ENGLISH, "demo", null));

        // Collects the English error entries of the component and its operations as key=value
        // strings, sorted so that the result does not depend on list order.
        List<String> all = component.getComponentsErrorAll(Locale.ENGLISH, "Demo").stream()
                .map(e -> ((ErrorMessage) e).getKey() + "=" + ((ErrorMessage) e).getValue()).sorted()
                .collect(Collectors.toList());
        assertEquals(Arrays.asList("error.not_found=The item was not found.",
                "operation.getDataSource.error.not_found=No records were found."), all);
    }
}
