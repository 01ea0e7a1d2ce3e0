package com.calrerex.econtool.adapter;

import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Supplier;

/**
 * Stand-in for the car adapter (a device, not rebuilt): a plain ELM327 over a pair of byte
 * streams, answering from the request itself, plus the Consult-I byte exchange of the NC1 readers
 * and the KWP frames of a USB K-line cable. Data bytes come from a small simulated engine state.
 * One instance serves one link: a TCP socket on 127.0.0.1 (Wi-Fi), the pipes of Robolectric's
 * ShadowBluetoothSocket or the data of ShadowUsbDeviceConnection.
 * Start on a port: {@code java com.calrerex.econtool.adapter.Elm327Simulator [port] [ELM327|CONSULT|KLINE]}.
 */
public class Elm327Simulator {
    public enum Mode { ELM327, CONSULT, KLINE }

    // simulated engine state
    public volatile int rpm = 800;
    public volatile int speed = 60;
    public volatile int coolant = 90;
    public volatile float battery = 12.6f;
    public final String serial = "SIMECU0123456789";
    // Consult-I fault codes (code, starts since): 12 air flow meter, 34 knock sensor; C1 clears
    public volatile byte[] dtcs = {0x12, 0x03, 0x34, 0x01};
    /** The data length of each 2-byte id that the unit knows, as its table gives it (2 bytes where unset). */
    public final Map<Integer, Integer> idLengths = new HashMap<>();

    private final Mode mode;
    private final Map<Integer, List<Integer>> localIds = new HashMap<>();
    private boolean echo = true;

    public Elm327Simulator(Mode mode) {
        this.mode = mode;
    }

    /** Reads requests from {@code in} and writes the replies to {@code out} until {@code in} ends. */
    public void serve(InputStream in, OutputStream out) throws IOException {
        // a pipe's reader is only woken by a flush, which a socket's writer never does: poll it
        if (in instanceof PipedInputStream) in = new FilterInputStream(in) {
            @Override
            public int read() throws IOException {
                while (super.in.available() == 0) {
                    try { Thread.sleep(1); } catch (InterruptedException e) { return -1; }
                }
                return super.in.read();
            }
        };
        if (mode == Mode.CONSULT) serveConsult(in, out);
        else if (mode == Mode.KLINE) serveKLine(in, out);
        else serveElm(in, out);
    }

    /** Serves each connection of a server socket on 127.0.0.1 on its own thread. */
    public static ServerSocket listen(int port, final Mode mode) throws IOException {
        return listen(port, () -> new Elm327Simulator(mode));
    }

