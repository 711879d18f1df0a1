package com.pelvano.library.model.domain;

import java.io.Serializable;

/**
 * A classroom message: its command and its content, which stays as the JSON value it arrived as
 * (a map, a list or a string).
 */
public class MessageInfo implements Serializable {
    private String domain;
    private String command;
    private Object content;

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public Object getContent() {
        return content;
    }

    public void setContent(Object content) {
        this.content = content;
    }
}
