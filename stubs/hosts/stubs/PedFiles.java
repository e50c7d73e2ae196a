// Stand-in for the Bluetooth PIN-entry card reader: its file store and the update and key-injection
// commands (select and read a file, put a file in chunks, reboot, configuration, P2PE init and
// inject). PedReader hands every command to answer() first. The files are the reader's own
// (PedReader.files): those it was seeded with and those it receives. A configuration file is one
// whose name ends in ".cfg"; its version is its first line. An OS or MPI file put on the reader
// runs when it reboots: its first line is its version, of the same kind (the text before the first
// "-") as the reader's OS or MPI version.
package stubs;

import static stubs.PedReader.ascii;
import static stubs.PedReader.children;
import static stubs.PedReader.concat;
import static stubs.PedReader.number;
import static stubs.PedReader.sw;
import static stubs.PedReader.tlv;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Map;

final class PedFiles {

    /** The key files INJECT loads, as the key-loading server sends them. */
    private static final String[] KEY_FILES = {"dukpt-pin-0001.tr31", "dukpt-pin-iksn-0001.txt",
            "dukpt-sred-0001.tr31", "dukpt-sred-iksn-0001.txt", "HSM.crt", "kbpk-0001.rsa", "kbpk-0001.rsa.sig"};

    private PedFiles() {
    }

    /**
     * The reply payload (data then SW1 SW2) to one command, or null when the command is not one of
     * these. streamed holds the raw bytes that follow a STREAM (INS D7) frame, else null.
     */
    static byte[] answer(PedReader reader, int cla, int ins, int p1, int p2, byte[] data, byte[] streamed) {
        switch (cla << 8 | ins) {
        case 0x00A4: // select file
            return select(reader, p1, new String(data, StandardCharsets.US_ASCII));
        case 0x00B0: // read binary
            return readBinary(reader, p1, p2);
        case 0x00D7: // stream binary
            return stream(reader, p1, data, streamed);
        case 0xD000: // reset; P1 01 reboots: the reader restarts with what it holds
            if (p1 != 0x01) {
                return null;
            }
            reboot(reader);
            return sw(0x9000);
        case 0xD001: // configuration
            return configuration(reader);
        case 0xEEE1: // P2PE initialise: ready to take keys
            reader.p2peStatus = 0x01;
            return sw(0x9000);
        case 0xEEE2: // P2PE inject
            return inject(reader);
        default:
            return null;
        }
    }

    /** P1 00 selects a held file to read (its FCI gives the size); P1 01 starts a new file. */
    private static byte[] select(PedReader reader, int mode, String name) {
        reader.selected = name;
        reader.receiving = mode == 0x01 ? new ByteArrayOutputStream() : null;
        if (mode == 0x01) {
            return sw(0x9000);
        }
        byte[] file = reader.files.get(name);
        if (file == null) {
            reader.selected = null;
            return sw(0x6A82);
        }
        byte[] size = {(byte) (file.length >> 16), (byte) (file.length >> 8), (byte) file.length};
        return concat(tlv("6F", tlv("80", size)), sw(0x9000));
    }

    /** Up to 252 bytes of the selected file from the offset in P1 P2. */
    private static byte[] readBinary(PedReader reader, int p1, int p2) {
        byte[] file = reader.selected == null ? null : reader.files.get(reader.selected);
        int offset = p1 << 8 | p2;
        if (file == null || (p1 & 0x80) != 0 || offset > file.length) {
            return sw(0x6B00);
        }
        return concat(Arrays.copyOfRange(file, offset, Math.min(file.length, offset + 0xFC)), sw(0x9000));
    }

    /**
     * One chunk of the file being put, at the offset its command data gives. The last chunk (P1 01)
     * completes the file, and the answer carries the MD5 of everything received.
     */
    private static byte[] stream(PedReader reader, int p1, byte[] data, byte[] streamed) {
        if (reader.receiving == null) {
            return sw(0x6A82);
        }
        Map<String, byte[]> command = children(data);
        if (number(command.get("DFA301")) != reader.receiving.size()) {
            return sw(0x6B00);
        }
        reader.receiving.write(streamed, 0, streamed.length);
        if (p1 != 0x01) {
            return sw(0x9000);
        }
        byte[] file = reader.receiving.toByteArray();
        reader.files.put(reader.selected, file);
        reader.installed.add(reader.selected);
        reader.receiving = null;
        return concat(tlv("E1", tlv("DFA304", md5(file))), sw(0x9000));
    }

    /** The name and version of every configuration file held. */
    private static byte[] configuration(PedReader reader) {
        ByteArrayOutputStream modules = new ByteArrayOutputStream();
        synchronized (reader.files) {
            for (Map.Entry<String, byte[]> file : reader.files.entrySet()) {
                if (file.getKey().endsWith(".cfg")) {
                    String version = version(file.getValue());
                    byte[] module = tlv("ED", concat(tlv("DF0D", ascii(file.getKey())), tlv("DF7F", ascii(version))));
                    modules.write(module, 0, module.length);
                }
            }
        }
        return concat(tlv("E1", modules.toByteArray()), sw(0x9000));
    }

    /** Runs the OS and MPI files put since the reader last started. */
    private static void reboot(PedReader reader) {
        synchronized (reader.installed) {
            for (String name : reader.installed) {
                String version = version(reader.files.get(name));
                if (version.startsWith(kind(reader.osVersion))) {
                    reader.osVersion = version;
                } else if (version.startsWith(kind(reader.mpiVersion))) {
                    reader.mpiVersion = version;
                }
            }
            reader.installed.clear();
        }
        reader.reboots++;
    }

    /** A file's version: its first line. */
    private static String version(byte[] file) {
        return new String(file, StandardCharsets.UTF_8).split("\n", 2)[0].trim();
    }

    /** "OS-" for "OS-7-2": the kind of software a version names. */
    private static String kind(String version) {
        return version.substring(0, version.indexOf('-') + 1);
    }

    /** Loads the keys once P2PE is initialised and every key file has been put. */
    private static byte[] inject(PedReader reader) {
        if (reader.p2peStatus != 0x01) {
            return sw(0x9FE6);
        }
        for (String name : KEY_FILES) {
            if (reader.files.get(name) == null) {
                return sw(0x9FE0);
            }
        }
        reader.p2peStatus = 0x02;
        return sw(0x9000);
    }

    static byte[] md5(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