    /** As above, with a simulator (and its engine state) made by {@code factory} per connection. */
    public static ServerSocket listen(int port, final Supplier<Elm327Simulator> factory) throws IOException {
        final ServerSocket server = new ServerSocket(port, 5, InetAddress.getLoopbackAddress());
        Thread t = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    final Socket s = server.accept();
                    Thread c = new Thread(() -> {
                        try { factory.get().serve(s.getInputStream(), s.getOutputStream()); }
                        catch (IOException ignored) { }
                        try { s.close(); } catch (IOException ignored) { }
                    });
                    c.setDaemon(true);
                    c.start();
                } catch (IOException e) {
                    return;
                }
            }
        });
        t.setDaemon(true);
        t.start();
        return server;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 35000;
        Mode mode = args.length > 1 ? Mode.valueOf(args[1]) : Mode.ELM327;
        listen(port, mode);
        System.out.println("Elm327Simulator (" + mode + ") on 127.0.0.1:" + port);
        Thread.currentThread().join();
    }

    // ---- ELM327 text dialogue ----

    private void serveElm(InputStream in, OutputStream out) throws IOException {
        StringBuilder line = new StringBuilder();
        int b;
        while ((b = in.read()) >= 0) {
            if (b == '\r' || b == '\n') {
                String cmd = line.toString().replace(" ", "").toUpperCase(Locale.ROOT);
                line.setLength(0);
                if (cmd.isEmpty()) continue;
                String reply = elmReply(cmd);
                out.write(((echo && !cmd.equals("ATE0") ? cmd + "\r" : "") + reply + "\r\r>").getBytes());
                out.flush();
            } else {
                line.append((char) b);
            }
        }
    }

    /** The adapter's answer to one command line, without the prompt. */
    public String elmReply(String cmd) {
        if (cmd.startsWith("AT")) {
            if (cmd.equals("ATZ") || cmd.equals("ATWS") || cmd.equals("ATD") || cmd.equals("ATI")) {
                if (!cmd.equals("ATI")) echo = true;
                return "ELM327 v1.5";
            }
            if (cmd.equals("ATE0")) echo = false;
            if (cmd.equals("ATE1")) echo = true;
            if (cmd.equals("ATRV")) return String.format(Locale.ROOT, "%.1fV", battery);
            if (cmd.equals("ATDP")) return "AUTO";
            return "OK";
        }
        if (cmd.length() % 2 != 0 || !cmd.matches("[0-9A-F]+")) return "?";
        byte[] reply = ecuReply(hexToBytes(cmd));
        return reply == null ? "NO DATA" : spaced(bytesToHex(reply));
    }

    /**
     * A positive reply to one request: service + 0x40, the request's id bytes, then data bytes
     * from the engine state; fault-code reads report none. Other requests (clear, control, session)
     * are echoed.
     */
    public byte[] ecuReply(byte[] req) {
        if (req.length == 0) return null;
        int sid = req[0] & 0xFF;
        ByteArrayOutputStream r = new ByteArrayOutputStream();
        r.write((sid + 0x40) & 0xFF);
        switch (sid) {
            case 0x01:                         // OBD-II live data, 1-byte PID
                if (req.length < 2) return null;
                r.write(req[1]);
                writeAll(r, obdData(req[1] & 0xFF));
                break;
            case 0x22:                         // read by 2-byte id (Nissan 22xxxx0401)
                if (req.length < 3) return null;
                r.write(req[1]);
                r.write(req[2]);
                writeAll(r, nissanData(((req[1] & 0xFF) << 8) | (req[2] & 0xFF)));
                break;
            case 0x21:                         // read by local id, 0x1A ECU identification
            case 0x1A:
                if (req.length < 2) return null;
                r.write(req[1]);
                List<Integer> ids = sid == 0x21 ? localIds.get(req[1] & 0xFF) : null;
                if (ids == null) writeAll(r, serial.getBytes());
                else for (int id : ids) writeAll(r, nissanData(id));
                break;
            case 0xAC:                         // define a local id: items "02" + 2-byte id
                if (req.length < 2) return null;
                List<Integer> def = new ArrayList<>();
                for (int i = 2; i + 2 < req.length; i += 3) def.add(((req[i + 1] & 0xFF) << 8) | (req[i + 2] & 0xFF));
                localIds.put(req[1] & 0xFF, def);
                writeAll(r, java.util.Arrays.copyOfRange(req, 1, req.length));
                break;
            case 0x30:                         // active test / learning / correction ranges
            case 0x31:
            case 0x3B:
                writeAll(r, java.util.Arrays.copyOfRange(req, 1, req.length));
                if (req.length == 2) writeAll(r, new byte[4]);
                break;
            case 0x03:                         // read fault codes: none stored (count 0)
            case 0x07:
            case 0x0A:
            case 0x13:
            case 0x17:
            case 0x18:
                r.write(0);
                break;
            case 0x81:                         // start communication: key bytes
                writeAll(r, new byte[]{(byte) 0xEF, (byte) 0x8F});
                break;
            default:
                writeAll(r, java.util.Arrays.copyOfRange(req, 1, req.length));
        }
        return r.toByteArray();
    }

    private byte[] obdData(int pid) {
        if (pid % 0x20 == 0) return new byte[]{(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) (pid < 0xE0 ? 0xFF : 0xFE)};
        switch (pid) {
            case 0x05: return new byte[]{(byte) (coolant + 40)};
            case 0x0C: return word(rpm * 4);
            case 0x0D: return new byte[]{(byte) speed};
            case 0x42: return word(Math.round(battery * 1000));
            default: return new byte[4];
        }
    }

    private byte[] nissanData(int id) {
        int lo = id & 0xFF;
        if ((id >> 8) >= 0x11 && (id >> 8) <= 0x15 && (lo == 0x00 || lo == 0x20 || lo == 0x40 || lo == 0x60))
            return new byte[]{(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF};
        switch (id) {
            case 0x1101: return new byte[]{(byte) (coolant + 50)};
            case 0x1102: return new byte[]{(byte) (speed / 2)};
            case 0x1201: return word(Math.round(rpm / 12.5f));
            default: return new byte[idLengths.getOrDefault(id, 2)];
        }
    }

    // ---- K-line (USB cable): KWP frames, the line echoes each frame ----

    private void serveKLine(InputStream in, OutputStream out) throws IOException {
        int fmt;
        while ((fmt = in.read()) >= 0) {
            if (fmt == 0x00) continue;         // the 370-baud wake-up pulse
            ByteArrayOutputStream frame = new ByteArrayOutputStream();
            frame.write(fmt);
            boolean addressed = (fmt & 0x80) != 0;
            int len = addressed ? fmt & 0x3F : fmt;
            if (addressed) { frame.write(in.read()); frame.write(in.read()); }
            byte[] payload = new byte[len];
            for (int i = 0; i < len; i++) { payload[i] = (byte) in.read(); frame.write(payload[i]); }
            frame.write(in.read());            // checksum
            out.write(frame.toByteArray());
            byte[] reply = ecuReply(payload);
            if (reply != null) {
                ByteArrayOutputStream rf = new ByteArrayOutputStream();
                if (addressed) { rf.write(0x80 | reply.length); rf.write(0xFC); rf.write(0x10); }
                else rf.write(reply.length);
                writeAll(rf, reply);
                int sum = 0;
                for (byte x : rf.toByteArray()) sum += x & 0xFF;
                rf.write(sum & 0xFF);
                out.write(rf.toByteArray());
            }
            out.flush();
        }
    }

    // ---- Consult-I: command bytes answered inverted, parameters echoed, F0 streams frames ----

    // the stream's kind and registers; null while no stream runs
    private volatile List<Integer> streamRegs;
    private volatile int streamKind;
    // the IACV-AAC valve in half percent, as the active tests set it: 84 in half percent, 85 in
    // percent; register 0x17 reads it in half percent, 0x18 in percent
    private volatile int iacvHalfPercent;

    private void serveConsult(InputStream in, final OutputStream out) throws IOException {
        // one streamer for the link's whole life: a pipe's reader fails once the thread that last
        // wrote to it has ended, so no writer may end before the link does
        final Thread reader = Thread.currentThread();
        Thread streamer = new Thread(() -> {
            try {
                while (reader.isAlive()) {
                    synchronized (out) {
                        List<Integer> regs = streamRegs;
                        if (regs != null) {
                            byte[] data = consultFrameData(streamKind, regs);
                            out.write(0xFF);
                            out.write(data.length);
                            out.write(data);
                            out.flush();
                        }
                    }
                    Thread.sleep(25);
                }
            } catch (Exception ignored) { }
        });
        streamer.setDaemon(true);
        streamer.start();
        final List<Integer> regs = new ArrayList<>();
        int cmd = 0;
        int test = 0;
        int params = 0;
        int ffCount = 0;
        int b;
        while ((b = in.read()) >= 0) {
            if (ffCount >= 2) {                // FF FF <ECU id>: the ECU answers the id inverted
                ffCount = 0;
                send(out, ~b);
                continue;
            }
            if (params > 0) {
                params--;
                if (cmd == 0x5A) {
                    boolean known = b < 0x40;
                    if (known) regs.add(b);
                    send(out, known ? b : 0xFE);
                } else {
                    if (cmd == 0x0A && params == 1) test = b;
                    if (cmd == 0x0A && params == 0 && test == 0x84) iacvHalfPercent = b;
                    if (cmd == 0x0A && params == 0 && test == 0x85) iacvHalfPercent = 2 * b;
                    send(out, b);
                }
                continue;
            }
            if (b == 0xFF) { ffCount++; continue; }
            if (b == 0x30) {                   // stop: the stream ends before the answer
                synchronized (out) {
                    streamRegs = null;
                    send(out, 0xCF);
                }
                regs.clear();
                continue;
            }
            if (b == 0xF0) {
                synchronized (out) {
                    streamKind = cmd;
                    streamRegs = new ArrayList<>(regs);
                }
                continue;
            }
            if (b == 0xC1) dtcs = new byte[0];
            cmd = b;
            params = b == 0x5A ? 1 : b == 0x0A ? 2 : 0;
            send(out, ~b);
        }
        streamRegs = null;
    }

    private byte[] consultFrameData(int kind, List<Integer> regs) {
        switch (kind) {
            case 0xD0: return serial.getBytes();
            case 0xD1: return dtcs;
            case 0xC1: return new byte[0];
            case 0x9F: return (serial + serial).substring(0, 22).getBytes();
            default:
                byte[] d = new byte[regs.size()];
                for (int i = 0; i < d.length; i++) d[i] = consultRegister(regs.get(i));
                return d;
        }
    }

    private byte consultRegister(int reg) {
        int raw = Math.round(rpm / 12.5f);
        switch (reg) {
            case 0x00: return (byte) (raw >> 8);
            case 0x01: return (byte) raw;
            case 0x08: return (byte) (coolant + 50);
            case 0x0B: return (byte) (speed / 2);
            case 0x0C: return (byte) Math.round(battery / 0.08f);
            case 0x17: return (byte) Math.min(iacvHalfPercent, 0xFF);
            case 0x18: return (byte) (iacvHalfPercent / 2);
            default: return 0;
        }
    }

    private static void send(OutputStream out, int b) throws IOException {
        synchronized (out) {
            out.write(b & 0xFF);
            out.flush();
        }
    }

    // ---- helpers ----

    private static byte[] word(int v) {
        return new byte[]{(byte) (v >> 8), (byte) v};
    }

    private static void writeAll(ByteArrayOutputStream o, byte[] b) {
        o.write(b, 0, b.length);
    }

    public static byte[] hexToBytes(String hex) {
        byte[] b = new byte[hex.length() / 2];
        for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        return b;
    }

    public static String bytesToHex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02X", x & 0xFF));
        return s.toString();
    }

    private static String spaced(String hex) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < hex.length(); i += 2) {
            if (i > 0) s.append(' ');
            s.append(hex, i, i + 2);
        }
        return s.toString();
    }
}
