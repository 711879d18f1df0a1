/*
 * An immutable address holder: ip, port and channel are fixed at construction and have no setters.
 * The boxed port may be null.
 */
package com.pelvano.library.model.domain;

public class IpData {
    private String ip;
    private Integer port;
    private String channel;

    public IpData(String ip, Integer port, String channel) {
        this.ip = ip;
        this.port = port;
        this.channel = channel;
    }

    public String getIp() {
        return ip;
    }

    public Integer getPort() {
        return port;
    }

    public String getChannel() {
        return channel;
    }
}
