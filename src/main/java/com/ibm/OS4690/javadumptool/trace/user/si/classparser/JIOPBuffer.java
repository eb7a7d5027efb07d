/*
 * Reads a byte trace buffer out of a process heap object and returns its text in age order. init
 * stores the process and heap block through the base class, then setLogInfo reads the header words
 * once and caches the buffer, data start, write offset and end addresses plus the wrapped flag.
 * getLogData, getListName and getFrameTitle read only these cached fields, so init must run before
 * any of them. getLogData reads raw memory through the process between the cached addresses. The
 * log name shown in the list entry and the window title is built from bytes inside the buffer.
 */
package com.ibm.OS4690.javadumptool.trace.user.si.classparser;

import com.ibm.OS4690.javadumptool.Helper;
import com.ibm.OS4690.javadumptool.ProcessInfo;
import com.ibm.OS4690.javadumptool.java.HeapInfoJava;
import com.ibm.OS4690.javadumptool.java.JavaTypeInfo;

// Parses the trace buffer held by a JIOP FixedBufferOutputStream
public class JIOPBuffer extends SIBaseObject
{
   // placeholders for parsed data
   protected String logName;
   protected String filePattern;

   // parameters based on offset add to object heap address
   protected long bufferAddress;
   /**
    * Address of the first data byte, 8 past bufferAddress, because the buffer's first word holds
    * its byte count.
    */
   protected long arrayAddress;
   protected long startAddress;
   protected long offsetAddress;
   protected long endAddress;
   protected int maxBytes;
   protected int offset;
   protected int dataStart;
   protected boolean wrapped;

   public void init (ProcessInfo process, HeapInfoJava.HeapBlockInfo hbi)
   {
      super.init (process, hbi);
      setLogInfo ();
   }

   /**
    * Shows the heap address in hex, the type name and the log name; the address is cast to int
    * first, so only its low 32 bits show.
    */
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
      // The word at heap offset 8 is the buffer reference; the words at 24 and 20 are the write
      // offset and the data start, both counted from arrayAddress.
      bufferAddress = getLongAtOffset(hbi.address, 8);
      offset = (int) getLongAtOffset(hbi.address, 24);
      dataStart  = (int) getLongAtOffset(hbi.address, 20);

      maxBytes = (int) getLong(bufferAddress);
      long temp = bufferAddress + maxBytes;
      // The byte at bufferAddress + maxBytes is the wrapped flag, and any nonzero value counts as
      // wrapped; a failed read returns 0xff, which also counts as wrapped.
      byte wrappedTemp = getByte(temp);

      System.err.println ("[" + Helper.toHexString(temp) + "] Wrapped data: " + Helper.toHexString(wrappedTemp));
      wrapped = (wrappedTemp != 0);

      arrayAddress = bufferAddress + 8;
      startAddress =   (arrayAddress + dataStart);
      offsetAddress = (arrayAddress + offset);
      // Example: bufferAddress 0x1000, maxBytes 0x100, offset 0x40 and dataStart 0 give
      // arrayAddress 0x1008 and offsetAddress 0x1048, with endAddress 0x1100 if wrapped and 0x1048
      // if not.
      if (wrapped)
            endAddress = bufferAddress + maxBytes;
      else
            endAddress = offsetAddress;
      logName = "JIOP Trace [" + getTerminalName(bufferAddress+23) + "] ";
   }

   public StringBuffer getData ()
   {
      return getLogData ();
   }

   /**
    * Returns the placeholder text when the log is unwrapped and the write offset equals the data
    * start. Otherwise it sizes the buffer to maxBytes and appends each byte range as converted by
    * the platform default charset.
    */
   public StringBuffer getLogData ()
   {
      System.out.println (this);

      long startAddress = getStartAddress();
      long offsetAddress = getOffsetAddress();
      long endAddress = getEndAddress();
      boolean wrapped = isWrapped();

      StringBuffer data = new StringBuffer (" -- The log is empty --");

      if (wrapped || offsetAddress != startAddress)
      {
        data = new StringBuffer (getMaxBytes());

        int size;
        byte[] byteData;

        // When wrapped, the older bytes from the write offset to the end come before the newer
        // ones from the start to the offset.
        if (wrapped && offsetAddress != startAddress)
        {
            // process offset to end of log
            size = (int) (endAddress - offsetAddress);
            System.out.println ("get records, offset:" + offsetAddress + " to end:" + endAddress + " size: " + size);
            byteData = process.readMem (offsetAddress, size);
            // temp counts zero bytes for the diagnostic printout, and the scan stops at the 22nd
            // zero; the whole byteData is still appended below.
            int temp = 0;
            for (int i = 0; i < size; i++)
            {
               if (byteData[i]==0)
               {
                 if (temp++ > 20) break;
                 System.err.println("Null at byte" + i + ", address: " + Helper.toHexString(offsetAddress + i));
               }
            }

            data.append (new String (byteData));
         }
        // process start to the write offset, the newest data after the older part above; a
        // wrapped log whose write offset is back at the start runs from the start to the end
        long stopAddress = (offsetAddress == startAddress) ? endAddress : offsetAddress;
        System.out.println ("get records start:" + startAddress + " to:" + stopAddress);
        // Example: an unwrapped log with start 0x1008 and offset 0x1048 reads 0x40 bytes.
        size = (int) (stopAddress - startAddress);
        byteData = process.readMem (startAddress, size );
        data.append (new String (byteData));
      }
      return data;
   }

   public int getOffset () { return offset;}
   public int getDataStart () { return dataStart;}
   public String getLogName () { return logName; }

   /**
    * Reads the first byte before the loop, then appends bytes as chars until a ':' byte is read or
    * 19 bytes have been taken.
    */
   private String getTerminalName(long address)
   {
      StringBuffer buff = new StringBuffer ();
      byte data = getByte(address);
      int i = 1;
     for (; (i < 20 && data != ':'); data = getByte(address+i), i++)
     {
            buff.append ((char) data);
     }
      String terminal = buff.toString();
      // An empty result, as when the first byte is ':', becomes the text "no terminal number".
      if (terminal == null || terminal.length () == 0)    terminal = "no terminal number";
      return terminal;
   }

   public int getMaxBytes () { return maxBytes; }
   public boolean isWrapped () { return wrapped; }

   public long getArrayAddress () { return arrayAddress;}
   public long getStartAddress () { return startAddress;}
   public long getOffsetAddress () { return offsetAddress;}
   public long getEndAddress () { return endAddress;}

   /**
    * getLogData prints this before it reads, to show the cached addresses.
    */
   public String toString ()
   {
      StringBuffer sb = new StringBuffer (100);
      sb.append ("\nBufferAddress: ").append ( Helper.toHexString(bufferAddress) );
      sb.append ("\nArrayAddress : ").append ( Helper.toHexString(arrayAddress) );
      sb.append ("\nStartAddress : ").append ( Helper.toHexString(startAddress) );
      sb.append ("\nOffsetAddress: ").append ( Helper.toHexString(offsetAddress) );
      sb.append ("\nEndAddress   : ").append ( Helper.toHexString(endAddress) );

      sb.append ("\nLogName      : ").append (getLogName());
      sb.append ("\nmaxBytes     : ").append (getMaxBytes());
      sb.append ("\noffset       : ").append (getOffset());
      sb.append ("\ndataStart    : ").append (getDataStart());
      sb.append ("\nwrapped      : ").append (isWrapped());
      return sb.toString ();
   }
}
