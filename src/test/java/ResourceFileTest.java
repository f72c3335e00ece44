/*
 * Loads the real res.bin, and a pack built in the test, to check ResourceFile. It covers lookup by
 * name, image loading, reading through a stream that returns short reads, and getDecoded on a
 * packed entry and a plain one. A missing name gives null from the getters and -1 from indexOf.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;

import org.junit.BeforeClass;
import org.junit.Test;

public class ResourceFileTest {

    @BeforeClass
    public static void start() throws Exception {
        Host.start("Program.jad"); // the device, for images
    }

    @Test
    public void theGamesPackIsIndexedByNameWithItsFirstCharacterSkipped() throws Exception {
        ResourceFile pack = new ResourceFile();
        pack.load(new FileInputStream("src/main/resources/res.bin"));
        assertEquals("Download", pack.getString("/download"));
        // The first character of a name is skipped, so "/download" and "#download" find the same
        // entry.
        assertEquals(pack.indexOf("/download"), pack.indexOf("#download"));
        assertEquals(48, pack.loadImage("/icons.png").getWidth());
        assertNull(pack.getString("/missing"));
        assertNull(pack.loadImage("/missing"));
        // A longer name that shares the prefix does not match.
        assertEquals(-1, pack.indexOf("/download2"));
    }

    @Test
    public void aStreamThatGivesLessThanAskedForLoadsThePackWhole() throws Exception {
        ResourceFile pack = new ResourceFile();
        pack.load(new FilterInputStream(new FileInputStream("src/main/resources/res.bin")) {
            public int read(byte[] b, int off, int len) throws IOException {
                return super.read(b, off, Math.min(len, 100)); // as a stream from a jar may
            }
        });
        assertEquals("Download", pack.getString("/download"));
        // The whole pack, including the digits image, loads despite reads capped at 100 bytes.
        assertEquals(112, pack.loadImage("/digits.png").getWidth());
    }

    @Test
    public void getDecodedUnpacksLzssAndKeepsAPlainEntry() throws Exception {
        byte[] packed = { 10, 11, 12, 33, 0x07, 'a', 'b', 'c', (byte) 0xEE, (byte) 0xF3 }; // "abc", then 6 from 4078
        byte[] plain = { 10, 11, 12, 46, 'x', 'y' };
        ByteArrayOutputStream index = new ByteArrayOutputStream();
        // The index lists each entry's size and a one-letter name, which getDecoded finds after
        // skipping the leading '/'.
        index.write(new byte[] { 0, 0, 0, (byte) packed.length, 'p', 13, 0, 0, 0, (byte) plain.length, 'q', 13 });
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        // The header is three big-endian ints: the whole file's size (12 + index + data), the
        // index size and the entry count 2.
        file.write(new byte[] { 0, 0, 0, (byte) (12 + index.size() + packed.length + plain.length), 0, 0, 0,
                (byte) index.size(), 0, 0, 0, 2 });
        index.writeTo(file);
        file.write(packed);
        file.write(plain);
        ResourceFile pack = new ResourceFile();
        pack.load(new ByteArrayInputStream(file.toByteArray()));
        // Three literal bytes and a 6-byte copy give the nine characters.
        assertEquals("abcabcabc", new String(pack.getDecoded("/p")));
        // An entry that is not packed is returned whole, its leading bytes included.
        assertArrayEquals(plain, pack.getDecoded("/q"));
    }
}
