/*
 * Checks that a SlotTable of capacity 2 stores items by id from 0 and ignores an add once it is
 * full. After reset it starts again at id 0.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class SlotTableTest {

    @Test
    public void addsByIdUntilFullAndResets() {
        SlotTable table = new SlotTable(2);
        table.add("a");
        table.add("b");
        table.add("c"); // full
        assertEquals("a", table.get(0));
        assertEquals("b", table.get(1));
        assertNull(table.get(2));
        // The rejected third add leaves the count at 2.
        assertEquals(2, table.count);
        table.reset();
        assertNull(table.get(0));
        table.add("d");
        assertEquals("d", table.get(0));
    }
}
