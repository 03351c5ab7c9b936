package com.gv.card.service.commons.message;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A state message: named parameters, kept in the order they were added.
 */
public class RuntimeMessage {

    private final Map<String, Object> parameters = new LinkedHashMap<>();

    public void addParameter(String name, Object value) {
        // A repeated name replaces the value but keeps the position it was first added at.
        parameters.put(name, value);
    }

    public Boolean getBooleanParameter(String name) {
        // Null when absent; a value that is not a Boolean throws ClassCastException.
        return (Boolean) parameters.get(name);
    }

    /**
     * The stored list, typed by the caller.
     */
    @SuppressWarnings("unchecked")
    public <T> List<T> getArrayParameterAsList(String name) {
        // The cast is unchecked, so a wrong element type fails only where an element is used.
        return (List<T>) parameters.get(name);
    }

    /**
     * Every parameter by name, in the order added.
     */
    public Map<String, Object> getParameters() {
        return Collections.unmodifiableMap(parameters);
    }
}
