/*
 * Builds SI log objects from hand-written memory words and strings through DumpFiles.process. Each
 * object is parsed from a heap block at 0x100000 whose type picks the parser through
 * SIBaseObject.createObject. The tests check the text from getData, the frame title and the list
 * name, for three object types. These are a MemoryFileHandler ring of records, an
 * SIMemoryFileHandler4690 that stores its last written index, and a JIOP byte buffer with a write
 * offset and a wrap flag. The cases include the buffer.count limit and pointers into unmapped
 * memory.
 */
package com.ibm.OS4690.javadumptool.trace.user.si.classparser;

import static org.junit.Assert.assertEquals;

import com.ibm.OS4690.javadumptool.ProcessInfo;
import com.ibm.OS4690.javadumptool.java.HeapInfoJava;
import com.ibm.OS4690.javadumptool.java.JavaTypeInfo;

import org.junit.Test;

import util.DumpFiles;

public class LogParsersTest {

    static final String MFH = "com/ibm/retail/AEF/util/MemoryFileHandler";
    static final String SMF = "com/ibm/retail/si/util/SIMemoryFileHandler4690";
    static final String JIOP = "com/ibm/OS4690/jiop/util/FixedBufferOutputStream";

    /** Three MemoryFileHandler records "m0".."m2" at 1, 2 and 3 seconds past midnight UTC. */
    static final String RECORDS = "string 0x100600 f.log\nstring 0x100700 m0\nstring 0x100760 m1\nstring 0x1007C0 m2\n"
        + "word 0x100080 3\nword 0x100088 0x100100\nword 0x10008C 0x100140\nword 0x100090 0x100180\n"
        + "word 0x10011C 0x100700\nword 0x100128 1000\nword 0x10015C 0x100760\nword 0x100168 2000\n"
        + "word 0x10019C 0x1007C0\nword 0x1001A8 3000\n";

    /**
     * The block is always 0x80 bytes at 0x100000, and its type is set before init reads the
     * object's fields from process memory.
     */
    static SIBaseObject parse(String type, String lines) throws Exception {
        ProcessInfo process = DumpFiles.process(lines);
        HeapInfoJava.HeapBlockInfo hbi = new HeapInfoJava.HeapBlockInfo(0x100000, 0x80, 0, false, 0);
        hbi.typeInfo = new JavaTypeInfo(type);
        SIBaseObject object = SIBaseObject.createObject(type);
        object.init(process, hbi);
        return object;
    }

    /** A MemoryFileHandler of 3 records with the given current record and wrapped flag. */
    static SIBaseObject memoryFileHandler(int current, int wrapped) throws Exception {
        // The word at 0x10002C is the current record and 0x100030 the wrap flag; 0x100034 points
        // to the record table at 0x100080, and 0x100038 to the name "f.log" that becomes the
        // title.
        return parse(MFH, RECORDS + "word 0x100028 3\nword 0x10002C " + current + "\nword 0x100030 " + wrapped
            + "\nword 0x100034 0x100080\nword 0x100038 0x100600\n");
    }

    static String line(int second, String message) {
        return "[12:00:0" + second + " AM UTC]  " + message + "\n";
    }

    @Test
    public void memoryFileHandlerLogsInWrittenOrder() throws Exception {
        // Current 2 and not wrapped gives records 0 and 1. Current 1 and wrapped runs from record
        // 1 to the end and then to record 0, and the title gains the wrap note.
        assertEquals(line(1, "m0") + line(2, "m1"), memoryFileHandler(2, 0).getData().toString());
        SIBaseObject wrapped = memoryFileHandler(1, 1);
        assertEquals(line(2, "m1") + line(3, "m2") + line(1, "m0"), wrapped.getData().toString());
        assertEquals("f.log (log has wrapped)", wrapped.getFrameTitle());
        // Current 0 and wrapped gives the whole ring from record 0, while current 0 and not
        // wrapped counts as an empty log.
        assertEquals(line(1, "m0") + line(2, "m1") + line(3, "m2"), memoryFileHandler(0, 1).getData().toString());
        assertEquals(" -- The log is empty --", memoryFileHandler(0, 0).getData().toString());
        assertEquals("0x00100000   [" + MFH + "]  -  f.log", memoryFileHandler(0, 0).getListName());
    }

    @Test
    public void bufferCountLimitsTheLines() throws Exception {
        // With a limit of 2, the wrapped order m1, m2, m0 keeps its first two lines behind a note.
        // The property is cleared in finally so that other tests run with no limit.
        System.setProperty("buffer.count", "2");
        try {
            assertEquals("Only 2 lines requested:" + line(2, "m1") + line(3, "m2"), memoryFileHandler(1, 1).getData().toString());
        } finally {
            System.clearProperty("buffer.count");
        }
    }

