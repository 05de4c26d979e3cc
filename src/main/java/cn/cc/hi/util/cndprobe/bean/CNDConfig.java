package cn.cc.hi.util.cndprobe.bean;

import android.net.Uri;

/**
 * Target of one CDN probe: the host and port taken from the probed URL, and the address that the
 * probe connects to (set after DNS resolution).
 */
public class CNDConfig {

    public String host;
    public int port;
    public String ip;

    private CNDConfig(Builder builder) {
        this.host = builder.host;
        this.port = builder.port;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public static class Builder {
        private String host;
        private int port;

        /** Reads host and port from url; without an explicit port, https gives 443 and others 80. */
        public Builder address(String url) {
            Uri uri = Uri.parse(url);
            host = uri.getHost();
            port = uri.getPort();
            if (port <= 0) {
                port = "https".equalsIgnoreCase(uri.getScheme()) ? 443 : 80;
            }
            return this;
        }

        public CNDConfig build() {
            return new CNDConfig(this);
        }
    }
}
