/*
 * Turns an input file into Rules in three stages. RemovesUsualParser first rewrites the file into
 * a program for acerules-rules. That program is written to a temporary file, the external
 * acerules-rules executable is run on it, and AceRulesParser parses the executable's standard
 * output. The defeasible-rule counts from the two parsers are compared, and any difference is
 * reported as a warning.
 */
package cnlParser

import java.io._

import rules._
import parsers._
import util._

/** CNL parser.
  *
  */

class CnlParser () {

  def rules (inFileName: String, debugFlag: Boolean): Rules = {

    /** Parses the input file using Ace Rules.
      */

    val removesUsualParser = new RemovesUsualParser
    val resultRem = removesUsualParser parsePFile inFileName
    // Read right after parsing so it can be checked later against the count AceRulesParser finds
    // in the tool's output.
    val numDefRules = removesUsualParser.numberOfDefeasibleRules
    if (debugFlag) {
      println("\nRiged Ace Rules program: \n")
      println(resultRem)
      println("\nNumber of defeasible rules: " + numDefRules.toString + "\n")
    }

    // The preprocessed program is handed to acerules-rules through a temporary file.
    val temp = File.createTempFile("temp", ".tmp")
    // The file is removed only when the JVM exits, so each call leaves one file behind until then.
    temp.deleteOnExit()
    val tempFilePath = temp.getAbsolutePath()
    val out = new BufferedWriter(new FileWriter(temp))
    out.write(resultRem)
    out.close()

    if (debugFlag) println("\nStarting Ace Rules\n")
    // The executable is resolved against the current working directory, so the program must be
    // started from the folder that contains acerules-rules.
    val cmd = "./acerules-rules " + tempFilePath
    val result = misc.runCommand(cmd)

    if (debugFlag) println("\nExiting Ace Rules\n")

    // The result tuple is used as (exit status, standard output, standard error); a non-zero
    // status reports standard error.
    if (result._1 != 0)
      throw misc.Error("\nError when running acerules-rules: \n" + result._3 + "\n")
    // An exit status of 0 is not enough, because failures can also show up as "ERROR" in standard
    // output.
    if (result._2.contains("ERROR"))
      throw misc.Error("\nError when running acerules-rules: \n" + result._2 + "\n")

    val aceRulesParser = new AceRulesParser
    val rules = aceRulesParser.parseString(result._2)
    val numDefRulesAceRules = aceRulesParser.numberOfDefeasibleRules
    // Only a warning; parsing still returns the rules.
    if (numDefRules != numDefRulesAceRules) println("\nWarning: Some of the defeasible rules have been split; this may lead to errors in verbalisation!\n")
    if (debugFlag) {
      println("\n Standard error Ace rules:\n")
      println(result._3)
      println("")
      println("\nAce rules: \n")
      println(result._2)
      println("")
      println("\nNumber of defeasible rules: " + numDefRulesAceRules.toString + "\n")
    }

    rules
  }
}
