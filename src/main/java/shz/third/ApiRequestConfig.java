/*
 * Mirrors ApiConfig's six members as mutable public strings, with no defaults.
 */
package shz.third;

public class ApiRequestConfig {
    public String url;
    public String method;
    public String proxyHost;
    public String proxyPort;
    public String connectTimeoutMills;
    public String readTimeoutMills;
}
