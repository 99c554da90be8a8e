// STAND-IN, not part of the product: the stand-in for the USB interface board and its native HID
// library (stubs/). The JNI glue hidstub.c hands every native HID call of com.syvoria.hidapi to the
// static methods below, so the customer GUI can burn and test without a real board. Each board is
// modelled with its parameter RAM, its OTP (blank until the first burn), its patch counter and its
// calibration state, and answers the text commands that the Burn and Test flows send (firmware
// version, status, calibration check, word reads and writes, blank check, data download and the
// control words that start, stop, burn and patch the chip). Settings: stub-board.properties.
package stub;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public final class StubBoard {

    static final Properties cfg = load();
    static final int START = hex("aparam_start"), LEN = hex("aparam_length"), CTRL = reg("control_reg"),
            ERR = reg("error_reg"), CRC = reg("crc_reg"), ALLAPP = reg("crc_allapp_reg"),
            PFREG = reg("patch_free_reg"), CFGCRC = reg("cfg_crc"), OK = hex("app_ok"),
            STOPPED = hex("status_stopped"), STOP = hex("stop"), BURN = hex("burning"),
            PFCMD = hex("patch_free"), SEED = hex("ref_crc_over_app");
    static final Map<Integer, StubBoard> boards = new HashMap<>();
    static int present;
    static volatile List<String> mute = List.of();
    static final boolean TRACE = !setting("trace", "STUB_TRACE").isEmpty();

    final int[] ram = new int[0x10000], otp = new int[0x10000];
    final Deque<byte[]> replies = new ArrayDeque<>();
    final ByteArrayOutputStream pic = new ByteArrayOutputStream();
    volatile boolean calibrated = true, late, badCrc;
    boolean burned, lateDue;
    int freePatches = hex("free_patches"), first, last, picLeft;
    int[] patch = new int[0];
    List<Integer> testLog;

    final int no;

    StubBoard(int no) {
        this.no = no;
        ram[ERR] = OK;
    }

    static Properties load() {
        Properties p = new Properties();
        try (InputStream in = StubBoard.class.getResourceAsStream("/stub-board.properties")) {
            p.load(in);
        } catch (Exception e) {
            throw new IllegalStateException("stub-board.properties not on the classpath", e);
        }
        return p;
    }

    static int hex(String key) {
        return Integer.decode(cfg.getProperty(key).trim());
    }

    /** Offset of a register in the aparam space (the host's OFF(a)). */
    static int reg(String key) {
        return (hex(key) - hex("aparam_start")) & 0xFFFF;
    }

    /** System property stub.KEY, else environment variable ENV, else the settings file (re-read). */
    static String setting(String key, String env) {
        String v = System.getProperty("stub." + key, System.getenv(env));
        return (v != null ? v : load().getProperty(key, "")).trim();
    }

    static Object field(Object o, String name, Object value) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        if (value != null) {
            f.set(o, value);
        }
        return f.get(o);
    }

    // ---- JNI entry points (HIDManager.listDevices, HIDDeviceInfo.open, HIDDevice.*) ----

    public static synchronized Object[] list() throws Exception {
        present = Integer.parseInt(setting("boards", "STUB_BOARDS"));
        List<String> uncal = Arrays.asList(setting("uncalibrated", "STUB_UNCALIBRATED").split("\\s*,\\s*"));
        List<String> late = Arrays.asList(setting("late", "STUB_LATE").split("\\s*,\\s*"));
        List<String> badCrc = Arrays.asList(setting("badcrc", "STUB_BADCRC").split("\\s*,\\s*"));
        mute = Arrays.asList(setting("mute", "STUB_MUTE").split("\\s*,\\s*"));
        Class<?> c = Class.forName("com.syvoria.hidapi.HIDDeviceInfo");
        Constructor<?> k = c.getDeclaredConstructor();
        k.setAccessible(true);
        Object[] list = (Object[]) Array.newInstance(c, present);
        for (int i = 1; i <= present; i++) {
            Object d = list[i - 1] = k.newInstance();
            field(d, "path", "stub-board-" + i);
            field(d, "vendor_id", hex("vid"));
            field(d, "product_id", hex("pid"));
            field(d, "serial_number", "STUB" + i);
            StubBoard b = boards.computeIfAbsent(i, StubBoard::new);
            b.calibrated = !uncal.contains("" + i);
            b.late = late.contains("" + i);
            b.badCrc = badCrc.contains("" + i);
        }
        return list;
    }

    public static synchronized Object open(Object info, int exclusively) throws Exception {
        int n = Integer.parseInt(((String) field(info, "path", null)).substring(11));
        if (n > present) {
            return null;
        }
        Constructor<?> k = Class.forName("com.syvoria.hidapi.HIDDevice").getDeclaredConstructor(long.class);
        k.setAccessible(true);
        return k.newInstance((long) n);
    }

    /** The board behind an open handle, or null once it has been unplugged. */
    static synchronized StubBoard of(Object dev) throws Exception {
        int n = (int) (long) field(dev, "peer", null);
        return n <= present ? boards.get(n) : null;
    }

    /**
     * Does nothing and always returns 0, so a closed handle keeps working and its board keeps its
     * RAM, OTP and queued replies; hidapi's hid_close instead frees the device handle.
     */
    public static int close(Object dev) {
        return 0;
    }

    public static int write(Object dev, byte[] data) throws Exception {
        StubBoard b = of(dev);
        if (b == null) {
            return -1;
        }
        synchronized (b) {
            try {
                b.receive(data);
            } catch (RuntimeException e) { // malformed arguments
                b.text("NAK0B00");
            }
        }
        return data.length;
    }

    /** Replies are produced inside write; an empty queue is a timeout (-10). A late board has no data (0) at the first read after a command. */
    public static int read(Object dev, byte[] buf, int ms) throws Exception {
        StubBoard b = of(dev);
        if (b == null) {
            return -1;
        }
        byte[] r;
        synchronized (b) {
            if (b.lateDue) {
                b.lateDue = false;
                return 0;
            }
            r = b.replies.poll();
        }
        if (r == null) {
            return -10;
        }
        int n = Math.min(r.length, buf.length);
        System.arraycopy(r, 0, buf, 0, n);
        return n;
    }

    // ---- device model ----

    void receive(byte[] d) {
        if (picLeft > 0) { // raw data report after CMD1E: no reply
            int n = Math.min(picLeft, d.length - 1);
            pic.write(d, 1, n);
            picLeft -= n;
            return;
        }
        replies.clear();
        lateDue = late;
        StringBuilder s = new StringBuilder();
        for (int i = 1; i < d.length && d[i] != 0x0D; i++) {
            s.append((char) d[i]);
        }
        String c = s.toString(), a = c.length() > 5 ? c.substring(5) : "";
        if (TRACE) {
            System.out.println("stub-board-" + no + " <- " + c);
        }
        String code = c.startsWith("CMD") && c.length() >= 5 ? c.substring(3, 5) : "";
        if (mute.contains(code)) { // a command the board leaves unanswered
            return;
        }
        switch (code) {
            case "1B", "01", "1C", "10", "1A" -> text("ACK");
            case "16" -> {
                text("ACK");
                text(cfg.getProperty("firmware"));
            }
            case "42" -> text(calibrated ? "ACK" : "NAK8B00");
            case "19" -> { // power on: the chip loads its parameter area from OTP
                System.arraycopy(otp, 0, ram, 0, LEN);
                text("ACK");
            }
            case "2A" -> text("ACK" + le(hex("status")));
            case "02" -> { // absolute words
                text("ACK");
                int[] v = new int[Math.max(1, w(a, 4))];
                for (int i = 0; i < v.length; i++) {
                    int addr = (w(a, 0) + i) & 0xFFFF;
                    String abs = cfg.getProperty(String.format("abs.%04X", addr));
                    v[i] = abs != null ? Integer.decode(abs) : ram[(addr - START) & 0xFFFF];
                }
                words(v);
            }
            case "07" -> { // aparam words
                text("ACK");
                int[] v = new int[Math.max(1, w(a, 4))];
                for (int i = 0; i < v.length; i++) {
                    int off = (w(a, 0) + i) & 0xFFFF;
                    v[i] = off == ALLAPP ? crcOverApp() : ram[off];
                }
                words(v);
            }
            case "06" -> {
                write(w(a, 0), w(a, 4));
                text("ACK");
            }
            case "2F" -> { // blank check of the parameter area
                first = w(a, 0);
                last = w(a, 4);
                text(burned ? "NAK5F00" : "ACK");
            }
            case "1E" -> { // address, length (LE), CRC: the data reports follow
                String len = a.substring(4, a.length() - 4);
                picLeft = len.length() == 4 ? w(len, 0) : Integer.parseInt(len, 16);
                pic.reset();
                text("ACK");
            }
            case "0C" -> {
                commitBlock();
                text("ACK");
            }
            default -> text("NAK0B00");
        }
    }

    /** A full image [0, APP_DATA_REG, paramCRC, v1..vn] goes to RAM from the blank-checked start; a patch block [0, 0, a1, v1, ...] waits for the patch command. */
    void commitBlock() {
        byte[] b = pic.toByteArray();
        int[] w = new int[b.length / 2];
        for (int i = 0; i < w.length; i++) {
            w[i] = (b[2 * i] & 0xFF) | (b[2 * i + 1] & 0xFF) << 8;
        }
        if (w.length > 1 && w[1] != 0) {
            for (int i = 3; i < w.length; i++) {
                ram[(first + i - 3) & 0xFFFF] = w[i];
            }
        } else if (w.length > 1) {
            patch = Arrays.copyOfRange(w, 2, w.length);
        }
    }

    void write(int off, int v) {
        ram[off] = v;
        if (off != CTRL) {
            if (testLog != null) {
                testLog.add(v);
            }
            return;
        }
        int e = OK;
        if (v == 0xE000) { // enter OTP programming mode: log the following writes
            testLog = new ArrayList<>();
        } else if (v == 0xE100) { // CRC over the logged values, without the first (8105:0000)
            List<Integer> l = testLog == null ? List.of() : testLog;
            ram[CRC] = crc(l.subList(Math.min(1, l.size()), l.size()), 0) ^ (badCrc ? 1 : 0);
        } else if (v == PFCMD) {
            ram[PFREG] = freePatches;
        } else if (v == BURN) {
            System.arraycopy(ram, first, otp, first, last - first + 1);
            burned = true;
        } else if (v == STOP) {
            e = STOPPED;
        } else if ((v & 0xC0FF) == 0x8000) { // append n = bits 13..8 patches
            int n = v >> 8 & 0x3F;
            if (n > freePatches || 2 * n > patch.length) {
                e = 0x00FF;
            } else {
                for (int i = 0; i < n; i++) {
                    int o = (patch[2 * i] - START) & 0xFFFF;
                    otp[o] = ram[o] = patch[2 * i + 1];
                }
                freePatches -= n;
            }
        }
        ram[ERR] = e;
    }

    /** CRC over the burned parameter area (last blank-check range) without CFG_CRC, seeded. */
    int crcOverApp() {
        List<Integer> l = new ArrayList<>();
        for (int o = first; o <= last; o++) {
            if (o != CFGCRC) {
                l.add(otp[o]);
            }
        }
        return crc(l, SEED);
    }

    /** CRC-16, polynomial 0x1021, MSB first, no final XOR; each word high byte first. */
    static int crc(List<Integer> words, int seed) {
        int c = seed & 0xFFFF;
        for (int w : words) {
            for (int b : new int[] {w >> 8 & 0xFF, w & 0xFF}) {
                c ^= b << 8;
                for (int i = 0; i < 8; i++) {
                    c = ((c & 0x8000) != 0 ? c << 1 ^ 0x1021 : c << 1) & 0xFFFF;
                }
            }
        }
        return c;
    }

    /** Word from 4 hex digits sent low byte first (the host's lbhb). */
    static int w(String a, int i) {
        int x = Integer.parseInt(a.substring(i, i + 4), 16);
        return x >> 8 | (x & 0xFF) << 8;
    }

    static String le(int v) {
        return String.format("%02X%02X", v & 0xFF, v >> 8 & 0xFF);
    }

    void text(String t) {
        replies.add((t + "\r").getBytes());
    }

    void words(int[] v) {
        for (int k = 0; k < v.length; k += 32) { // reports of up to 64 bytes, low byte first
            byte[] r = new byte[Math.min(32, v.length - k) * 2];
            for (int i = 0; i < r.length / 2; i++) {
                r[2 * i] = (byte) v[k + i];
                r[2 * i + 1] = (byte) (v[k + i] >> 8);
            }
            replies.add(r);
        }
    }
}
