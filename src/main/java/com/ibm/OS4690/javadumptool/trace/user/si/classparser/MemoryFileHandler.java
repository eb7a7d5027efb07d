/*
 * Reads a record log from a process heap object, where an int array holds the addresses of log
 * record objects. init stores the process and heap block, then setLogInfo reads the counts,
 * wrapped flag, array reference and file name through the offset getters, which subclasses
 * override for their layout. getLogData walks the array oldest first and calls getLogEntry for
 * each record. getLogEntry runs the header hook, then the data hook. Subclasses override these
 * hooks and adjustCurrentRecord to change how each record prints and how the current index is
 * read.
 */
package com.ibm.OS4690.javadumptool.trace.user.si.classparser;

import com.ibm.OS4690.javadumptool.Helper;
import com.ibm.OS4690.javadumptool.Memory;
import com.ibm.OS4690.javadumptool.ProcessInfo;
import com.ibm.OS4690.javadumptool.java.HeapInfoJava;
import com.ibm.OS4690.javadumptool.java.JavaTypeInfo;

// This class is the base class for parsing and printing memory log buffers.
// Factors out as much as possible for the two different possible log implementations
public class MemoryFileHandler extends SIBaseObject
{
   // placeholders for parsed data
   protected String logName;
   protected String filePattern;

   // parameters based on offset add to object heap address
   protected int maxRecords, currentRecord;
   protected long logArrayAddress;
   protected boolean wrapped;

   public void init (ProcessInfo process, HeapInfoJava.HeapBlockInfo hbi)
   {
      super.init (process, hbi);
      setLogInfo ();
   }

   public String getListName ()
   {
      JavaTypeInfo jti = hbi.typeInfo;
      String className = jti.getTypeName ();
      return Helper.toHexString ((int) hbi.address) + "   [" + className + "]  -  " + getLogName();
   }

   public String getFrameTitle ()
   {
      String title = getLogName ();
      if (isWrapped ())
         title = title + " (log has wrapped)";
      return title;
   }

   public void setLogInfo ()
   {
      maxRecords    = (int) getLongAtOffset(hbi.address, getMaxRecordsOffset());
      currentRecord = (int) getLongAtOffset(hbi.address, getCurrentRecordOffset());
      int wrappedTemp = (int) getLongAtOffset(hbi.address, getWrappedOffset());
      logArrayAddress = getLongAtOffset (hbi.address, getLogArrayOffset());
      long fileNameAddress = getLongAtOffset (hbi.address, getFileNameOffset());
      // Only a positive word counts as wrapped, so the -1 from a failed read means not wrapped.
      wrapped = (wrappedTemp > 0);
      // The file name string also serves as the log name.
      filePattern = getString(fileNameAddress);
      logName = filePattern;
   }

   public StringBuffer getData ()
   {
      // A numeric buffer.count system property limits how many records print. If it is unset or
      // does not parse, the count stays -1.
      String prop = System.getProperty("buffer.count");
      int  count = -1;
      if (prop != null)
      {
        try {
          count = Integer.parseInt(prop);
        }
        catch (NumberFormatException  nfe)
          {nfe.printStackTrace();}
      }
      return getLogData(count);
   }

   public StringBuffer getLogData (int linesRequested)
   {
      int count = 0;
      int maxRecords = getMaxRecords();
      int currentRecord = getCurrentRecord();
      long logBuffer = getLogArrayAddress();
      boolean wrapped = isWrapped();
      // Only a positive request turns the limit on; 0 or -1 prints every record.
      boolean debug = linesRequested > 0;

      System.out.println (this);

      StringBuffer data = new StringBuffer (" -- The log is empty --");

      // A result of -1 means the log is empty. The base rule gives this for an unwrapped log at
      // index 0.
      currentRecord = adjustCurrentRecord(currentRecord, maxRecords);
      if (currentRecord != -1)
      {
        data = new StringBuffer (4000);
        if (debug) data.append("Only " + linesRequested + " lines requested:");
        int[] logRecords = getLogRecords(logBuffer);
        // An unreadable record array leaves nothing to print but this note.
        if (logRecords == null)
          return data.append (" -- The log records cannot be read --");
        // Example: maxRecords 5, currentRecord 2, wrapped: slots 2, 3 and 4 print here, then 0 and
        // 1 print below.
        if (wrapped && currentRecord != 0)
        {
          for (int i = currentRecord; i < maxRecords; i++)
          {
             getLogEntry (data, logRecords[i]);
             data.append ("\n");
             if (debug)
             {
               // The count carries across both loops. Example: 3 requested gives 3 records.
               if (++count >= linesRequested)
                 return data;
             }
          }
        }

        // process start to current
        int end = (currentRecord == 0) ? maxRecords : currentRecord;
        System.out.println ("get records 0 to " + end);
        for (int i = 0; i < end; i++)
        {
          getLogEntry (data, logRecords[i]);
          data.append ("\n");
          if (debug)
          {
            if (++count >= linesRequested)
              return data;
          }
        }
      }

      System.out.println ("===================\n" + data);
      return data;
   }

