package verbaliser

import scala.collection.mutable

import answerSet.AnswerSet
import util._

/** Verbalises each answer set with acerules-verbalise.
  *
  */

class Verbaliser (answerSets: mutable.Map[Int, AnswerSet]) {

  /** The text of answer set i, under key i. */
  def verbalise (inFileName: String, debugFlag: Boolean): Map[Int, String] =
    answerSets.toMap.map { case (i, answerSet) =>
      if (debugFlag) println("\nStarting Ace Rules verbaliser on answer set " + i + "\n")
      // The executable is looked up relative to the working directory, as acerules-rules is.
      val result = misc.runCommand("./acerules-verbalise " + misc.tempFile(answerSet.mkAceRulesString))
      if (result._1 != 0)
        throw misc.Error("\nError when running acerules-verbalise: \n" + result._3 + "\n")
      if (result._2.contains("ERROR"))
        throw misc.Error("\nError when running acerules-verbalise: \n" + result._2 + "\n")
      (i, result._2)
    }
}