    @Test
    public void unreadableStringsReadAsNullAndUnreadableRecordsAsANote() throws Exception {
        // Lines later in the text override earlier ones: the name pointer now goes to unmapped
        // 0x999999, so the title is "null", and record 0's message pointer is 0, so the message
        // prints as null.
        SIBaseObject object = parse(MFH, RECORDS + "word 0x100028 3\nword 0x10002C 1\nword 0x100034 0x100080\nword 0x100038 0x999999\n"
            + "word 0x10011C 0\n");
        assertEquals("null", object.getFrameTitle());
        assertEquals(line(1, "null"), object.getData().toString());
        // When the record table pointer cannot be read, getData returns a note instead of lines.
        SIBaseObject noRecords = parse(MFH, RECORDS + "word 0x100028 3\nword 0x10002C 1\nword 0x100034 0x999999\nword 0x100038 0x100600\n");
        assertEquals(" -- The log records cannot be read --", noRecords.getData().toString());
    }

    /** An SIMemoryFileHandler4690 of 2 records whose last written index is stored. */
    static SIBaseObject siHandler(int stored, int wrapped) throws Exception {
        // The name pointer is at 0x10002C, the count 2 at 0x100064, the stored index at 0x100068,
        // the wrap flag at 0x10006C, and the table pointer at 0x100070.
        return parse(SMF, "string 0x100600 si.log\nstring 0x100660 a.B\nstring 0x1006C0 run\nstring 0x100720 one\n"
            + "string 0x100780 two\nstring 0x1007E0 INFO\n"
            + "word 0x10002C 0x100600\nword 0x100064 2\nword 0x100068 " + stored + "\nword 0x10006C " + wrapped + "\nword 0x100070 0x100080\n"
            + "word 0x100080 2\nword 0x100088 0x100100\nword 0x10008C 0x100140\nword 0x100180 0\nword 0x100188 0x1007E0\n"
            + "word 0x100108 0x100180\nword 0x10010C 0x100660\nword 0x100118 0x1006C0\nword 0x10011C 0x100720\nword 0x100128 1000\n"
            + "word 0x100148 0x100180\nword 0x10014C 0x100660\nword 0x100158 0x1006C0\nword 0x10015C 0x100780\nword 0x100168 2000\n");
    }

    /**
     * An entry prints the time, class and method on one line, then the level and message on the
     * next.
     */
    static String entry(int second, String message) {
        return "[12:00:0" + second + " AM UTC]  a.B  run\nINFO: " + message + "\n";
    }

    @Test
    public void siHandlerStartsAfterTheLastRecordWritten() throws Exception {
        // Unwrapped output runs from record 0 to the stored index. Wrapped output starts after the
        // stored index, so stored 0 gives two and then one, and stored -1 starts at record 0.
        assertEquals(entry(1, "one"), siHandler(0, 0).getData().toString());
        assertEquals(entry(1, "one") + entry(2, "two"), siHandler(1, 0).getData().toString());
        assertEquals(entry(2, "two") + entry(1, "one"), siHandler(0, 1).getData().toString());
        assertEquals(entry(1, "one") + entry(2, "two"), siHandler(-1, 1).getData().toString());
    }

    /** A JIOP buffer at 0x100080 holding exactly the text, with the write offset and the wrap flag. */
    static SIBaseObject jiop(String text, int offset, int wrapped) throws Exception {
        // The word at 0x100008 points to the buffer at 0x100080, whose first word is 8 plus the
        // text length. The text starts at 0x100088, and the byte right after it holds the wrap
        // flag.
        return parse(JIOP, "word 0x100008 0x100080\nword 0x100014 0\nword 0x100018 " + offset + "\nword 0x100080 " + (8 + text.length())
            + "\ntext 0x100088 " + text + "\nbytes " + (0x100088 + text.length()) + " " + wrapped + "\n");
    }

    @Test
    public void jiopBufferReadsItsTextAndTerminal() throws Exception {
        // An offset of 21 equals the text length, so the whole text is returned, and the terminal
        // number T07 is taken from the text.
        SIBaseObject plain = jiop("TRACE-PREFIX-- T07:ab", 21, 0);
        assertEquals("JIOP Trace [T07] ", plain.getFrameTitle());
        assertEquals("TRACE-PREFIX-- T07:ab", plain.getData().toString());
        // With offset 3 and wrap set, the text runs from offset 3 to the end and then takes the
        // first 3 bytes: "TRACE-PREFIX:OLD" followed by "NEW".
        SIBaseObject wrapped = jiop("NEWTRACE-PREFIX:OLD", 3, 1);
        assertEquals("JIOP Trace [no terminal number]  (log has wrapped)", wrapped.getFrameTitle());
        assertEquals("TRACE-PREFIX:OLDNEW", wrapped.getData().toString());
        // Offset 0 with wrap set returns the buffer as stored, while offset 0 without wrap counts
        // as empty even though the buffer holds text.
        assertEquals("NEWTRACE-PREFIX:OLD", jiop("NEWTRACE-PREFIX:OLD", 0, 1).getData().toString());
        assertEquals(" -- The log is empty --", jiop("TRACE-PREFIX-- T07:", 0, 0).getData().toString());
        // For a 42-character text without the prefix, the title takes the 19 characters at indexes
        // 15 to 33.
        assertEquals("JIOP Trace [5abcdefghijklmnopqr] ", jiop("0123456789012345abcdefghijklmnopqrstuvwxyz", 42, 0).getFrameTitle());
    }
}
