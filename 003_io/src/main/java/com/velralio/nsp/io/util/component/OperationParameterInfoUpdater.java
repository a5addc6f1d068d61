package com.velralio.nsp.io.util.component;

import com.velralio.nsp.io.component.framework.resource.ComponentInfo;
import com.velralio.nsp.io.component.framework.resource.OperationInfo;
import com.velralio.nsp.io.component.framework.resource.OperationParameterInfo;
import com.velralio.nsp.io.util.ObjectParser;
import com.velralio.nsp.io.util.exception.InternalSystemErrorException;
import com.velralio.nsp.io.util.json.JsonConverter;

import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

/**
 * Fills the parameters of a component definition that name a paramClassName with the description
 * of that class, as ObjectParser builds it from the class's fields and their Attribute annotations.
 */
public final class OperationParameterInfoUpdater {

    private OperationParameterInfoUpdater() {
    }

    /**
     * Updates the given component information in place.
     *
     * @param componentInfo the component information
     * @return the same component information
     */
    public static ComponentInfo update(ComponentInfo componentInfo) {
        if (Objects.isNull(componentInfo) || Objects.isNull(componentInfo.getOperations())) {
            return componentInfo;
        }
        for (OperationInfo operation : componentInfo.getOperations()) {
            if (Objects.isNull(operation.getParameters())) {
                continue;
            }
            for (OperationParameterInfo parameter : operation.getParameters()) {
                if (StringUtils.isNotEmpty(parameter.getParamClassName())) {
                    // Stored as a JSON object, not as text, so "$key" placeholders in the
                    // attributes are localised with the rest of the definition.
                    parameter.setParamClassContent(JsonConverter.readJsonObject(parse(parameter.getParamClassName())));
                }
            }
        }
        return componentInfo;
    }

    private static String parse(String className) {
        try {
            return ObjectParser.parse(className);
        } catch (ClassNotFoundException | IllegalAccessException | InstantiationException e) {
            throw new InternalSystemErrorException("Parameter class could not be parsed: " + className, e);
        }
    }
}
