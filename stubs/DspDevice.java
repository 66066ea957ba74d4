/*
 * Stand-in for the DSP amplifier that both apps remote-control. It is not the device's firmware:
 * it only keeps the settings it is sent and answers from them, over a text line protocol on
 * 127.0.0.1, so that the apps can be run and tested without the hardware.
 *
 * Run: java stubs/DspDevice.java PORT [PASSWORD]   (a password starts it encrypted with it)
 *
 * Commands, one a line, each answered by one line:
 *   GET                      current settings: enc|password|delay lim_mode linkgroup_num ... per channel
 *   CH i delay lim link      sets output channel i                                  -> OK
 *   ENC 0|1 [password]       sets the encryption state and password                 -> OK
 *   SAVE g                   saves the current settings as group g                  -> OK
 *   GROUPS                   the numbers of the saved groups, space-separated
 *   GROUP g                  saved group g, in the form of GET (empty when never saved)
 * Anything else answers ERR.
 */
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;
import java.util.TreeMap;

public class DspDevice {
    static final int CHANNELS = 16;
    static final int[][] channels = new int[CHANNELS][3];
    static boolean encrypted;
    static String password = "";
    static final Map<Integer, String> groups = new TreeMap<>();

    public static void main(String[] args) throws Exception {
        if (args.length > 1) {
            encrypted = true;
            password = args[1];
        }
        ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress());
        System.out.println("DSP device stand-in listening on 127.0.0.1:" + server.getLocalPort());
        while (true) {
            Socket client = server.accept();
            new Thread(() -> serve(client)).start();
        }
    }

    static void serve(Socket client) {
        try (Socket s = client;
             BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
             PrintWriter out = new PrintWriter(s.getOutputStream(), true)) {
            for (String line; (line = in.readLine()) != null; ) {
                String reply = answer(line.trim());
                System.out.println(line + " -> " + reply);
                out.println(reply);
            }
        } catch (Exception e) {
            System.out.println("client left: " + e);
        }
    }

    static synchronized String answer(String line) {
        String[] w = line.split(" ");
        try {
            switch (w[0]) {
                case "GET":
                    return settings();
                case "CH":
                    for (int k = 0; k < 3; k++) {
                        channels[Integer.parseInt(w[1])][k] = Integer.parseInt(w[2 + k]);
                    }
                    return "OK";
                case "ENC":
                    encrypted = w[1].equals("1");
                    password = w.length > 2 ? line.substring(line.indexOf(' ', 4) + 1) : "";
                    return "OK";
                case "SAVE":
                    groups.put(Integer.parseInt(w[1]), settings());
                    return "OK";
                case "GROUPS":
                    return String.join(" ", groups.keySet().stream().map(String::valueOf).toList());
                case "GROUP":
                    return groups.getOrDefault(Integer.parseInt(w[1]), "");
                default:
                    return "ERR";
            }
        } catch (RuntimeException e) {
            return "ERR";
        }
    }

    static String settings() {
        StringBuilder b = new StringBuilder((encrypted ? "1|" : "0|") + password + "|");
        for (int[] ch : channels) {
            b.append(ch[0]).append(' ').append(ch[1]).append(' ').append(ch[2]).append(' ');
        }
        return b.toString().trim();
    }
}
