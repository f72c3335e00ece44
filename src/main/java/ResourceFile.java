/*
 * Reads a packed resource archive and gives access to its entries by name as images, strings or
 * raw bytes. load reads a 12-byte header, then the index, which parseIndex turns into keys,
 * lengths and running offsets, then the data block that holds every entry back to back. Lookups go
 * through indexOf, a linear scan over the keys. getDecoded also checks a 4-byte magic prefix and
 * runs decompress on entries marked as packed.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public final class ResourceFile {

    private byte keys[][];
    public int offsets[];
    private int lengths[];
    public byte data[];
    private int indexSize;
    private int count;
    private int totalSize;
    /**
     * All four magic bytes mark a compressed entry. PLAIN_MAGIC differs only in the last byte and
     * marks an uncompressed one.
     */
    public static final byte PACKED_MAGIC[]  = {10, 11, 12, 33};

    public static final byte PLAIN_MAGIC[]  = {10, 11, 12, 46};

    public ResourceFile(String name) {
        try {
            // Any failure, including a missing resource, is caught here, which leaves the arrays
            // null.
            InputStream inputstream = "o".getClass().getResourceAsStream(name);
            load(inputstream);
            inputstream.close();
        } catch (Exception _ex) {
        }
    }

    public ResourceFile() {
    }


    // Header: total size, index size and entry count, followed by the index and the data.
    public final void load(InputStream is) {
        if (is != null) {
            try {
                DataInputStream in = new DataInputStream(is);
                byte buffer[] = new byte[4];
                in.readFully(buffer);
                totalSize = Common.bytesToInt(buffer);
                in.readFully(buffer);
                indexSize = Common.bytesToInt(buffer);
                in.readFully(buffer);
                count = Common.bytesToInt(buffer);
                buffer = new byte[indexSize];
                in.readFully(buffer);
                parseIndex(buffer);
                // The data size excludes the index and the three 4-byte header fields, hence the
                // 12.
                data = new byte[totalSize - indexSize - 12];
                in.readFully(data);
            } catch (IOException ioexception) {
            }
        }
    }

    public final Image loadImage(String resName) {
        Image image = null;
        int id = indexOf(resName);
        if (id == -1) {
            return null;
        }
        try {
            // Decodes the entry's slice of the shared data block. The result is null if the name
            // is unknown or decoding fails.
            image = Image.createImage(data, offsets[id], lengths[id]);
        } catch (Exception exception) {
            exception.printStackTrace();
            image = null;
        }
        return image;
    }

    public final String getString(String key) {
        int i;
        if ((i = indexOf(key)) == -1) {
            return null;
        }
        return getStringAt(i);
    }

    public final String getStringAt(int index) {
        // No bounds check is made here, so index must come from indexOf or be below the entry
        // count.
        return Common.decodeText(data, offsets[index],
                lengths[index]);
    }

    public final byte[] getDecoded(String key) {
        int i = indexOf(key);
        if (i == -1) {
            return null;
        }
        byte bytes[] = new byte[lengths[i]];
        // The entry is copied, so decompression and callers never touch the shared block.
        System.arraycopy(data, offsets[i], bytes, 0, bytes.length);
        byte flag = 0;
        ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(bytes);
        ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();

        try {
            byte header[] = new byte[4];
            bytearrayinputstream.read(header);
            // Any mismatch in the first three bytes means the entry has no recognised header, and
            // it is returned as stored.
            for (int j = 2; j >= 0; j--) {
                if (header[j] != PACKED_MAGIC[j]) {
                    flag = 1;
                }
            }

            if ((flag == 0) && (header[3] != PACKED_MAGIC[3])) {
                if (header[3] == PLAIN_MAGIC[3]) {
                    flag = 2;
                }
                else {
                    flag = 1;
                }
            }
            if (flag == 0) {
                // The stream has already consumed the 4 header bytes, so only the payload is
                // decompressed. Plain and unrecognised entries are returned as copied, header
                // included, as are entries whose decompression throws.
                decompress(bytearrayinputstream, bytearrayoutputstream, 0, 1);
                bytes = bytearrayoutputstream.toByteArray();
            }
        }
        catch (Exception exp) {
        }
        return bytes;
    }

    // LZSS decoding with a 4096-byte ring buffer; returns the number of bytes written, or -1 if none.
    public final int decompress(ByteArrayInputStream is, ByteArrayOutputStream os, int str, int hufcode) {
        int flags = 0;
        int match = 0;
        int augment = 0;
        int position = 0;
        byte ring[] = new byte[4113];
        int length = 0;
        // The write position starts at 4078, 18 bytes before the end of the 4096-byte window, on a
        // zero-filled buffer. Only 4096 slots are used because every index is masked with 0xfff.
        int cursor = 4078;
        int dis = 0;
        do {
            if (match == 2 && position <= augment) { // copy from an earlier position
                byte value = ring[(dis + position) & 0xfff];
                ring[cursor ++] = value;
                os.write(value);
                cursor &= 0xfff;
                position ++;
                length++;
            } else { // read next byte
                // Setting the high byte to 0xff00 acts as a counter. Bit 8 stays set for eight
                // shifts, so a new flag byte is read every eight items, and on the first pass as
                // well.
                if (((flags >>>= 1) & 0x100) == 0) { // read next flag
                    int byteRead;
                    if ((byteRead = is.read()) == -1) {
                        break;
                    }
                    flags = byteRead | 0xff00;
                }
                // A set flag bit means one literal byte, which is stored in the window and output.
                if ((flags & 1) == 1) {
                    int byteRead;
                    if ((byteRead = is.read()) == -1) {
                        break;
                    }
                    ring[cursor++] = (byte) byteRead; // put it in buffer
                    cursor &= 0xfff;
                    os.write((byte) byteRead);
                    length++;
                    match = 1;
                    continue;
                } else {
                    int byteRead;
                    int read2;
                    if ((byteRead = is.read()) == -1 || (read2 = is.read()) == -1) {
                        break;
                    }
                    // A clear bit means a back reference. For example, the bytes 0x10 and 0x23
                    // give offset 0x210 and augment 5, and the copy loop then runs for positions 0
                    // to 5, which copies 6 bytes.
                    dis = byteRead | ((read2 & 0xf0) << 4);
                    augment = (read2 & 0xf) + 2;
                    position = 0;
                    match = 2;
                    continue;
                }
            }
        } while (true);

        if (length == 0) {
            return -1;
        }
        return length;
    }

    public final int indexOf(String s) { // index of the entry named s, or -1
        // The name is trimmed and converted with the platform default charset. The first matching
        // entry wins.
        byte[] aByte = s.trim().getBytes();
        for (int i = 0; i < offsets.length; i++) {
            if (matches(i, aByte)) {
                return i;
            }
        }
        System.out.println(s + " not found");
        return -1;
    }

    // The first byte of the name is skipped when comparing.
    private boolean matches(int i, byte[] b) {
        // A name of n bytes can only match a key of n - 1 bytes.
        if (b.length - 1 != keys[i].length) {
            return false;
        }
        for (int j = 1; j < b.length; j++) {
            if (b[j] != keys[i][j - 1]) {
                return false;
            }
        }
        return true;
    }

    // Index entries are separated by byte 13; each holds a 4-byte length followed by the key.
    private void parseIndex(byte buf[]) {
        keys = new byte[count][];
        offsets = new int[count];
        lengths = new int[count];
        int index = 0;
        int start = 0;
        int offset = 0;

        for (int pos = 0; pos < buf.length; pos++) {
            // An entry is recorded only when more than 4 bytes have passed since its start, so a
            // byte 13 inside the 4-byte length field does not end it. At the last position, the
            // final byte is treated as the terminator and is not part of the key.
            if (buf[pos] == 13 || pos == buf.length - 1) {
                if (pos - start - 4 > 0) {
                    lengths[index] = (buf[start] << 24 | (buf[start + 1] & 0xff) << 16
                                          | (buf[start + 2] & 0xff) << 8 | buf[start + 3] & 0xff);
                    // Offsets accumulate in index order. For example, lengths 100 and 40 give
                    // offsets 0 and 100.
                    offsets[index] = offset;
                    offset += lengths[index];
                    int i = pos - start - 4;
                    keys[index] = new byte[i];
                    for (int j = 0; j < i; j++) {
                        keys[index][j] = buf[start + 4 + j];
                    }

                    start = pos + 1;
                    index++;
                }
            }
        }
    }

}
