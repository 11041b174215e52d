package util

import scala.sys.process._

object misc {

  /** An error that Main prints before it exits. */
  case class Error(m: String) extends Exception(m)

  /** Runs cmd and returns its exit status, standard output and standard error, newlines kept. */
  def runCommand(cmd: String): (Int, String, String) = {
    val out = new StringBuilder
    val err = new StringBuilder
    val status = cmd ! ProcessLogger(l => out.append(l + "\n"), l => err.append(l + "\n"))
    (status, out.toString, err.toString)
  }

  /** Writes text to a temporary file, removed when the JVM exits, and returns its path. */
  def tempFile(text: String): String = {
    val temp = java.io.File.createTempFile("temp", ".tmp")
    temp.deleteOnExit()
    val out = new java.io.FileWriter(temp)
    out.write(text)
    out.close()
    temp.getAbsolutePath()
  }
}

/** The variable counter that AceRulesParser holds; it calls none of its members. */
class Counter
