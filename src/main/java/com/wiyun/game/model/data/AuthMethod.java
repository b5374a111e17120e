/*
 * Holds one authentication option read from JSON: parse copies the type, name and auth_method keys
 * without validation, so absent keys become empty strings and the method never returns null. Only
 * type has a getter here.
 */
package com.wiyun.game.model.data;

import org.json.JSONObject;

public class AuthMethod {
    private String name;
    private String type;
    private String authMethod;

    public static AuthMethod parse(JSONObject jsonAuthMethod) {
        AuthMethod authMethod = new AuthMethod();
        authMethod.setType(jsonAuthMethod.optString("type"));
        authMethod.setName(jsonAuthMethod.optString("name"));
        authMethod.setAuthMethod(jsonAuthMethod.optString("auth_method"));
        return authMethod;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAuthMethod(String authMethod) {
        this.authMethod = authMethod;
    }
}
