package interpreter

import scala.collection.mutable

import rules._
import parsers._
import answerSet.AnswerSet
import util._

/** Computes the answer sets of the rules with clingo.
  *
  */

class Interpreter (rules: Rules) {

  def interpret (debugFlag: Boolean): (Boolean, mutable.Map[Int, AnswerSet]) = {
    // A literal and its complement exclude each other; only the h/1 atoms are shown.
    val program = rules.mkDRulesString + "\n:- h(X), h(neg(X)).\n#show h/1.\n"

    if (debugFlag) println("\nStarting clingo\n")
    // "0" asks for all answer sets; the exit statuses 10, 20 and 30 are results.
    val result = misc.runCommand("clingo 0 " + misc.tempFile(program))
    if (!Set(10, 20, 30).contains(result._1))
      throw misc.Error("\nError when running clingo: \n" + result._3 + "\n")
    if (debugFlag) {
      println("\nClingo output: \n")
      println(result._2)
    }

    // The parser wants every line to begin with "$$$".
    new DefRulesClingoOutputParser().parseString(result._2.split("\n").map("$$$" + _).mkString)
  }
}
