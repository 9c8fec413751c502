// A plain stand-in for the weather station's web page: the station is a device that can't be
// reached here. It answers every request on 127.0.0.1:PORT with the bytes of PAGE_FILE as HTML.
// Run as: java stubs/WeatherStation.java PORT PAGE_FILE

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class WeatherStation {

    public static void main(String[] args) throws IOException {
        try (ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress())) {
            while (true) {
                try (Socket socket = server.accept()) {
                    BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                    for (String line = request.readLine(); line != null && !line.isEmpty(); line = request.readLine()) {
                    }
                    byte[] page = Files.readAllBytes(Path.of(args[1]));
                    OutputStream response = socket.getOutputStream();
                    response.write("HTTP/1.1 200 OK\r\nContent-Type: text/html\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                    response.write(page);
                } catch (IOException e) {
                    System.err.println(e);
                }
            }
        }
    }
}
