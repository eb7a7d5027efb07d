package util;

import com.ibm.OS4690.javadumptool.DumpProbe;
import com.ibm.OS4690.javadumptool.ProcessInfo;

import java.io.File;
import java.nio.file.Files;

/** Test helper: small dumps in the dump-analysis host's text format. */
public class DumpFiles {

    /** The process of a one-process dump whose lines follow "process", "jvm IBM" and its memory. */
    public static ProcessInfo process(String lines) throws Exception {
        return load("process JAVA.386\njvm IBM\nmemory 0x100000 0x1000\n" + lines).getProcesses(2)[0];
    }

    public static DumpProbe load(String text) throws Exception {
        File file = File.createTempFile("test", ".dump");
        file.deleteOnExit();
        Files.write(file.toPath(), text.getBytes());
        return new DumpProbe(file.getPath());
    }

    /** The worked example: one log object of each kind, with their heap blocks. */
    public static final String EXAMPLE =
        "string 0x100600 aef%g.log\nstring 0x100660 AEF first message\nstring 0x1006C0 AEF second message\n"
        + "string 0x100720 si%g.log\nstring 0x100780 com.x.Foo\nstring 0x1007E0 bar\nstring 0x100840 SI first\n"
        + "string 0x1008A0 baz\nstring 0x100900 SI second\nstring 0x100960 WARNING\nstring 0x1009C0 SEVERE\n"
        + "word 0x100028 2\nword 0x10002C 2\nword 0x100034 0x100080\nword 0x100038 0x100600\n"
        + "word 0x100080 2\nword 0x100088 0x100100\nword 0x10008C 0x100140\n"
        + "word 0x10011C 0x100660\nword 0x100128 3600000\nword 0x10015C 0x1006C0\nword 0x100168 3661000\n"
        + "word 0x10022C 0x100720\nword 0x100264 2\nword 0x100268 1\nword 0x100270 0x100280\n"
        + "word 0x100280 2\nword 0x100288 0x100300\nword 0x10028C 0x100340\n"
        + "word 0x100308 0x100380\nword 0x10030C 0x100780\nword 0x100318 0x1007E0\nword 0x10031C 0x100840\nword 0x100328 7200000\n"
        + "word 0x100348 0x1003A0\nword 0x10034C 0x100780\nword 0x100358 0x1008A0\nword 0x10035C 0x100900\nword 0x100368 7201000\n"
        + "word 0x100388 0x100960\nword 0x1003A8 0x1009C0\n"
        + "word 0x100408 0x100440\nword 0x100418 39\nword 0x100440 0x60\n"
        + "text 0x100448 TRACE-PREFIX-- T001: line one\\nline two\\n\n"
        + "block 0x100000 0x40 com/ibm/retail/AEF/util/MemoryFileHandler\n"
        + "block 0x100080 0x10 [I array 10 2\n"
        + "block 0x100200 0x78 com/ibm/retail/si/util/SIMemoryFileHandler4690\n"
        + "block 0x100280 0x10 [I array 10 2\n"
        + "block 0x100400 0x20 com/ibm/OS4690/jiop/util/FixedBufferOutputStream\n"
        + "block 0x100440 0x68 [B array 8 0x60\n"
        + "block 0x100600 0x18 java/lang/String\n"
        + "free 0x1004C0 0x140\n";
}
