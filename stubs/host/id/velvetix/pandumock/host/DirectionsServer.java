/*
 * Stand-in for Google's Directions server (it can't be had here), for tests and runs. It answers
 * GET and POST /maps/api/directions/json?origin=lat,lng&destination=lat,lng[&mode=walking] with
 * status OK and one route of one leg of two steps, computed from the request: along the origin's
 * meridian to the destination's latitude, then along that parallel to the destination. Each step
 * has its start and end location, its distance in metres and its encoded polyline. A request
 * without a readable origin or destination gets 400.
 * Start: new DirectionsServer(port), or java -cp target/test-classes id.velvetix.pandumock.host.DirectionsServer PORT;
 * point the app's DirectionsUrl preference at url().
 */
package id.velvetix.pandumock.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class DirectionsServer {

    private static final double EARTH_RADIUS_M = 6371000;

    private final HttpServer server;
    private final List<String> queries = new CopyOnWriteArrayList<>();

    /** Port 0 takes a free one. */
    public DirectionsServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/maps/api/directions/json", this::answer);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        System.out.println(new DirectionsServer(Integer.parseInt(args[0])).url());
    }

    public String url() {
        return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":"
                + server.getAddress().getPort() + "/maps/api/directions/json";
    }

    /** The query strings received, oldest first. */
    public List<String> queries() {
        return queries;
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        queries.add(query);
        int status = 200;
        String body;
        try {
            double[] from = point(query, "origin");
            double[] to = point(query, "destination");
            double[] corner = {to[0], from[1]};
            double alongMeridian = EARTH_RADIUS_M * Math.toRadians(Math.abs(to[0] - from[0]));
            double alongParallel = EARTH_RADIUS_M * Math.cos(Math.toRadians(to[0]))
                    * Math.toRadians(Math.abs(to[1] - from[1]));
            body = "{\"status\":\"OK\",\"routes\":[{\"legs\":[{\"steps\":["
                    + step(from, corner, alongMeridian) + "," + step(corner, to, alongParallel) + "]}]}]}";
        } catch (RuntimeException e) {
            status = 400;
            body = "{\"status\":\"INVALID_REQUEST\",\"routes\":[]}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static double[] point(String query, String name) {
        for (String pair : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                String[] latLng = URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8).split(",");
                return new double[]{Double.parseDouble(latLng[0]), Double.parseDouble(latLng[1])};
            }
        }
        throw new IllegalArgumentException("no " + name);
    }

    private static String step(double[] start, double[] end, double metres) {
        return String.format(Locale.ROOT, "{\"start_location\":%s,\"end_location\":%s,"
                        + "\"distance\":{\"value\":%d},\"polyline\":{\"points\":\"%s\"}}",
                location(start), location(end), Math.round(metres),
                (encode(start) + encode(end, start)).replace("\\", "\\\\"));
    }

    private static String location(double[] point) {
        return String.format(Locale.ROOT, "{\"lat\":%s,\"lng\":%s}", point[0], point[1]);
    }

    /** The encoded-polyline text of the point, as a delta from the previous one (none: from 0,0). */
    private static String encode(double[] point, double[]... previous) {
        double[] from = previous.length > 0 ? previous[0] : new double[]{0, 0};
        return encode(Math.round(point[0] * 1e5) - Math.round(from[0] * 1e5))
                + encode(Math.round(point[1] * 1e5) - Math.round(from[1] * 1e5));
    }

    private static String encode(long delta) {
        long value = delta < 0 ? ~(delta << 1) : delta << 1;
        StringBuilder text = new StringBuilder();
        while (value >= 0x20) {
            text.append((char) ((0x20 | (value & 0x1f)) + 63));
            value >>= 5;
        }
        return text.append((char) (value + 63)).toString();
    }
}
