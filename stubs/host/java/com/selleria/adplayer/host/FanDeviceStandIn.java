/*
 * STAND-IN (host side, compiled with the tests only, never into the app): a stand-in for the LED
 * fan display device the app talks to over Wi-Fi. It is not the device's software; it only answers
 * the requests the app's code sends, in the form the app's code parses them:
 *  - FTP (Apache ftpserver-core) on 127.0.0.1, port 21 by default, serving a folder as the home of
 *    one account, with write permission (FtpService / SdcardControllerServiceImpl: login, binary,
 *    LIST of /SD_Card/, /Storage/ or /, STOR, DELE);
 *  - a raw line server on 127.0.0.1, port 80 by default (WifiHttp and Retrofit in
 *    MediaPlayerControllerServiceImpl): it reads the request line, answers raw lines with no
 *    status line and no headers, then closes.
 * It binds to 127.0.0.1 only and never connects anywhere.
 */
package com.selleria.adplayer.host;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.ClearTextPasswordEncryptor;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.ConcurrentLoginPermission;
import org.apache.ftpserver.usermanager.impl.TransferRatePermission;
import org.apache.ftpserver.usermanager.impl.WritePermission;

/**
 * Device stand-in. Typical use in a test or a start:
 * <pre>
 *   FanDeviceStandIn device = new FanDeviceStandIn();      // FTP 21, HTTP 80 on 127.0.0.1
 *   device.setResolution("AD512");                         // optional, AD320 by default
 *   device.setValidationCode("ABC123");                    // optional, see below
 *   device.start(folder, "a", "a");                        // folder gets SD_Card/ and Storage/
 *   ...
 *   device.isPlaying(); device.getCurrentFile(); device.getRequests();
 *   device.stop();
 * </pre>
 * Raw line answers (request target matched after percent-decoding):
 * <ul>
 *   <li>{@code ...:.wop:fandevinfo} -> {@code a:b:<resolution>:d:OK}</li>
 *   <li>{@code /_%20_%20_%20_%20/023B7453EA784321} (not fandevinfo) -> two lines: account, password</li>
 *   <li>{@code /_C_U_S_T/<code>} -> {@code OK} for the configured code, else {@link #REFUSED}</li>
 *   <li>{@code ...:.wop:ledctrl:1} -> play, {@code OK}; {@code ...:.wop:ledctrl:2} -> pause, {@code OK}</li>
 *   <li>{@code ...:.wop:ledctrl:2:<path>} -> {@code OK} and plays it when {@code <path>} (taken
 *       relative to the folder, repeated slashes ignored) is a file in the folder, else {@link #REFUSED}</li>
 *   <li>anything else -> {@link #REFUSED}</li>
 * </ul>
 * The app's Retrofit calls read "OK" (OkHttp's "Unexpected status line: OK") as success and any
 * other line as a failure; its WifiHttp reads every line.
 */
public final class FanDeviceStandIn {

    public static final int DEFAULT_FTP_PORT = 21;
    public static final int DEFAULT_HTTP_PORT = 80;
    public static final String LOOPBACK = "127.0.0.1";
    public static final String OK = "OK";
    public static final String REFUSED = "FAIL";
    /** The key the app sends in the account request. */
    public static final String ACCOUNT_KEY = "023B7453EA784321";
    public static final List<String> RESOLUTIONS = Collections.unmodifiableList(Arrays.asList("AD320", "AD512", "AD704"));

    private final int requestedFtpPort;
    private final int requestedHttpPort;

    private volatile String resolution = "AD320";
    private volatile String validationCode;
    private volatile boolean playing = false;
    private volatile String currentFile = null;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    private File folder;
    private String user;
    private String password;
    private FtpServer ftpServer;
    private ServerSocket httpSocket;
    private Thread httpThread;
    private int ftpPort = -1;

    /** FTP on 127.0.0.1:21, raw lines on 127.0.0.1:80. */
    public FanDeviceStandIn() {
        this(DEFAULT_FTP_PORT, DEFAULT_HTTP_PORT);
    }

    /** Other ports (the app itself always uses 21 and 80); 0 picks a free one (see the getters). */
    public FanDeviceStandIn(int ftpPort, int httpPort) {
        this.requestedFtpPort = ftpPort;
        this.requestedHttpPort = httpPort;
    }

    /**
     * Starts both servers on 127.0.0.1. {@code folder} is the FTP home of {@code user}/{@code
     * password} (the app's debug host logs in as a/a); SD_Card/ and Storage/ are made in it if missing.
     */
    public synchronized void start(File folder, String user, String password) throws IOException {
        if (ftpServer != null || httpSocket != null) throw new IllegalStateException("already started");
        this.folder = folder.getAbsoluteFile();
        this.user = user;
        this.password = password;
        if (!this.folder.isDirectory() && !this.folder.mkdirs()) throw new IOException("cannot make " + folder);
        new File(this.folder, "SD_Card").mkdirs();
        new File(this.folder, "Storage").mkdirs();
        try {
            startFtp();
            startHttp();
        } catch (IOException | RuntimeException e) {
            stop();
            throw e;
        }
    }

