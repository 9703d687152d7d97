/*
 * Resolves host names through IpResolver first, turning each IP string it returns into addresses,
 * and falls back to the system resolver when IpResolver has nothing for the host.
 */
package bili;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import okhttp3.Dns;

public class CustomDns implements Dns {

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        List<String> iplist = IpResolver.getInstance().getIpList(hostname);
        // A null or empty list means there is no custom entry; a string that InetAddress cannot
        // resolve throws UnknownHostException out of lookup.
        if (iplist != null && iplist.size() != 0) {
            List<InetAddress> list = new ArrayList<>();
            Iterator<String> iterator = iplist.iterator();
            while (iterator.hasNext()) {
                list.addAll(Arrays.asList(InetAddress.getAllByName(iterator.next())));
            }
            return list;
        } else {
            return Dns.SYSTEM.lookup(hostname);
        }
    }
}
