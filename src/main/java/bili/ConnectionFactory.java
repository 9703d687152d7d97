/*
 * Declares an abstract factory reached through the public static instance field. Implementations
 * create connections and sockets for a request, route and address, check a connection against a
 * request, and report events to a listener.
 */
package bili;

import java.net.Socket;

public abstract class ConnectionFactory {
    public static ConnectionFactory instance;

    public abstract Connection2 createConnection(Request3 request, Route2 route, Address address, ConnectionListener listener);

    public abstract void reportEvent(ReportSink.Listener reporter, String peername, String payload);

    public abstract Socket createSocket(Request3 request, Route2 route, Address address);

    public abstract boolean checkConnection(Request3 request, Connection2 connection);
}