    /** Stops both servers (safe to call twice). */
    public synchronized void stop() {
        if (ftpServer != null) {
            try {
                ftpServer.stop();
            } catch (RuntimeException ignored) {
            }
            ftpServer = null;
        }
        if (httpSocket != null) {
            try {
                httpSocket.close();
            } catch (IOException ignored) {
            }
            httpSocket = null;
        }
        if (httpThread != null) {
            try {
                httpThread.join(2000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            httpThread = null;
        }
    }

    // ---- settings and state ----

    /** "AD320" (default), "AD512" or "AD704": what fandevinfo reports. */
    public void setResolution(String resolution) {
        if (!RESOLUTIONS.contains(resolution)) throw new IllegalArgumentException("resolution: " + resolution);
        this.resolution = resolution;
    }

    public String getResolution() {
        return resolution;
    }

    /**
     * The only code {@code /_C_U_S_T/<code>} accepts (compared after percent-decoding); null refuses
     * every code, and is the default: a run that wants a code accepted sets it.
     */
    public void setValidationCode(String code) {
        this.validationCode = code;
    }

    public String getValidationCode() {
        return validationCode;
    }

    /** True after ledctrl:1 or an accepted ledctrl:2:&lt;path&gt;, false after ledctrl:2. */
    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    /** The path (as the app sent it, decoded) of the last accepted ledctrl:2:&lt;path&gt;, or null. */
    public String getCurrentFile() {
        return currentFile;
    }

    /** Request targets received on the raw line server, in order, as sent (not decoded). */
    public List<String> getRequests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    public void clearRequests() {
        requests.clear();
    }

    public File getFolder() {
        return folder;
    }

    public int getFtpPort() {
        return ftpPort;
    }

    /** The bound raw line port, or -1 when stopped. */
    public synchronized int getHttpPort() {
        return httpSocket == null ? -1 : httpSocket.getLocalPort();
    }

    // ---- FTP ----

    private void startFtp() throws IOException {
        FtpServerFactory serverFactory = new FtpServerFactory();
        ListenerFactory listenerFactory = new ListenerFactory();
        listenerFactory.setServerAddress(LOOPBACK);
        listenerFactory.setPort(requestedFtpPort);
        DataConnectionConfigurationFactory data = new DataConnectionConfigurationFactory();
        data.setPassiveAddress(LOOPBACK);
        data.setPassiveExternalAddress(LOOPBACK);
        data.setActiveEnabled(true);
        listenerFactory.setDataConnectionConfiguration(data.createDataConnectionConfiguration());
        org.apache.ftpserver.listener.Listener listener = listenerFactory.createListener();
        serverFactory.addListener("default", listener);

        PropertiesUserManagerFactory userManagerFactory = new PropertiesUserManagerFactory();
        userManagerFactory.setPasswordEncryptor(new ClearTextPasswordEncryptor());
        UserManager userManager = userManagerFactory.createUserManager();
        BaseUser account = new BaseUser();
        account.setName(user);
        account.setPassword(password);
        account.setHomeDirectory(folder.getPath());
        account.setEnabled(true);
        List<Authority> authorities = new ArrayList<>();
        authorities.add(new WritePermission());
        authorities.add(new ConcurrentLoginPermission(0, 0));
        authorities.add(new TransferRatePermission(0, 0));
        account.setAuthorities(authorities);
        try {
            userManager.save(account);
            serverFactory.setUserManager(userManager);
            ftpServer = serverFactory.createServer();
            ftpServer.start();
        } catch (FtpException e) {
            throw new IOException("FTP stand-in did not start: " + e.getMessage(), e);
        }
        ftpPort = listener.getPort();
    }

    // ---- raw line server ----

    private void startHttp() throws IOException {
        httpSocket = new ServerSocket(requestedHttpPort, 50, InetAddress.getByName(LOOPBACK));
        final ServerSocket server = httpSocket;
        httpThread = new Thread(() -> {
            while (!server.isClosed()) {
                final Socket client;
                try {
                    client = server.accept();
                } catch (IOException e) {
                    break;
                }
                Thread t = new Thread(() -> serve(client), "fan-device-line");
                t.setDaemon(true);
                t.start();
            }
        }, "fan-device-accept");
        httpThread.setDaemon(true);
        httpThread.start();
    }

    private void serve(Socket client) {
        try (Socket s = client) {
            s.setSoTimeout(10_000);
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
            String requestLine = in.readLine();
            if (requestLine == null) return;
            // Drain the headers, so closing does not reset a connection with unread data.
            String header;
            try {
                while ((header = in.readLine()) != null && !header.isEmpty()) {
                    // ignored
                }
            } catch (IOException ignored) {
            }
            List<String> lines = answer(requestLine);
            StringBuilder sb = new StringBuilder();
            for (String line : lines) sb.append(line).append("\r\n");
            OutputStream out = s.getOutputStream();
            out.write(sb.toString().getBytes(StandardCharsets.UTF_8));
            out.flush();
            s.shutdownOutput();
        } catch (SocketException ignored) {
        } catch (IOException ignored) {
        }
    }

    /** The lines answered to one request line ("GET &lt;target&gt; HTTP/1.x"). */
    List<String> answer(String requestLine) {
        String[] parts = requestLine.trim().split(" ");
        String target = parts.length >= 2 ? parts[1] : parts[0];
        requests.add(target);
        // WifiHttp.kt's main sends an absolute URL: keep the path only.
        if (target.startsWith("http://") || target.startsWith("https://")) {
            int slash = target.indexOf('/', target.indexOf("://") + 3);
            target = slash < 0 ? "/" : target.substring(slash);
        }
        String decoded = percentDecode(target);

        int ledctrl = decoded.indexOf(":.wop:ledctrl:");
        if (decoded.contains(":.wop:fandevinfo")) {
            return single("a:b:" + resolution + ":d:OK");
        } else if (ledctrl >= 0) {
            String opt = decoded.substring(ledctrl + ":.wop:ledctrl:".length());
            if (opt.equals("1")) {
                playing = true;
                return single(OK);
            } else if (opt.equals("2")) {
                playing = false;
                return single(OK);
            } else if (opt.startsWith("2:")) {
                String path = opt.substring(2);
                if (fileInFolder(path)) {
                    currentFile = path;
                    playing = true;
                    return single(OK);
                }
                return single(REFUSED);
            }
            return single(REFUSED);
        } else if (decoded.startsWith("/_C_U_S_T/")) {
            String code = decoded.substring("/_C_U_S_T/".length());
            String expected = validationCode;
            return single(expected != null && expected.equals(code) ? OK : REFUSED);
        } else if (decoded.contains(ACCOUNT_KEY)) {
            List<String> lines = new ArrayList<>();
            lines.add(user);
            lines.add(password);
            return lines;
        }
        return single(REFUSED);
    }

    private static List<String> single(String line) {
        return Collections.singletonList(line);
    }

    /** True when {@code path} names an existing regular file inside the folder. */
    private boolean fileInFolder(String path) {
        if (folder == null || path.isEmpty()) return false;
        StringBuilder rel = new StringBuilder();
        for (String seg : path.replace('\\', '/').split("/")) {
            if (seg.isEmpty() || seg.equals(".")) continue;
            if (seg.equals("..")) return false;
            if (rel.length() > 0) rel.append('/');
            rel.append(seg);
        }
        if (rel.length() == 0) return false;
        File f = new File(folder, rel.toString());
        try {
            return f.isFile() && f.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /** %XX decoding as UTF-8 ('+' is kept). */
    static String percentDecode(String s) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length() && isHex(s.charAt(i + 1)) && isHex(s.charAt(i + 2))) {
                bytes.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else {
                byte[] b = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
                bytes.write(b, 0, b.length);
            }
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    private static boolean isHex(char c) {
        return Character.digit(c, 16) >= 0;
    }

    /**
     * Runs the stand-in on its own until killed:
     * {@code FanDeviceStandIn <folder> [AD320|AD512|AD704] [user] [password]} (account a/a by
     * default). System properties fan.ftpPort / fan.httpPort / fan.code change the ports and the
     * accepted validation code.
     */
    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: FanDeviceStandIn <folder> [AD320|AD512|AD704] [user] [password]");
            System.exit(2);
        }
        FanDeviceStandIn device = new FanDeviceStandIn(
                Integer.getInteger("fan.ftpPort", DEFAULT_FTP_PORT),
                Integer.getInteger("fan.httpPort", DEFAULT_HTTP_PORT));
        if (args.length >= 2) device.setResolution(args[1]);
        if (System.getProperty("fan.code") != null) device.setValidationCode(System.getProperty("fan.code"));
        String user = args.length >= 3 ? args[2] : "a";
        String password = args.length >= 4 ? args[3] : "a";
        device.start(new File(args[0]), user, password);
        Runtime.getRuntime().addShutdownHook(new Thread(device::stop));
        System.out.println("fan device stand-in: FTP " + LOOPBACK + ":" + device.getFtpPort()
                + ", lines " + LOOPBACK + ":" + device.getHttpPort() + ", folder " + device.getFolder()
                + ", " + device.getResolution() + ", account " + user + "/" + password
                + ", code " + device.getValidationCode());
        Thread.currentThread().join();
    }
}
