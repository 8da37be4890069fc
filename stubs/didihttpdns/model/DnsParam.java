/*
 * Stand-in for the didihttpdns settings (the maker's HTTP-DNS client): toggle name, hosts to
 * resolve and the resolver's url.
 */
package didihttpdns.model;

import java.util.List;

public class DnsParam {
    public String apolloName;
    public List<String> hostNames;
    public String requestHttpDnsUrl;
}
