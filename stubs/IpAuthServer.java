// Stand-in for the IP-authentication service, a sign-in service outside the app that is not
// rebuilt here. It serves the port of the ip_auth_url setting on localhost and answers every
// request with the caller's address and no access granted.
// Start: java stubs/IpAuthServer.java [port]   (default 18089, the port of ip_auth_url)

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class IpAuthServer {

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18089;
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            String ip = exchange.getRemoteAddress().getAddress().getHostAddress();
            byte[] body = ("{\"ip\":\"" + ip + "\",\"authenticated\":false}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.out.println("IP authentication stand-in on http://localhost:" + port + "/ipauth");
    }
}
