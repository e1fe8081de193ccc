package com.ralsatix.dyd.util.loadblance;

/**
 * A server host handed out by /Performance/RedirectHost: the host URL (no trailing '/'), how long
 * it may be used (expired, seconds) and how often a new one is asked for (frequency, seconds).
 */
public class HostItem {

    public String host;

    public long expired;

    public long frequency;

    @Override
    public String toString() {
        return "HostItem{host='" + host + "', expired=" + expired + ", frequency=" + frequency + "}";
    }
}
