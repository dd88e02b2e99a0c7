package com.ralletra.execute;

import com.ralletra.exception.ExecutionException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Execute external applications.
 */

public
class External {
  /**
   * Timeout in seconds. It is multiplied by 1000 for Thread.join, so the default 90 waits at most
   * 90000 ms, and 0 waits without limit.
   */
  private int    gTimeout     = 90;
  private boolean gInterrupted = false; 

  private OutputReader gOutReader = null;
  private OutputReader gErrReader = null;

  /**
   * Stays -1 until an exit value is read, so a timed-out or unfinished run keeps -1 and isError
   * reports true.
   */
  private int  gExitValue   = -1;

  /**
   * Set the timeout in seconds until the process is automatically stopped.
   */

  public
  void setTimeout(int Timeout) {
    this.gTimeout = Timeout; 
  }

  /**
   * Did the execute of the command get interupted ?
   * @return Is interupted?
   */

  public
  boolean isInterrupted() {
    return(gInterrupted);	 
  }
  
  /**
   * Get the output of the run command
   * @return the output
   */
  
  public
  String getOutputString() {
    return((gOutReader == null)?null:gOutReader.getResult());
  }
  
  /**
   * Get the error output of the run command
   * @return the error output
   */
  
  public
  String getErrorString() {
    return((gErrReader == null)?null:gErrReader.getResult());
  }

  /**
   * Did the executed command fail (exit value, interruption or error output)?
   * @return is error?
   */
  
  public
  boolean isError() {
	// Any text on the error stream counts as a failure, even when the exit value is 0.
	return((gExitValue != 0) || gInterrupted || !com.ralletra.string.String.isEmpty(getErrorString()));
  }

  /**
   * Exit value of the executed command
   * @return the exit value of the command
   */
  
  public
  int getExitValue() {
    return(gExitValue);
  }
  
  /**
   * Execute a command on the running system
   * @param command command to run
   * @exception ExecutionException error
   */
  
  public
  void execute(String command)
  throws ExecutionException {
    execute(command,null,null);
  }
  
  /**
   * Execute a command on the running system
   * @param command command to run
   * @param envp    special environment of the process
   * @param dir      directory
   * @exception  ExecutionException error
   */
  
  public
  void execute(String command, String envp[], File dir)
  throws ExecutionException {
    OutputStream out = null;
    
    Process p = null;

    // Each run starts without an exit value, as ProcessWaiter starts it not interrupted.
    gExitValue = -1;
    try {
      p = Runtime.getRuntime().exec(command, envp, dir);
      out = p.getOutputStream();

      // Each reader starts its own thread in its constructor, so standard output and error are
      // drained while the process runs.
      gOutReader = new OutputReader(p.getInputStream());
      gErrReader = new OutputReader(p.getErrorStream());
      
      out.flush();
      // Nothing is written to the command, so it sees the end of its input at once.
      out.close();
      
      ProcessWaiter waiter = new ProcessWaiter(p);
      waiter.start();

      // For example, a timeout of 5 gives join 5000 ms.
      waiter.join(gTimeout*1000);
      
      // If the waiter is still alive, the timeout has elapsed. timeOut interrupts the waiter,
      // which marks the run interrupted and destroys the process, and the exit value stays -1.
      // The waiter is joined so that the run is marked before execute returns.
      if (waiter.isAlive()) {
	waiter.timeOut(); 
	waiter.join();
      } else {
	try {
	  // exitValue throws IllegalThreadStateException if the process has not ended. It is ignored
	  // here, so the exit value stays -1.
	  gExitValue = p.exitValue();
	} catch (IllegalThreadStateException x) { }
      }      
      // The readers may still be draining the pipes after the process has ended.
      gOutReader.join();
      gErrReader.join();
    } catch(Exception e) {
      // Every failure is wrapped with the command text, including a negative timeout, which join
      // rejects.
      throw new ExecutionException("External.execute: Unable to run this command \"" + command + "\"\n" + e);
    }
  }
    
  /**
   * Read the standard output.
   */
  
  class OutputReader extends Thread {
    InputStream gInput  = null;
    ByteArrayOutputStream gResult = null;
    
    public
    OutputReader(InputStream in) {
      gInput  = in;
      gResult = new ByteArrayOutputStream();
      start();
    }
    
    /**
     * Reads 128-byte chunks until end of stream and keeps the bytes; getResult decodes them all
     * at once with the platform charset.
     */
    public
    synchronized void run() {
      try {
        int mMaximum = 128;
        int mLength  = 0;
        byte buffer[] = new byte[mMaximum];

        while ((mLength = gInput.read(buffer,0,mMaximum)) != -1)
          gResult.write(buffer,0,mLength);
        gInput.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    
    /**
     * Result of the output of the process.
     * @return String in the output
     */
    
    public
    String getResult() {
      return((gResult == null)?null:gResult.toString());
    }
  }
  
  /**
   * Waits for the process; on interruption it marks the execution as interrupted and destroys the process.
   */
  
  class ProcessWaiter extends Thread {
    Process p = null;  
    
    boolean isTimedOut = false;
    
    public
    ProcessWaiter(Process p) {
      // Resets the outer flag so each run starts as not interrupted.
      External.this.gInterrupted = false; 
      this.p = p;
    }
    
    /**
     * Stop the waiting
     */  
    
    public synchronized
    void timeOut() {
      isTimedOut = true; 
      interrupt();
    }
    
    public
    void run()
    {
      try {
        try {
          // The interrupt from timeOut makes waitFor throw, and that triggers the destroy below.
          p.waitFor();
        } catch (Exception x) {
          External.this.gInterrupted = true; 
          p.destroy(); 
        }
      } catch(Exception Ex) {
        Ex.printStackTrace();
      }
    }
  }
}
