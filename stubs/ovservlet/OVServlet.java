/*
 * Stand-in for the DranoRa Java Servlet ("<server>/OVServlet"), the server side of the SRVL
 * remote services (com.dranora.ortho.remoteservices.srvl), which is not part of the project.
 * Written from the client's side of the protocol (srvl/connection/JavaServletConnection,
 * RemoteResourceSrvl, RemoteServiceUtilSrvl, RemoteResourceLockSrvl, ServletOutputStream,
 * ServiceLogSrvl, ServiceStreamSrvl): it serves one local folder on 127.0.0.1 with the JDK's
 * com.sun.net.httpserver.
 * GET answers the servlet title line. A POST body holds Java-serialized objects: the command
 * String, then an optional String argument and an optional String or byte[] argument. The answer
 * is a serialized String ("OK", "FAIL...", a DIR listing "D:name" / "F:name" run together, ...),
 * except FILE, which answers the raw bytes of the file.
 * Paths are URL paths under the data root "/" (GETROOT), or paths relative to it (log names such
 * as "Logs/err.txt:as", where the letters after ':' are write flags, 'a' = append a line).
 * Usage: java ovservlet.OVServlet <folder> [port]
 */
package ovservlet;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class OVServlet {
    public static final String TITLE = "DranoRa Java Servlet (stand-in)";
    private static final String LOCK_FILE = "LOCK.OVL";

    private final HttpServer mServer;
    private final File mRoot;

    public OVServlet(File root, int port) throws IOException {
        mRoot = root.getCanonicalFile();
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/OVServlet", this::handle);
    }

    public int getPort() { return mServer.getAddress().getPort(); }
    public void start() { mServer.start(); }
    public void stop() { mServer.stop(0); }

    public static void main(String[] args) throws IOException {
        OVServlet servlet = new OVServlet(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0);
        servlet.start();
        System.out.println("OVServlet serving " + servlet.mRoot + " at http://127.0.0.1:" + servlet.getPort() + "/");
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            if ("GET".equals(ex.getRequestMethod())) {
                send(ex, (TITLE + "\n").getBytes(StandardCharsets.UTF_8));
                return;
            }
            List<Object> args = new ArrayList<>();
            ObjectInputStream in = new ObjectInputStream(ex.getRequestBody());
            try {
                while (true) args.add(in.readObject());
            } catch (EOFException end) {
                // all arguments read
            }
            String cmd = (String) args.get(0);
            String a1 = args.size() > 1 ? (String) args.get(1) : null;
            Object a2 = args.size() > 2 ? args.get(2) : null;
            if ("FILE".equals(cmd)) {
                File f = resolve(a1);
                if (!f.isFile()) {
                    ex.sendResponseHeaders(404, -1);
                    return;
                }
                send(ex, Files.readAllBytes(f.toPath()));
                return;
            }
            String answer;
            try {
                answer = command(cmd, a1, a2);
            } catch (Exception e) {
                answer = "FAIL " + e;
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(answer);
            out.close();
            send(ex, bytes.toByteArray());
        } catch (Exception e) {
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, byte[] data) throws IOException {
        ex.sendResponseHeaders(200, data.length);
        OutputStream out = ex.getResponseBody();
        out.write(data);
        out.close();
    }

    /** Maps a path, a URL or a root-relative name to a file inside the served folder. */
    private File resolve(String path) throws IOException {
        if (path.startsWith("http://") || path.startsWith("https://")) {
            path = new URL(path).getPath();
        }
        File f = new File(mRoot, path).getCanonicalFile();
        if (!f.equals(mRoot) && !f.getPath().startsWith(mRoot.getPath() + File.separator)) {
            throw new IOException("outside the served folder: " + path);
        }
        return f;
    }

    private static String ok(boolean ok) { return ok ? "OK" : "FAIL"; }

    private String command(String cmd, String a1, Object a2) throws IOException {
        switch (cmd) {
            case "GETROOT": return "/";
            case "VERSION": return "1.0";
            case "COMPAT": return "1";
            case "DIR": {
                File dir = resolve(a1);
                if (!dir.isDirectory()) return "FAIL no folder";
                StringBuilder list = new StringBuilder();
                File[] files = dir.listFiles();
                Arrays.sort(files);
                for (File f : files) list.append(f.isDirectory() ? "D:" : "F:").append(f.getName());
                return list.toString();
            }
            case "EXISTS": return ok(resolve(a1).exists());
            case "CREATE": { File d = resolve(a1); return ok(d.isDirectory() || d.mkdirs()); }
            case "INFORMATION": {
                File f = resolve(a1);
                return f.exists() ? f.length() + ":" + f.lastModified() : "FAIL no file";
            }
            case "WRITE": {
                String name = a1;
                String flags = "";
                int colon = name.lastIndexOf(':');
                if (colon > 0 && name.indexOf('/', colon) < 0) {
                    flags = name.substring(colon + 1);
                    name = name.substring(0, colon);
                }
                File f = resolve(name);
                f.getParentFile().mkdirs();
                byte[] data = (a2 instanceof byte[]) ? (byte[]) a2
                    : (a2 == null ? "" : (String) a2).getBytes(StandardCharsets.UTF_8);
                if (flags.indexOf('a') >= 0) {
                    Files.write(f.toPath(), (new String(data, StandardCharsets.UTF_8) + System.lineSeparator()).getBytes(StandardCharsets.UTF_8),
                        StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                } else {
                    Files.write(f.toPath(), data);
                }
                return "OK";
            }
            case "DELETE": {
                String name = a1.lastIndexOf(':') > 0 ? a1.substring(0, a1.lastIndexOf(':')) : a1;
                File f = resolve(name);
                if (!f.exists()) return "FAIL no file";
                if (f.isDirectory() && "true".equals(a2)) deleteTree(f);
                return ok(!f.exists() || f.delete());
            }
            case "RENAME":
            case "MOVE": {
                File from = resolve(a1);
                String target = (String) a2;
                File to = (target.indexOf('/') < 0) ? new File(from.getParentFile(), target) : resolve(target);
                if (!from.exists() || to.exists()) return "FAIL";
                Files.move(from.toPath(), to.toPath());
                return "OK";
            }
            case "COPY": {
                File from = resolve(a1);
                if (!from.exists()) return "";
                File copy;
                if (from.isDirectory()) {
                    int n = 1;
                    do { copy = new File(from.getParentFile(), from.getName() + n++); } while (copy.exists());
                    copy.mkdir();
                } else {
                    String name = from.getName();
                    int dot = name.lastIndexOf('.');
                    String root = dot > 0 ? name.substring(0, dot) : name;
                    String ext = dot > 0 ? name.substring(dot) : "";
                    int n = 1;
                    do { copy = new File(from.getParentFile(), root + "_" + n++ + ext); } while (copy.exists());
                    Files.copy(from.toPath(), copy.toPath());
                }
                String rel = mRoot.toPath().relativize(copy.toPath()).toString().replace(File.separatorChar, '/');
                return copy.isDirectory() ? rel + "/" : rel;
            }
            case "COPYTO": {
                File from = resolve(a1);
                File to = resolve((String) a2);
                if (!from.isFile()) return "FAIL";
                to.getParentFile().mkdirs();
                Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
                return "OK";
            }
            case "COPYCF":
            case "COPYCNF": {
                File from = resolve(a1);
                if (!from.isDirectory()) return "FAIL";
                copyTree(from, resolve((String) a2), "COPYCF".equals(cmd));
                return "OK";
            }
            case "LOCK": return ok(create(new File(resolve(a1), LOCK_FILE)));
            case "READY": return ok(create(new File(resolve(a1), "READY.OVL")));
            case "UNSAVED": return ok(create(new File(resolve(a1), "UNSAVED.OVL")));
            case "LOCKN":
            case "LOCKNW": {
                File lock = lockFile(a1);
                int tries = "LOCKNW".equals(cmd) ? 10 : 1;
                for (int i = 0; i < tries; i++) {
                    expire(lock);
                    if (lock.createNewFile()) {
                        Files.write(lock.toPath(), Long.toString(lockEnd((String) a2)).getBytes(StandardCharsets.UTF_8));
                        return "OK";
                    }
                    if (i + 1 < tries) {
                        try { Thread.sleep(200); } catch (InterruptedException e) { break; }
                    }
                }
                return "FAIL locked";
            }
            case "ISLOCKED": { File lock = lockFile(a1); expire(lock); return ok(lock.exists()); }
            case "UNLOCK": return ok(lockFile(a1).delete());
            default: return "FAIL unknown command " + cmd;
        }
    }

    private static boolean create(File f) throws IOException {
        return f.getParentFile().isDirectory() && f.createNewFile();
    }

    /** "path:lockname": in a folder the lock is folder/lockname, beside a file it is "_"+lockname. */
    private File lockFile(String arg) throws IOException {
        int colon = arg.lastIndexOf(':');
        String name = colon >= 0 ? arg.substring(colon + 1) : "";
        File target = resolve(colon >= 0 ? arg.substring(0, colon) : arg);
        if (target.isDirectory()) return new File(target, name.length() > 0 ? name : LOCK_FILE);
        return new File(target.getParentFile(), "_" + name);
    }

    /** "amount:calendarField" as the client sends it; a negative amount never expires. */
    private static long lockEnd(String arg) {
        if (arg == null) return Long.MAX_VALUE;
        String[] parts = arg.split(":");
        int amount = Integer.parseInt(parts[0]);
        if (amount < 0) return Long.MAX_VALUE;
        Calendar end = Calendar.getInstance();
        end.add(parts.length > 1 ? Integer.parseInt(parts[1]) : Calendar.SECOND, amount);
        return end.getTimeInMillis();
    }

    private static void expire(File lock) {
        try {
            if (lock.isFile() && Long.parseLong(new String(Files.readAllBytes(lock.toPath()), StandardCharsets.UTF_8).trim()) <= System.currentTimeMillis()) {
                lock.delete();
            }
        } catch (IOException | NumberFormatException e) {
            // a lock that cannot be read is kept
        }
    }

    private static void deleteTree(File f) {
        File[] files = f.listFiles();
        if (files != null) for (File c : files) { deleteTree(c); c.delete(); }
    }

    private static void copyTree(File from, File to, boolean folders) throws IOException {
        to.mkdirs();
        for (File f : from.listFiles()) {
            if (f.isDirectory()) {
                if (folders) copyTree(f, new File(to, f.getName()), true);
            } else {
                Files.copy(f.toPath(), new File(to, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
