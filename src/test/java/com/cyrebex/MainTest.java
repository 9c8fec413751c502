/*
 * Checks what Main prints for a reading key by serving it a page built here. run swaps System.out
 * for a buffer and points the JVM's HTTP proxy properties at a loopback server, so Main's request
 * lands on a thread that answers once. page builds small tables in the station's row layout, while
 * the first test serves a saved sample page instead.
 */
package com.cyrebex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class MainTest {

    // Each row is a class, a label and a reading, laid out the way the station's page holds them.
    private static byte[] page(String... rows) {
        StringBuilder html = new StringBuilder("<table>");
        for (int i = 0; i < rows.length; i += 3) {
            html.append("<tr class=\"" + rows[i] + "\"><td><FONT>" + rows[i + 1] + "</FONT></td><td><FONT>now</FONT><FONT>"
                    + rows[i + 2] + "</FONT></td></tr>");
        }
        return html.append("</table>").toString().getBytes(StandardCharsets.UTF_8);
    }

    // Runs Main as the program does, through the proxy settings, against a loopback server that
    // answers one request with the page, and returns what it printed.
    private static String run(byte[] page, String... args) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Port 0 lets the system choose a free port, which run then hands to Main through
        // http.proxyPort.
        try (ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            // With no page the server is closed before Main runs, so the station can't be reached.
            Thread station = new Thread(() -> {
                // Only one connection is ever accepted, so each call to run serves Main a single
                // request; the accept that fails once the server is closed is swallowed below.
                try (Socket socket = server.accept()) {
                    BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                    // Skips the request up to the blank line that ends its headers; a stream
                    // closed early makes readLine return null and the resulting exception is
                    // swallowed.
                    while (!request.readLine().isEmpty()) {
                    }
                    // No Content-Length is sent, so the body ends when the socket closes at the
                    // end of this try block.
                    socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Type: text/html\r\n\r\n".getBytes());
                    socket.getOutputStream().write(page);
                } catch (Exception e) {
                }
            });
            station.start();
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.getLocalPort()));
            // Closing the port now makes the connection be refused, which the last test expects to
            // see printed as a ConnectException.
            if (page == null) {
                server.close();
            }
            System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
            Main.main(args);
        } finally {
            // Restored even when Main throws, so later tests print to the real console.
            System.setOut(out);
        }
        // Drops the trailing line break of println so results compare exactly.
        return printed.toString(StandardCharsets.UTF_8).stripTrailing();
    }

    @Test
    void printsEachReadingOfTheSamplePage() throws Exception {
        // The path resolves against the working directory.
        byte[] page = Files.readAllBytes(Path.of("stubs/station.html"));
        String readings = "temp 21.4 FEELTEMP 19.8 hum 65 windDir JZ windSpeed 10.8 press 1013.2 percipInten 0.4"
                + " percipToday 3.2 solarRad 412";
        String[] pairs = readings.split(" ");
        for (int i = 0; i < pairs.length; i += 2) {
            // Main runs once per key, each time with a fresh server; the key names the failing
            // case.
            assertEquals(pairs[i + 1], run(page, pairs[i]), pairs[i]);
        }
    }

    @Test
    void sodaRowsComeFirstAndUnknownLabelsFollowTheirUnit() throws Exception {
        byte[] page = page("liha", "Temperatura", "5.0\ufffdC", "soda", "Temperatura", "7.0\ufffdC",
                "soda", "Padavine", "1.0 mm", "liha", "Rosi\ufffde", "2.0\ufffdC");
        // The liha Temperatura row comes first, yet temp gives the soda row's 7.0.
        assertEquals("7.0", run(page, "temp"));
        // The mm row with an unknown label adds nothing, so the empty key finds the later C row.
        assertEquals("2.0", run(page, ""));
    }

    @Test
    void noArgumentOrNoStationPrintsTheError() throws Exception {
        // With a valid page but no argument at all, Main prints the parse error.
        assertEquals("Error parsing", run(page("soda", "Temperatura", "7.0\ufffdC")));
        assertTrue(run(null, "temp").startsWith("java.net.ConnectException"));
    }
}
