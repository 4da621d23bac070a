/*
 * Two flags, each true when that protocol should pop up again; toString prints both as name=value
 * pairs joined by a comma.
 */
package com.norlatro.layout.bean;

/**
 * Which of the protocols changed since the account last agreed.
 */
public class UserProtocolPopInfo {
    private boolean user_protocol_pop;
    private boolean privacy_protocol_pop;

    public boolean getUser_protocol_pop() {
        return user_protocol_pop;
    }

    public boolean getPrivacy_protocol_pop() {
        return privacy_protocol_pop;
    }

    @Override
    public String toString() {
        return "user_protocol_pop=" + user_protocol_pop + ", privacy_protocol_pop=" + privacy_protocol_pop;
    }
}
