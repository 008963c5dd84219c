// A stand-in for the Airship SDK's attribute editor, written from the app's calls. Edits are
// collected and written to the owner's in-memory attributes on apply().
package com.urbanairship.channel;

import java.util.LinkedHashMap;
import java.util.Map;

public class AttributeEditor {

    private final Map<String, String> target;
    // A null value marks a removal.
    private final Map<String, String> pending = new LinkedHashMap<>();

    public AttributeEditor(Map<String, String> target) {
        this.target = target;
    }

    /**
     * Only string values can be set here; the SDK class also takes int, long, float, double and
     * Date values.
     */
    public AttributeEditor setAttribute(String name, String value) {
        pending.put(name, value);
        return this;
    }

    public AttributeEditor removeAttribute(String name) {
        pending.put(name, null);
        return this;
    }

    public void apply() {
        synchronized (target) {
            for (Map.Entry<String, String> edit : pending.entrySet()) {
                if (edit.getValue() == null) {
                    target.remove(edit.getKey());
                } else {
                    target.put(edit.getKey(), edit.getValue());
                }
            }
        }
        pending.clear();
    }
}
