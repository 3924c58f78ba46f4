// Stand-in for the Facebook SDK 3 (not served): a graph object read through getProperty, backed by a JSONObject.
package com.facebook.model;

import org.json.JSONObject;

/**
 * Read-only here; the SDK's GraphObject also has setProperty and asMap.
 */
public interface GraphObject {
    Object getProperty(String propertyName);

    final class Factory {
        private Factory() {
        }

        public static GraphObject create(final JSONObject json) {
            return new GraphObject() {
                @Override
                public Object getProperty(String propertyName) {
                    return json.opt(propertyName);
                }
            };
        }
    }
}
