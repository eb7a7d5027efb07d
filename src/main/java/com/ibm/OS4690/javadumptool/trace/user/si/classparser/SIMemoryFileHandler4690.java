/*
 * Parses the record log at its own field offsets. Each record prints as a header line with the
 * time, class name and method name, followed by a line with the level and the message.
 */
package com.ibm.OS4690.javadumptool.trace.user.si.classparser;

import com.ibm.OS4690.javadumptool.ProcessInfo;
import com.ibm.OS4690.javadumptool.java.HeapInfoJava;

public class SIMemoryFileHandler4690 extends MemoryFileHandler
{
  public void init (ProcessInfo process, HeapInfoJava.HeapBlockInfo hbi)
  {
    super.init (process, hbi);
  }

  /**
   * Reads the time at record offset 40, as the base data hook does, and the String references at
   * 12 and 24 for the class and method names.
   */
  public void getLogRecordHeader (StringBuffer data, long logRecordAddr)
  {
      Long timeMS = new Long(
                       getLongAtOffset(logRecordAddr, 40));

      long clz = getLongAtOffset(logRecordAddr, 12);
      String className = getString(clz);
      long meth = getLongAtOffset(logRecordAddr, 24);
      String methodName = getString(meth);

      data.append ("[" + timeForm.format(timeMS) + "]  " + className + "  " + methodName + "\n");
  }

  public void getLogRecordData (StringBuffer data, long logRecordAddr)
  {
      long textAddress = getLongAtOffset(logRecordAddr, 28);
      String level = getLogRecordLevel (logRecordAddr);
      String text = getString(textAddress);
      System.out.println ("text: " + text);
      data.append (level + ": " + text);
  }

  /**
   * Example: a stored 2 with 5 slots gives 3, so a wrapped log prints slots 3 and 4, then 0 to 2.
   * A stored 5 gives 6, which is past 5 and becomes 0.
   */
  public int adjustCurrentRecord (int currentRecord, int maxRecords)
  {
      ++currentRecord;
      if (currentRecord > maxRecords)
        currentRecord = 0;
      return currentRecord;
  }

  // Field offsets for this handler's member layout
  public int getMaxRecordsOffset () {return 100;}
  public int getCurrentRecordOffset () {return 104;}
  public int getWrappedOffset () { return 108;}
  public int getLogArrayOffset () { return 112;}
  public int getFileNameOffset () { return 44;}

}
