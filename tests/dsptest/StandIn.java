package dsptest;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Resources;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** Runs the device stand-in from stubs/ at the address in the app's settings, for both apps' tests. */
public class StandIn {
    private static Process device;

    /** Starts it with the given arguments after the port; each command then sets it up by hand. */
    public static void start(String[] args, String... commands) throws Exception {
        List<String> cmd = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
                "../stubs/DspDevice.java", String.valueOf(port())));
        cmd.addAll(Arrays.asList(args));
        device = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(new File("target/device.log")).start();
        // Polls up to 300 times at 50 ms, about 15 s, for the port to accept; if it never does the
        // loop just ends and the first send throws.
        for (int i = 0; i < 300; i++) {
            try (Socket s = new Socket(host(), port())) {
                break;
            } catch (Exception notYet) {
                Thread.sleep(50);
            }
        }
        for (String c : commands) {
            send(c);
        }
    }

    /**
     * Waiting for the process to end frees the port for the next start; clearing the field makes a
     * second call do nothing.
     */
    public static void stop() throws Exception {
        if (device != null) {
            device.destroy();
            device.waitFor();
            device = null;
        }
    }

    /**
     * Each command gets its own connection and one reply line; any I/O failure is rethrown
     * unchecked, so a missing device fails the test.
     */
    public static String send(String command) {
        try (Socket s = new Socket(host(), port());
             PrintWriter out = new PrintWriter(s.getOutputStream(), true);
             BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()))) {
            out.println(command);
            return in.readLine();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Whether channel i on the device holds "delay lim_mode linkgroup_num". */
    public static boolean holds(int i, String values) {
        // Field 2 of a GET reply holds three values per channel, so channel i sits at 3i to 3i+2;
        // holds(1, "960 0 0") compares v[3], v[4] and v[5].
        String[] v = send("GET").split("\\|")[2].split(" ");
        return (v[3 * i] + " " + v[3 * i + 1] + " " + v[3 * i + 2]).equals(values);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void waitFor(BooleanSupplier done) throws Exception {
        // Up to 250 tries at 20 ms, about 5 s, running the main looper each time so the app's
        // posted work can make the condition true.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static String host() {
        // Looked up by name in the running app's package, so each app's tests use its own
        // configured address.
        return resources().getString(resources().getIdentifier("device_host", "string", RuntimeEnvironment.getApplication().getPackageName()));
    }

    private static int port() {
        return resources().getInteger(resources().getIdentifier("device_port", "integer", RuntimeEnvironment.getApplication().getPackageName()));
    }

    private static Resources resources() {
        return RuntimeEnvironment.getApplication().getResources();
    }
}