   /**
    * Reads the element count from the first 32-bit word at index, then the elements from index + 8
    * at 4 bytes each. It prints the first 10 entries, a separator and the last 9. On a read
    * failure it prints the exception and returns the array as filled so far, with later slots left
    * 0, or null if the count could not be read.
    */
   public int[] getLogRecords (long index)
   {
     int[] records = null;
      int size = 0;
      try {
        Memory mem = process.getMemory(index);

        size = mem.readInt32();
        System.out.println ("logRecord size = [" + Helper.toHexString(size) + "]");
        records = new int[size];
        long address = index + 8;
        for (int i = 0; i < size; i++)
        {
          mem = process.getMemory(address);
          records[i] = mem.readInt32();
          address += 4;
          if (i <10)
            System.out.println (" [" + Helper.toHexString(records[i]) +"]");
          else if (i == 10) System.out.println ("-------------------------");
          if ( i > size - 10)
            System.out.println (" [" + Helper.toHexString(records[i]) +"]");
        }
      }
      catch (Exception e)
      {e.printStackTrace();}
      return records;
   }

   /**
    * Both hooks append to the same buffer; getLogData adds the newline after each record.
    */
   public void getLogEntry (StringBuffer data, long logRecordAddr)
   {
      getLogRecordHeader(data, logRecordAddr);
      getLogRecordData (data, logRecordAddr);
   }

   public void getLogRecordHeader (StringBuffer data, long logRecordAddr)
   {
      // default does nothing.
   }
   /**
    * Takes the 32-bit word at record offset 40 as milliseconds and formats it with the shared
    * timeForm. The message comes from the String reference at record offset 28.
    */
   public void getLogRecordData (StringBuffer data, long logRecordAddr)
   {
      Long timeMS = new Long(getLongAtOffset(logRecordAddr, 40));
      long textAddress = getLongAtOffset(logRecordAddr, 28);

      String text = getString(textAddress);
      data.append ("[" + timeForm.format(timeMS) + "]  " + text);
   }

   /**
    * Follows the reference at record offset 8 to a level object, then reads the String reference
    * at that object's offset 8.
    */
   public String getLogRecordLevel (long logRecordAddr)
   {
         long levelObject = getLongAtOffset(logRecordAddr, 8);
         long levelString = getLongAtOffset(levelObject, 8);
         return getString (levelString);
   }

   /**
    * Base rule: an unwrapped log whose index is 0 holds no records, which is signalled by -1. Any
    * other value comes back unchanged.
    */
   public int adjustCurrentRecord (int currentRecord, int maxRecords)
   {
      if (!wrapped && currentRecord == 0)
      {
        currentRecord = -1;
      }
      return currentRecord;
   }


   // Field offsets are overridable because subclasses use a different member layout.
   public int getMaxRecordsOffset () {return 40;}
   public int getCurrentRecordOffset () {return 44;}
   public int getWrappedOffset () { return 48;}
   public int getLogArrayOffset () { return 52;}
   public int getFileNameOffset () { return 56;}

   public int getCurrentRecord () { return currentRecord; }
   public String getLogName () { return logName; }
   public int getMaxRecords () { return maxRecords; }
   public boolean isWrapped () { return wrapped; }
   public long getLogArrayAddress () { return logArrayAddress; }

   /**
    * getLogData prints this before it reads the records.
    */
   public String toString ()
   {
      StringBuffer sb = new StringBuffer (100);
      sb.append ("\nLogArrayAddr : ").append (Helper.toHexString((int)getLogArrayAddress()));
      sb.append ("\nLogName      : ").append (getLogName());
      sb.append ("\nmaxRecords   : ").append (getMaxRecords());
      sb.append ("\ncurrentRecord: ").append (getCurrentRecord());
      sb.append ("\nwrapped      : ").append (isWrapped());
      return sb.toString ();
   }
}
