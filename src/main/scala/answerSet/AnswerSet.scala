/*
 * Holds one answer set's literals and prints each as a period-terminated line in either format.
 */
package answerSet

import rules._

class AnswerSet (facts:Set[Lit]) {

  def mkDRulesString = facts.map(l => l.mkDRulesString+".").mkString("\n")
  def mkAceRulesString = facts.map(l => l.mkAceRulesString+".").mkString("\n")
}
