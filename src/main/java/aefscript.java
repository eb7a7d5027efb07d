/*
 * Passes the command-line arguments unchanged to AEFScript's own main method.
 */
import scripter.AEFScript;

public class aefscript {

  public static void main(String[] args) {
    AEFScript.main(args);
  }
}
