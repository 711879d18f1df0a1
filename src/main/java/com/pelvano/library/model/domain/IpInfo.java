/*
 * A mutable address bean with a TCP-style port and a UDP port. Both ports are boxed Integers that
 * stay null until set, so unboxing them into an int before then throws a NullPointerException.
 */
package com.pelvano.library.model.domain;

public class IpInfo {
    private String ip;
    private Integer port;
    private Integer udpPort;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public Integer getPort() {
        return port;
    }

    public void setPort(Integer port) {
        this.port = port;
    }

    public Integer getUdpPort() {
        return udpPort;
    }

    public void setUdpPort(Integer udpPort) {
        this.udpPort = udpPort;
    }
}
